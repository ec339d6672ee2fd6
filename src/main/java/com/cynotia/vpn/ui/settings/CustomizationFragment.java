/*
 * Runs a settings screen where the user picks a theme base (dark, light or follow-system), a
 * colour for the dark base, a server sort order, an animation level and seven on/off options.
 * onCreateView looks up every view and builds the binding. onViewCreated then records the stored
 * theme and two switch values, seeds the selection fields from storage, attaches listeners, loads
 * the switches and repaints. The theme lives only in the selection fields until Back or Done runs
 * applyAndBack. applyAndBack stores it and either recreates the activity or pops the back stack,
 * depending on the recorded values. Sort, animation and switch changes are saved as soon as they
 * are made. The handlers and refresh methods share the selection fields and reach views only
 * through getBinding.
 */
package com.cynotia.vpn.ui.settings;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotia.vpn.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewbinding.ViewBindings;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import unnamed.ComponentActivityBase;
import unnamed.CustomizationBinding;
import unnamed.SecurePrefs;
import unnamed.IdDispatchFunction;

/**
 * Hilt injects prefs through its base class. The selection fields belong to the fragment, but
 * onViewCreated reseeds them from storage each time, so a new view starts from the stored values
 * and not from an unsaved earlier selection.
 */
@AndroidEntryPoint
public final class CustomizationFragment extends Hilt_CustomizationFragment {

    /**
     * Filled in by Hilt field injection. Code here reads it through getPrefs, so an access before
     * injection fails with an error naming the property instead of a bare null dereference.
     */
    @Inject
    public SecurePrefs prefs;

    /**
     * Non-null only between onCreateView and onDestroyView. Every handler and refresh method
     * reaches views through getBinding, which throws when this is null.
     */
    private CustomizationBinding binding;

    /**
     * Working base choice: "dark", "light" or "system". It is set by parseTheme and by the three
     * base cards, and computeTheme turns it into a stored theme string only when applyAndBack
     * runs.
     */
    private String selectedBase = "dark";
    /**
     * Colour for the dark base. It is kept when the base switches to light or system, so going
     * back to dark shows the earlier colour again. To appear checked it must match a key in
     * refreshSwatches.
     */
    private String selectedColor = "blue";
    /**
     * Loaded from storage in onViewCreated and changed by the sort chips, which also save each
     * choice right away, unlike the theme.
     */
    private String selectedSort = "default";
    /**
     * Loaded from storage in onViewCreated and changed by the animation chips, which also save
     * each choice right away.
     */
    private String selectedAnim = "normal";

    /**
     * Stored theme string at view creation. applyAndBack compares the computed theme with it to
     * choose between recreating the activity and a plain back navigation.
     */
    private String originalTheme = "dark";
    /** amoled_black when the view was created; its switch writes the pref at once. */
    private boolean originalAmoled;
    /** material_you when the view was created; its switch writes the pref at once. */
    private boolean originalMaterialYou;

    /**
     * Colour ints handed to GradientDrawable.setColor in setupSwatches. They are keyed by the same
     * colour names that selectedColor holds and that setupSwatches attaches to each swatch view.
     */
    private final Map<String, Integer> swatchColors =
            MapsKt.mapOf(
                    new Pair("blue", -12877066),
                    new Pair("green", -12723068),
                    new Pair("purple", -5745161),
                    new Pair("red", -495247),
                    new Pair("orange", -278748),
                    new Pair("pink", -1292135),
                    new Pair("cyan", -16337196));

    // Pads the view's top by the status bar inset.
    public static final WindowInsetsCompat applyWindowPadding(View v, WindowInsetsCompat insets) {
        // Only the status-bar inset is read, so navigation-bar and cutout insets leave the padding
        // alone.
        Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        int paddingLeft = v.getPaddingLeft();
        int paddingRight = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();
        // Sets the top padding rather than adding to it, so repeated inset passes never stack up;
        // any top padding from the layout is replaced by the inset. Left, right and bottom keep
        // their current values.
        v.setPadding(paddingLeft, statusBars.top, paddingRight, paddingBottom);
        // The insets are returned as received, not consumed.
        return insets;
    }

