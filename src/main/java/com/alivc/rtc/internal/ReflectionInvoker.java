/*
 * Creates objects reflectively through the chain forClass(c).withArgs(a).invoke(). invoke picks a
 * declared constructor whose parameter count and types fit the arguments, makes it accessible and
 * calls it. When none fits, it throws NoSuchMethodException.
 */
package com.alivc.rtc.internal;

import java.lang.reflect.Constructor;

/**
 * Builds an instance of a class through a declared constructor, accessible or not, whose
 * parameters accept the given arguments (primitive parameters take their boxed values).
 */
public class ReflectionInvoker {
    private final Class<?> target;
    private Object[] args = new Object[0];

    private ReflectionInvoker(Class<?> target) {
        this.target = target;
    }

    public static ReflectionInvoker forClass(Class<?> target) {
        return new ReflectionInvoker(target);
    }

    public ReflectionInvoker withArgs(Object[] args) {
        // A null array stands for no arguments, so invoke then needs a no-argument constructor.
        this.args = args == null ? new Object[0] : args;
        return this;
    }

    public Object invoke() throws Exception {
        // getDeclaredConstructors returns constructors in no particular order, so when several
        // accept the arguments, which one runs is not determined.
        for (Constructor<?> constructor : target.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                constructor.setAccessible(true);
                // An exception thrown by the constructor itself arrives wrapped in
                // InvocationTargetException.
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException("no constructor of " + target.getName() + " takes "
                + args.length + " such arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] values) {
        if (types.length != values.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            // A null argument matches any reference parameter but no primitive one. Otherwise the
            // value must be an instance of the parameter type, boxed for primitives, so an Integer
            // matches int but not long.
            if (values[i] == null ? types[i].isPrimitive() : !type.isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == long.class) return Long.class;
        if (primitive == int.class) return Integer.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        // char is the only primitive left here, since void cannot be a parameter type.
        return Character.class;
    }
}
