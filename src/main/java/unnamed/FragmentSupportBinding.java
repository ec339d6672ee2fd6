/*
 * Turns the fragment_support layout into typed fields. inflate builds the tree and hands its root
 * to bind. bind looks up the attach, back and send buttons, the message field, the progress bar,
 * the message list and the empty-state text by id. Each lookup is checked as soon as it runs, and
 * missing builds the error for the first absent id. A returned binding therefore never has a null
 * field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of fragment_support (SupportFragment). */
public final class FragmentSupportBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView btnAttach;
    public final ImageView btnBack;
    public final ImageView btnSend;
    public final EditText etMessage;
    public final ProgressBar progressBar;
    public final RecyclerView rvMessages;
    public final TextView tvEmpty;

    private FragmentSupportBinding(LinearLayout rootView, ImageView btnAttach, ImageView btnBack, ImageView btnSend, EditText etMessage, ProgressBar progressBar, RecyclerView rvMessages, TextView tvEmpty) {
        this.rootView = rootView;
        this.btnAttach = btnAttach;
        this.btnBack = btnBack;
        this.btnSend = btnSend;
        this.etMessage = etMessage;
        this.progressBar = progressBar;
        this.rvMessages = rvMessages;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters. With attachToParent true the root is
        // added by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_support, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    @NonNull
    public static FragmentSupportBinding bind(@NonNull View rootView) {
        // Lookups run in this order, so if both et_message and tv_empty are absent, the exception
        // names et_message.
        ImageView btnAttach = ViewBindings.findChildViewById(rootView, R.id.btn_attach);
        if (btnAttach == null) throw missing(rootView, R.id.btn_attach);
        ImageView btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        ImageView btnSend = ViewBindings.findChildViewById(rootView, R.id.btn_send);
        if (btnSend == null) throw missing(rootView, R.id.btn_send);
        EditText etMessage = ViewBindings.findChildViewById(rootView, R.id.et_message);
        if (etMessage == null) throw missing(rootView, R.id.et_message);
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw missing(rootView, R.id.progress_bar);
        RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, R.id.rv_messages);
        if (rvMessages == null) throw missing(rootView, R.id.rv_messages);
        TextView tvEmpty = ViewBindings.findChildViewById(rootView, R.id.tv_empty);
        if (tvEmpty == null) throw missing(rootView, R.id.tv_empty);
        // The cast to LinearLayout runs only after all seven views are found, so a missing view is
        // reported before a wrong root type.
        return new FragmentSupportBinding((LinearLayout) rootView, btnAttach, btnBack, btnSend, etMessage, progressBar, rvMessages, tvEmpty);
    }

    /**
     * It returns the exception rather than throwing it, so each check in bind ends its path with
     * its own throw. The message carries the full name from getResourceName, in the form
     * package:id/entry.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
