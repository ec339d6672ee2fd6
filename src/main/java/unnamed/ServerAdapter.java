package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;
import com.cynotia.vpn.model.Server;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import unnamed.CynotiaListItem.AutoSelectItem;
import unnamed.CynotiaListItem.CountryHeaderItem;
import unnamed.CynotiaListItem.ServerItem;

/**
 * Adapts a list of CynotiaListItem rows for a RecyclerView, diffed by DIFF_CALLBACK. Country
 * header items get view type 0, auto-select items type 3 and all other items type 1.
 * onCreateViewHolder inflates and binds a layout per type, and onBindViewHolder fills its views
 * from the row item. Each holder is built with this adapter, and the click, long-click and touch
 * listeners attached during binding receive the adapter or its row data, so user actions reach the
 * four callbacks stored here.
 */
public final class ServerAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
    public static final FeedItemDiffCallback DIFF_CALLBACK = new FeedItemDiffCallback(0);
    /**
     * These callbacks are passed in the order country click, key click, key long click and
     * auto-select click.
     */
    public final Function0 onAutoSelectClick;
    public final Function1 onCountryClick;
    public final Function1 onKeyClick;
    public final Function1 onKeyLongClick;

    public ServerAdapter(Function1 equivalenceFunction, Function1 equivalenceFunction2, Function1 equivalenceFunction3, Function0 dialogAction) {
        super(DIFF_CALLBACK);
        this.onCountryClick = equivalenceFunction;
        this.onKeyClick = equivalenceFunction2;
        this.onKeyLongClick = equivalenceFunction3;
        this.onAutoSelectClick = dialogAction;
    }

    @Override
    public final int getItemViewType(int i) {
        // Casting the current list entry throws ClassCastException if the list holds anything
        // other than CynotiaListItem.
        CynotiaListItem rowItem = (CynotiaListItem) this.getCurrentList().get(i);
        if (rowItem instanceof CountryHeaderItem) {
            return 0;
        }
        return rowItem instanceof AutoSelectItem ? 3 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder pageViewHolder, int i) {
        int iIntValue;
        int i2;
        float f;
        CynotiaListItem rowItem = (CynotiaListItem) this.getCurrentList().get(i);
        if (rowItem instanceof CountryHeaderItem) {
            CountryHeaderViewHolder headerHolder = (CountryHeaderViewHolder) pageViewHolder;
            CountryHeaderItem countryItem = (CountryHeaderItem) rowItem;
            Intrinsics.checkNotNullParameter(countryItem, "it");
            CountryItemBinding countryItemBinding = headerHolder.binding;
            countryItemBinding.nameView.setText(countryItem.name);
            LinkedHashMap codeTable = CountryCodes.countryNames;
            String countryCode = countryItem.countryCode;
            // A null country code skips the lookup, and an unknown code yields null, so both fall
            // back to the globe icon.
            Integer num = countryCode != null ? (Integer) CountryCodes.flagDrawables.get(countryCode) : null;
            countryItemBinding.flagView.setImageResource(num != null ? num.intValue() : R.drawable.ic_globe);
            int i3 = countryItem.keyCount;
            // Chooses one of three word forms from the key count's last one and two digits. Counts
            // ending in 1 but not 11, such as 1 or 21, get the form set just below the else.
            // Counts ending in 2 to 4 but not 12 to 14, such as 22, get the second form.
            // Everything else, such as 0, 11, 12, 25 or 112, keeps the initial form.
            int i4 = i3 % 10;
            String str2 = "\u043a\u043b\u044e\u0447\u0435\u0439";
            if (i4 != 1 || i3 % 100 == 11) {
                if (2 <= i4 && i4 < 5) {
                    int i5 = i3 % 100;
                    if (12 > i5 || i5 >= 15) {
                        str2 = "\u043a\u043b\u044e\u0447\u0430";
                    }
                }
            } else {
                str2 = "\u043a\u043b\u044e\u0447";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(i3);
            sb.append(' ');
            sb.append(str2);
            countryItemBinding.subtitleView.setText(sb.toString());
            long j = countryItem.ping;
            View pingLayout = countryItemBinding.pingLayout;
            // A negative ping hides the ping block (visibility 8, GONE). Otherwise it is shown
            // with colour and dot chosen by threshold. For example, 150 ms takes the first branch,
            // 300 ms the yellow dot and 400 ms the red one.
            if (j >= 0) {
                pingLayout.setVisibility(0);
                countryItemBinding.pingView.setText(j + " ms");
                if (j <= 200) {
                    iIntValue = -13577896;
                    i2 = R.drawable.bg_ping_dot;
                } else if (j <= 350) {
                    iIntValue = -680437;
                    i2 = R.drawable.bg_ping_dot_yellow;
                } else {
                    iIntValue = -1096636;
                    i2 = R.drawable.bg_ping_dot_red;
                }
                TextView textView = countryItemBinding.pingView;
                textView.setTextColor(iIntValue);
                countryItemBinding.dotView.setBackgroundResource(i2);
                // Both branches set f to zero, so the chevron rotates to 90 degrees only when the
                // item is expanded and to 0 otherwise.
                f = 0.0f;
            } else {
                pingLayout.setVisibility(8);
                f = 0.0f;
            }
            countryItemBinding.chevronView.setRotation(countryItem.expanded ? 90.0f : f);
            boolean z = countryItem.selected;
            View rootView = countryItemBinding.root;
            if (z) {
                rootView.setBackgroundResource(R.drawable.bg_server_item_selected);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_server_item);
            }
            // Listeners are replaced on every bind, because recycled holders would otherwise keep
            // the handlers of the row they showed before. Kind 1 together with the country key
            // identifies the header click.
            rootView.setOnClickListener(new DispatchingClickListener(headerHolder.adapter, 1, countryItem.key));
            rootView.setOnTouchListener(new PressTouchListener(0));
            return;
        }
        if (rowItem instanceof ServerItem) {
            KeyRowViewHolder keyHolder = (KeyRowViewHolder) pageViewHolder;
            ServerItem keyItem = (ServerItem) rowItem;
            Intrinsics.checkNotNullParameter(keyItem, "it");
            RowInfoBinding rowInfoBinding = keyHolder.binding;
            TextView textView2 = (TextView) rowInfoBinding.titleView;
            Server server = keyItem.server;
            String name = server.getName();
            // An empty server name falls back to the address before the flag stripping below runs.
            if (name.length() == 0) {
                name = server.getAddress();
            }
            // Strip flag emoji (regional indicator pairs) from the display name
            CharSequence charSequenceTrim = StringsKt.trim(new Regex("[\\uD83C\\uDDE6-\\uD83C\\uDDFF]{2}").replace(name, ""));
            // If stripping and trimming leave nothing, the address is shown. For example, a name
            // made only of one flag pair and spaces displays the address.
            textView2.setText(charSequenceTrim.toString().length() == 0 ? server.getAddress() : charSequenceTrim.toString());
            // The checking state takes precedence over any ping value. In all three branches the
            // value view is made visible, so a recycled row never stays hidden. A negative ping
            // shows a dash in the muted colour.
            if (keyItem.checking) {
                TextView textView3 = (TextView) rowInfoBinding.valueView;
                textView3.setVisibility(0);
                textView3.setText("···");
                ((TextView) rowInfoBinding.valueView).setTextColor(-7434605);
            } else if (server.getPing() >= 0) {
                ((TextView) rowInfoBinding.valueView).setVisibility(0);
                ((TextView) rowInfoBinding.valueView).setText(server.getPing() + " ms");
                ((TextView) rowInfoBinding.valueView).setTextColor(server.getPing() <= 200 ? -13577896 : server.getPing() <= 350 ? -680437 : -1096636);
            } else {
                ((TextView) rowInfoBinding.valueView).setVisibility(0);
                ((TextView) rowInfoBinding.valueView).setText("—");
                ((TextView) rowInfoBinding.valueView).setTextColor(-7434605);
            }
            // Selection drives three things together: the row background, the check icon's
            // visibility (8 hides it) and the title colour.
            if (server.isSelected()) {
                ((LinearLayout) rowInfoBinding.rootView).setBackgroundResource(R.drawable.bg_key_row_selected);
                ((ImageView) rowInfoBinding.iconView).setVisibility(0);
                ((TextView) rowInfoBinding.titleView).setTextColor(-1);
            } else {
                ((LinearLayout) rowInfoBinding.rootView).setBackgroundResource(R.drawable.bg_key_row);
                ((ImageView) rowInfoBinding.iconView).setVisibility(8);
                ((TextView) rowInfoBinding.titleView).setTextColor(-3026474);
            }
            ((LinearLayout) rowInfoBinding.rootView).setOnClickListener(new DispatchingClickListener(keyHolder.adapter, 2, server));
            ((LinearLayout) rowInfoBinding.rootView).setOnLongClickListener(new LongClickListener(keyHolder.adapter, server, 0));
            LinearLayout keyRoot = (LinearLayout) rowInfoBinding.rootView;
            Intrinsics.checkNotNullExpressionValue(keyRoot, "keyRoot");
            keyRoot.setOnTouchListener(new PressTouchListener(0));
            return;
        }
        if (rowItem instanceof AutoSelectItem) {
            SmartAutoSelectViewHolder autoSelectViewHolder = (SmartAutoSelectViewHolder) pageViewHolder;
            AutoSelectItem autoSelectItem = (AutoSelectItem) rowItem;
            Intrinsics.checkNotNullParameter(autoSelectItem, "it");
            ItemAutoSelectSmartBinding autoSelectBinding = autoSelectViewHolder.binding;
            ((LinearLayout) autoSelectBinding.root).setBackgroundResource(autoSelectItem.active ? R.drawable.bg_server_item_selected : R.drawable.bg_server_item);
            ((LinearLayout) autoSelectBinding.root).setOnClickListener(new ClickListener(2, autoSelectViewHolder.adapter));
            LinearLayout linearLayout3 = (LinearLayout) autoSelectBinding.root;
            Intrinsics.checkNotNullExpressionValue(linearLayout3, "autoRoot");
            linearLayout3.setOnTouchListener(new PressTouchListener(0));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        // Every layout is inflated with attachToRoot false, because RecyclerView attaches item
        // views itself.
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(recyclerView.getContext());
        if (i == 0) {
            View viewInflate = layoutInflaterFrom.inflate(R.layout.item_country, recyclerView, false);
            LinearLayout linearLayout = (LinearLayout) viewInflate;
            // Before each lookup, the ID of the child being searched is recorded in i2. The first
            // child that is missing is then named in the exception thrown after the nested checks.
            int i2 = R.id.iv_country_chevron;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.iv_country_chevron);
            if (imageView != null) {
                i2 = R.id.iv_country_flag;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.iv_country_flag);
                if (imageView2 != null) {
                    i2 = R.id.ll_country_ping;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.ll_country_ping);
                    if (linearLayout2 != null) {
                        i2 = R.id.tv_country_name;
                        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_country_name);
                        if (textView != null) {
                            i2 = R.id.tv_country_ping;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_country_ping);
                            if (textView2 != null) {
                                i2 = R.id.tv_country_sub;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_country_sub);
                                if (textView3 != null) {
                                    i2 = R.id.v_country_dot;
                                    View viewFindView = ViewBindings.findChildViewById(viewInflate, R.id.v_country_dot);
                                    if (viewFindView != null) {
                                        // The root LinearLayout fills two binding slots, so the
                                        // binding's root and its container refer to the same view.
                                        return new CountryHeaderViewHolder(this, new CountryItemBinding(linearLayout, linearLayout, imageView, imageView2, linearLayout2, textView, textView2, textView3, viewFindView));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i2)));
        }
        // Type 2 inflates the traffic banner layout. getItemViewType here returns only 0, 1 or 3.
        if (i == 2) {
            View viewInflate2 = layoutInflaterFrom.inflate(R.layout.item_traffic_banner, recyclerView, false);
            int i3 = R.id.fl_traffic_track;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(viewInflate2, R.id.fl_traffic_track);
            if (frameLayout != null) {
                i3 = R.id.ll_days_pill;
                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(viewInflate2, R.id.ll_days_pill);
                if (linearLayout3 != null) {
                    i3 = R.id.tv_days;
                    TextView textView4 = (TextView) ViewBindings.findChildViewById(viewInflate2, R.id.tv_days);
                    if (textView4 != null) {
                        i3 = R.id.tv_traffic_value;
                        TextView textView5 = (TextView) ViewBindings.findChildViewById(viewInflate2, R.id.tv_traffic_value);
                        if (textView5 != null) {
                            i3 = R.id.v_traffic_fill;
                            View viewFindView2 = ViewBindings.findChildViewById(viewInflate2, R.id.v_traffic_fill);
                            if (viewFindView2 != null) {
                                return new TrafficBannerViewHolder(this, new ItemTrafficBannerBinding((LinearLayout) viewInflate2, frameLayout, linearLayout3, textView4, textView5, viewFindView2, 1));
                            }
                        }
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(viewInflate2.getResources().getResourceName(i3)));
        }
        // Any type other than 0, 2 and 3, including 1, gets the key row layout.
        if (i != 3) {
            View viewInflate3 = layoutInflaterFrom.inflate(R.layout.item_country_key, recyclerView, false);
            int i4 = R.id.iv_key_check;
            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(viewInflate3, R.id.iv_key_check);
            if (imageView3 != null) {
                LinearLayout linearLayout4 = (LinearLayout) viewInflate3;
                i4 = R.id.tv_key_name;
                TextView textView6 = (TextView) ViewBindings.findChildViewById(viewInflate3, R.id.tv_key_name);
                if (textView6 != null) {
                    i4 = R.id.tv_key_ping;
                    TextView textView7 = (TextView) ViewBindings.findChildViewById(viewInflate3, R.id.tv_key_ping);
                    if (textView7 != null) {
                        // The root LinearLayout is passed twice, as the binding's root view and as
                        // its own slot.
                        return new KeyRowViewHolder(this, new RowInfoBinding(linearLayout4, imageView3, linearLayout4, textView6, textView7, 3));
                    }
                }
            }
            throw new NullPointerException("Missing required view with ID: ".concat(viewInflate3.getResources().getResourceName(i4)));
        }
        View viewInflate4 = layoutInflaterFrom.inflate(R.layout.item_auto_select_smart, recyclerView, false);
        if (viewInflate4 == null) {
            throw new NullPointerException("rootView");
        }
        LinearLayout linearLayout5 = (LinearLayout) viewInflate4;
        // Unlike the other branches, the auto-select layout has no child lookups, so its binding
        // holds only the root.
        return new SmartAutoSelectViewHolder(this, new ItemAutoSelectSmartBinding(linearLayout5, 25, linearLayout5));
    }
}
