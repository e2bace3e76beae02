package app.sheet;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

import o2.PageLayoutEngine;

/**
 *  Listener for the button that adds a note from the note dialog.
 *  The note may be a start note, an end note, or a range note.
 */
public final class AddNoteClickListener implements DialogInterface.OnClickListener
{
  /**
   *  The current WordprocessorView.
   */
  private WordprocessorView wordprocessor;
  
  /**
   *  The dialog view for the note action.
   */
  private View dialogView;
  
  /**
   *  The position for a start or end note.
   */
  private Cursor noteStart;
  
  /**
   *  The edit record to be used for the annotation.
   */
  private PageLayoutEngine noteRecord;
  
  /**
   *  The selection for a range annotation.
   */
  private TextRange noteSelection;


  /**
   *  Creates a new AddNoteClickListener around context for a specific
   *  addition.
   *
   *  @param  window     the current WordprocessorView
   *  @param  dialog     the dialog view for the note action
   *  @param  start      the position for a start or end note
   *  @param  record     the editing record to be used for the note
   *  @param  selection  the selection for a range annotation.
   */
  public AddNoteClickListener(WordprocessorView window, View dialog,
                              Cursor start, PageLayoutEngine record,
                              TextRange selection)
  {
    wordprocessor = window;
    dialogView = dialog;
    noteStart = start;
    noteRecord = record;
    noteSelection = selection;
  }

  /**
   * Adds the note chosen in the dialog, restores the record's selection and refreshes the view.
   * The button index is ignored.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Any failure is logged and reported, and steps already done are not undone. A note may be
    // added but the display left unrefreshed.
    try
    {
      /*
       *  Retrieve the annotation text and type.
       */
      EditText text = (EditText)dialogView.findViewById(R.id.o2__note_text);
      Spinner types = (Spinner)dialogView.findViewById(R.id.o2__note_type_chooser);
      // Spinner position picks the note kind: 0 start, 1 end, 2 range. Any other position adds
      // nothing but still runs the refresh below.
      int type = types.getSelectedItemPosition();

      /*
       *  Create a new TextBuffer3 to hold the note text.
       */
      Slide slide;
      // The cast requires the document mode to be a Slide; otherwise the exception is caught
      // below.
      slide = (Slide)WordprocessorView.getScrollView(wordprocessor).document.document;
      TextBuffer3 note = new TextBuffer3(text.getText().toString());

      switch (type)
      {
      case 0:
        slide.getInlineInfo(noteStart, note);
        // The record should be re-set so the selection is up-to-date
        noteRecord.syncSelection();
        break;

      case 1:
        slide.getInlineInfoAt(noteStart, note);
        // The record should be re-set so the selection is up-to-date
        noteRecord.syncSelection();
        break;

      case 2:
        // A range note uses the selection, not noteStart. Only this branch sets the author flag,
        // and it does not resync the record.
        slide.addComment(noteSelection, note);
        // Signal that edits have occurred
        wordprocessor.setAuthorFlag(true);
        break;

      default:
        break;
      }

      /*
       *  Represent the document with the new note, but in the same
       *  selection status.
       */
      WordprocessorView.getScrollView(wordprocessor).refreshSelection(noteRecord.selection, false);
      // Set after the selection is restored from the record, so a note added at the cursor leaves
      // a newline pending.
      noteRecord.pendingNewline = true;

      // Refresh the display
      WordprocessorView.getScrollView(wordprocessor).document.updateSections();
      WordprocessorView.getScrollView(wordprocessor).relayout(true);
      // As after any edit: the state, and the Undo / Redo items, which now offer the note.
      wordprocessor.onSelectionUpdated();
      WordprocessorView.getScrollView(wordprocessor).refreshView();
      WordprocessorView.getScrollView(wordprocessor).resetMenuState();
    }
    catch (Exception e)
    {
      Log.e("WordprocessorView", "Failed to add a note", e);
      O2Log.caughtException(e);
    }
  }
}
