package app.sheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.valroro.o2.api.R;

/**
 * Password dialog
 */
public final class PasswordDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Set to false when OK is clicked. The listener's onPasswordCancelled() is called
     * on dismiss while this value is true.
     */
    private boolean cancelOnDismiss = true;

    /**
     * Handles the user entering their password
     */
    public PasswordListener listener;

    /**
     * The password input field
     */
    private EditText passwordInput;

    /**
     * Password mode
     */
    public int mode;

    /**
     * listener and mode must be set before the dialog is created. Any mode other than ENTER shows
     * the confirm title.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated without a parent, and the AlertDialog supplies its container.
        View view = inflater.inflate(R.layout.o2__pass_layout, null);

        // Get references to the password fields
        passwordInput = (EditText) view.findViewById(R.id.o2__text_password);

        // Set title
        int title = (mode == PasswordMode.ENTER ? R.string.o2__enter_password : R.string.o2__confirm_password);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                .setTitle(title)
                        // Add action buttons
                .setPositiveButton(R.string.o2__okButton, this)
                .setNegativeButton(R.string.o2__cancelButton, this);
        // The soft keyboard is requested before returning, so it shows as soon as the dialog
        // opens.
        AlertDialog dialog = builder.create();

        // Show software keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    /**
     * Only OK is handled here. Cancel and back are reported through onDismiss.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Check if OK was clicked
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Return to caller
            listener.onPasswordEntered(this, passwordInput.getText().toString());
            // The flag is cleared after the callback, so the dismissal that follows OK does not
            // also report a cancel. It is never set back, so later dismissals of this instance
            // report no cancel.
            cancelOnDismiss = false;    // don't call onPasswordCancelled()
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal before OK, from the cancel button or back, reports onPasswordCancelled.
        if (cancelOnDismiss) {
            listener.onPasswordCancelled();
        }
        // The field is cleared on every dismissal, so the entered text does not stay in the view.
        passwordInput.setText("");
    }
}
