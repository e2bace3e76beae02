/*
 * A dialog showing a ViewPager of shape pages, which ShapePickerAdapter builds over the given
 * floating item container. While attached, it listens for ShapeStyleEvent with EventType.CREATED
 * and dismisses itself when one arrives. On detach it posts a DISMISS event before unregistering,
 * so other listeners learn that the picker closed.
 */
package app.sheet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valroro.notes.FloatingItemContainerView;
import com.valroro.o2.api.R;
import android.support.v4.view.ViewPager;

public final class ShapePickerDialog extends TitledDialogFragment implements Callback {
    public ShapePickerDialog(FloatingItemContainerView container) {
        this.container = container;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        factory.registerEnum(this, ShapeStyleEvent.class, EventType.CREATED);
    }

    @Override
    public final void onDetach() {
        factory.post(new ShapeStyleEvent(EventType.DISMISS));
        factory.unregister(this);
        super.onDetach();
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        title = getResources().getString(R.string.o2__shape_picker_title);
        View view = inflater.inflate(R.layout.o2__shapepicker, container, false);
        pager = (ViewPager)view.findViewById(R.id.o2__shapepicker_viewpager);
        // The adapter gets this.container, the floating item container, not the ViewGroup
        // parameter.
        pager.setAdapter(new ShapePickerAdapter(inflater, this.container));
        return view;
    }

    private ViewPager pager = null;
    private FloatingItemContainerView container = null;

    @Override
    public final void accept(ValueHolder value) {
        if (value instanceof ShapeStyleEvent) {
            // Only CREATED closes the picker; other ShapeStyleEvent values are ignored here.
            if (value.value.equals(EventType.CREATED)) {
                dismiss();
            }
        }
    }
}
