/*
 * Holds typed references to the language screen's back and done controls, four check images and
 * four row layouts under a LinearLayout root. bind looks up each id in turn and throws on the
 * first one absent. The constructor is public and stores its arguments without checking them.
 */
package com.cynotia.vpn.databinding;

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

/** View binding of fragment_language. */
public final class FragmentLanguageBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TextView btnDone;
    public final ImageView checkAuto;
    public final ImageView checkEn;
    public final ImageView checkRu;
    public final ImageView checkZh;
    public final LinearLayout langAuto;
    public final LinearLayout langEn;
    public final LinearLayout langRu;
    public final LinearLayout langZh;

    /**
     * Public, so a caller can build a binding from views it already holds; no argument is checked
     * for null.
     */
    public FragmentLanguageBinding(LinearLayout rootView, ImageButton btnBack, TextView btnDone, ImageView checkAuto, ImageView checkEn, ImageView checkRu, ImageView checkZh, LinearLayout langAuto, LinearLayout langEn, LinearLayout langRu, LinearLayout langZh) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.checkAuto = checkAuto;
        this.checkEn = checkEn;
        this.checkRu = checkRu;
        this.checkZh = checkZh;
        this.langAuto = langAuto;
        this.langEn = langEn;
        this.langRu = langRu;
        this.langZh = langZh;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * inflate is given attachToParent false so that it returns the layout's root rather than
     * parent; parent must be non-null when attachToParent is true.
     */
    public static FragmentLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_language, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The first missing view is named in the exception. */
    public static FragmentLanguageBinding bind(View rootView) {
        // findChildViewById's type argument is inferred from the variable, so a view of another
        // type throws ClassCastException at this assignment, before the null check runs.
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        // Lookups run in field order, so with both btn_done and lang_zh absent, the message names
        // btn_done.
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        TextView btnDone = ViewBindings.findChildViewById(rootView, R.id.btn_done);
        if (btnDone == null) throw missing(rootView, R.id.btn_done);
        ImageView checkAuto = ViewBindings.findChildViewById(rootView, R.id.check_auto);
        if (checkAuto == null) throw missing(rootView, R.id.check_auto);
        ImageView checkEn = ViewBindings.findChildViewById(rootView, R.id.check_en);
        if (checkEn == null) throw missing(rootView, R.id.check_en);
        ImageView checkRu = ViewBindings.findChildViewById(rootView, R.id.check_ru);
        if (checkRu == null) throw missing(rootView, R.id.check_ru);
        ImageView checkZh = ViewBindings.findChildViewById(rootView, R.id.check_zh);
        if (checkZh == null) throw missing(rootView, R.id.check_zh);
        LinearLayout langAuto = ViewBindings.findChildViewById(rootView, R.id.lang_auto);
        if (langAuto == null) throw missing(rootView, R.id.lang_auto);
        LinearLayout langEn = ViewBindings.findChildViewById(rootView, R.id.lang_en);
        if (langEn == null) throw missing(rootView, R.id.lang_en);
        LinearLayout langRu = ViewBindings.findChildViewById(rootView, R.id.lang_ru);
        if (langRu == null) throw missing(rootView, R.id.lang_ru);
        LinearLayout langZh = ViewBindings.findChildViewById(rootView, R.id.lang_zh);
        if (langZh == null) throw missing(rootView, R.id.lang_zh);
        // The cast of rootView to LinearLayout is the last step and throws ClassCastException if
        // the root is another type.
        return new FragmentLanguageBinding((LinearLayout) rootView, btnBack, btnDone, checkAuto, checkEn, checkRu, checkZh, langAuto, langEn, langRu, langZh);
    }

    /**
     * Returns the exception instead of throwing it, so each call site writes throw and the
     * compiler sees that path end; the message carries the id's full resource name.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
