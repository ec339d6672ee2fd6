/*
 * Finds and holds the views of fragment_profile under a ScrollView root. inflate produces the
 * layout, and bind checks eighteen ids in a fixed order before calling the private constructor, so
 * any instance has every field set. The class only holds views and sets no text or listeners on
 * them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

/** View binding of fragment_profile (ProfileFragment; UserObserver fills the user card). */
public final class FragmentProfileBinding implements ViewBinding {
    /**
     * A ScrollView takes only one direct child, so the other views sit beneath that child;
     * findChildViewById still reaches them because it searches each child's descendants.
     */
    private final ScrollView rootView;
    /**
     * An ImageView here, while FragmentConnectionBinding types its btn_back as ImageButton; each
     * binding casts to its own type, so the same id may be a different widget in each layout.
     */
    public final ImageView btnBack;
    /**
     * Plain View, so any widget class at btn_buy_pro passes bind.
     */
    public final View btnBuyPro;
    public final TextView btnLinkTelegram;
    public final TextView btnLogout;
    public final TextView btnRevokeOthers;
    public final LinearLayout llContacts;
    /**
     * llDevices is only the container; this binding holds no per-device views, so any rows inside
     * it are added or found by other code.
     */
    public final LinearLayout llDevices;
    /**
     * Typed TextView, so bind fails with ClassCastException if row_support_chat is a LinearLayout
     * or any other view that is not a TextView.
     */
    public final TextView rowSupportChat;
    public final TextView tvAccountEmail;
    public final TextView tvAvatar;
    public final TextView tvBadge;
    public final TextView tvDevicesCount;
    public final TextView tvEmail;
    public final TextView tvName;
    public final TextView tvReferralLink;
    public final TextView tvSubStatus;
    public final TextView tvTelegram;
    public final TextView tvUserId;

    /**
     * Private and reachable only from bind; parameter order equals field order, and sixteen of the
     * eighteen views are TextView or LinearLayout, so a swapped pair would still compile.
     */
    private FragmentProfileBinding(ScrollView rootView, ImageView btnBack, View btnBuyPro, TextView btnLinkTelegram, TextView btnLogout, TextView btnRevokeOthers, LinearLayout llContacts, LinearLayout llDevices, TextView rowSupportChat, TextView tvAccountEmail, TextView tvAvatar, TextView tvBadge, TextView tvDevicesCount, TextView tvEmail, TextView tvName, TextView tvReferralLink, TextView tvSubStatus, TextView tvTelegram, TextView tvUserId) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnBuyPro = btnBuyPro;
        this.btnLinkTelegram = btnLinkTelegram;
        this.btnLogout = btnLogout;
        this.btnRevokeOthers = btnRevokeOthers;
        this.llContacts = llContacts;
        this.llDevices = llDevices;
        this.rowSupportChat = rowSupportChat;
        this.tvAccountEmail = tvAccountEmail;
        this.tvAvatar = tvAvatar;
        this.tvBadge = tvBadge;
        this.tvDevicesCount = tvDevicesCount;
        this.tvEmail = tvEmail;
        this.tvName = tvName;
        this.tvReferralLink = tvReferralLink;
        this.tvSubStatus = tvSubStatus;
        this.tvTelegram = tvTelegram;
        this.tvUserId = tvUserId;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is the ScrollView itself; a non-null parent
        // still lets the root's layout attributes resolve.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        // Passing a null parent together with attachToParent true throws NullPointerException
        // here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    @NonNull
    public static FragmentProfileBinding bind(@NonNull View rootView) {
        // Ids are checked in field order; if btn_back and tv_user_id are both absent, the message
        // names btn_back.
        ImageView btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
        if (btnBack == null) throw missing(rootView, R.id.btn_back);
        View btnBuyPro = ViewBindings.findChildViewById(rootView, R.id.btn_buy_pro);
        if (btnBuyPro == null) throw missing(rootView, R.id.btn_buy_pro);
        TextView btnLinkTelegram = ViewBindings.findChildViewById(rootView, R.id.btn_link_telegram);
        if (btnLinkTelegram == null) throw missing(rootView, R.id.btn_link_telegram);
        TextView btnLogout = ViewBindings.findChildViewById(rootView, R.id.btn_logout);
        if (btnLogout == null) throw missing(rootView, R.id.btn_logout);
        TextView btnRevokeOthers = ViewBindings.findChildViewById(rootView, R.id.btn_revoke_others);
        if (btnRevokeOthers == null) throw missing(rootView, R.id.btn_revoke_others);
        LinearLayout llContacts = ViewBindings.findChildViewById(rootView, R.id.ll_contacts);
        if (llContacts == null) throw missing(rootView, R.id.ll_contacts);
        LinearLayout llDevices = ViewBindings.findChildViewById(rootView, R.id.ll_devices);
        if (llDevices == null) throw missing(rootView, R.id.ll_devices);
        TextView rowSupportChat = ViewBindings.findChildViewById(rootView, R.id.row_support_chat);
        if (rowSupportChat == null) throw missing(rootView, R.id.row_support_chat);
        TextView tvAccountEmail = ViewBindings.findChildViewById(rootView, R.id.tv_account_email);
        if (tvAccountEmail == null) throw missing(rootView, R.id.tv_account_email);
        TextView tvAvatar = ViewBindings.findChildViewById(rootView, R.id.tv_avatar);
        if (tvAvatar == null) throw missing(rootView, R.id.tv_avatar);
        TextView tvBadge = ViewBindings.findChildViewById(rootView, R.id.tv_badge);
        if (tvBadge == null) throw missing(rootView, R.id.tv_badge);
        TextView tvDevicesCount = ViewBindings.findChildViewById(rootView, R.id.tv_devices_count);
        if (tvDevicesCount == null) throw missing(rootView, R.id.tv_devices_count);
        TextView tvEmail = ViewBindings.findChildViewById(rootView, R.id.tv_email);
        if (tvEmail == null) throw missing(rootView, R.id.tv_email);
        TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
        if (tvName == null) throw missing(rootView, R.id.tv_name);
        TextView tvReferralLink = ViewBindings.findChildViewById(rootView, R.id.tv_referral_link);
        if (tvReferralLink == null) throw missing(rootView, R.id.tv_referral_link);
        TextView tvSubStatus = ViewBindings.findChildViewById(rootView, R.id.tv_sub_status);
        if (tvSubStatus == null) throw missing(rootView, R.id.tv_sub_status);
        TextView tvTelegram = ViewBindings.findChildViewById(rootView, R.id.tv_telegram);
        if (tvTelegram == null) throw missing(rootView, R.id.tv_telegram);
        // Last lookup; past this point only the ScrollView cast can still fail.
        TextView tvUserId = ViewBindings.findChildViewById(rootView, R.id.tv_user_id);
        if (tvUserId == null) throw missing(rootView, R.id.tv_user_id);
        // The cast to ScrollView comes after all lookups, so a layout with the wrong root type but
        // every id present fails here with ClassCastException.
        return new FragmentProfileBinding((ScrollView) rootView, btnBack, btnBuyPro, btnLinkTelegram, btnLogout, btnRevokeOthers, llContacts, llDevices, rowSupportChat, tvAccountEmail, tvAvatar, tvBadge, tvDevicesCount, tvEmail, tvName, tvReferralLink, tvSubStatus, tvTelegram, tvUserId);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName gives a package:type/entry name, so the message ends like id/tv_user_id;
        // an id unknown to the resources makes it throw Resources.NotFoundException instead.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
