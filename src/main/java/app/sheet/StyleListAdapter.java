/*
 * ArrayAdapter that previews each style in its own row: getView inflates the row layout, sets the
 * label, then sizes and bolds the text by the matching style id. Labels and styleIds are parallel
 * arrays. The adapter's count comes from the labels passed to the super constructor, so styleIds
 * must be at least as long.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valroro.infopopover.TextStylePage;
import com.valroro.o2.api.R;

public final class StyleListAdapter extends ArrayAdapter {
  private final Context context;
  private final String[] labels;
  private final int[] styleIds;

  public StyleListAdapter(TextStylePage page, Context context, int[] styleIds,
      String[] labels) {
    super(context, R.layout.o2__info_text_style_item, labels);
    this.context = context;
    this.labels = labels;
    this.styleIds = styleIds;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    LayoutInflater inflater = (LayoutInflater) this.context
        .getSystemService("layout_inflater");
    // Each call inflates a fresh row, so styles that set no typeface, such as Subtitle, start from
    // the layout's typeface and carry no bold over from another row. Passing false applies the
    // parent's layout params without attaching the row.
    View itemView = inflater
        .inflate(R.layout.o2__info_text_style_item, parent, false);
    TextView textView = (TextView) itemView.findViewById(R.id.o2__text_item);
    textView.setText(this.labels[position]);
    int styleId = this.styleIds[position];
    // These preview sizes are a separate table from the sizes
    // StyleItemClickListener applies, so each table must be edited on its own.
    if (styleId == R.string.o2__style_name_title) {
      // Sizes are in dip, so 32 dip renders at 64 px on a density-2 screen.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0F);
      textView.setTypeface(Typeface.DEFAULT_BOLD);
    } else if (styleId == R.string.o2__style_name_subtitle) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
    } else if (styleId == R.string.o2__style_name_heading_1) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
      textView.setTypeface(Typeface.DEFAULT_BOLD);
    } else if (styleId == R.string.o2__style_name_heading_2) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
      textView.setTypeface(Typeface.DEFAULT_BOLD);
    } else if (styleId == R.string.o2__style_name_subheading_1) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    } else if (styleId == R.string.o2__style_name_subheading_2) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    } else if (styleId == R.string.o2__style_name_body) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
    }

    return itemView;
  }
}
