package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads or writes a library field that has no public accessor (package-private in the library), by reflection.
 */
public final class LibraryFields {
    private LibraryFields() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, Class<?> declaringClass, String name) {
        try {
            Field field = declaringClass.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object owner, Class<?> declaringClass, String name, Object value) {
        try {
            Field field = declaringClass.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls a library method that takes no arguments and has no public form.
     */
    public static void call(Object owner, Class<?> declaringClass, String name) {
        try {
            Method method = declaringClass.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
