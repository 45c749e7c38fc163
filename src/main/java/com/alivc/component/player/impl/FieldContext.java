package com.alivc.component.player.impl;

/**
 * One reflective field lookup: the public field fieldName of className.
 */
class FieldContext {
    public String className;
    public String fieldName;

    @Override
    public String toString() {
        return "className=" + className + ", fieldName=" + fieldName;
    }
}
