/*
 * Responds to a tab switch in the info popover by clearing the tab content frame and asking the
 * dialog to fill it for the selected tab. The tab's position comes from a case-insensitive match
 * of the tab id against each entry's hex text in host.tabs.
 */
package app.sheet;

import android.widget.FrameLayout;
import android.widget.TabHost;

import java.util.Iterator;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private InfoPopoverDialog host;
    private InfoPopoverDialog dialog;

    public TabChangeListener(InfoPopoverDialog host, InfoPopoverDialog handler) {
        this.host = host;
        this.dialog = handler;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (host.rootLayout != null) {
            FrameLayout containerView = (FrameLayout) host.rootLayout.findViewById(android.R.id.tabcontent);
            containerView.removeAllViews();
            Iterator<HexValue> i = host.tabs.iterator();
            int index = 0;
            HexValue info = null;
            while (i.hasNext()) {
                info = i.next();
                if (info.hex.equalsIgnoreCase(tabId)) {
                    break;
                }
                // If no entry matches, index ends equal to the number of tabs, and that value is
                // still passed on.
                index += 1;
            }
            dialog.addTabContent(index);
        }
    }
}
