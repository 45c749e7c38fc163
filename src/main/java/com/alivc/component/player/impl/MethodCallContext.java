package com.alivc.component.player.impl;

import java.util.Arrays;

/**
 * One reflective call: the method is looked up on className by methodName and paramTypes, then
 * invoked on target (null for a static method) with args.
 */
class MethodCallContext {
    public String className;
    public String methodName;
    public Class<?>[] paramTypes;
    public Object[] args;
    public Object target;

    @Override
    public String toString() {
        return "className=" + className + ", methodName=" + methodName + ", paramTypes="
                + Arrays.toString(paramTypes) + ", args=" + Arrays.toString(args) + ", target="
                + target;
    }
}
