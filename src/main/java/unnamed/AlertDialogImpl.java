/*
 * Shows an alert-style dialog on top of AppCompatDialog and keeps all of its content and view
 * references in one AlertController. The constructor resolves the theme and builds the controller.
 * Values placed on the controller before the dialog is created (title, icon, list, adapter,
 * checked item, custom title) are read once in onCreate. onCreate inflates the controller's layout
 * and decides which panels, spacers, dividers and scroll indicators are shown. Key presses go to
 * the controller's scroll view first, and setTitle keeps the stored title and any title view
 * already built in step.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AlertController.RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.cynotia.vpn.R;

import java.util.WeakHashMap;

public final class AlertDialogImpl extends androidx.appcompat.app.AppCompatDialog implements DialogInterface
{
    /**
     * Shared state for the whole dialog; onCreate assigns its view fields (scroll view, message,
     * buttons, title, icon), and the key handlers and setTitle read them back.
     */
    public final AlertController controller;

    /**
     * The scroll view is asked first, and a key it consumes is reported as handled. When it does
     * not consume the key, or no scroll view is set, the normal dialog handling runs.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        NestedScrollView nestedScrollView = this.controller.scrollView;
        return (nestedScrollView == null || !nestedScrollView.executeKeyEvent(event)) ? super.onKeyDown(keyCode, event) : true;
    }

    /**
     * Mirrors onKeyDown for key releases: the scroll view gets the event first, and the superclass
     * only sees it when it is not consumed.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        NestedScrollView nestedScrollView = this.controller.scrollView;
        return (nestedScrollView == null || !nestedScrollView.executeKeyEvent(event)) ? super.onKeyUp(keyCode, event) : true;
    }

    /**
     * The title is stored on the controller so onCreate can apply it when it builds the title
     * area, and the title view is updated at once if onCreate has already found it. A null or
     * empty title makes onCreate hide the whole top panel unless a custom title view is set.
     */
    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        AlertController alertController = this.controller;
        alertController.title = title;
        TextView textView = alertController.titleView;
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * The theme is resolved before the superclass sees it. The controller is built only after
     * super returns because it needs the dialog's context and window.
     */
    public AlertDialogImpl(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
        this.controller = new AlertController(getContext(), this, getWindow());
    }

    /**
     * An id whose top byte is non-zero is treated as a real style resource and returned unchanged:
     * 0x7f0d0001 >>> 24 is 127, so it passes. A smaller value such as 0 falls back to the
     * alertDialogTheme attribute of the context's theme, and the method returns that attribute's
     * resource id.
     */
    public static int resolveDialogTheme(Context context, int resid) {
        if ((resid >>> 24) >= 1) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Order matters here: the title, message, list and buttons are settled first, and the later
     * spacer, padding and indicator steps read back the visibility those steps left on the panels.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int whichButtons;
        super.onCreate(savedInstanceState);
        AlertController alertController = this.controller;
        // The inflated layout must contain parentPanel and customPanel, or the calls below throw
        // NullPointerException.
        alertController.dialog.setContentView(alertController.layoutResId);
        Window window = alertController.window;
        View parentPanel = window.findViewById(R.id.parentPanel);
        View topPanel = parentPanel.findViewById(R.id.topPanel);
        View contentPanel = parentPanel.findViewById(R.id.contentPanel);
        View buttonPanel2 = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = (ViewGroup)parentPanel.findViewById(R.id.customPanel);
        // FLAG_ALT_FOCUSABLE_IM
        window.setFlags(131072, 131072);
        // customPanel is hidden here (8 is View.GONE); its visibility is read back later as
        // hasCustomView.
        customPanel.setVisibility(8);
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        // resolvePanel combines the custom panel's children with the default ones, and its results
        // serve as the top, content and button panels from here on.
        ViewGroup top = AlertController.resolvePanel(customTopPanel, topPanel);
        ViewGroup contentPanel2 = AlertController.resolvePanel(customContentPanel, contentPanel);
        ViewGroup buttonPanel = AlertController.resolvePanel(customButtonPanel, buttonPanel2);
        alertController.scrollView = (NestedScrollView)window.findViewById(R.id.scrollView);
        // Focus is taken off the scroll view; keys still reach it through onKeyDown and onKeyUp,
        // which forward them.
        alertController.scrollView.setFocusable(false);
        alertController.scrollView.setNestedScrollingEnabled(false);
        alertController.messageView = (TextView)contentPanel2.findViewById(android.R.id.message);
        TextView textView = alertController.messageView;
        // The default message view is hidden and detached from the scroll view. With a list set,
        // the list takes the scroll view's slot in its parent at the same index and fills it (-1
        // is MATCH_PARENT in both directions). With no list, the content panel is hidden as well.
        if (textView != null) {
            textView.setVisibility(8);
            alertController.scrollView.removeView(alertController.messageView);
            if (alertController.listView != null) {
                ViewGroup parent = (ViewGroup)alertController.scrollView.getParent();
                int index = parent.indexOfChild(alertController.scrollView);
                parent.removeViewAt(index);
                parent.addView(alertController.listView, index, new ViewGroup.LayoutParams(-1, -1));
            } else {
                contentPanel2.setVisibility(8);
            }
        }
        alertController.positiveButton = (Button)buttonPanel.findViewById(android.R.id.button1);
        alertController.positiveButton.setOnClickListener(alertController.buttonHandler);
        // Each of the three buttons follows the same path. It gets the controller's shared click
        // handler, and then the empty test on its text decides whether it is hidden or shown. A
        // shown button sets its bit in whichButtons: 1 for positive, 2 for negative, 4 for
        // neutral.
        boolean setupButton = TextUtils.isEmpty(null);
        if (setupButton) {
            alertController.positiveButton.setVisibility(8);
            whichButtons = 0;
        } else {
            alertController.positiveButton.setText(null);
            alertController.positiveButton.setVisibility(0);
            whichButtons = 1;
        }
        alertController.negativeButton = (Button)buttonPanel.findViewById(android.R.id.button2);
        alertController.negativeButton.setOnClickListener(alertController.buttonHandler);
        boolean setupButton2 = TextUtils.isEmpty(null);
        if (setupButton2) {
            alertController.negativeButton.setVisibility(8);
        } else {
            alertController.negativeButton.setText(null);
            alertController.negativeButton.setVisibility(0);
            whichButtons |= 2;
        }
        alertController.neutralButton = (Button)buttonPanel.findViewById(android.R.id.button3);
        alertController.neutralButton.setOnClickListener(alertController.buttonHandler);
        boolean setupButton3 = TextUtils.isEmpty(null);
        if (setupButton3) {
            alertController.neutralButton.setVisibility(8);
        } else {
            alertController.neutralButton.setText(null);
            alertController.neutralButton.setVisibility(0);
            whichButtons |= 4;
        }
        TypedValue outValue = new TypedValue();
        alertController.context.getTheme().resolveAttribute(R.attr.alertDialogCenterButtons, outValue, true);
        // Only a theme that sets alertDialogCenterButtons to a non-zero value takes this branch.
        if (outValue.data != 0) {
            // A single visible button is centered
            if (whichButtons == 1) {
                Button button = alertController.positiveButton;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
                // Gravity 1 is Gravity.CENTER_HORIZONTAL. A mask with two or more bits, such as 3
                // for positive plus negative, matches none of these cases and leaves every
                // button's layout params untouched.
                layoutParams.gravity = 1;
                layoutParams.weight = 0.5f;
                button.setLayoutParams(layoutParams);
            } else if (whichButtons == 2) {
                Button button = alertController.negativeButton;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
                layoutParams.gravity = 1;
                layoutParams.weight = 0.5f;
                button.setLayoutParams(layoutParams);
            } else if (whichButtons == 4) {
                Button button = alertController.neutralButton;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
                layoutParams.gravity = 1;
                layoutParams.weight = 0.5f;
                button.setLayoutParams(layoutParams);
            }
        }
        // With no button shown, the whole button panel goes; hasButtonPanel reads this below.
        if (whichButtons == 0) {
            buttonPanel.setVisibility(8);
        }
        // A custom title view replaces the default template: it is inserted first in the top
        // panel, full width and wrapping its height (-1, -2).
        if (alertController.customTitleView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
            top.addView(alertController.customTitleView, 0, lp);
            window.findViewById(R.id.title_template).setVisibility(8);
        } else {
            alertController.iconView = (ImageView)window.findViewById(android.R.id.icon);
            boolean hasTitle = !TextUtils.isEmpty(alertController.title);
            // With an empty title, or with showTitle off, the template, the icon and the whole top
            // panel are hidden, so hasTopPanel comes out false below.
            if (!hasTitle || !alertController.showTitle) {
                window.findViewById(R.id.title_template).setVisibility(8);
                alertController.iconView.setVisibility(8);
                top.setVisibility(8);
            } else {
                alertController.titleView = (TextView)window.findViewById(R.id.alertTitle);
                alertController.titleView.setText(alertController.title);
                // A resource id wins over a drawable. With neither, the title takes the icon
                // view's padding so its text keeps the same inset once the icon is gone.
                if (alertController.iconId != 0) {
                    alertController.iconView.setImageResource(alertController.iconId);
                } else if (alertController.icon != null) {
                    alertController.iconView.setImageDrawable(alertController.icon);
                } else {
                    alertController.titleView.setPadding(alertController.iconView.getPaddingLeft(), alertController.iconView.getPaddingTop(), alertController.iconView.getPaddingRight(), alertController.iconView.getPaddingBottom());
                    alertController.iconView.setVisibility(8);
                }
            }
        }
        // These three flags record what the steps above left visible, and they drive every
        // remaining step.
        boolean hasCustomView = customPanel.getVisibility() != 8;
        boolean hasTopPanel = (top == null || top.getVisibility() == 8) ? false : true;
        boolean hasButtonPanel = buttonPanel.getVisibility() != 8;
        if (!hasButtonPanel) {
            // With no buttons, the spacer at the foot of the content is shown in their place.
            View textSpacerNoButtons = contentPanel2.findViewById(R.id.textSpacerNoButtons);
            if (textSpacerNoButtons != null) {
                textSpacerNoButtons.setVisibility(0);
            }
        }
        if (hasTopPanel) {
            // With a title, the scroll view clips to its padding, and the title divider is looked
            // up and shown only when a list is present. Without a title, the top spacer is shown
            // instead.
            if (alertController.scrollView != null) {
                alertController.scrollView.setClipToPadding(true);
            }
            View divider = null;
            if (alertController.listView != null) {
                divider = top.findViewById(R.id.titleDividerNoCustom);
            }
            if (divider != null) {
                divider.setVisibility(0);
            }
        } else {
            View textSpacerNoTitle = contentPanel2.findViewById(R.id.textSpacerNoTitle);
            if (textSpacerNoTitle != null) {
                textSpacerNoTitle.setVisibility(0);
            }
        }
        RecycleListView recycleListView = alertController.listView;
        if (recycleListView instanceof RecycleListView) {
            // The list's own padding is kept next to a panel that exists and swapped for its
            // no-title or no-buttons value where that panel is missing. For example, with a title
            // but no buttons, the top stays getPaddingTop() and the bottom becomes
            // mPaddingBottomNoButtons; with both panels present nothing changes.
            if (!hasButtonPanel || !hasTopPanel) {
                recycleListView.setPadding(recycleListView.getPaddingLeft(), (hasTopPanel ? recycleListView.getPaddingTop() : recycleListView.mPaddingTopNoTitle), recycleListView.getPaddingRight(), (hasButtonPanel ? recycleListView.getPaddingBottom() : recycleListView.mPaddingBottomNoButtons));
            }
        }
        if (!hasCustomView) {
            // Scroll indicators go on the list if there is one, else on the scroll view. Bit 1 is
            // top, bit 2 is bottom, and mask 3 covers both: title and buttons give 3, title alone
            // gives 1. The separate indicator views are then removed from the content panel.
            ViewGroup target = alertController.listView != null ? alertController.listView : alertController.scrollView;
            if (target != null) {
                int indicators = (hasTopPanel ? 1 : 0) | (hasButtonPanel ? 2 : 0);
                View scrollIndicatorUp = window.findViewById(R.id.scrollIndicatorUp);
                View scrollIndicatorDown = window.findViewById(R.id.scrollIndicatorDown);
                WeakHashMap weakHashMap = ViewTagStore.tags;
                androidx.core.view.ViewCompat.setScrollIndicators(target, indicators, 3);
                if (scrollIndicatorUp != null) {
                    contentPanel2.removeView(scrollIndicatorUp);
                }
                if (scrollIndicatorDown != null) {
                    contentPanel2.removeView(scrollIndicatorDown);
                }
            }
        }
        // The adapter is attached only when both list and adapter exist. A checkedItem of -1 or
        // less means no preselection; otherwise that row is checked and scrolled to.
        if (alertController.listView != null && alertController.adapter != null) {
            alertController.listView.setAdapter(alertController.adapter);
            int checkedItem = alertController.checkedItem;
            if (checkedItem > -1) {
                alertController.listView.setItemChecked(checkedItem, true);
                alertController.listView.setSelection(checkedItem);
            }
        }
    }
}
