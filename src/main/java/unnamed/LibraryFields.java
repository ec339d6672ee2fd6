/*
 * Reaches library members by name through reflection: get and set read or write a named field, and
 * call invokes a named method. Every lookup starts from the given declaring class, and each
 * reflective failure is rethrown as IllegalStateException.
 */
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
            // getDeclaredField sees only fields declared by that exact class, not inherited ones.
            // For a static field, owner may be null.
            Field field = declaringClass.getDeclaredField(name);
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T shows up as ClassCastException where the caller
            // uses the result.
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
     * Calls a library method that has no public form, found by its name and number of arguments.
     */
    public static void call(Object owner, Class<?> declaringClass, String name, Object... args) {
        try {
            for (Method method : declaringClass.getDeclaredMethods()) {
                // Overloads are told apart only by argument count. The first match in
                // getDeclaredMethods order is called, and its return value is dropped.
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    // An exception thrown inside the called method arrives as
                    // InvocationTargetException and is wrapped like the other failures.
                    method.invoke(owner, args);
                    return;
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
