/*
 * Shows a mixed feed in a RecyclerView and gives each row a view type of 0, 1 or 2 from its item
 * class. onCreateViewHolder inflates the matching layout and checks each required child by id,
 * then wraps the views in a binding and a holder. onBindViewHolder fills those views from the item
 * and attaches fresh click listeners built from the adapter and the row's model. Ping values use
 * shared cutoffs at 200 ms and 350 ms for three colors in both the server row and the auto-select
 * row. When an auto-select holder is recycled, its checking animation is stopped.
 */
package com.cynotia.vpn.ui.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;
import com.cynotia.vpn.model.Server;
import com.cynotia.vpn.model.Subscription;

import java.nio.charset.Charset;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import unnamed.CynotiaListItem;
import unnamed.CynotiaListItem.AutoSelectItem;
import unnamed.AutoSelectViewHolder;
import unnamed.CynotiaListItem.SubscriptionItem;
import unnamed.FeedItemDiffCallback;
import unnamed.ItemAnimTag;
import unnamed.ItemAutoSelectBinding;
import unnamed.ItemServerBinding;
import unnamed.ItemSubscriptionCardBinding;
import unnamed.PressTouchListener;
import unnamed.ServerClickListener;
import unnamed.CynotiaListItem.ServerItem;
import unnamed.LongClickListener;
import unnamed.ServerViewHolder;
import unnamed.SubscriptionClickListener;
import unnamed.SubscriptionHolderClickListener;
import unnamed.SubscriptionViewHolder;
import unnamed.SwatchClickListener;

/**
 * Home screen list with three row kinds: subscription headers (SubscriptionItem), servers and the
 * auto-select row. Rows are diffed with DIFF_CALLBACK.
 */
