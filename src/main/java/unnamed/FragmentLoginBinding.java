/*
 * Finds and holds the views of fragment_login, including the two step layouts layoutEmailStep and
 * layoutOtpStep, in one tree. inflate builds the layout and hands its root to bind, which checks
 * twenty-five ids in a fixed order before calling the private constructor. Because the constructor
 * is private, bind is the only way to get an instance, so every field is non-null once one exists.
 * Which views show at a given time is left to the code using the binding; the binding sets no
 * visibility or listeners.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of fragment_login (LoginFragment). */
public final class FragmentLoginBinding implements ViewBinding {
    /**
     * Not public: the only access is getRoot, whose FrameLayout return type saves callers a cast.
     */
    private final FrameLayout rootView;
    /**
     * btnGoogle and btnTelegram are typed as plain View, so any view class at those ids passes
     * bind; without a cast, callers can use only View methods on them.
     */
    public final View btnGoogle;
    public final ImageView btnOtpBack;
    public final ImageView btnSendArrow;
    public final LinearLayout containerEmail;
    public final TextView dividerOr;
    public final EditText etEmail;
    /**
     * etOtpHidden is the only EditText besides etEmail; the six otpCell TextViews are separate
     * fields, not an array, so code that loops over the cells has to gather them into a collection
     * itself.
     */
    public final EditText etOtpHidden;
    public final LinearLayout groupTop;
    public final ImageView ivOtpSuccess;
    public final LinearLayout layoutEmailStep;
    public final LinearLayout layoutOtpStep;
    public final View btnTelegram;
    public final TextView otpCell0;
    public final TextView otpCell1;
    public final TextView otpCell2;
    public final TextView otpCell3;
    public final TextView otpCell4;
    public final TextView otpCell5;
    public final LinearLayout otpCellsContainer;
    /**
     * progressBar and progressBarOtp are distinct ids and both are required, so a layout with only
     * one progress bar fails to bind.
     */
    public final ProgressBar progressBar;
    public final ProgressBar progressBarOtp;
    public final TextView tvChangeEmail;
    public final TextView tvOtpEmail;
    public final TextView tvRegister;
    public final TextView tvTerms;

