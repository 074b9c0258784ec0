/*
 * Passes the requested class to checkType, then reflectively invokes the stored static method with
 * that class and Object.class.
 */
package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveObjectFactory extends DurationFormat {
    public final Method method;

    public ReflectiveObjectFactory(Method method) {
        this.method = method;
    }

    @Override
    public <T> T create(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        checkType(type);
        return (T)method.invoke(null, new Object[] { type, Object.class });
    }
}
