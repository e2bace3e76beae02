/*
 * Applies the track changes dialog when its button is clicked. The spinner's chosen position is
 * always passed to the view. Only when the document can be edited are the author name, the
 * tracking flag and the author index updated from the form. After that the pages are laid out
 * again, the view and the options menu are refreshed, and the menu state is reset. Any exception
 * in these steps is logged and reported instead of being thrown from the click.
 */
package app.sheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import o2.PageLayoutEngine;

/**
 * Apply listener for track changes dialog
 */
public final class TrackChangesApplyListener
    implements DialogInterface.OnClickListener
{
    final static String LOGTAG_LOC = "WordprocessorView";
    // Parent view
    private WordprocessorView wpView;
    // View with form elements
    private View parentView;

    // Constructor.
    public TrackChangesApplyListener(WordprocessorView tagsView, View view)
    {
        wpView = tagsView;
        parentView = view;
    }

    /*
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The form views are looked up in the parent view, so the dialog's layout must contain the
        // spinner, the author text field and the check box.
        try
        {
            // get the document for changes
            PageLayoutEngine document = WordprocessorView.getScrollView(wpView).document;

            // can the document be edited?
            final boolean reviewPermissionEnabled = WordprocessorView.getScrollView(wpView).canEdit();

            Spinner changesSpinner = (Spinner) parentView.findViewById(R.id.o2__track_changes_spinner);
            int spinnerValue = changesSpinner.getSelectedItemPosition();
            // The spinner choice is applied even when the document cannot be edited.
            WordprocessorView.updateChanges(wpView, document, spinnerValue);

            if (reviewPermissionEnabled)
            {
            	EditText idEditText = (EditText) parentView.findViewById(R.id.o2__author_text);
            	String authorId=idEditText.getText().toString();
                // The author name is set before getAuthor reads it back for setIndexFor further
                // down.
                wpView.setAuthorName(authorId);

                CheckBox enableTracking =
                    (CheckBox) parentView.findViewById(R.id.o2__track_changes);
                Slide docSlide = (Slide) document.getActiveDocument();
                // The tracking flag is set from the check box, and an analytics event records
                // whether tracking was turned on or off.
                docSlide.setTrackChanges(enableTracking.isChecked());

                if (enableTracking.isChecked())
                {
                	O2Log.analyticsEvent("Action", "Track changes turned on", null, null);
                }
                else
                {
                	O2Log.analyticsEvent("Action", "Track changes turned off", null, null);
                }
                String userId = wpView.getAuthor();
                docSlide = (Slide) document.getActiveDocument();
                docSlide.setIndexFor(new TextBuffer3(userId));
            }

            // Updated the view to reflect the requested changes
            WordprocessorView.getScrollView(wpView).updatePages();

            // The pages are updated before the view and its state are refreshed, so the refresh
            // works on the new layout.
            wpView.refreshState();
            WordprocessorView.getScrollView(wpView).refreshView();

            // The view's context is cast to Activity, so this listener expects to run inside an
            // activity.
            Context context = wpView.getContext();
            ((Activity) context).invalidateOptionsMenu();

            CoreTextScrollView scrollView = WordprocessorView.getScrollView(wpView);
            scrollView.resetMenuState();
        }
        catch (Exception ex)
        {
            // The whole update is caught in one block, so a failure part way through leaves the
            // earlier steps applied.
            Log.e(LOGTAG_LOC, "Failed to update track changes", ex);
            O2Log.caughtException(ex);
        }
    }
}
