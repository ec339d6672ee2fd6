/*
 * Callback that passes each value change and each value selection on to the matching static
 * notifier of its SelectionHost, with the int unchanged.
 */
package unnamed;

public class SelectionListener extends BaseCallback {
    public final SelectionHost host;

    public SelectionListener(SelectionHost host) {
        super(6, host);
        this.host = host;
    }

    @Override
    public final void onValueChanged(int i) {
        SelectionHost.notifyValueChanged(this.host, i);
    }

    @Override
    public final void onValueSelected(int i) {
        SelectionHost.notifyValueSelected(this.host, i);
    }
}