    /**
     * Returns the injected store. When the field is still null it throws an uninitialized-property
     * exception naming "prefs".
     */
    public final SecurePrefs getPrefs() {
        SecurePrefs securePrefs = this.prefs;
        if (securePrefs != null) {
            return securePrefs;
        }
        // This call always throws. The following throw is never reached and only ends the method
        // for Java's definite-return rule.
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    /**
     * Replaces the store that every later getPrefs call returns, including the calls made from
     * already registered click handlers.
     */
    public final void setPrefs(SecurePrefs securePrefs) {
        this.prefs = securePrefs;
    }

    /**
     * Inflates the layout without attaching it, then looks up each required child by ID in a fixed
     * order. The first missing child ends the chain with an exception naming its resource. Only
     * when all are present is the binding built and its root returned.
     */
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inf.inflate(R.layout.fragment_customization, parent, false);
        // i always holds the ID being looked up. When a lookup fails and control falls out of the
        // nesting, i still names the missing view.
        int i = R.id.btn_back;
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btn_back);
        if (imageButton != null) {
            i = R.id.btn_done;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.btn_done);
            if (textView != null) {
                i = R.id.card_auto_base;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.card_auto_base);
                if (linearLayout != null) {
                    i = R.id.card_dark_base;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.card_dark_base);
                    if (linearLayout2 != null) {
                        i = R.id.card_light_base;
                        LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.card_light_base);
                        if (linearLayout3 != null) {
                            i = R.id.check_auto_base;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_auto_base);
                            if (imageView != null) {
                                i = R.id.check_dark_base;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_dark_base);
                                if (imageView2 != null) {
                                    i = R.id.check_light_base;
                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_light_base);
                                    if (imageView3 != null) {
                                        i = R.id.check_swatch_blue;
                                        ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_blue);
                                        if (imageView4 != null) {
                                            i = R.id.check_swatch_cyan;
                                            ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_cyan);
                                            if (imageView5 != null) {
                                                i = R.id.check_swatch_green;
                                                ImageView imageView6 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_green);
                                                if (imageView6 != null) {
                                                    i = R.id.check_swatch_orange;
                                                    ImageView imageView7 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_orange);
                                                    if (imageView7 != null) {
                                                        i = R.id.check_swatch_pink;
                                                        ImageView imageView8 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_pink);
                                                        if (imageView8 != null) {
                                                            i = R.id.check_swatch_purple;
                                                            ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_purple);
                                                            if (imageView9 != null) {
                                                                i = R.id.check_swatch_red;
                                                                ImageView imageView10 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.check_swatch_red);
                                                                if (imageView10 != null) {
                                                                    i = R.id.chip_anim_none;
                                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.chip_anim_none);
                                                                    if (textView2 != null) {
                                                                        i = R.id.chip_anim_normal;
                                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.chip_anim_normal);
                                                                        if (textView3 != null) {
                                                                            i = R.id.chip_anim_reduced;
                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.chip_anim_reduced);
                                                                            if (textView4 != null) {
                                                                                i = R.id.chip_sort_default;
                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.chip_sort_default);
                                                                                if (textView5 != null) {
                                                                                    i = R.id.chip_sort_name;
                                                                                    TextView textView6 = (TextView) ViewBindings.findChildViewById(inflate, R.id.chip_sort_name);
                                                                                    if (textView6 != null) {
                                                                                        i = R.id.chip_sort_ping;
                                                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(inflate, R.id.chip_sort_ping);
                                                                                        if (textView7 != null) {
                                                                                            // The inflated root must be a LinearLayout. It goes
                                                                                            // into the binding twice, as rootView and as
                                                                                            // rootLayout, so both fields refer to the same view.
                                                                                            LinearLayout linearLayout4 = (LinearLayout) inflate;
                                                                                            i = R.id.row_amoled;
                                                                                            LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_amoled);
                                                                                            if (linearLayout5 != null) {
                                                                                                i = R.id.row_haptic;
                                                                                                LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_haptic);
                                                                                                if (linearLayout6 != null) {
                                                                                                    i = R.id.row_hide_autoselect;
                                                                                                    LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_hide_autoselect);
                                                                                                    if (linearLayout7 != null) {
                                                                                                        i = R.id.row_material_you;
                                                                                                        LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_material_you);
                                                                                                        if (linearLayout8 != null) {
                                                                                                            i = R.id.row_show_ping;
                                                                                                            LinearLayout linearLayout9 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_show_ping);
                                                                                                            if (linearLayout9 != null) {
                                                                                                                i = R.id.row_show_server_name;
                                                                                                                LinearLayout linearLayout10 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_show_server_name);
                                                                                                                if (linearLayout10 != null) {
                                                                                                                    i = R.id.row_show_status;
                                                                                                                    LinearLayout linearLayout11 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.row_show_status);
                                                                                                                    if (linearLayout11 != null) {
                                                                                                                        i = R.id.sw_amoled;
                                                                                                                        SwitchMaterial switchMaterial = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_amoled);
                                                                                                                        if (switchMaterial != null) {
                                                                                                                            i = R.id.sw_haptic;
                                                                                                                            SwitchMaterial switchMaterial2 = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_haptic);
                                                                                                                            if (switchMaterial2 != null) {
                                                                                                                                i = R.id.sw_hide_autoselect;
                                                                                                                                SwitchMaterial switchMaterial3 = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_hide_autoselect);
                                                                                                                                if (switchMaterial3 != null) {
                                                                                                                                    i = R.id.sw_material_you;
                                                                                                                                    SwitchMaterial switchMaterial4 = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_material_you);
                                                                                                                                    if (switchMaterial4 != null) {
                                                                                                                                        i = R.id.sw_show_ping;
                                                                                                                                        SwitchMaterial switchMaterial5 = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_show_ping);
                                                                                                                                        if (switchMaterial5 != null) {
                                                                                                                                            i = R.id.sw_show_server_name;
                                                                                                                                            SwitchMaterial switchMaterial6 = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_show_server_name);
                                                                                                                                            if (switchMaterial6 != null) {
                                                                                                                                                i = R.id.sw_show_status;
                                                                                                                                                SwitchMaterial switchMaterial7 = (SwitchMaterial) ViewBindings.findChildViewById(inflate, R.id.sw_show_status);
                                                                                                                                                if (switchMaterial7 != null) {
                                                                                                                                                    i = R.id.swatch_blue;
                                                                                                                                                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_blue);
                                                                                                                                                    if (frameLayout != null) {
                                                                                                                                                        i = R.id.swatch_cyan;
                                                                                                                                                        FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_cyan);
                                                                                                                                                        if (frameLayout2 != null) {
                                                                                                                                                            i = R.id.swatch_green;
                                                                                                                                                            FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_green);
                                                                                                                                                            if (frameLayout3 != null) {
                                                                                                                                                                i = R.id.swatch_orange;
                                                                                                                                                                FrameLayout frameLayout4 = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_orange);
                                                                                                                                                                if (frameLayout4 != null) {
                                                                                                                                                                    i = R.id.swatch_pink;
                                                                                                                                                                    FrameLayout frameLayout5 = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_pink);
                                                                                                                                                                    if (frameLayout5 != null) {
                                                                                                                                                                        i = R.id.swatch_purple;
                                                                                                                                                                        FrameLayout frameLayout6 = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_purple);
                                                                                                                                                                        if (frameLayout6 != null) {
                                                                                                                                                                            i = R.id.swatch_red;
                                                                                                                                                                            FrameLayout frameLayout7 = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.swatch_red);
                                                                                                                                                                            if (frameLayout7 != null) {
                                                                                                                                                                                i = R.id.tv_color_hint;
                                                                                                                                                                                TextView textView8 = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_color_hint);
                                                                                                                                                                                if (textView8 != null) {
                                                                                                                                                                                    // Argument order must match the binding
                                                                                                                                                                                    // constructor's parameters. Swapping two views of
                                                                                                                                                                                    // the same type would still compile but would wire
                                                                                                                                                                                    // the wrong view to the wrong field.
                                                                                                                                                                                    this.binding = new CustomizationBinding(linearLayout4, imageButton, textView, linearLayout, linearLayout2, linearLayout3, imageView, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, textView2, textView3, textView4, textView5, textView6, textView7, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, linearLayout9, linearLayout10, linearLayout11, switchMaterial, switchMaterial2, switchMaterial3, switchMaterial4, switchMaterial5, switchMaterial6, switchMaterial7, frameLayout, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7, textView8);
                                                                                                                                                                                    // Returns the root through getBinding, which also
                                                                                                                                                                                    // confirms the field was just set.
                                                                                                                                                                                    LinearLayout root = getBinding().rootView;
                                                                                                                                                                                    return root;
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, with no view carrying ID
        // tv_color_hint, i still holds that ID and the message ends with its resource name.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Drops the binding so the fragment does not keep the destroyed view tree alive. After this,
     * getBinding throws if any code touches views.
     */
    @Override
    public void onDestroyView() {
        // Cleared before super runs, so nothing in this fragment refers to the old views during
        // the rest of the teardown.
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * Order matters here. The original values are recorded before any listener can write. The
     * selection fields are seeded before the refresh methods read them. Listeners are attached
     * before loadSwitches sets the switch states.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearLayout = getBinding().rootLayout;
        // Installs the insets listener on rootLayout, which is the same view as the root returned
        // by onCreateView.
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout, new IdDispatchFunction(17));
        // Captured once per view creation, before any user change, so applyAndBack can tell
        // whether the theme differs from the one stored when the screen opened. It is the raw
        // stored string, not a value normalised by parseTheme; applyAndBack keeps a stored "dark"
        // that the selection still stands for.
        this.originalTheme = getPrefs().getTheme();
        // Read from amoled_black with false as the default, the same key and default loadSwitches
        // uses. An untouched switch therefore compares equal to this value in applyAndBack.
        this.originalAmoled = getPrefs().prefs.getBoolean("amoled_black", false);
        // Same key and default as loadSwitches uses for the material-you switch.
        this.originalMaterialYou = getPrefs().prefs.getBoolean("material_you", false);
        // Seeds selectedBase and selectedColor from the stored theme. For example, stored "cyan"
        // gives the dark base with the cyan swatch, and stored "light" gives the light base with
        // blue.
        parseTheme(getPrefs().getTheme());
        // Read straight from the server_sort_order key. The chip handlers save through
        // setServerSortOrder instead.
        this.selectedSort = getPrefs().prefs.getString("server_sort_order", "default");
        // Keeps the field non-null, so the comparisons in refreshSortChips always have a value to
        // match.
        if (this.selectedSort == null) {
            this.selectedSort = "default";
        }
        // Same pattern for the animation level, read from animation_level with "normal" as the
        // default and then null-guarded.
        this.selectedAnim = getPrefs().prefs.getString("animation_level", "normal");
        if (this.selectedAnim == null) {
            this.selectedAnim = "normal";
        }
        // Paints the swatch backgrounds once per view. The refresh methods only change their alpha
        // and check icons, never these drawables.
        setupSwatches();
        // Listeners go on before loadSwitches. Any setChecked there that changes a switch's state
        // also runs its change listener, which writes the value just read back under the same key.
        setupClickListeners();
        loadSwitches();
        // One full repaint from the seeded fields. Later handlers repaint only the parts their
        // change affects.
        refreshAll();
    }

    /**
     * Throws via checkNotNull when the view has not been created yet or was already destroyed,
     * instead of returning null.
     */
    private final CustomizationBinding getBinding() {
        CustomizationBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    /**
     * Splits a stored theme string into a base and a dark-base colour. "light" and "system" carry
     * no colour, so the colour resets to blue. Every other string lands on the dark base, with
     * blue unless it names one of the six other colours.
     */
    private final void parseTheme(String theme) {
        switch (theme) {
            case "purple":
                this.selectedBase = "dark";
                this.selectedColor = "purple";
                return;
            case "red":
                this.selectedBase = "dark";
                this.selectedColor = "red";
                return;
            case "orange":
                this.selectedBase = "dark";
                this.selectedColor = "orange";
                return;
            case "pink":
                this.selectedBase = "dark";
                this.selectedColor = "pink";
                return;
            case "cyan":
                this.selectedBase = "dark";
                this.selectedColor = "cyan";
                return;
            // A light theme reopens with colour blue. If the user then picks the dark card without
            // touching a swatch, computeTheme gives "blue".
            case "light":
                this.selectedBase = "light";
                this.selectedColor = "blue";
                return;
            case "system":
                this.selectedBase = "system";
                this.selectedColor = "blue";
                return;
            case "green":
                this.selectedBase = "dark";
                this.selectedColor = "green";
                return;
            // Covers "dark", "blue" and any unrecognised string. All three read back the same way,
            // which is why applyAndBack needs originalTheme to tell "dark" from "blue".
            default:
                this.selectedBase = "dark";
                this.selectedColor = "blue";
                return;
        }
    }

    /**
     * Inverse of parseTheme: light and system bases ignore the colour, and any other base yields
     * the colour name. It never returns "dark". For example, base "dark" with "pink" gives "pink",
     * and base "light" with "pink" gives "light".
     */
    private final String computeTheme() {
        String str = this.selectedBase;
        switch (str) {
            case "light":
                return "light";
            case "system":
                return "system";
            // Reached for "dark" and for any base other than light or system.
            default:
                switch (this.selectedColor) {
                    case "purple":
                        return "purple";
                    case "red":
                        return "red";
                    case "orange":
                        return "orange";
                    case "pink":
                        return "pink";
                    case "cyan":
                        return "cyan";
                    case "green":
                        return "green";
                    // Blue and any unrecognised colour both map to "blue".
                    default:
                        return "blue";
                }
        }
    }

    /**
     * Used whenever the base changes. The swatch alpha, the colour hint and the swatch checks all
     * depend on selectedBase, not just the base cards.
     */
    private final void refreshAll() {
        refreshBase();
        refreshSwatches();
        refreshSortChips();
        refreshAnimChips();
    }

    /**
     * The keys must match the values selectedBase can take ("dark", "light" and "system"). A base
     * with no key here leaves every card unselected.
     */
    private final void refreshBase() {
        // Each base name maps to its card and its check icon. The map is rebuilt from the binding
        // on every call, so it never holds views from a destroyed layout.
        Map bases = MapsKt.mapOf(
                new Pair("dark", new Pair(getBinding().cardDarkBase, getBinding().checkDarkBase)),
                new Pair("light", new Pair(getBinding().cardLightBase, getBinding().checkLightBase)),
                new Pair("system", new Pair(getBinding().cardAutoBase, getBinding().checkAutoBase)));
        for (Map.Entry entry : (Set<Map.Entry>) bases.entrySet()) {
            String base = (String) entry.getKey();
            Pair pair = (Pair) entry.getValue();
            // Exactly one entry matches when selectedBase is one of the three keys. For example,
            // "light" gives the light card the selected background and shows only its check.
            boolean selected = Intrinsics.areEqual(base, this.selectedBase);
            ((LinearLayout) pair.getFirst()).setBackgroundResource(selected ? R.drawable.bg_style_card_selected : R.drawable.bg_card);
            ((ImageView) pair.getSecond()).setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        // The colour hint appears for the light and system bases, the same cases in which the
        // swatches are dimmed below.
        getBinding().tvColorHint.setVisibility(!Intrinsics.areEqual(this.selectedBase, "dark") ? View.VISIBLE : View.GONE);
        // Colour swatches only apply to the dark base, so they are dimmed otherwise.
        float swatchAlpha = Intrinsics.areEqual(this.selectedBase, "dark") ? 1.0f : 0.35f;
        // All seven swatches get the same alpha. Dimming does not block taps; onSwatchClick
        // ignores them itself when the base is not dark.
        Iterator it = Arrays.asList(new FrameLayout[]{getBinding().swatchBlue, getBinding().swatchGreen, getBinding().swatchPurple, getBinding().swatchRed, getBinding().swatchOrange, getBinding().swatchPink, getBinding().swatchCyan}).iterator();
        while (it.hasNext()) {
            ((FrameLayout) it.next()).setAlpha(swatchAlpha);
        }
    }

    /**
     * Shows a check only on the swatch matching selectedColor, and only for the dark base. For
     * example, with base "light" and colour "red" every check is hidden, and switching back to
     * dark brings the red check back.
     */
    private final void refreshSwatches() {
        Map checks = MapsKt.mapOf(
                new Pair("blue", getBinding().checkSwatchBlue),
                new Pair("green", getBinding().checkSwatchGreen),
                new Pair("purple", getBinding().checkSwatchPurple),
                new Pair("red", getBinding().checkSwatchRed),
                new Pair("orange", getBinding().checkSwatchOrange),
                new Pair("pink", getBinding().checkSwatchPink),
                new Pair("cyan", getBinding().checkSwatchCyan));
        for (Map.Entry entry : (Set<Map.Entry>) checks.entrySet()) {
            ((ImageView) entry.getValue()).setVisibility(Intrinsics.areEqual((String) entry.getKey(), this.selectedColor) && Intrinsics.areEqual(this.selectedBase, "dark") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Gives the chip matching selectedSort the selected background and every other chip the
     * unselected one. A value matching none of "default", "ping" or "name" leaves all three
     * unselected.
     */
    private final void refreshSortChips() {
        Map chips = MapsKt.mapOf(
                new Pair("default", getBinding().chipSortDefault),
                new Pair("ping", getBinding().chipSortPing),
                new Pair("name", getBinding().chipSortName));
        for (Map.Entry entry : (Set<Map.Entry>) chips.entrySet()) {
            ((TextView) entry.getValue()).setBackgroundResource(Intrinsics.areEqual((String) entry.getKey(), this.selectedSort) ? R.drawable.bg_chip_selected : R.drawable.bg_chip_unselected);
        }
    }

    /**
     * Same scheme as refreshSortChips, keyed by "normal", "reduced" and "none".
     */
    private final void refreshAnimChips() {
        Map chips = MapsKt.mapOf(
                new Pair("normal", getBinding().chipAnimNormal),
                new Pair("reduced", getBinding().chipAnimReduced),
                new Pair("none", getBinding().chipAnimNone));
        for (Map.Entry entry : (Set<Map.Entry>) chips.entrySet()) {
            ((TextView) entry.getValue()).setBackgroundResource(Intrinsics.areEqual((String) entry.getKey(), this.selectedAnim) ? R.drawable.bg_chip_selected : R.drawable.bg_chip_unselected);
        }
    }

    /**
     * Shared by Back and Done, so both exits save the theme. The theme is written every time, even
     * when unchanged, before deciding whether to recreate. For example, stored "green" with light
     * picked gives "light", which differs, so night mode becomes NO and the activity restarts.
     * Stored "purple" with nothing touched equals the recorded value, so the screen just pops.
     */
    private final void applyAndBack() {
        // Worked case: stored "light", then the user taps the dark card and no swatch. The base is
        // dark and the colour is blue, so this gives "blue". Since originalTheme is not "dark", it
        // stays "blue" and is stored that way.
        String theme = computeTheme();
        // "dark" opens as the dark base with the blue swatch; left so, it stays "dark" (not "blue").
        if (Intrinsics.areEqual(theme, "blue") && Intrinsics.areEqual(this.originalTheme, "dark")) theme = "dark";
        // Written straight to the "theme" key through the store's prefs field, whereas
        // onViewCreated reads it through getTheme.
        SecurePrefs prefs = getPrefs();
        prefs.prefs.edit().putString("theme", theme).apply();
        // Recreate the activity when the appearance changed, otherwise just go back.
        if (!Intrinsics.areEqual(theme, this.originalTheme) ||
                getBinding().swAmoled.isChecked() != this.originalAmoled ||
                getBinding().swMaterialYou.isChecked() != this.originalMaterialYou) {
            // Maps the theme string to the night mode: "light" gives MODE_NIGHT_NO, "system"
            // MODE_NIGHT_FOLLOW_SYSTEM, and every dark variant ("blue", "green" and the rest)
            // MODE_NIGHT_YES.
            AppCompatDelegate.setDefaultNightMode(Intrinsics.areEqual(theme, "light") ? AppCompatDelegate.MODE_NIGHT_NO : Intrinsics.areEqual(theme, "system") ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_YES);
            // Night mode is set before recreate so the new activity starts in it. The amoled and
            // material-you switches were already saved by their listeners, so only their
            // comparison with the recorded values matters here.
            requireActivity().recreate();
        } else {
            // Nothing that needs a restart changed, so the screen leaves through the navigation
            // back stack.
            NavHostFragment.findNavController(this).popBackStack();
        }
    }

    /**
     * Reads each switch's key with its own default. amoled_black, material_you and
     * hide_auto_select_row default to off; the server-name, status-text, ping-list and haptic keys
     * default to on. The keys must match the ones in the change handlers below.
     */
    private final void loadSwitches() {
        // Uses the same default as originalAmoled, so the recorded value and the switch agree when
        // nothing is stored yet.
        getBinding().swAmoled.setChecked(getPrefs().prefs.getBoolean("amoled_black", false));
        getBinding().swMaterialYou.setChecked(getPrefs().prefs.getBoolean("material_you", false));
        getBinding().swHideAutoselect.setChecked(getPrefs().prefs.getBoolean("hide_auto_select_row", false));
        getBinding().swShowServerName.setChecked(getPrefs().prefs.getBoolean("show_server_name", true));
        getBinding().swShowStatus.setChecked(getPrefs().prefs.getBoolean("show_status_text", true));
        getBinding().swShowPing.setChecked(getPrefs().prefs.getBoolean("show_ping_list", true));
        getBinding().swHaptic.setChecked(getPrefs().prefs.getBoolean("haptic_feedback", true));
    }

    /**
     * Wires every input view in the binding. The handlers are static methods taking the fragment,
     * so each lambda only forwards this and its own arguments.
     */
    private final void setupClickListeners() {
        getBinding().btnBack.setOnClickListener(v -> onBackClick(this, v));
        getBinding().btnDone.setOnClickListener(v -> onDoneClick(this, v));
        getBinding().cardDarkBase.setOnClickListener(v -> onDarkBaseClick(this, v));
        getBinding().cardLightBase.setOnClickListener(v -> onLightBaseClick(this, v));
        getBinding().cardAutoBase.setOnClickListener(v -> onAutoBaseClick(this, v));
        // Same swatch-to-name pairs as setupSwatches, but here each swatch is handed its colour
        // name for onSwatchClick.
        Map swatches = MapsKt.mapOf(
                new Pair(getBinding().swatchBlue, "blue"),
                new Pair(getBinding().swatchGreen, "green"),
                new Pair(getBinding().swatchPurple, "purple"),
                new Pair(getBinding().swatchRed, "red"),
                new Pair(getBinding().swatchOrange, "orange"),
                new Pair(getBinding().swatchPink, "pink"),
                new Pair(getBinding().swatchCyan, "cyan"));
        for (Map.Entry entry : (Set<Map.Entry>) swatches.entrySet()) {
            FrameLayout frameLayout = (FrameLayout) entry.getKey();
            String str = (String) entry.getValue();
            // frameLayout and str are new locals on each pass, so each lambda captures its own
            // swatch and name.
            frameLayout.setOnClickListener(v -> onSwatchClick(this, frameLayout, str, v));
        }
        getBinding().chipSortDefault.setOnClickListener(v -> onSortDefaultClick(this, v));
        getBinding().chipSortPing.setOnClickListener(v -> onSortPingClick(this, v));
        getBinding().chipSortName.setOnClickListener(v -> onSortNameClick(this, v));
        getBinding().chipAnimNormal.setOnClickListener(v -> onAnimNormalClick(this, v));
        getBinding().chipAnimReduced.setOnClickListener(v -> onAnimReducedClick(this, v));
        getBinding().chipAnimNone.setOnClickListener(v -> onAnimNoneClick(this, v));
        // The change listeners do the saving. The row listeners below only toggle these switches,
        // so a tap on a row and a tap on the switch end in the same write.
        getBinding().swAmoled.setOnCheckedChangeListener((button, isChecked) -> onAmoledChanged(this, button, isChecked));
        getBinding().swMaterialYou.setOnCheckedChangeListener((button, isChecked) -> onMaterialYouChanged(this, button, isChecked));
        getBinding().swHideAutoselect.setOnCheckedChangeListener((button, isChecked) -> onHideAutoSelectChanged(this, button, isChecked));
        getBinding().swShowServerName.setOnCheckedChangeListener((button, isChecked) -> onShowServerNameChanged(this, button, isChecked));
        getBinding().swShowStatus.setOnCheckedChangeListener((button, isChecked) -> onShowStatusChanged(this, button, isChecked));
        getBinding().swShowPing.setOnCheckedChangeListener((button, isChecked) -> onShowPingChanged(this, button, isChecked));
        getBinding().swHaptic.setOnCheckedChangeListener((button, isChecked) -> onHapticChanged(this, button, isChecked));
        // Each row forwards its tap to its switch through toggle.
        getBinding().rowAmoled.setOnClickListener(v -> onAmoledRowClick(this, v));
        getBinding().rowMaterialYou.setOnClickListener(v -> onMaterialYouRowClick(this, v));
        getBinding().rowHideAutoselect.setOnClickListener(v -> onHideAutoSelectRowClick(this, v));
        getBinding().rowShowServerName.setOnClickListener(v -> onShowServerNameRowClick(this, v));
        getBinding().rowShowStatus.setOnClickListener(v -> onShowStatusRowClick(this, v));
        getBinding().rowShowPing.setOnClickListener(v -> onShowPingRowClick(this, v));
        getBinding().rowHaptic.setOnClickListener(v -> onHapticRowClick(this, v));
    }

    /**
     * Back does not discard the theme selection; it saves and applies it exactly like Done.
     */
    private static final void onBackClick(CustomizationFragment customizationFragment, View view) {
        ImageButton imageButton = customizationFragment.getBinding().btnBack;
        ComponentActivityBase.animatePress(imageButton);
        customizationFragment.applyAndBack();
    }

    /**
     * Plays the press animation on the Done button, then saves and leaves through applyAndBack.
     */
    private static final void onDoneClick(CustomizationFragment customizationFragment, View view) {
        TextView textView = customizationFragment.getBinding().btnDone;
        ComponentActivityBase.animatePress(textView);
        customizationFragment.applyAndBack();
    }

    /**
     * Only changes the in-memory selection; nothing is stored until applyAndBack. refreshAll is
     * needed because the base also drives swatch alpha, the checks and the colour hint.
     */
    private static final void onDarkBaseClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().cardDarkBase);
        customizationFragment.selectedBase = "dark";
        customizationFragment.refreshAll();
    }

    /**
     * Keeps selectedColor, so choosing dark again later brings back the earlier colour.
     */
    private static final void onLightBaseClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().cardLightBase);
        customizationFragment.selectedBase = "light";
        customizationFragment.refreshAll();
    }

    /**
     * The automatic card stands for the "system" base, which computeTheme turns into the "system"
     * theme string.
     */
    private static final void onAutoBaseClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().cardAutoBase);
        customizationFragment.selectedBase = "system";
        customizationFragment.refreshAll();
    }

    /**
     * Receives the tapped swatch and its colour name as captured in setupClickListeners.
     */
    private static final void onSwatchClick(CustomizationFragment customizationFragment, FrameLayout frameLayout, String str, View view) {
        // Taps on dimmed swatches do nothing, not even the press animation, so a colour can be
        // picked only on the dark base. Only the swatch checks are repainted, because the base did
        // not change.
        if (Intrinsics.areEqual(customizationFragment.selectedBase, "dark")) {
            ComponentActivityBase.animatePress(frameLayout);
            customizationFragment.selectedColor = str;
            customizationFragment.refreshSwatches();
        }
    }

    /**
     * Sort chips save at once through setServerSortOrder, so the choice is stored even before Back
     * or Done runs.
     */
    private static final void onSortDefaultClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().chipSortDefault);
        customizationFragment.selectedSort = "default";
        customizationFragment.refreshSortChips();
        customizationFragment.getPrefs().setServerSortOrder("default");
    }