public final class HomeFeedAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
   /**
    * ListAdapter compares each submitted list with the current one through this callback, so row
    * identity and change detection follow its rules and not anything in this class.
    */
   public static final FeedItemDiffCallback DIFF_CALLBACK = new FeedItemDiffCallback(1);
   /**
    * Host callbacks kept for the listener objects that the bind step creates with this adapter;
    * the Function1 fields take one argument and the Function2 fields take two.
    */
   public final Function1 onServerSelect;
   public final Function1 onServerPing;
   public final Function1 onServerMore;
   public final Function2 onSubscriptionMenu;
   public final Function1 onSubscriptionRefresh;
   public final Function1 onSubscriptionPing;
   public final Function2 onSubscriptionSupport;
   public final Function0 onAutoSelect;

   public HomeFeedAdapter(Function1 onServerSelect, Function1 onServerPing, Function1 onServerMore, Function2 onSubscriptionMenu, Function1 unusedCallback, Function1 onSubscriptionRefresh, Function1 onSubscriptionPing, Function2 onSubscriptionSupport, Function1 unusedLastCallback) {
      super(DIFF_CALLBACK);
      this.onServerSelect = onServerSelect;
      this.onServerPing = onServerPing;
      this.onServerMore = onServerMore;
      this.onSubscriptionMenu = onSubscriptionMenu;
      this.onSubscriptionRefresh = onSubscriptionRefresh;
      this.onSubscriptionPing = onSubscriptionPing;
      this.onSubscriptionSupport = onSubscriptionSupport;
      // the auto-select handler is always the adapter's built-in default
      this.onAutoSelect = NoOpAutoSelectAction.instance;
   }

   /**
    * Class-to-type mapping: SubscriptionItem gives 0, ServerItem 1 and AutoSelectItem 2.
    * onCreateViewHolder sends 0 and 2 to their own layouts and every other value, 1 included, to
    * the server layout. Any other item class throws, so a submitted list may hold only these three
    * kinds.
    */
   @Override
   public final int getItemViewType(int position) {
      if (this.getCurrentList().get(position) instanceof SubscriptionItem) {
         return 0;
      } else if (this.getCurrentList().get(position) instanceof ServerItem) {
         return 1;
      } else if (this.getCurrentList().get(position) instanceof AutoSelectItem) {
         return 2;
      } else {
         throw new NoWhenBranchMatchedException();
      }
   }

   /**
    * Each holder is cast by the class of its item, so this depends on getItemViewType and
    * onCreateViewHolder agreeing. Visibility and text are set on both paths, not only when shown,
    * because a recycled holder keeps whatever an earlier row left in it.
    */
   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      CynotiaListItem item = (CynotiaListItem)this.getCurrentList().get(position);
      if (item instanceof AutoSelectItem) {
         AutoSelectViewHolder autoHolder = (AutoSelectViewHolder)holder;
         AutoSelectItem autoItem = (AutoSelectItem)item;
         ItemAutoSelectBinding binding = autoHolder.binding;
         Server server = autoItem.server;
         // With a null server the row shows a fixed placeholder label and hides the ping.
         if (server != null) {
            TextView nameView = binding.tvAutoServerName;
            String name = server.getName();
            // An empty name falls back to the address.
            nameView.setText(name.length() == 0 ? server.getAddress() : name);
            long ping = server.getPing();
            TextView pingView = binding.tvAutoPing;
            // A negative ping is treated as not measured and hides the label; 0 is VISIBLE and 8
            // is GONE.
            if (ping >= 0L) {
               pingView.setText(server.getPing() + "ms");
               pingView.setVisibility(0);
               // Color bands: up to 200 ms takes the first color, 201 to 350 the second and above
               // 350 the third. For example, 120 ms gets the first, 300 ms the second and 500 ms
               // the third.
               pingView.setTextColor(server.getPing() <= 200L ? -13577896 : (server.getPing() <= 350L ? -680437 : -1096636));
            } else {
               pingView.setVisibility(8);
            }
         } else {
            binding.tvAutoServerName.setText("Нет серверов");
            binding.tvAutoPing.setVisibility(8);
         }

         // The background switches on the item's active flag, and both states are set, so a reused
         // row never keeps the wrong one.
         binding.root.setBackgroundResource(autoItem.active ? R.drawable.bg_auto_select_active : R.drawable.bg_auto_select);
         // The animation is started or stopped on every bind, so a recycled holder does not go on
         // animating from its previous item.
         if (autoItem.checking) {
            autoHolder.startCheckingAnimation();
         } else {
            autoHolder.stopCheckingAnimation();
         }

         // A new listener is built on each bind so that a click carries the current item's server,
         // which is null when the placeholder is shown.
         ServerClickListener clickListener = new ServerClickListener(server, autoHolder.adapter);
         View root = binding.root;
         root.setOnClickListener(clickListener);
         root.setOnTouchListener(new PressTouchListener(1));
      } else if (item instanceof SubscriptionItem) {
         SubscriptionViewHolder subHolder = (SubscriptionViewHolder)holder;
         SubscriptionItem subItem = (SubscriptionItem)item;
         ItemSubscriptionCardBinding binding = subHolder.binding;
         TextView nameView = binding.tvSubName;
         Subscription subscription = subItem.subscription;
         String name = subscription.getName();
         HomeFeedAdapter adapter = subHolder.adapter;
         // Trimming comes before the checks, so outer whitespace neither blocks decoding nor
         // reaches the screen.
         String displayName = StringsKt.trim((CharSequence)name).toString();
         // a name that looks like Base64 is shown decoded when the result is readable text
         if (displayName.length() >= 4 && !StringsKt.contains((CharSequence)displayName, (CharSequence)" ", false) && !StringsKt.contains((CharSequence)displayName, (CharSequence)"\n", false)) {
            try {
               // Input that is not valid Base64 throws
               // IllegalArgumentException, which the catch below absorbs.
               byte[] decoded = Base64.decode(displayName, Base64.DEFAULT);
               Charset charset = Charsets.UTF_8;
               String decodedName = StringsKt.trim((CharSequence)new String(decoded, charset)).toString();
               // An empty decode result leaves the original name in place.
               if (decodedName.length() > 0) {
                  boolean hasControlChar = false;
                  for (int index = 0; index < decodedName.length(); index++) {
                     char ch = decodedName.charAt(index);
                     // Any character from U+0000 through U+0008 rejects the decoded text; tab, at
                     // U+0009, is not in this range.
                     if (ch >= '\0' && ch < '\t') {
                        hasControlChar = true;
                        break;
                     }
                  }

                  if (!hasControlChar) {
                     // The decode is accepted only if it contains at least one letter and is under
                     // 200 characters. For example, a name that decodes to twelve digits has no
                     // letter, and one that decodes to 250 characters is too long; both keep the
                     // encoded name.
                     for (int index = 0; index < decodedName.length(); index++) {
                        if (Character.isLetter(decodedName.charAt(index))) {
                           if (decodedName.length() < 200) {
                              displayName = decodedName;
                           }
                           break;
                        }
                     }
                  }
               }
            } catch (Exception e) {
               // not Base64: the trimmed name is shown as is
            }
         }

         // A name that is empty after trimming shows the fixed default label.
         nameView.setText(displayName.length() == 0 ? "Подписка" : displayName);
         binding.tvServerCount.setText(String.valueOf(subscription.getServerCount()));
         float rotation;
         // The chevron points at 90 degrees when expanded and 0 when collapsed.
         if (subItem.expanded) {
            rotation = 90.0F;
         } else {
            rotation = 0.0F;
         }

         View chevron = binding.ivChevron;
         // It animates only when the angle changes and the view is already laid out. A new or
         // just-recycled row jumps straight to the angle instead of spinning in.
         if (chevron.getRotation() != rotation) {
            if (chevron.isLaidOut()) {
               chevron.animate().rotation(rotation).setDuration(200L).start();
            } else {
               chevron.setRotation(rotation);
            }
         }

         // Traffic, expiry, remark and support sections are hidden and the footer texts cleared on
         // every bind, so nothing from an earlier subscription shows on a reused holder.
         binding.progressTraffic.setVisibility(8);
         binding.tvTraffic.setVisibility(8);
         binding.tvTrafficTotal.setVisibility(8);
         binding.llExpiry.setVisibility(8);
         binding.tvRemark.setVisibility(8);
         binding.llSupport.setVisibility(8);
         binding.tvLastUpdated.setText("");
         binding.tvServerCountFooter.setText("");
         ImageView pinView = binding.ivPinIndicator;
         pinView.setVisibility(subscription.isPinned() ? 0 : 8);
         pinView.setImageTintList(ColorStateList.valueOf(-19712));
         View root = binding.root;
         // Color 0 is fully transparent, which clears any background left on the root.
         root.setBackgroundColor(0);
         ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
         ViewGroup.MarginLayoutParams params;
         // The parent decides whether the params support margins; if they don't, the margin reset
         // is skipped.
         if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams)layoutParams;
         } else {
            params = null;
         }

         if (params != null) {
            // The bottom margin is reset to 0 here, while server rows set 3 dp above and below, so
            // spacing follows each row's own type.
            params.bottomMargin = 0;
            root.setLayoutParams(params);
         }

         // Root, chevron and ping each get their own instance of one listener class, told apart by
         // the last argument 0, 1 or 2. Refresh and more also receive the holder.
         root.setOnClickListener(new SubscriptionClickListener(adapter, subscription, 0));
         chevron.setOnClickListener(new SubscriptionClickListener(adapter, subscription, 1));
         binding.btnRefresh.setOnClickListener(new SubscriptionHolderClickListener(subHolder, adapter, subscription));
         binding.btnPing.setOnClickListener(new SubscriptionClickListener(adapter, subscription, 2));
         binding.btnMore.setOnClickListener(new SubscriptionHolderClickListener(adapter, subscription, subHolder));
      } else if (item instanceof ServerItem) {
         ServerItem serverItem = (ServerItem)item;
         // The tag is replaced on every bind so it always matches the item now shown, not one from
         // before recycling.
         holder.itemView.setTag(new ItemAnimTag(serverItem.animKey));
         ServerViewHolder serverHolder = (ServerViewHolder)holder;
         ItemServerBinding binding = serverHolder.binding;
         Context context = binding.root.getContext();
         // density converts dp to pixels for the elevation and margins below; at density 3.0, 2 dp
         // of elevation is 6 px and 3 dp of margin is 9 px.
         float density = context.getResources().getDisplayMetrics().density;
         Server server = serverItem.server;
         String name = server.getName();
         String displayName = name.length() == 0 ? server.getAddress() : name;
         binding.tvServerName.setText(displayName);
         // Protocol and network labels are hidden on every bind.
         binding.tvProtocol.setVisibility(8);
         binding.tvNetwork.setVisibility(8);
         long ping = server.getPing();
         TextView statusView = binding.tvAddress;
         statusView.setVisibility(0);
         boolean checking = serverItem.checking;
         // Checking takes precedence; otherwise a negative ping gives the hold-to-ping hint, and
         // measured values fall into bands of up to 100, up to 200, up to 350 and above. For
         // example, 150 ms lands in the second band and 400 ms in the last.
         statusView.setText(checking ? "Проверка…" : (ping < 0L ? "Нажмите и держите для пинга" : (ping <= 100L ? "Отличная скорость" : (ping <= 200L ? "Хорошая скорость" : (ping <= 350L ? "Средняя скорость" : "Слабый сигнал")))));
         View pingDot = binding.vPingDot;
         View pingPill = binding.llPingPill;
         TextView pingView = binding.tvPing;
         // While checking, the pill shows a fixed placeholder in a fixed color and the dot is
         // hidden; the ping value is ignored until checking ends.
         if (checking) {
            pingPill.setVisibility(0);
            pingView.setText("···");
            pingView.setTextColor(-7434605);
            pingDot.setVisibility(8);
         } else if (ping >= 0L) {
            pingPill.setVisibility(0);
            pingView.setText(ping + " ms");
            pingDot.setVisibility(0);
            Pair<Integer, Integer> colors;
            // Each Pair holds the text color and the dot drawable for a band, with the same 200
            // and 350 cutoffs as the auto-select row. At 80 ms and 180 ms the color is the same
            // even though the status text differs, because the 100 ms split applies only to text.
            if (ping <= 200L) {
               colors = new Pair<>(-13577896, R.drawable.bg_ping_dot);
            } else if (ping <= 350L) {
               colors = new Pair<>(-680437, R.drawable.bg_ping_dot_yellow);
            } else {
               colors = new Pair<>(-1096636, R.drawable.bg_ping_dot_red);
            }

            int textColor = colors.component1();
            int dotBackground = colors.component2();
            pingView.setTextColor(textColor);
            pingDot.setBackgroundResource(dotBackground);
         } else {
            // No measured ping and not checking, so the whole pill is hidden.
            pingPill.setVisibility(8);
         }

         boolean selected = server.isSelected();
         ImageView checkView = binding.ivCheck;
         View root = binding.root;
         // Selected rows get the selected background, 2 dp of elevation and a visible tinted
         // check. The else branch undoes each of these so a recycled row does not stay
         // highlighted.
         if (selected) {
            root.setBackgroundResource(R.drawable.bg_server_item_selected);
            root.setElevation(2.0F * density);
            checkView.setVisibility(0);
            checkView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent_violet)));
         } else {
            root.setBackgroundResource(R.drawable.bg_server_item);
            root.setElevation(0.0F);
            checkView.setVisibility(8);
         }

         ViewGroup.MarginLayoutParams params = null;
         // Clearing the tint lets the drawable set above show its own colors.
         root.setBackgroundTintList(null);
         ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
         if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams)layoutParams;
         }

         if (params != null) {
            // 3 dp above and below, truncated to an int; at density 2.75 that is 8.25, stored as 8
            // px.
            params.bottomMargin = params.topMargin = (int)(3 * density);
            root.setLayoutParams(params);
         }

         binding.ivPinIndicator.setVisibility(server.isPinned() ? 0 : 8);
         HomeFeedAdapter adapter = serverHolder.adapter;
         // Click, long-click and more listeners are rebuilt on each bind so they capture the
         // server of the current item.
         root.setOnClickListener(new ServerClickListener(adapter, server));
         root.setOnLongClickListener(new LongClickListener(adapter, server, 1));
         binding.btnMore.setOnClickListener(new SwatchClickListener(adapter, server, serverHolder, 0));
         root.setOnTouchListener(new PressTouchListener(2));
      }

   }

   /**
    * The layout is inflated without attaching it, since RecyclerView attaches it, and then each
    * required child id is checked in order. missingId holds the id under check, so the first one
    * absent is named in the NullPointerException.
    */
   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // Types 0 and 2 get their own layouts; default handles 1 and any other value with the server
      // layout.
      switch(viewType) {
      case 0: {
         View view = inflater.inflate(R.layout.item_subscription, parent, false);
         int missingId;
         lookup: {
            missingId = R.id.btn_more;
            ImageButton btnMore = (ImageButton)ViewBindings.findChildViewById(view, R.id.btn_more);
            if (btnMore == null) {
               break lookup;
            }
            missingId = R.id.btn_ping;
            ImageButton btnPing = (ImageButton)ViewBindings.findChildViewById(view, R.id.btn_ping);
            if (btnPing == null) {
               break lookup;
            }
            missingId = R.id.btn_refresh;
            ImageButton btnRefresh = (ImageButton)ViewBindings.findChildViewById(view, R.id.btn_refresh);
            if (btnRefresh == null) {
               break lookup;
            }
            missingId = R.id.iv_chevron;
            ImageView ivChevron = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_chevron);
            if (ivChevron == null) {
               break lookup;
            }
            missingId = R.id.iv_pin_indicator;
            ImageView ivPinIndicator = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_pin_indicator);
            if (ivPinIndicator == null) {
               break lookup;
            }
            missingId = R.id.ll_expiry;
            LinearLayout llExpiry = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_expiry);
            if (llExpiry == null) {
               break lookup;
            }
            missingId = R.id.ll_support;
            LinearLayout llSupport = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_support);
            if (llSupport == null) {
               break lookup;
            }
            missingId = R.id.progress_traffic;
            ProgressBar progressTraffic = (ProgressBar)ViewBindings.findChildViewById(view, R.id.progress_traffic);
            if (progressTraffic == null) {
               break lookup;
            }
            missingId = R.id.tv_expiry;
            if ((TextView)ViewBindings.findChildViewById(view, R.id.tv_expiry) == null) {
               break lookup;
            }
            missingId = R.id.tv_last_updated;
            TextView tvLastUpdated = (TextView)ViewBindings.findChildViewById(view, R.id.tv_last_updated);
            if (tvLastUpdated == null) {
               break lookup;
            }
            missingId = R.id.tv_remark;
            TextView tvRemark = (TextView)ViewBindings.findChildViewById(view, R.id.tv_remark);
            if (tvRemark == null) {
               break lookup;
            }
            missingId = R.id.tv_server_count;
            TextView tvServerCount = (TextView)ViewBindings.findChildViewById(view, R.id.tv_server_count);
            if (tvServerCount == null) {
               break lookup;
            }
            missingId = R.id.tv_server_count_footer;
            TextView tvServerCountFooter = (TextView)ViewBindings.findChildViewById(view, R.id.tv_server_count_footer);
            if (tvServerCountFooter == null) {
               break lookup;
            }
            missingId = R.id.tv_sub_name;
            TextView tvSubName = (TextView)ViewBindings.findChildViewById(view, R.id.tv_sub_name);
            if (tvSubName == null) {
               break lookup;
            }
            missingId = R.id.tv_traffic;
            TextView tvTraffic = (TextView)ViewBindings.findChildViewById(view, R.id.tv_traffic);
            if (tvTraffic == null) {
               break lookup;
            }
            missingId = R.id.tv_traffic_total;
            TextView tvTrafficTotal = (TextView)ViewBindings.findChildViewById(view, R.id.tv_traffic_total);
            if (tvTrafficTotal == null) {
               break lookup;
            }
            // The cast assumes the layout's top element is a LinearLayout; any other root type
            // throws ClassCastException.
            LinearLayout root = (LinearLayout)view;
            ItemSubscriptionCardBinding binding = new ItemSubscriptionCardBinding(root, btnMore, btnPing, btnRefresh, ivChevron, ivPinIndicator, llExpiry, llSupport, progressTraffic, tvLastUpdated, tvRemark, tvServerCount, tvServerCountFooter, tvSubName, tvTraffic, tvTrafficTotal);
            return new SubscriptionViewHolder(this, binding);
         }
         // Reached only through break lookup; getResourceName turns the numeric id into its
         // resource name for the message.
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
      }
      case 2: {
         View view = inflater.inflate(R.layout.item_auto_select, parent, false);
         int missingId;
         lookup: {
            missingId = R.id.iv_auto_icon;
            ImageView ivAutoIcon = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_auto_icon);
            if (ivAutoIcon == null) {
               break lookup;
            }
            missingId = R.id.ll_auto_icon;
            LinearLayout llAutoIcon = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_auto_icon);
            if (llAutoIcon == null) {
               break lookup;
            }
            missingId = R.id.ll_auto_right;
            if ((LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_auto_right) == null) {
               break lookup;
            }
            missingId = R.id.tv_auto_ping;
            TextView tvAutoPing = (TextView)ViewBindings.findChildViewById(view, R.id.tv_auto_ping);
            if (tvAutoPing == null) {
               break lookup;
            }
            missingId = R.id.tv_auto_server_name;
            TextView tvAutoServerName = (TextView)ViewBindings.findChildViewById(view, R.id.tv_auto_server_name);
            if (tvAutoServerName == null) {
               break lookup;
            }
            missingId = R.id.tv_auto_sub;
            if ((TextView)ViewBindings.findChildViewById(view, R.id.tv_auto_sub) == null) {
               break lookup;
            }
            missingId = R.id.tv_auto_title;
            if ((TextView)ViewBindings.findChildViewById(view, R.id.tv_auto_title) == null) {
               break lookup;
            }
            // The cast assumes this layout's root is a ConstraintLayout.
            ConstraintLayout root = (ConstraintLayout)view;
            ItemAutoSelectBinding binding = new ItemAutoSelectBinding(root, ivAutoIcon, llAutoIcon, tvAutoPing, tvAutoServerName);
            return new AutoSelectViewHolder(this, binding);
         }
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
      }
      default: {
         View view = inflater.inflate(R.layout.item_server, parent, false);
         int missingId;
         lookup: {
            missingId = R.id.btn_more;
            ImageButton btnMore = (ImageButton)ViewBindings.findChildViewById(view, R.id.btn_more);
            if (btnMore == null) {
               break lookup;
            }
            missingId = R.id.btn_qr;
            if ((ImageButton)ViewBindings.findChildViewById(view, R.id.btn_qr) == null) {
               break lookup;
            }
            missingId = R.id.iv_check;
            ImageView ivCheck = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_check);
            if (ivCheck == null) {
               break lookup;
            }
            missingId = R.id.iv_pin_indicator;
            ImageView ivPinIndicator = (ImageView)ViewBindings.findChildViewById(view, R.id.iv_pin_indicator);
            if (ivPinIndicator == null) {
               break lookup;
            }
            missingId = R.id.iv_server_icon;
            if ((FrameLayout)ViewBindings.findChildViewById(view, R.id.iv_server_icon) == null) {
               break lookup;
            }
            missingId = R.id.ll_badges;
            if ((LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_badges) == null) {
               break lookup;
            }
            missingId = R.id.ll_ping_area;
            if ((LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_ping_area) == null) {
               break lookup;
            }
            missingId = R.id.ll_ping_pill;
            LinearLayout llPingPill = (LinearLayout)ViewBindings.findChildViewById(view, R.id.ll_ping_pill);
            if (llPingPill == null) {
               break lookup;
            }
            missingId = R.id.tv_address;
            TextView tvAddress = (TextView)ViewBindings.findChildViewById(view, R.id.tv_address);
            if (tvAddress == null) {
               break lookup;
            }
            missingId = R.id.tv_network;
            TextView tvNetwork = (TextView)ViewBindings.findChildViewById(view, R.id.tv_network);
            if (tvNetwork == null) {
               break lookup;
            }
            missingId = R.id.tv_ping;
            TextView tvPing = (TextView)ViewBindings.findChildViewById(view, R.id.tv_ping);
            if (tvPing == null) {
               break lookup;
            }
            missingId = R.id.tv_protocol;
            TextView tvProtocol = (TextView)ViewBindings.findChildViewById(view, R.id.tv_protocol);
            if (tvProtocol == null) {
               break lookup;
            }
            missingId = R.id.tv_server_flag;
            if ((TextView)ViewBindings.findChildViewById(view, R.id.tv_server_flag) == null) {
               break lookup;
            }
            missingId = R.id.tv_server_name;
            TextView tvServerName = (TextView)ViewBindings.findChildViewById(view, R.id.tv_server_name);
            if (tvServerName == null) {
               break lookup;
            }
            missingId = R.id.v_ping_dot;
            View vPingDot = ViewBindings.findChildViewById(view, R.id.v_ping_dot);
            if (vPingDot == null) {
               break lookup;
            }
            LinearLayout root = (LinearLayout)view;
            ItemServerBinding binding = new ItemServerBinding(root, btnMore, ivCheck, ivPinIndicator, llPingPill, tvAddress, tvNetwork, tvPing, tvProtocol, tvServerName, vPingDot);
            return new ServerViewHolder(this, binding);
         }
         // As in the other branches, this is reached only when a lookup fails, and it reports the
         // id being checked.
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
      }
      }
   }

   /**
    * Only auto-select holders have an animation to stop; the other holders are reset on their next
    * bind.
    */
   @Override
   public final void onViewRecycled(RecyclerView.ViewHolder holder) {
      if (holder instanceof AutoSelectViewHolder) {
         ((AutoSelectViewHolder)holder).stopCheckingAnimation();
      }

   }
}
