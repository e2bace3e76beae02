/*
 * Info popover dialog that offers a single shape layout tab; once the content view is added, it
 * sets dismissOnChange on that view when the view is a ShapeLayoutPage.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapeLayoutInfoTab extends InfoPopoverDialog {
    public ShapeLayoutInfoTab() {
    }

    @Override
    protected final void onContentAdded(View view) {
        super.onContentAdded(view);
        View content = view.findViewById(android.R.id.content);
        if (content instanceof ShapeLayoutPage) {
            ShapeLayoutPage page = (ShapeLayoutPage) content;
            page.dismissOnChange = true;
        }
    }

    @Override
    protected final void populateTabs(ArrayList tabs) {
        // The tab pairs the shape layout title string resource with its inline page layout
        // resource.
        HexValue tab = new HexValue(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_inline_layout_page);
        tabs.add(tab);
    }
}
