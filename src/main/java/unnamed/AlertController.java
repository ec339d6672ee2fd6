/*
 * In the constructor, reads the dialog layout id and the title flag from the theme, installs a
 * button handler that only dismisses, and turns off the window's own title. It then exposes public
 * fields that the dialog code fills as it finds views. resolvePanel chooses between a custom panel
 * and a default panel, inflating ViewStubs only when they are needed. RecycleListView reads the
 * two paddings its list uses when the title or the buttons are missing.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.NestedScrollView;

import com.cynotia.vpn.R;

/**
 * The state AlertDialogImpl lays its dialog out from (AppCompat's package-private
 * AlertController): the layout from the theme's alertDialogStyle, the views found in onCreate,
 * and the title, icon and list it shows. The buttons dismiss the dialog.
 */
public final class AlertController {
    public final Context context;
    public final AppCompatDialog dialog;
    public final Window window;
    public final int layoutResId;
    public final boolean showTitle;
    public final View.OnClickListener buttonHandler;
    public NestedScrollView scrollView;
    public TextView messageView;
    public RecycleListView listView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public View customTitleView;
    public ImageView iconView;
    public CharSequence title;
    public TextView titleView;
    public int iconId;
    public Drawable icon;
    public ListAdapter adapter;
    /**
     * -1 means no list item is checked.
     */
    public int checkedItem = -1;

    public AlertController(Context context, AppCompatDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // One handler is shared by all three buttons. It only dismisses, so a press reports
        // nothing else through this handler.
        this.buttonHandler = v -> dialog.dismiss();
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        // Falls back to 0 when the style sets no layout.
        this.layoutResId = a.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        // Defaults to true when the style leaves showTitle out.
        this.showTitle = a.getBoolean(R.styleable.AlertDialog_showTitle, true);
        // TypedArray instances are pooled, so it is recycled right after the two reads and must
        // not be touched afterwards.
        a.recycle();
        // Window features must be requested before the dialog's content is set, so this runs in
        // the constructor, ahead of any layout.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The custom panel when there is one (the default one is then removed), else the default. */
    public static ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        // With no custom panel, the default one is used, inflated first if it is still a ViewStub.
        // If both panels are null, the result is null.
        if (customPanel == null) {
            if (defaultPanel instanceof ViewStub) {
                defaultPanel = ((ViewStub) defaultPanel).inflate();
            }
            return (ViewGroup) defaultPanel;
        }
        // When there is a custom panel, the default panel is detached from its parent so only one
        // of the two is laid out. A default panel that was never attached is left alone.
        if (defaultPanel != null) {
            ViewParent parent = defaultPanel.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(defaultPanel);
            }
        }
        // ViewStub.inflate swaps the stub in its parent for the inflated view and returns that
        // view. The cast then requires the panel to be a ViewGroup.
        if (customPanel instanceof ViewStub) {
            customPanel = ((ViewStub) customPanel).inflate();
        }
        return (ViewGroup) customPanel;
    }

    /** The dialog's list, with the paddings it takes where the title or the buttons are missing. */
    public static class RecycleListView extends ListView {
        public final int mPaddingTopNoTitle;
        public final int mPaddingBottomNoButtons;

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecycleListView);
            // -1 is the fallback when an attribute is unset, which marks that padding as not
            // given.
            mPaddingBottomNoButtons = a.getDimensionPixelOffset(R.styleable.RecycleListView_paddingBottomNoButtons, -1);
            mPaddingTopNoTitle = a.getDimensionPixelOffset(R.styleable.RecycleListView_paddingTopNoTitle, -1);
            a.recycle();
        }
    }
}
