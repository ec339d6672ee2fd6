/*
 * Binds the fragment_stats layout once, so callers reach the back button, the traffic chart and
 * four traffic text views as typed fields instead of repeated lookups. inflate builds the layout
 * and hands its root to bind. bind looks up every required child by id and throws on the first one
 * that is absent, so a binding it returns always holds non-null views. The layout root must be a
 * LinearLayout, because bind casts it.
 */
package com.cynotia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;
import com.cynotia.vpn.ui.stats.TrafficChartView;

/** View binding of fragment_stats. */
public final class FragmentStatsBinding implements ViewBinding {
    /**
     * Returned by getRoot; this is the view a fragment hands back from onCreateView.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final TrafficChartView chart;
    public final TextView tvMonthDl;
    public final TextView tvMonthUl;
    public final TextView tvTodayDl;
    public final TextView tvTodayUl;

    private FragmentStatsBinding(LinearLayout rootView, ImageButton btnBack, TrafficChartView chart,
            TextView tvMonthDl, TextView tvMonthUl, TextView tvTodayDl, TextView tvTodayUl) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.chart = chart;
        this.tvMonthDl = tvMonthDl;
        this.tvMonthUl = tvMonthUl;
        this.tvTodayDl = tvTodayDl;
        this.tvTodayUl = tvTodayUl;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentStatsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is called with attachToRoot false so that it returns the layout's own root
        // rather than the parent. Attaching is then done by hand, so bind always receives the
        // layout root.
        View root = inflater.inflate(R.layout.fragment_stats, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view the layout lacks. */
    public static FragmentStatsBinding bind(View rootView) {
        // id always holds the id of the most recent lookup, so after a failure it names the view
        // that was not found. For example, with chart absent, id is R.id.chart when the throw
        // runs.
        int id = R.id.btn_back;
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.chart;
            TrafficChartView chart = ViewBindings.findChildViewById(rootView, id);
            if (chart != null) {
                id = R.id.tv_month_dl;
                TextView tvMonthDl = ViewBindings.findChildViewById(rootView, id);
                if (tvMonthDl != null) {
                    id = R.id.tv_month_ul;
                    TextView tvMonthUl = ViewBindings.findChildViewById(rootView, id);
                    if (tvMonthUl != null) {
                        id = R.id.tv_today_dl;
                        TextView tvTodayDl = ViewBindings.findChildViewById(rootView, id);
                        if (tvTodayDl != null) {
                            id = R.id.tv_today_ul;
                            TextView tvTodayUl = ViewBindings.findChildViewById(rootView, id);
                            if (tvTodayUl != null) {
                                // A root that is not a LinearLayout fails here with
                                // ClassCastException, after every child was already found.
                                return new FragmentStatsBinding((LinearLayout) rootView, btnBack, chart,
                                        tvMonthDl, tvMonthUl, tvTodayDl, tvTodayUl);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