    /**
     * Private: only bind calls it. Parameters follow the field order, with btnTelegram between
     * layoutOtpStep and otpCell0, so any reordering of fields must be mirrored in both this
     * signature and bind's final call.
     */
    private FragmentLoginBinding(FrameLayout rootView, View btnGoogle, ImageView btnOtpBack, ImageView btnSendArrow, LinearLayout containerEmail, TextView dividerOr, EditText etEmail, EditText etOtpHidden, LinearLayout groupTop, ImageView ivOtpSuccess, LinearLayout layoutEmailStep, LinearLayout layoutOtpStep, View btnTelegram, TextView otpCell0, TextView otpCell1, TextView otpCell2, TextView otpCell3, TextView otpCell4, TextView otpCell5, LinearLayout otpCellsContainer, ProgressBar progressBar, ProgressBar progressBarOtp, TextView tvChangeEmail, TextView tvOtpEmail, TextView tvRegister, TextView tvTerms) {
        this.rootView = rootView;
        this.btnGoogle = btnGoogle;
        this.btnOtpBack = btnOtpBack;
        this.btnSendArrow = btnSendArrow;
        this.containerEmail = containerEmail;
        this.dividerOr = dividerOr;
        this.etEmail = etEmail;
        this.etOtpHidden = etOtpHidden;
        this.groupTop = groupTop;
        this.ivOtpSuccess = ivOtpSuccess;
        this.layoutEmailStep = layoutEmailStep;
        this.layoutOtpStep = layoutOtpStep;
        this.btnTelegram = btnTelegram;
        this.otpCell0 = otpCell0;
        this.otpCell1 = otpCell1;
        this.otpCell2 = otpCell2;
        this.otpCell3 = otpCell3;
        this.otpCell4 = otpCell4;
        this.otpCell5 = otpCell5;
        this.otpCellsContainer = otpCellsContainer;
        this.progressBar = progressBar;
        this.progressBarOtp = progressBarOtp;
        this.tvChangeEmail = tvChangeEmail;
        this.tvOtpEmail = tvOtpEmail;
        this.tvRegister = tvRegister;
        this.tvTerms = tvTerms;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, so the return value is the layout root that bind expects; a
        // non-null parent still supplies the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        // parent is @Nullable, but passing null together with attachToParent true throws
        // NullPointerException at addView.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    @NonNull
    public static FragmentLoginBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so when several ids are absent the message names whichever
        // comes first here, with btn_google ahead of all the others.
        View btnGoogle = ViewBindings.findChildViewById(rootView, R.id.btn_google);
        if (btnGoogle == null) throw missing(rootView, R.id.btn_google);
        ImageView btnOtpBack = ViewBindings.findChildViewById(rootView, R.id.btn_otp_back);
        if (btnOtpBack == null) throw missing(rootView, R.id.btn_otp_back);
        ImageView btnSendArrow = ViewBindings.findChildViewById(rootView, R.id.btn_send_arrow);
        if (btnSendArrow == null) throw missing(rootView, R.id.btn_send_arrow);
        LinearLayout containerEmail = ViewBindings.findChildViewById(rootView, R.id.container_email);
        if (containerEmail == null) throw missing(rootView, R.id.container_email);
        TextView dividerOr = ViewBindings.findChildViewById(rootView, R.id.divider_or);
        if (dividerOr == null) throw missing(rootView, R.id.divider_or);
        // The generic lookup casts at assignment, so a view under et_email that is not an EditText
        // throws ClassCastException here rather than failing the null check.
        EditText etEmail = ViewBindings.findChildViewById(rootView, R.id.et_email);
        if (etEmail == null) throw missing(rootView, R.id.et_email);
        EditText etOtpHidden = ViewBindings.findChildViewById(rootView, R.id.et_otp_hidden);
        if (etOtpHidden == null) throw missing(rootView, R.id.et_otp_hidden);
        LinearLayout groupTop = ViewBindings.findChildViewById(rootView, R.id.group_top);
        if (groupTop == null) throw missing(rootView, R.id.group_top);
        ImageView ivOtpSuccess = ViewBindings.findChildViewById(rootView, R.id.iv_otp_success);
        if (ivOtpSuccess == null) throw missing(rootView, R.id.iv_otp_success);
        LinearLayout layoutEmailStep = ViewBindings.findChildViewById(rootView, R.id.layout_email_step);
        if (layoutEmailStep == null) throw missing(rootView, R.id.layout_email_step);
        LinearLayout layoutOtpStep = ViewBindings.findChildViewById(rootView, R.id.layout_otp_step);
        if (layoutOtpStep == null) throw missing(rootView, R.id.layout_otp_step);
        View btnTelegram = ViewBindings.findChildViewById(rootView, R.id.btn_telegram);
        if (btnTelegram == null) throw missing(rootView, R.id.btn_telegram);
        // Each of the six cells has its own id and all six are required, so a layout with fewer
        // cells fails at the first missing otp_cell id.
        TextView otpCell0 = ViewBindings.findChildViewById(rootView, R.id.otp_cell_0);
        if (otpCell0 == null) throw missing(rootView, R.id.otp_cell_0);
        TextView otpCell1 = ViewBindings.findChildViewById(rootView, R.id.otp_cell_1);
        if (otpCell1 == null) throw missing(rootView, R.id.otp_cell_1);
        TextView otpCell2 = ViewBindings.findChildViewById(rootView, R.id.otp_cell_2);
        if (otpCell2 == null) throw missing(rootView, R.id.otp_cell_2);
        TextView otpCell3 = ViewBindings.findChildViewById(rootView, R.id.otp_cell_3);
        if (otpCell3 == null) throw missing(rootView, R.id.otp_cell_3);
        TextView otpCell4 = ViewBindings.findChildViewById(rootView, R.id.otp_cell_4);
        if (otpCell4 == null) throw missing(rootView, R.id.otp_cell_4);
        TextView otpCell5 = ViewBindings.findChildViewById(rootView, R.id.otp_cell_5);
        if (otpCell5 == null) throw missing(rootView, R.id.otp_cell_5);
        LinearLayout otpCellsContainer = ViewBindings.findChildViewById(rootView, R.id.otp_cells_container);
        if (otpCellsContainer == null) throw missing(rootView, R.id.otp_cells_container);
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) throw missing(rootView, R.id.progress_bar);
        ProgressBar progressBarOtp = ViewBindings.findChildViewById(rootView, R.id.progress_bar_otp);
        if (progressBarOtp == null) throw missing(rootView, R.id.progress_bar_otp);
        TextView tvChangeEmail = ViewBindings.findChildViewById(rootView, R.id.tv_change_email);
        if (tvChangeEmail == null) throw missing(rootView, R.id.tv_change_email);
        TextView tvOtpEmail = ViewBindings.findChildViewById(rootView, R.id.tv_otp_email);
        if (tvOtpEmail == null) throw missing(rootView, R.id.tv_otp_email);
        TextView tvRegister = ViewBindings.findChildViewById(rootView, R.id.tv_register);
        if (tvRegister == null) throw missing(rootView, R.id.tv_register);
        TextView tvTerms = ViewBindings.findChildViewById(rootView, R.id.tv_terms);
        if (tvTerms == null) throw missing(rootView, R.id.tv_terms);
        // Reached only when all twenty-five lookups have succeeded; the FrameLayout cast comes
        // last, so a wrong root type is reported as ClassCastException only after every id checks
        // out.
        return new FragmentLoginBinding((FrameLayout) rootView, btnGoogle, btnOtpBack, btnSendArrow, containerEmail, dividerOr, etEmail, etOtpHidden, groupTop, ivOtpSuccess, layoutEmailStep, layoutOtpStep, btnTelegram, otpCell0, otpCell1, otpCell2, otpCell3, otpCell4, otpCell5, otpCellsContainer, progressBar, progressBarOtp, tvChangeEmail, tvOtpEmail, tvRegister, tvTerms);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The message ends in the resource name, such as id/tv_terms; if the id itself is unknown
        // to the root's resources, getResourceName throws Resources.NotFoundException instead.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
