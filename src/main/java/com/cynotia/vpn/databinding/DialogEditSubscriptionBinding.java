/*
 * Holds typed references to the edit dialog's nine required views: four text fields, three
 * switches typed as CompoundButton, and two buttons. bind finds each view by id under the root in
 * array order and hands the array to the constructor, which casts each view by its position.
 */
package com.cynotia.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of dialog_edit_subscription: the subscription's texts, three switches, close and save. */
public final class DialogEditSubscriptionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText etName;
    public final EditText etUrl;
    public final EditText etRemark;
    public final EditText etSupportUrl;
    /**
     * Typed as CompoundButton, so the layout may use any checkable widget under these ids, such as
     * a Switch or a CheckBox.
     */
    public final CompoundButton swHideServers;
    public final CompoundButton swEncrypted;
    public final CompoundButton swAllowInsecure;
    public final ImageButton btnClose;
    public final Button btnSave;

    /**
     * v[i] must be the view for the i-th id in bind, so adding a view means changing both lists at
     * the same index.
     */
    private DialogEditSubscriptionBinding(LinearLayout rootView, View[] v) {
        this.rootView = rootView;
        this.etName = (EditText) v[0];
        this.etUrl = (EditText) v[1];
        this.etRemark = (EditText) v[2];
        this.etSupportUrl = (EditText) v[3];
        this.swHideServers = (CompoundButton) v[4];
        this.swEncrypted = (CompoundButton) v[5];
        this.swAllowInsecure = (CompoundButton) v[6];
        this.btnClose = (ImageButton) v[7];
        this.btnSave = (Button) v[8];
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Fails with the resource name of the first required view the layout lacks. */
    public static DialogEditSubscriptionBinding bind(View root) {
        int[] ids = {R.id.et_name, R.id.et_url, R.id.et_remark, R.id.et_support_url, R.id.sw_hide_servers,
                R.id.sw_encrypted, R.id.sw_allow_insecure, R.id.btn_close, R.id.btn_save};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // Casting happens in the constructor, so a wrong widget type fails there with
        // ClassCastException, only after all lookups succeed.
        return new DialogEditSubscriptionBinding((LinearLayout) root, views);
    }
}
