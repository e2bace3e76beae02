package app.sheet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Base of the info popovers: a dialog with a row of tabs, one per page that populateTabs lists
 * (a title string and a page layout), and below it the page of the selected tab. A page whose
 * layout gives its root no id can be found under android.R.id.content.
 */
public abstract class InfoPopoverDialog extends TitledDialogFragment {
    public static final EventBus eventBus = EventBus.getInstance();

    /** The tab host; null until the content view is created. */
    View rootLayout = null;

    /** The tabs in tab order; each pairs a title string (rawValue) with a page layout (mask). */
    final ArrayList<HexValue> tabs = new ArrayList<HexValue>();

    /**
     * Adds the tabs of this popover to the list, in tab order.
     */
    protected abstract void populateTabs(ArrayList tabs);

    /**
     * Called after the page of the selected tab has been added to the content area. The window
     * is fitted again to the new page.
     */
    protected void onContentAdded(View content) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * True when a touch outside the popover closes it.
     */
    public boolean isDismissable() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Window features must be requested before any content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(isDismissable());
        }
        tabs.clear();
        populateTabs(tabs);

        Context context = inflater.getContext();
        TabHost tabHost = new TabHost(context, null);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabWidget = new TabWidget(context);
        tabWidget.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(context);
        tabContent.setId(android.R.id.tabcontent);
        column.addView(tabWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabHost.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabHost.setup();
        rootLayout = tabHost;

        // The tab host only switches tabs; the pages themselves are added by addTabContent.
        TabHost.TabContentFactory emptyContent = new EmptyTabContent(context);
        for (HexValue tab : tabs) {
            tabHost.addTab(tabHost.newTabSpec(tab.hex).setIndicator(getString(tab.rawValue)).setContent(emptyContent));
        }
        tabHost.setOnTabChangedListener(new TabChangeListener(this, this));
        if (!tabs.isEmpty()) {
            addTabContent(tabHost.getCurrentTab());
        }
        return tabHost;
    }

    /**
     * Inflates the page of the tab at index into the content area and reports it to
     * onContentAdded. An index outside the tabs adds nothing.
     */
    void addTabContent(int index) {
        if (rootLayout == null || index < 0 || index >= tabs.size()) {
            return;
        }
        FrameLayout container = (FrameLayout) rootLayout.findViewById(android.R.id.tabcontent);
        View page = LayoutInflater.from(rootLayout.getContext()).inflate(tabs.get(index).mask, container, false);
        if (page.getId() == View.NO_ID) {
            page.setId(android.R.id.content);
        }
        container.addView(page);
        onContentAdded(container);
    }

    /**
     * Gives the tab host an empty view per tab.
     */
    private static final class EmptyTabContent implements TabHost.TabContentFactory {
        private final Context context;

        EmptyTabContent(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            return new View(context);
        }
    }
}
