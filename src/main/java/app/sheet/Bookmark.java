/*
 * Records a bookmark's start id and slide index, along with an owned Timestamp that dispose
 * releases; init draws a fresh id from the slide.
 */
package app.sheet;

public final class Bookmark extends RefCountedObject
{
    public int startPos;
    public int lastIndex;
    public Timestamp handle;

    public Bookmark()
    {
        startPos = 0;
        lastIndex = -1;
        handle = null;
    }

    @Override
    public final void dispose()
    {
        if (handle != null)
        {
            handle.release();
            handle = null;
        }
    }

    /**
     * Takes a fresh id from the slide and gives the bookmark a new Timestamp.
     */
    public final void init(Slide slide)
    {
        startPos = slide.allocateId();
        lastIndex = slide.getIndex3();
        handle = new Timestamp();
    }

    public final void setIndex(Slide slide, int index)
    {
        startPos = index;
        // Raises the slide's current id past any index set here. With currentId 5, setIndex(slide,
        // 7) makes it 8, while an index below 5 leaves it alone.
        if (startPos >= slide.currentId()) slide.setCurrentId(startPos + 1);
    }
}
