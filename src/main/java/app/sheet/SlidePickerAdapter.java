/*
 * Grid adapter for the insert-slide picker. The constructor flattens the entries each slide list
 * returns for its own sheet into one list, kept in constructor order. getView binds the entry at
 * each position into a new or recycled container, sized to one column of the parent's width, and
 * item ids are positions.
 */
package app.sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valroro.o2.api.R;
import com.valroro.presentation.InsertSlideContainerView;

import java.util.ArrayList;
import java.util.List;

public final class SlidePickerAdapter extends BaseAdapter {
    /**
     * A raw list that holds entries from every slide list; getItem returns them uncast and getView
     * casts them to Entry.
     */
    private final List items = new ArrayList<>();

    private final LayoutInflater inflater;

    private int columnCount;

    public SlidePickerAdapter(LayoutInflater inflater, List slideLists, int columnCount) {
        this.inflater = inflater;
        this.columnCount = columnCount;

        for (ItemList4 slideList : (List<ItemList4>) slideLists) {
            this.inflater.getContext();
            this.items.addAll(slideList.itemsFor(
                    slideList.getSheet()));
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A new view gets a fresh holder stored as its tag, while a recycled view keeps its holder
        // and only swaps the entry. The slide width then uses integer division, so a 1000 px
        // parent with 3 columns gives 333 px.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.o2__slidepicker_container, parent, false);

            SlidePickerViewHolder holder = new SlidePickerViewHolder();
            holder.slide = (Entry) this.items.get(position);
            view.setTag(holder);
        } else {
            view = convertView;

            SlidePickerViewHolder holder = (SlidePickerViewHolder) view.getTag();
            holder.slide = (Entry) this.items.get(position);
            view.setTag(holder);
        }

        ((SlidePickerViewHolder) view.getTag()).bind((InsertSlideContainerView) view, parent
                .getWidth() / this.columnCount);

        return view;
    }
}
