/*
 * Answers paragraph property lookups by checking this node's own value and, when it has none,
 * searching the nodes from newChildIterator depth-first, stopping at the first one that has a
 * value. The base hooks report nothing set, so only overriding subclasses such as FlaggedNode end
 * a search. The public entry points run the search with evaluateBool(true) and restore the earlier
 * setting afterwards. queryFocusableDeep is driven by querySelected, and querySelectedDeep by
 * queryFocusable.
 */
package app.sheet;

class TraversableNode extends ParagraphProperties4
{

    public TraversableNode()
    {
    }


    public TraversableNode(RefCountedObject owner)
    {
        super(owner);
    }


    @Override
    public void releaseFields()
    {
    }


    /**
     * The base hooks return false or null, meaning there is no value here, so the searches go on
     * to the children.
     */
    public boolean querySelected(BoolFlag boolHolder)
    {
        return false;
    }


    public boolean queryFocusable(BoolFlag boolHolder)
    {
        return false;
    }


    public Decoration getOwnBorder()
    {
        return null;
    }


    public ShapeLayoutRecord resolveIndentValue()
    {
        return null;
    }


    /**
     * boolHolder gets the value from the node that ends the search and is left untouched if none
     * does. first is passed only to this node's iterator, and deeper levels get false. The
     * iterator is released after the loop whether or not a value was found.
     */
    public boolean queryFocusableDeep(BoolFlag boolHolder, boolean first)
    {
        boolean flag = this.querySelected(boolHolder);

        if (!flag) {
            DeferredLookup listLevelTableIterator = this.newChildIterator(first);

            for (ParagraphProperties4 child = listLevelTableIterator.resolve(); child != null; child =
                listLevelTableIterator.resolve()) {
                // Every child the iterator yields must be a TraversableNode, or the cast throws
                // ClassCastException.
                flag = ((TraversableNode) child).queryFocusableDeep(boolHolder, false);

                if (flag) break;
            }

            listLevelTableIterator.release();
        }

        return flag;
    }


    public boolean querySelectedDeep(BoolFlag boolHolder, boolean first)
    {
        boolean flag = this.queryFocusable(boolHolder);

        if (!flag) {
            DeferredLookup listLevelTableIterator = this.newChildIterator(first);

            for (ParagraphProperties4 child = listLevelTableIterator.resolve(); child != null; child =
                listLevelTableIterator.resolve()) {
                flag = ((TraversableNode) child).querySelectedDeep(boolHolder, false);

                if (flag) break;
            }

            listLevelTableIterator.release();
        }

        return flag;
    }


    /**
     * Returns the first non-null own border in depth-first order, or null; the result is not
     * retained here.
     */
    public Decoration findBorder(boolean first)
    {
        Decoration border = this.getOwnBorder();

        if (border == null) {
            DeferredLookup listLevelTableIterator = this.newChildIterator(first);

            for (ParagraphProperties4 child = listLevelTableIterator.resolve(); child != null; child =
                listLevelTableIterator.resolve()) {
                border = ((TraversableNode) child).findBorder(false);

                if (border != null) break;
            }

            listLevelTableIterator.release();
        }

        return border;
    }


    public ShapeLayoutRecord findBackground(boolean first)
    {
        ShapeLayoutRecord background = this.resolveIndentValue();

        if (background == null) {
            DeferredLookup listLevelTableIterator = this.newChildIterator(first);

            for (ParagraphProperties4 child = listLevelTableIterator.resolve(); child != null; child =
                listLevelTableIterator.resolve()) {
                background = ((TraversableNode) child).findBackground(false);

                if (background != null) break;
            }

            listLevelTableIterator.release();
        }

        return background;
    }


    @Override
    public boolean hasSpacingOverride(BoolFlag boolHolder)
    {
        // The previous evaluateBool setting is restored, so the call leaves that state as it found
        // it.
        boolean oldFlag = this.evaluateBool(true);
        boolean flag = this.queryFocusableDeep(boolHolder, true);
        this.evaluateBool(oldFlag);
        return flag;
    }


    @Override
    public boolean hasTabStops(BoolFlag boolHolder)
    {
        boolean oldFlag = this.evaluateBool(true);
        boolean flag = this.querySelectedDeep(boolHolder, true);
        this.evaluateBool(oldFlag);
        return flag;
    }


    @Override
    public boolean canMergeTabs(ParagraphProperties4 props)
    {
        boolean retval = true;

        // Returns false only when the styles match by isSameText and the lookup finds a set value
        // that is true; differing styles, an unset value or false all give true.
        if (CurrencySymbols.isSameText(this.getStyle(), props.getStyle())) {
            BoolFlag flag = new BoolFlag(false);

            if (this.hasSpacingOverride(flag) && flag.value) {
                retval = false;
            }
        }

        return retval;
    }


    @Override
    public Decoration getShading()
    {
        boolean oldFlag = this.evaluateBool(true);
        Decoration border = this.findBorder(true);
        this.evaluateBool(oldFlag);
        return border;
    }


    @Override
    public ShapeLayoutRecord getFrameProps()
    {
        boolean oldFlag = this.evaluateBool(true);
        ShapeLayoutRecord background = this.findBackground(true);
        this.evaluateBool(oldFlag);
        return background;
    }


}
