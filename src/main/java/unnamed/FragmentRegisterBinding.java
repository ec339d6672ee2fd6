/*
 * Finds and holds the six views of fragment_register under a LinearLayout root. inflate creates
 * the layout and forwards its root to bind, which looks the ids up in order, stops with an
 * exception at the first absent one, and otherwise calls the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of fragment_register (RegisterFragment). */
public final class FragmentRegisterBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView btnBack;
    /**
     * A Button, so bind fails with ClassCastException if btn_register is laid out as another view
     * type, such as a plain TextView.
     */
    public final Button btnRegister;
    /**
     * etEmail, etName and etPassword share the EditText type, so their order in the constructor
     * and in bind's final call must match the field order, or values land in the wrong fields
     * without a compile error.
     */
    public final EditText etEmail;
    public final EditText etName;
    public final EditText etPassword;
    public final ProgressBar progressBar;

    private FragmentRegisterBinding(LinearLayout rootView, ImageView btnBack, Button btnRegister, EditText etEmail, EditText etName, EditText etPassword, ProgressBar progressBar) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnRegister = btnRegister;
        this.etEmail = etEmail;
        this.etName = etName;
        this.etPassword = etPassword;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root rather than parent.
        View root = inflater.inflate(R.layout.fragment_register, parent, false);
        // With a null parent and attachToParent true, addView throws NullPointerException here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    @NonNull
    public static FragmentRegisterBinding bind(@NonNull View rootView) {
        ImageView btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        Button btnRegister = ViewBindings.findChildViewById(rootView, R.id.btn_register);
        if (btnRegister == null) throw missing(rootView, R.id.btn_register);
        EditText etEmail = ViewBindings.findChildViewById(rootView, R.id.et_email);
        if (etEmail == null) throw missing(rootView, R.id.et_email);
        EditText etName = ViewBindings.findChildViewById(rootView, R.id.et_name);
        if (etName == null) throw missing(rootView, R.id.et_name);
        EditText etPassword = ViewBindings.findChildViewById(rootView, R.id.et_password);
        if (etPassword == null) throw missing(rootView, R.id.et_password);
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw missing(rootView, R.id.progress_bar);
        // The LinearLayout cast runs only after all six lookups succeed, so a wrong root type
        // surfaces here as ClassCastException.
        return new FragmentRegisterBinding((LinearLayout) rootView, btnBack, btnRegister, etEmail, etName, etPassword, progressBar);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The id's full resource name, such as one ending in id/et_password, completes the
        // message.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
