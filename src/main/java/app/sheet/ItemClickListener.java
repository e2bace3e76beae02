/*
 * Click handler for one quick-action row: it reports the row's item code to the popup's listener
 * if one is set, marks the popup dismissed and closes it.
 */
package app.sheet;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
        private int position;
        private int itemIndex;
		private QuickAction quickAction;

        ItemClickListener(QuickAction quickAction, int position, int itemIndex) {
            this.quickAction = quickAction;
        	this.position = position;
            this.itemIndex = itemIndex;
        }

        @Override
        public final void onClick(View v) {
            if (quickAction.listener != null) {
                // itemIndex is the item code given in QuickAction.addItem, not the row position.
                quickAction.listener.onItemSelected(itemIndex);
            }
            quickAction.dismissed = true;
            quickAction.dismiss();
        }
    }
