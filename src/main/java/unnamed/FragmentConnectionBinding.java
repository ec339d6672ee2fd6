/*
 * Finds and holds the views of fragment_connection. inflate builds the layout and passes its root
 * to bind, which looks up each required id in turn and then either throws on the first absent one
 * or constructs the binding. The layout root doubles as the container field, so that root must be
 * a LinearLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cynotia.vpn.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of fragment_connection (root container). */
public final class FragmentConnectionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnDone;
    /**
     * bind fills this with the same object as rootView, so it names the layout root itself rather
     * than a child looked up by id.
     */
    public final LinearLayout container;
    public final LinearLayout rowAllowLan;
    public final LinearLayout rowAutoConnect;
    public final LinearLayout rowBootConnect;
    public final LinearLayout rowHotspot;
    public final LinearLayout rowKillSwitch;
    public final LinearLayout rowLanProxy;
    public final SwitchMaterial swAllowLan;
    public final SwitchMaterial swAutoConnect;
    public final SwitchMaterial swBootConnect;
    /**
     * Typed ImageView, unlike the three SwitchMaterial fields, so bind fails with
     * ClassCastException if the view at sw_kill_switch is not an ImageView or a subclass of it.
     */
    public final ImageView swKillSwitch;

    /**
     * Public, so other code can build the binding without bind's checks; it accepts nulls and any
     * pairing of rootView and container.
     */
    public FragmentConnectionBinding(LinearLayout rootView, ImageButton btnBack, TextView btnDone, LinearLayout container, LinearLayout rowAllowLan, LinearLayout rowAutoConnect, LinearLayout rowBootConnect, LinearLayout rowHotspot, LinearLayout rowKillSwitch, LinearLayout rowLanProxy, SwitchMaterial swAllowLan, SwitchMaterial swAutoConnect, SwitchMaterial swBootConnect, ImageView swKillSwitch) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.container = container;
        this.rowAllowLan = rowAllowLan;
        this.rowAutoConnect = rowAutoConnect;
        this.rowBootConnect = rowBootConnect;
        this.rowHotspot = rowHotspot;
        this.rowKillSwitch = rowKillSwitch;
        this.rowLanProxy = rowLanProxy;
        this.swAllowLan = swAllowLan;
        this.swAutoConnect = swAutoConnect;
        this.swBootConnect = swBootConnect;
        this.swKillSwitch = swKillSwitch;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentConnectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the returned view is always the layout root that
        // bind needs, while a non-null parent still lets the root's layout parameters be
        // generated; attaching is then done by hand.
        View root = inflater.inflate(R.layout.fragment_connection, parent, false);
        // With attachToParent true and a null parent, this throws NullPointerException before bind
        // runs.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The first missing view is named in the exception. */
    public static FragmentConnectionBinding bind(View rootView) {
        // findChildViewById is generic, so the cast to each local's type happens at assignment; a
        // view of the wrong class throws ClassCastException there, before the null check below.
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        TextView btnDone = ViewBindings.findChildViewById(rootView, R.id.btn_done);
        if (btnDone == null) throw missing(rootView, R.id.btn_done);
        LinearLayout rowAllowLan = ViewBindings.findChildViewById(rootView, R.id.row_allow_lan);
        if (rowAllowLan == null) throw missing(rootView, R.id.row_allow_lan);
        LinearLayout rowAutoConnect = ViewBindings.findChildViewById(rootView, R.id.row_auto_connect);
        if (rowAutoConnect == null) throw missing(rootView, R.id.row_auto_connect);
        LinearLayout rowBootConnect = ViewBindings.findChildViewById(rootView, R.id.row_boot_connect);
        if (rowBootConnect == null) throw missing(rootView, R.id.row_boot_connect);
        LinearLayout rowHotspot = ViewBindings.findChildViewById(rootView, R.id.row_hotspot);
        if (rowHotspot == null) throw missing(rootView, R.id.row_hotspot);
        LinearLayout rowKillSwitch = ViewBindings.findChildViewById(rootView, R.id.row_kill_switch);
        if (rowKillSwitch == null) throw missing(rootView, R.id.row_kill_switch);
        LinearLayout rowLanProxy = ViewBindings.findChildViewById(rootView, R.id.row_lan_proxy);
        if (rowLanProxy == null) throw missing(rootView, R.id.row_lan_proxy);
        SwitchMaterial swAllowLan = ViewBindings.findChildViewById(rootView, R.id.sw_allow_lan);
        if (swAllowLan == null) throw missing(rootView, R.id.sw_allow_lan);
        SwitchMaterial swAutoConnect = ViewBindings.findChildViewById(rootView, R.id.sw_auto_connect);
        if (swAutoConnect == null) throw missing(rootView, R.id.sw_auto_connect);
        SwitchMaterial swBootConnect = ViewBindings.findChildViewById(rootView, R.id.sw_boot_connect);
        if (swBootConnect == null) throw missing(rootView, R.id.sw_boot_connect);
        ImageView swKillSwitch = ViewBindings.findChildViewById(rootView, R.id.sw_kill_switch);
        if (swKillSwitch == null) throw missing(rootView, R.id.sw_kill_switch);
        // The cast to LinearLayout throws ClassCastException when the root is any other ViewGroup;
        // rootView is passed twice, filling both rootView and container.
        return new FragmentConnectionBinding((LinearLayout) rootView, btnBack, btnDone, (LinearLayout) rootView, rowAllowLan, rowAutoConnect, rowBootConnect, rowHotspot, rowKillSwitch, rowLanProxy, swAllowLan, swAutoConnect, swBootConnect, swKillSwitch);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the id into a package:type/entry name, so a message ends like
        // id/btn_back; if the id is unknown to the root's resources, it throws
        // Resources.NotFoundException instead.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
