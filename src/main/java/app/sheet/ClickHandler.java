/*
 * Click listener that looks up the group at its stored index in the adapter's groups and passes
 * it, with the stored name text, to the adapter's onChildClicked.
 */
package app.sheet;

import android.view.View;

final class ClickHandler implements View.OnClickListener {
    private int index;
    private int kind;
    private String text;
    private FontFaceListAdapter owner;

    ClickHandler(FontFaceListAdapter adapter, int index, int kind, String name) {
        this.owner = adapter;
        this.index = index;
        this.kind = kind;
        this.text = name;
    }

    public final void onClick(View v) {
        this.owner.onChildClicked((SortedItems) this.owner.groups.get(this.index), this.text);
    }
}
