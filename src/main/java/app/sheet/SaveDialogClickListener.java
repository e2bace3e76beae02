package app.sheet;

import android.content.DialogInterface;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.R;
import com.valroro.o2.document.OfficeFragment;

import java.util.ArrayList;

/**
 * Handles button press on the 'save before you leave' dialog
 */
public final class SaveDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The fragment
     */
    private OfficeFragment fragment;

    /**
     * List of IDs to show
     */
    private ArrayList choices;

    /**
     * Creates the listener
     *
     * @param fragment The fragment rendering office document
     * @param choices  IDs to show
     */
    public SaveDialogClickListener(OfficeFragment fragment, ArrayList choices) {
        // choices maps button index to a string resource ID. It must hold Integer values in the
        // dialog's button order.
        this.fragment = fragment;
        this.choices = choices;
    }

    /**
     * A button on the dialog is pressed
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Find selected choice
        int id = ((Integer) choices.get(which)).intValue();

        // Handle selection
        if (id == R.string.o2__saveButton) {
            // Save data under the same name
            OfficeFragment.markEditing(fragment, true);
            // The fragment is marked as editing before the SAVE event is posted.
            OfficeFragment.getEventBus(fragment).post(new SaveEvent(SaveState.SAVE));
        } else if (id == R.string.o2__saveAsButton) {
            // Save data under a new name
            OfficeFragment.getEventBus(fragment).post(new SaveEvent(SaveState.SAVE_AS));
        } else if (id == R.string.o2__discardButton) {
            // Return without saving
            O2Activity activity = (O2Activity) fragment.getActivity();
            // Discard needs an attached activity; without one nothing happens. IDs that match no
            // branch are ignored.
            if (activity != null) {
                activity.onFinishEditing(-1);
            }
        }
    }
}
