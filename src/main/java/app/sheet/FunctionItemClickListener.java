/*
 * Turns a tap on a function list row into a selection: it looks up the row's text in the list's
 * adapter and hands it to the owning pager adapter.
 */
package app.sheet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class FunctionItemClickListener implements AdapterView.OnItemClickListener {
    private ArrayAdapter adapter;
    private FunctionGroupPagerAdapter pagerAdapter;

    FunctionItemClickListener(FunctionGroupPagerAdapter pagerAdapter, ArrayAdapter adapter) {
        this.pagerAdapter = pagerAdapter;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // The adapter is built from function name strings, so the cast holds; position is the
        // tapped row.
        pagerAdapter.onStringSelected((String) adapter.getItem(position));
    }
}
