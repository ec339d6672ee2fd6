/*
 * Holds a kind and an owner fixed at construction. Subclasses override whichever of the two int
 * notifications they need.
 */
package unnamed;

/**
 * Base of the value callbacks: a kind number and the owner they report for. Both notifications
 * do nothing unless a subclass overrides them.
 */
public abstract class BaseCallback {
    public final int kind;
    public final Object owner;

    public BaseCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onValueChanged(int i) {
    }

    public void onValueSelected(int i) {
    }
}
