/*
 * Wraps java.lang.reflect so that callers name classes, methods and fields as strings. Each helper
 * catches exceptions, prints and logs them, and returns null, 0 or false instead of throwing, so
 * callers must treat those values as a possible failure. The convenience methods fill a
 * MethodCallContext or FieldContext and pass it to invokeMethod or getClassField, which look the
 * class up with Class.forName.
 */
package com.alivc.component.player.impl;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class ReflectionUtility {

    /**
     * Calls on the returned proxy go to handler. Returns null instead of a partly filled context
     * when the class is missing or is not an interface.
     */
    public static ProxyContext newProxy(String fullClassName,
            InvocationHandler handler) {
        ProxyContext ctx = new ProxyContext();
        try {
            ctx.clazz = Class.forName(fullClassName);
            ctx.proxy = Proxy.newProxyInstance(ctx.clazz.getClassLoader(),
                    new Class<?>[] { ctx.clazz }, handler);
        } catch (Exception e) {
            e.printStackTrace();
            ctx = null;

            Log.e("ReflectionUtility",
                    "newProxyContextByClassName failed, fullClassName="
                            + fullClassName);
        }
        return ctx;
    }

    /**
     * getMethod matches public methods, inherited ones included, by exact parameter types; a null
     * target means a static method. Null is returned on failure and also for void methods, so null
     * alone does not signal an error. Exceptions thrown by the called method arrive wrapped in
     * InvocationTargetException and are logged here.
     */
    public static Object invokeMethod(MethodCallContext methodContext) {
        Object rc = null;
        try {
            Class<?> cls = Class.forName(methodContext.className);
            Method m = cls.getMethod(methodContext.methodName,
                    methodContext.paramTypes);
            rc = m.invoke(methodContext.target, methodContext.args);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReflectionUtility", "invoke failed, call context="
                    + methodContext.toString());
        }
        return rc;
    }

    /**
     * paramTypes and args stay null, which getMethod and invoke treat as no parameters, so only
     * zero-argument methods are reached.
     */
    public static Object invokeMethod(Object target, String className,
            String methodName) {
        MethodCallContext ctx = new MethodCallContext();
        ctx.className = className;
        ctx.methodName = methodName;
        ctx.target = target;
        return invokeMethod(ctx);
    }

    /**
     * clazz is the declared parameter type used for lookup, for example boolean.class for a
     * primitive setter, not necessarily arg's runtime class.
     */
    public static Object invokeMethodWithArg(Object target, String className,
            String methodName, Object clazz, Object arg) {
        MethodCallContext ctx = new MethodCallContext();
        ctx.className = className;
        ctx.methodName = methodName;
        ctx.paramTypes = new Class<?>[] { (Class<?>) clazz };
        ctx.args = new Object[] { arg };
        ctx.target = target;
        return invokeMethod(ctx);
    }

    /**
     * clazzes and args must line up by position and length.
     */
    public static Object invokeMethodWithArgs(Object target, String className,
            String methodName, Class<?>[] clazzes, Object[] args) {
        MethodCallContext ctx = new MethodCallContext();
        ctx.className = className;
        ctx.methodName = methodName;
        ctx.paramTypes = clazzes;
        ctx.args = args;
        ctx.target = target;
        return invokeMethod(ctx);
    }

    /**
     * getField finds only public fields, inherited ones included.
     */
    public static Field getClassField(FieldContext fieldContext) {
        Field rc = null;
        try {
            Class<?> cls = Class.forName(fieldContext.className);
            rc = cls.getField(fieldContext.fieldName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReflectionUtility", "getClassField failed, field context="
                    + fieldContext.toString());
        }
        return rc;
    }

    /**
     * Class.forName also initializes the class, so its static initializers run during this check.
     */
    public static boolean classExists(String fullClassName) {
        boolean exist = true;
        try {
            Class.forName(fullClassName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("ReflectionUtility", "class[" + fullClassName
                    + "] is not available");
            exist = false;
        }
        return exist;
    }

    public static int getIntField(Object target, String className,
            String fieldName) {
        FieldContext fieldContext = new FieldContext();
        fieldContext.className = className;
        fieldContext.fieldName = fieldName;
        Field field = getClassField(fieldContext);
        if (field != null) {
            try {
                // A null target reads a static field; a failure returns 0, which looks the same as
                // a real 0.
                return field.getInt(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("ReflectionUtility", "getIntField failed, e="
                        + e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("ReflectionUtility", "getIntField failed, e="
                        + e.getMessage());
            }
        }
        return 0;
    }

    public static Object newInstance(String fullClassName) {
        try {
            // Needs an accessible no-argument constructor; null means the class is missing or
            // could not be instantiated.
            return Class.forName(fullClassName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ReflectionUtility", "newObject: " + fullClassName
                    + " failed");
        }
        return null;
    }

    public static long getLongField(Object target, String className,
            String fieldName) {
        FieldContext fieldContext = new FieldContext();
        fieldContext.className = className;
        fieldContext.fieldName = fieldName;
        Field field = getClassField(fieldContext);
        if (field != null) {
            try {
                // As in getIntField: a null target reads a static field, and a failure gives 0.
                return field.getLong(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("ReflectionUtility", "getLongField failed, e="
                        + e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("ReflectionUtility", "getLongField failed, e="
                        + e.getMessage());
            }
        }
        return 0;
    }

    public static Object getObjectField(Object target, String className,
            String fieldName) {
        FieldContext fieldContext = new FieldContext();
        fieldContext.className = className;
        fieldContext.fieldName = fieldName;
        Field field = getClassField(fieldContext);
        if (field != null) {
            try {
                // Primitive values come back boxed; a failure returns null, the same as a null
                // field value.
                return field.get(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("ReflectionUtility", "getObjectField failed, e="
                        + e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("ReflectionUtility", "getObjectField failed, e="
                        + e.getMessage());
            }
        }
        return null;
    }
}
