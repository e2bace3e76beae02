/*
 * Shows a popup window of tappable text rows next to a point inside an anchor view. The
 * constructor builds the popup and inflates the default layout. addItem then appends one row per
 * item with a separator before every row but the first, and reset discards all rows by inflating
 * the layout anew. show configures the window, measures the content if needed, places the popup
 * and its arrow, and starts it with an animation chosen by position; offset later shifts it
 * relative to the same anchor point. Taps outside close it through DismissTouchListener, and taps
 * on a row go through ItemClickListener to the listener field.
 */
package app.sheet;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu with a row of text items and an arrow pointing at a location inside an anchor view.
 */
public class QuickAction implements PopupWindow.OnDismissListener {
    /**
     * Public so DismissTouchListener can dismiss it directly; created once in the constructor and
     * kept across reset.
     */
    public PopupWindow popupWindow;
    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private ImageView arrowView;
    private ViewGroup tracksLayout;
    private WindowManager windowManager;
    /**
     * Every item passed to addItem, in order; cleared by reset.
     */
    private List /*IdentifiedText*/items = new ArrayList();
    /**
     * Number of rows added; a row gets a leading separator only when this is not zero.
     */
    private int itemCount;
    /**
     * Child index in the tracks layout where the next view goes, counting separators too. After
     * three items, itemCount is 3 and trackIndex is 5.
     */
    private int trackIndex;
    private Drawable background = null;
    /**
     * Running total of the offsets passed to offset, measured from the position computed by show.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    private View anchorView = null;
    private Point anchorPoint;

    /**
     * Read by ItemClickListener; when null, a tapped row only closes the popup.
     */
    ItemSelectListener listener;

    /**
     * When true the popup sits above the point with the arrow's centre lined up on it
     * horizontally, and the animation depends on position; when false the popup is centred
     * vertically on the point. reset also chooses its layout by this flag, so a change reaches the
     * layout only after the next reset.
     */
    public boolean vertical = true;

    /**
     * Set by ItemClickListener just before it closes the popup.
     */
    boolean dismissed;

