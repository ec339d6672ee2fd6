/*
 * Holds typed references to four required views under a LinearLayout root. bind looks up each id
 * under the given root, stops at the first one absent, and casts the results to their widget
 * types.
 */
package com.cynotia.vpn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of dialog_add_subscription: URL and name fields, cancel and add buttons. */
public final class DialogAddSubscriptionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText etUrl;
    public final EditText etName;
    public final Button btnCancel;
    public final Button btnAdd;

    private DialogAddSubscriptionBinding(LinearLayout rootView, EditText etUrl, EditText etName, Button btnCancel, Button btnAdd) {
        this.rootView = rootView;
        this.etUrl = etUrl;
        this.etName = etName;
        this.btnCancel = btnCancel;
        this.btnAdd = btnAdd;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Fails with the resource name of the first required view the layout lacks. */
    public static DialogAddSubscriptionBinding bind(View root) {
        // The array order sets the lookup order, so the message names the earliest missing id; it
        // also sets the indexes that the constructor call below reads.
        int[] ids = {R.id.et_url, R.id.et_name, R.id.btn_cancel, R.id.btn_add};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(ids[i])));
            }
        }
        // A root that is not a LinearLayout, or an id on a different widget type, throws
        // ClassCastException here.
        return new DialogAddSubscriptionBinding((LinearLayout) root, (EditText) views[0], (EditText) views[1], (Button) views[2], (Button) views[3]);
    }
}
