/*
 * Walks a chain of text frames, one per call: the starting frame, the frame of its resolved
 * primary shape, the frame of its secondary shape, then the frames of the secondary shape's
 * ancestors, nearest first. Boolean flags record which fixed steps are done, and index counts how
 * far up the last climb reached, with -1 meaning the chain is spent.
 */
package app.sheet;

class FrameIterator extends RefCountedObject {
    
    public boolean iVisited = false;
    
    @Override
    public void m()
    {
    }
    
    public FrameIterator(TextFrame frame)
    {
        this.frame        = frame;
        this.iVisited = false;
        this.iFooter  = false;
        this.iHeader  = false;
        this.index     = 0;
    }
    
    /**
     * Returns the next non-null frame, or null once every source is used; a null starting frame
     * yields null on every call. Each step that finds no frame falls through to the next one
     * within the same call.
     */
    public final TextFrame nextFrame()
    {
        ChartFormat shape;
        TextFrame   frame       = null;

        if(this.frame != null)
        {
            // the frame itself comes first
            if(!this.iVisited)
            {
                this.iVisited = true;
                frame        = this.frame;
            }

            // then the frame of its primary shape
            if((frame == null) && (!this.iHeader))
            {
                this.iHeader = true;
                if((shape = this.frame.resolvePrimary()) != null)
                {
                    frame = shape.getTextFrame();
                }
            }

            // then the frame of its secondary shape
            if((frame == null) && (!this.iFooter))
            {
                this.iFooter = true;
                if((shape = this.frame.getSecondary()) != null)
                {
                    frame = shape.getTextFrame();
                }
            }

            // each further call climbs up from the secondary shape to the next parent with a frame
            while((frame == null) && (this.index != -1) && ((shape = this.frame.getSecondary()) != null))
            {
                // The walk restarts from the secondary shape each time and goes index parents up.
                // Example: secondary S, parent P1 with no frame, grandparent P2 with frame F2.
                // Index 1 reaches P1 and gives null, so the loop repeats; index 2 reaches P2 and
                // returns F2. The next call tries index 3, runs past P2 to null and sets index to
                // -1.
                this.index++;
                int count = 0;
                do
                {
                    shape = shape.getParent();
                    count++;
                } while((count != this.index) && (shape != null));

                // running off the end?
                if(shape == null)
                {
                    this.index = -1;
                }
                else
                {
                    frame = shape.getTextFrame();
                }
            }
        }
        return frame;
    }
    
    private TextFrame frame = null;
    private boolean iFooter  = false;
    private boolean iHeader  = false;
    private int index     = 0;
}
