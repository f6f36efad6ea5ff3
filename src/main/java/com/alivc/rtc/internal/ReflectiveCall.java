/*
 * Creates an instance of a class through whichever declared constructor takes the given arguments,
 * including non-public ones. forClass and withArguments set up the call, and newInstance scans the
 * declared constructors and invokes the first one that matches. A constructor matches when its
 * parameter count equals the argument count and each argument fits its parameter. A null fits any
 * reference type. A boxed value fits a primitive of the same kind.
 */
package com.alivc.rtc.internal;

import java.lang.reflect.Constructor;

/**
 * Calls a declared, possibly hidden, constructor whose parameter types take the given arguments.
 */
public class ReflectiveCall {
    private final Class<?> type;
    /**
     * With no arguments set, only a no-argument constructor matches.
     */
    private Object[] arguments = new Object[0];

    private ReflectiveCall(Class<?> type) {
        this.type = type;
    }

    public static ReflectiveCall forClass(Class<?> type) {
        return new ReflectiveCall(type);
    }

    public ReflectiveCall withArguments(Object[] arguments) {
        // The array is kept as given and not copied, so later changes to its elements are seen by
        // newInstance.
        this.arguments = arguments;
        return this;
    }

    public Object newInstance() throws ReflectiveOperationException {
        // getDeclaredConstructors returns constructors in no set order, so when two of them match,
        // either one may be chosen.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (takes(constructor.getParameterTypes())) {
                constructor.setAccessible(true);
                // An exception thrown by the constructor comes back wrapped in
                // InvocationTargetException, which is a ReflectiveOperationException.
                return constructor.newInstance(arguments);
            }
        }
        throw new NoSuchMethodException(type.getName() + ": no constructor takes the arguments");
    }

    private boolean takes(Class<?>[] parameterTypes) {
        if (parameterTypes.length != arguments.length) {
            return false;
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            Class<?> parameter = parameterTypes[i];
            Object argument = arguments[i];
            // A null can't be unboxed, so it rules out a primitive parameter; for example (5L,
            // null) fits (long, Object) but not (long, int).
            if (argument == null) {
                if (parameter.isPrimitive()) {
                    return false;
                }
            } else if (!box(parameter).isInstance(argument)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a primitive to its wrapper so isInstance can test a boxed argument; char falls through
     * to Character.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == long.class) return Long.class;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
