/*
 * Feeds an Android ExpandableListView with font names grouped by SortedItems. addGroups keeps the
 * non-empty groups, each group row shows the group's count text with a check mark that follows
 * expansion, and each child row shows one font name. Clicks on a child row go through a
 * ClickHandler attached to the row view, since children report as not selectable. onChildClicked
 * does nothing here and is left for subclasses to override.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

public class FontFaceListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    public final List groups = new ArrayList();

    public FontFaceListAdapter(Context contxt) {
        this.inflater = (LayoutInflater) contxt.getSystemService("layout_inflater");
    }

    // Only the first four groups passed in are considered.
    public final void addGroups(SortedItems... fontGroups) {
        // At least four arguments are needed or the indexing throws
        // ArrayIndexOutOfBoundsException; skipped empty groups shift later groups down, so group
        // positions count only the kept ones.
        for (int i = 0; i < 4; i++) {
            SortedItems group = fontGroups[i];
            if (group.items.size() != 0) {
                this.groups.add(group);
            }
        }
    }

    public void onChildClicked(SortedItems group, String item) {
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot use ids to track rows.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the group layout's root must be a CheckedTextView for
        // the casts below to work.
        View view = convertView;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.o2__font_face_group, null);
        }
        SortedItems groupData = (SortedItems) getGroup(groupPosition);
        ((CheckedTextView) view).setText(groupData.count);
        ((CheckedTextView) view).setChecked(isExpanded);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((SortedItems) this.groups.get(groupPosition)).items.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((SortedItems) this.groups.get(groupPosition)).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String fontName = (String) getChild(groupPosition, childPosition);
        View view = convertView;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.o2__font_face_item, null);
        }
        TextView textView;
        (textView = (TextView) view.findViewById(R.id.o2__text_item)).setText(fontName);
        // The typeface is set on every bind because a recycled row may still carry the one from
        // another group.
        if (((SortedItems) this.groups.get(groupPosition)).sorted) {
            textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // A fresh listener per bind keeps a recycled row's click tied to its current position and
        // font name.
        view.setOnClickListener(new ClickHandler(this, groupPosition, childPosition, fontName));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
