/*
 * A fluent wrapper over java.lang.reflect: each instance pairs a class with an optional target
 * object, and reflect, newInstance and method each return a wrapper, a new one or this, so calls
 * chain until get unwraps the current object. Overloads are chosen by scanning the declared
 * members in the order reflection lists them and taking the first whose parameter count and types
 * accept the runtime arguments, with primitive parameters compared through their wrapper classes
 * via matches and wrap.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls by name, for optional plugins:
 * {@code ReflectUtils.reflect("a.B").method("getInstance").method("run", arg).get()}.
 * Methods and constructors are chosen by name and by the runtime types of the arguments; failures
 * are thrown as RuntimeException.
 */
public class ReflectUtils {
    /**
     * The class searched for members; after a call it is the result's runtime class, or the
     * declared return type when the result is null.
     */
    private final Class<?> type;
    /**
     * Null in a wrapper made by reflect, so only static methods work there; an instance method
     * would be invoked on null and fail.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            // Class.forName also runs the class's static initializers.
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A new object of the class, made by the constructor that takes these arguments.
     */
    public ReflectUtils newInstance(Object... args) {
        // Only constructors declared on this class are tried, and the first match wins, so with
        // overloads such as (Object) and (String) the listing order decides.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    // Makes private constructors usable as well.
                    constructor.setAccessible(true);
                    return new ReflectUtils(type, constructor.newInstance(args));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no constructor of " + type.getName() + " for these arguments");
    }

    /**
     * Calls the method (static on a class, else on the object). The result is wrapped for the next
     * call; a void method leaves this object wrapped.
     */
    public ReflectUtils method(String name, Object... args) {
        // Walks up the superclass chain, so inherited methods are found; interfaces themselves are
        // not searched.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        // Static methods ignore the wrapped object, which is what lets getInstance
                        // be called on a wrapper that has only a class.
                        Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
                        // An exception thrown by the called method arrives as
                        // InvocationTargetException and is rethrown wrapped in RuntimeException.
                        Object result = method.invoke(target, args);
                        if (method.getReturnType() == void.class) {
                            // Returning this keeps the chain on the same object, e.g.
                            // .method("init").method("run") calls both on one instance.
                            return this;
                        }
                        // A null result is wrapped with the declared return type, so get then
                        // returns null.
                        return new ReflectUtils(result == null ? method.getReturnType() : result.getClass(), result);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException("no method " + name + " in " + type.getName() + " for these arguments");
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) object;
    }

    private static boolean matches(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> parameter = wrap(parameterTypes[i]);
            // A null argument fits any reference parameter but no primitive one; an Integer 5 fits
            // both int and Integer, but not long, because no widening is applied.
            if (args[i] == null ? parameterTypes[i].isPrimitive() : !parameter.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == char.class) {
            return Character.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        // Short is the only primitive left here, since void never appears as a parameter type.
        return Short.class;
    }
}
