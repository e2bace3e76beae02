package app.sheet;

import android.content.DialogInterface;

import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

/**
 * Dismiss listener that resets the menu state.
 */
public final class WordprocessorDismissListener
    implements DialogInterface.OnDismissListener
{

    // Pointer to my view.
    private WordprocessorView wpView;

    /**
     * @param tagsView the view
     */
    public WordprocessorDismissListener(WordprocessorView tagsView)
    {
        wpView = tagsView;
    }

    /*
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        CoreTextScrollView coreTextScrollView = WordprocessorView.getScrollView(wpView);
        // Every dismissal, whether by button, back or cancel, resets the scroll view's menu state.
        coreTextScrollView.resetMenuState();
    }
}
