package com.valroro.o2.api;

/**
 * Interface representing the office fragment that shows the document in the parent activity.
 */
public interface IOfficeFragment
{
    /**
     * Gives the fragment the first chance to handle the back key.
     *
     * @return true if the back press was handled and the default behaviour must not run.
     */
    public boolean onBackPressed();
}
