package unnamed;

/**
 * The observable-value base that ActiveStateTracker counts its active observers on (the role of
 * LiveData, whose counter, dispatch and removal members are not reachable from here): c is the
 * number of active observers, d is set while that count is being settled, f() and g() run when
 * the count leaves and returns to zero, c(tracker) hands the current value to a tracker that just
 * became active, and removeObserver drops an observer.
 */
public abstract class pp {
    public int c;
    public boolean d;

    public void f() {
    }

    public void g() {
    }

    public abstract void c(ActiveStateTracker tracker);

    public abstract void removeObserver(androidx.lifecycle.Observer observer);
}
