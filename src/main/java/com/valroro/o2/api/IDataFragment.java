package com.valroro.o2.api;

/**
 * Interface representing the dataFragment held in the parent activity.
 */

@SuppressWarnings("UnusedDeclaration")
public interface IDataFragment
{

    /**
     * Performs an action on this file.
     *
     * @param action The action to perform
     * @param file   The file to perform on
     */
    public void performAction(int action, O2File file);

    /**
     * Initiates a save As operation
     *
     * @param type The user-desired output type. If the user doesn't change type, it will be identical
     *             to the current type.
     */
    public void performSaveAs(O2FileType type);

    /**
     * Called when the file is discarded and the temporary file should be deleted.
     */
    public void onFileDiscarded();

    /**
     * @return the current file
     */
    public O2File getCurrentFile();

    /**
     * Used to determine the allowable edit capabilities after a file is successfully opened.
     *
     * @return true if Editing is allowed.
     */
    public boolean isEditAllowed();

    /**
     * Indicate that editing is taking place. Discard/Save options should appear in menu.
     *
     * @param isEditing Indicate that editing is in progress.
     */
    public void setIsEditing(boolean isEditing);

    /**
     * Used to determine whether a password may be set on the current file.
     *
     * @return true if a password can be set.
     */
    public boolean canSetPassword();
}