    private static final void onSortPingClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().chipSortPing);
        customizationFragment.selectedSort = "ping";
        customizationFragment.refreshSortChips();
        customizationFragment.getPrefs().setServerSortOrder("ping");
    }

    private static final void onSortNameClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().chipSortName);
        customizationFragment.selectedSort = "name";
        customizationFragment.refreshSortChips();
        customizationFragment.getPrefs().setServerSortOrder("name");
    }

    /**
     * Animation chips follow the same pattern: mark the choice, repaint the chip row, then save
     * through setAnimationLevel.
     */
    private static final void onAnimNormalClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().chipAnimNormal);
        customizationFragment.selectedAnim = "normal";
        customizationFragment.refreshAnimChips();
        customizationFragment.getPrefs().setAnimationLevel("normal");
    }

    private static final void onAnimReducedClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().chipAnimReduced);
        customizationFragment.selectedAnim = "reduced";
        customizationFragment.refreshAnimChips();
        customizationFragment.getPrefs().setAnimationLevel("reduced");
    }

    private static final void onAnimNoneClick(CustomizationFragment customizationFragment, View view) {
        ComponentActivityBase.animatePress(customizationFragment.getBinding().chipAnimNone);
        customizationFragment.selectedAnim = "none";
        customizationFragment.refreshAnimChips();
        customizationFragment.getPrefs().setAnimationLevel("none");
    }

    /**
     * Saved immediately under amoled_black. applyAndBack decides on a restart by comparing the
     * switch with originalAmoled, not by reading this stored value.
     */
    private static final void onAmoledChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("amoled_black", isChecked).apply();
    }

    /**
     * Saved under material_you right away. As with amoled, a change leads to a restart only
     * through the comparison in applyAndBack.
     */
    private static final void onMaterialYouChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("material_you", isChecked).apply();
    }

    /**
     * This switch and the three after it save on each change and play no part in the restart
     * decision.
     */
    private static final void onHideAutoSelectChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("hide_auto_select_row", isChecked).apply();
    }

    private static final void onShowServerNameChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("show_server_name", isChecked).apply();
    }

    private static final void onShowStatusChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("show_status_text", isChecked).apply();
    }

    private static final void onShowPingChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("show_ping_list", isChecked).apply();
    }

    private static final void onHapticChanged(CustomizationFragment customizationFragment, CompoundButton compoundButton, boolean isChecked) {
        customizationFragment.getPrefs().prefs.edit().putBoolean("haptic_feedback", isChecked).apply();
    }

    /**
     * toggle flips the switch, which then runs onAmoledChanged, so a tap on the row is saved the
     * same way as a tap on the switch.
     */
    private static final void onAmoledRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swAmoled.toggle();
    }

    private static final void onMaterialYouRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swMaterialYou.toggle();
    }

    private static final void onHideAutoSelectRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swHideAutoselect.toggle();
    }

    private static final void onShowServerNameRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swShowServerName.toggle();
    }

    private static final void onShowStatusRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swShowStatus.toggle();
    }

    private static final void onShowPingRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swShowPing.toggle();
    }

    private static final void onHapticRowClick(CustomizationFragment customizationFragment, View view) {
        customizationFragment.getBinding().swHaptic.toggle();
    }

    /**
     * Gives each swatch an oval background filled with its colour from swatchColors. onViewCreated
     * calls it once per view.
     */
    private final void setupSwatches() {
        Map swatches = MapsKt.mapOf(
                new Pair(getBinding().swatchBlue, "blue"),
                new Pair(getBinding().swatchGreen, "green"),
                new Pair(getBinding().swatchPurple, "purple"),
                new Pair(getBinding().swatchRed, "red"),
                new Pair(getBinding().swatchOrange, "orange"),
                new Pair(getBinding().swatchPink, "pink"),
                new Pair(getBinding().swatchCyan, "cyan"));
        for (Map.Entry entry : (Set<Map.Entry>) swatches.entrySet()) {
            FrameLayout frameLayout = (FrameLayout) entry.getKey();
            GradientDrawable gradientDrawable = new GradientDrawable();
            // OVAL draws the swatch as a circle when its view is square.
            gradientDrawable.setShape(GradientDrawable.OVAL);
            // Looks up by colour name, so the names paired with the swatches here must match the
            // swatchColors keys.
            Integer num = (Integer) swatchColors.get((String) entry.getValue());
            // A name missing from swatchColors falls back to the same int as the "blue" entry.
            gradientDrawable.setColor(num != null ? num.intValue() : -12877066);
            frameLayout.setBackground(gradientDrawable);
            // Clipping to the outline of the oval background keeps the check icon and any other
            // child drawing inside the circle.
            frameLayout.setClipToOutline(true);
        }
    }
}
