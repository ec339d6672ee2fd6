package unnamed;

/**
 * One shared instance; the class adds no state of its own.
 */
public final class EmptyComponent extends EmptyBinderBase {
    public static final EmptyComponent INSTANCE = new EmptyComponent();
}
