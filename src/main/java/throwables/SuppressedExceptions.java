/*
 * At class initialization, scans Throwable's public methods for one named addSuppressed that takes
 * exactly one Throwable. The first match is stored for reflective calls, and the field stays null
 * when the runtime has no such method.
 */
package throwables;

import d6.u_2;

import java.lang.reflect.Method;

public abstract class SuppressedExceptions {
    // Throwable.addSuppressed(Throwable) when the runtime provides it, otherwise null
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        u_2.k(throwableMethods, "throwableMethods");
        Method nullable = null;
        for (Method throwableMethod : throwableMethods) {
            if (!u_2.b(throwableMethod.getName(), "addSuppressed")) {
                continue;
            }

            Class<?>[] parameterTypes = throwableMethod.getParameterTypes();
            u_2.k(parameterTypes, "it.parameterTypes");
            // first is null unless the method takes exactly one parameter, so overloads with other
            // parameter counts never match.
            Class<?> first = parameterTypes.length == 1 ? parameterTypes[0] : null;
            if (u_2.b(first, Throwable.class)) {
                nullable = throwableMethod;
                break;
            }
        }
        addSuppressedMethod = nullable;

        for (Method method : throwableMethods) {
            if (u_2.b(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
