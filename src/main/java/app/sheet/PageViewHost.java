package app.sheet;

import android.content.Context;

/**
 * The view that shows the laid-out pages of a word-processor document. The page layout asks it
 * for the view settings that change how text is laid out and drawn: whether formatting marks are
 * shown and whether the pages fill the screen.
 */
public interface PageViewHost {
    /**
     * Shows or hides the paragraph and formatting marks.
     */
    public void setShowFrame(boolean show);

    public boolean isFrameShown();

    /**
     * Switches the full-screen page view on or off.
     */
    public void setEnabledState(boolean enabled);

    public boolean isChecked();

    /**
     * The name of the author that new comments and tracked changes are made under.
     */
    public String readAuthorName();

    public void writeAuthorName(String author);

    /**
     * The context of the view.
     */
    public Context getContext2();
}
