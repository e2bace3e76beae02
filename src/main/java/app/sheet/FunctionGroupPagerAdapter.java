/*
 * Pager adapter that shows one page per function category, each page a list of that category's
 * function names from FunctionRegistry. Pages are inflated on demand, and the page view itself
 * serves as the pager's key object. A tap on a name goes through FunctionItemClickListener back to
 * onStringSelected, which forwards the name to the callback given with setCallback; with no
 * callback the tap is dropped. Page titles are resolved through FunctionCategoryMap.
 */
package app.sheet;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valroro.o2.api.R;

public final class FunctionGroupPagerAdapter extends PagerAdapter implements ListenerRegistrar {
	private final LayoutInflater inflater;
	/**
	 * Fetched once in the constructor; its length is the page count and its order is the page
	 * order.
	 */
	private final IndexedNode3[] functionGroups;
	/**
	 * Null until setCallback is called.
	 */
	private SelectionListener callback = null;

	public FunctionGroupPagerAdapter(final LayoutInflater inflater) {
		this.inflater = inflater;
		this.functionGroups = FunctionRegistry.getCategories();
	}

	@Override
	public final int getCount() {
		return this.functionGroups.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view, so a key matches exactly the view built
		// for it.
		return object.equals(view);
	}

	private View instantiateGroupPage(final ViewGroup container, int index) {
		final IndexedNode3 group = this.functionGroups[index];
		// Inflated without attaching, because the view is added to the container explicitly below,
		// as the pager contract expects of instantiateItem.
		final View view = this.inflater.inflate(R.layout.o2__spreadsheet_toolbar_functions_list, container, false);

		// Attach the adapter to the list in the sheet
		final ListView functionsList = (ListView)view.findViewById(android.R.id.list);
		// The empty view is optional in the layout; without it a category with no functions just
		// shows an empty list.
		View emptyView = view.findViewById(android.R.id.empty);
		if (emptyView != null) {
			functionsList.setEmptyView(emptyView);
		}
		ArrayAdapter<String> functionsAdapter = new ArrayAdapter<String>(this.inflater.getContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1, FunctionRegistry.getFunctionNames(group));
		functionsList.setAdapter(functionsAdapter);
		// The click listener reads the name from this same list adapter and reports it back to
		// this pager adapter.
		functionsList.setOnItemClickListener(new FunctionItemClickListener(this, functionsAdapter));

		container.addView(view);

		return view;
	}

	@Override
	public final void destroyItem(final ViewGroup container, int position, Object object) {
		// The key object is the page view, so removing it undoes the addView done when the page
		// was built.
		container.removeView((View)object);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		int labelRes = 0;
		IndexedNode3 group = this.functionGroups[position];
		// Example: a group with index 2 reads slot 1, which holds 2, and gets the mathematical
		// title; a value of 1, 0 or any other unmatched value uses the general title.
		switch (FunctionCategoryMap.cases[group.index - 1]) {
		case 2:
			labelRes = R.string.o2__function_group_mathematical;
			break;
		case 3:
			labelRes = R.string.o2__function_group_statistical;
			break;
		case 4:
			labelRes = R.string.o2__function_group_trigonometric;
			break;
		case 5:
			labelRes = R.string.o2__function_group_string;
			break;
		case 6:
			labelRes = R.string.o2__function_group_logical;
			break;
		case 7:
			labelRes = R.string.o2__function_group_date_time;
			break;
		case 8:
			labelRes = R.string.o2__function_group_financial;
			break;
		case 9:
			labelRes = R.string.o2__function_group_base_conversion;
			break;
		case 10:
			labelRes = R.string.o2__function_group_engineering;
			break;
		case 11:
			labelRes = R.string.o2__function_group_lookup_and_reference;
			break;
		default:
			labelRes = R.string.o2__function_group_general;
		}
		return this.inflater.getContext().getString(labelRes);
	}

    @Override
    public final void onStringSelected(String str) {
        if (callback != null) {
            callback.onStringSelected(str);
        }
    }

    @Override
	public final void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return this.instantiateGroupPage(container, position);
    }
}
