/*
 * Produces an object of the requested class by reflectively invoking the stored method with that
 * class and the stored index, after passing the class to checkType.
 */
package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveIntFactory extends DurationFormat {
    public final Method method;
    public final int index;

    public ReflectiveIntFactory(Method method, int index) {
        this.method = method;
        this.index = index;
    }

    @Override
    public <T> T create(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        checkType(type);
        // The null receiver requires a static method.
        return (T)method.invoke(null, new Object[] { type, Integer.valueOf(index) });
    }
}