    /**
     * Constructor for default vertical layout
     * 
     * @param context
     *            Context
     */
    public QuickAction(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // The interceptor receives ACTION_OUTSIDE because prepare makes the window
        // outside-touchable.
        popupWindow.setTouchInterceptor(new DismissTouchListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(context);
        inflateLayout(R.layout.o2__quickaction);
        itemCount = 0;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Shared instance returned by computeArrowPosition when there is no anchor, so callers must
     * not modify the returned point.
     */
    final static private Point ORIGIN = new Point(0, 0);

    /**
     * Fallback for platform versions before HONEYCOMB_MR2, where Display.getSize is not available.
     */
    private void getScreenSize(Point result) {
        result.x = windowManager.getDefaultDisplay().getWidth();
        result.y = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * show calls this only when the platform is at least HONEYCOMB_MR2.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void getDisplaySize(Point result) {
        windowManager.getDefaultDisplay().getSize(result);
    }

    /**
     * Set content view.
     * 
     * @param contentView
     *            Root view
     */
    private void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    /**
     * Add action item
     * 
     * @param item
     *            item to add
     */
    public final void addItem(IdentifiedText item) {
        // The item is stored before its view is built, so items and rows stay in the same order.
        items.add(item);

        String title = item.text;
        int code = item.code;

        View container = inflater.inflate(R.layout.o2__quickaction_item, null);
        TextView tv_title = (TextView) container.findViewById(R.id.o2__tv_title);

        // A null text hides the title view instead of showing an empty label.
        if (title != null) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // The listener gets both the row position and the item code; only the code is passed on
        // when the row is tapped.
        container.setOnClickListener(new ItemClickListener(this, itemCount, code));
        container.setFocusable(false);
        container.setClickable(true);

        // Separators go between rows, never before the first row or after the last.
        if (itemCount != 0) {
            View separator = inflater.inflate(R.layout.o2__quickaction_separator, null);
            separator.setLayoutParams(new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
            separator.setPadding(5, 0, 5, 0);
            tracksLayout.addView(separator, trackIndex);
            trackIndex++;
        }

        // Inserting at trackIndex instead of appending keeps the rows ahead of any children the
        // layout already had.
        tracksLayout.addView(container, trackIndex);

        itemCount++;
        trackIndex++;
    }

    /**
     * Replaces the content view and, with it, the tracks and arrow views, so rows added earlier
     * are gone.
     */
    private void inflateLayout(int layout) {
        contentView = inflater.inflate(layout, null);
        tracksLayout = (ViewGroup) contentView.findViewById(R.id.o2__tracks);
        arrowView = (ImageView) contentView.findViewById(R.id.o2__arrow_down);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
    }

    /**
     * Reset items
     */
    public final void reset() {
        items.clear();
        inflateLayout(vertical ? R.layout.o2__quickaction : R.layout.o2__quickaction_for_vertical_context);
        // The counters must restart along with the new layout; otherwise the next row would get a
        // leading separator and a wrong insert index.
        itemCount = 0;
        trackIndex = 0;
    }

    /**
     * Show quickaction popup at the given point inside the anchor view.
     */
    public final void show(View anchor, Point p) {
        anchorView = anchor;
        anchorPoint = p;

        // Throws IllegalStateException when there is no content view, and reapplies the window
        // settings on every show.
        prepare();

        // Places the popup without the accumulated scroll offset; only later calls to offset apply
        // it.
        Point arrowPos = computeArrowPosition(0, 0);

        Point screenSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            getDisplaySize(screenSize);
        } else {
            getScreenSize(screenSize);
        }

        // Only the vertical mode picks a left, centre or right animation by position; the other
        // mode always uses the centre style.
        if (vertical) {
            setArrowAnimation(screenSize.x, arrowPos.x);
        } else {
            popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Center);
        }

        // A failure to show is logged and not rethrown, so the caller gets no signal of it.
        try {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, arrowPos.x, arrowPos.y);
        } catch (Exception e) {
            Log.e("QuickAction", "Failed to show popup menu", e);
        }
    }

    /**
     * Computes the popup location for the anchor point, shifted by the given offset, and places the arrow.
     */
    private Point computeArrowPosition(int dx, int dy) {
        // With no anchor view or no point, the popup goes to the origin.
        Point result = ORIGIN;
        if (anchorView != null && anchorPoint != null) {
            int width = contentView.getWidth();
            int height = contentView.getHeight();

            // Before its first layout the content has no size yet, so it is measured to get one.
            if (width <= 0 || height <= 0) {
                contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                width = contentView.getMeasuredWidth();
                height = contentView.getMeasuredHeight();
            }

            int arrowWidth = arrowView.getMeasuredWidth();

            // The arrow's left edge sits at the same fraction of the popup width as the point is
            // of the anchor width. Example: a popup 200 wide, an arrow 20 wide, an anchor 400 wide
            // and a point x of 100 give (200 - 20) * 0.25 = 45.
            int arrowLeft = width > 0 ? (int) ((width - arrowWidth) * (((float) anchorPoint.x) / anchorView.getWidth()))
                    : 0;

            if (vertical) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
                params.leftMargin = arrowLeft;
                arrowView.setLayoutParams(params);
            }

            int[] location = new int[2];
            // Anchor location from GraphicsUtils, added to turn the point from anchor coordinates
            // into a window position.
            GraphicsUtils.getAbsoluteLocation(anchorView, location);
            if (vertical) {
                // Continuing the example, x = 100 - (45 + 10) + location[0] + dx, so the arrow's
                // centre lands over the point; subtracting the height puts the popup's bottom edge
                // at the point's y.
                result = new Point((anchorPoint.x - (arrowLeft + arrowWidth / 2)) + location[0] + dx, anchorPoint.y
                        + location[1] + dy - height);
            } else {
                // The popup's left edge is at the point and its vertical middle is level with it.
                result = new Point(anchorPoint.x + location[0] + dx, anchorPoint.y + location[1] + dy - height / 2);
            }
        }
        return result;
    }

    /**
     * Set animation style
     * 
     * @param screenWidth
     *            screen width
     * @param requestedX
     *            distance from left screen
     */
    private void setArrowAnimation(int screenWidth, int requestedX) {
        // requestedX is the popup's left x from computeArrowPosition, less half the arrow width.
        // Example for a screen 1080 wide: values up to 270 pick left, 271 to 809 pick centre, and
        // 810 and above pick right.
        int arrowPos = requestedX - (arrowView.getMeasuredWidth() / 2);

        if (arrowPos <= screenWidth / 4) {
            popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Left);
        } else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
            popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Center);
        } else {
            popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Right);
        }
    }

    /**
     * Prepare popup
     */
    private void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // The popup gets a background drawable that holds no bitmap.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable but outside-touchable, so the rest of the screen keeps focus and touches
        // outside reach the touch interceptor as ACTION_OUTSIDE.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(contentView);
    }

    /**
     * Dismiss the popup window.
     */
    public final void dismiss() {
        // Nothing is done when the popup is not showing; any exception is logged and passed to
        // O2Log.caughtException instead of being thrown.
        try {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            Log.e("QuickAction", "Dismiss failed: ", e);
            O2Log.caughtException(e);
        }
    }

    /**
     * Moves the popup by the given offset relative to its anchor point.
     */
    public final void offset(int dx, int dy) {
        // dy is subtracted, so a positive dy moves the popup up. Example: offset(10, 5) called
        // twice leaves scrollX at 20 and scrollY at -10.
        scrollX += dx;
        scrollY -= dy;
        // Before the first show there is no anchor, so the offset is only added to the totals for
        // later calls.
        if (anchorView != null) {
            Point arrowPos = computeArrowPosition(scrollX, scrollY);
            // Passing -1 for width and height keeps the window's current size.
            popupWindow.update(arrowPos.x, arrowPos.y, -1, -1);
        }
    }
}
