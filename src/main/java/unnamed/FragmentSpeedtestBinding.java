/*
 * Turns the fragment_speedtest layout into typed fields. inflate builds the view tree and passes
 * its root to bind, which finds the back and start buttons and the ping, download and upload texts
 * by id. bind either returns a binding with every field set or throws, so callers never get a
 * binding with a null view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of fragment_speedtest. */
public final class FragmentSpeedtestBinding implements ViewBinding {
    /**
     * bind casts the given root to LinearLayout, so a root of any other type fails with
     * ClassCastException.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final Button btnStart;
    public final TextView tvDownload;
    public final TextView tvPing;
    public final TextView tvUpload;

    private FragmentSpeedtestBinding(LinearLayout rootView, ImageButton btnBack, Button btnStart,
            TextView tvDownload, TextView tvPing, TextView tvUpload) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnStart = btnStart;
        this.tvDownload = tvDownload;
        this.tvPing = tvPing;
        this.tvUpload = tvUpload;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSpeedtestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout parameters, and attaching is done by hand
        // below. That is why attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_speedtest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view the layout lacks. */
    public static FragmentSpeedtestBinding bind(View rootView) {
        // id is set before each lookup, so the throw at the end names the view that was not found.
        // For example, if tv_download is absent, btn_back and btn_start are found and the message
        // names tv_download.
        int id = R.id.btn_back;
        ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btn_start;
            Button btnStart = ViewBindings.findChildViewById(rootView, id);
            if (btnStart != null) {
                id = R.id.tv_download;
                TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
                if (tvDownload != null) {
                    id = R.id.tv_ping;
                    TextView tvPing = ViewBindings.findChildViewById(rootView, id);
                    if (tvPing != null) {
                        id = R.id.tv_upload;
                        TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
                        if (tvUpload != null) {
                            return new FragmentSpeedtestBinding((LinearLayout) rootView, btnBack, btnStart,
                                    tvDownload, tvPing, tvUpload);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
