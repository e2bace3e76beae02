package com.valroro.o2.api;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Base class for product file objects. Each instance gets a random UUID id, which is the key used
 * to hand it to O2Activity. Subclasses supply data through onLoad and onSave; the defaults here
 * return null.
 */
@SuppressWarnings({ "UnusedDeclaration", "JavaDoc" })
public abstract class O2File {
    private static final boolean DEBUG = true;
    private static final String TAG = "O2File";

    /** Allow editing document with Default Apps editor */
    public static final int FLAG_ALLOW_EDIT = 0x01;

    /** Allow printing document with Default Apps app. */
    public static final int FLAG_ALLOW_PRINT = 0x02;

    /** Allow playing document in Default Apps player */
    public static final int FLAG_ALLOW_PLAY = 0x04;

    /** Allow document to be saved by Default Apps app */
    public static final int FLAG_ALLOW_SAVE = 0x08;

    /** Allow SaveAs operation by user */
    public static final int FLAG_ALLOW_SAVE_AS = 0x10;

    /** Allow autosave of file by OS tied to application lifetime, such as OnExit */
    public static final int FLAG_ALLOW_SAVE_AUTO = 0x20;

    /** Allow Save option to appear in the app UI (File Menu, Save Button, etc) */
    public static final int FLAG_ALLOW_SAVE_IN_MENU = 0x40;

    /** Allow app to copy data to System clipboard */
    public static final int FLAG_ALLOW_CLIPBOARD_COPY = 0x80;

    /**Omit. Reserved */
    @SuppressWarnings("DeprecatedIsStillUsed")
    public static final int FLAG_ALLOW_BITS_FOR_FUTURE_USE = 0xF00;

    /**
     * Treat any file loaded into the application via {@link #onLoad()} as modified.
     * Requires {@link #FLAG_ALLOW_SAVE} to take effect.
     */
    public static final int FLAG_MARK_DIRTY_ON_LOAD = 0x1000;

    /** Create Action Task.  Do not perform edit conversion */
    public static final int ACTION_CREATE = 0;

    /** View Action Task */
    public static final int ACTION_VIEW = 1;

    /** Edit action task.  Edit capability required. */
    public static final int ACTION_EDIT = 2;

    /** Save Action Task.  Save as capability required. */
    public static final int ACTION_SAVE = 3;

    /** Print Action Task.  Print capability required */
    public static final int ACTION_PRINT = 4;

    /** Play Action Task.  Play Document. */
    public static final int ACTION_PLAY = 5;

    /**
     * The activity to launch for this O2File. This may be replaced by the product.
     */
    public static Class defaultActivityClass = O2Activity.class;

    /**
     * Get the class for the activity to launch.
     *
     * @return the activity to launch
     */
    public Class getActivityToLaunch() {
        // Reads a static field, so replacing defaultActivityClass changes the activity for every
        // file that does not override this method.
        return defaultActivityClass;
    }

    /**
     * Return the file types supported or assigned to the category.
     * @param category The command category
     * @return The file types of the category, empty if none
     */
    public static O2FileType[] getFileTypes(int category) {
        // Category values 0 to 5 have the same numbers as ACTION_CREATE to ACTION_PLAY. Each call
        // builds a new array, so callers may modify the result.
        O2FileType[] supported;
        switch (category) {
            case 0:
                supported = new O2FileType[] {
                        O2FileType.DOC,
                        O2FileType.DOCX,
                        O2FileType.XLS,
                        O2FileType.XLSX,
                        O2FileType.PPT,
                        O2FileType.PPTX
                };
                break;
            case 1:
                // Category 1 adds the macro-enabled types, TXT, CSV and RTF to the six types of
                // category 0.
                supported = new O2FileType[] {
                        O2FileType.DOC,
                        O2FileType.DOCX,
                        O2FileType.DOCM,
                        O2FileType.XLS,
                        O2FileType.XLSX,
                        O2FileType.PPTM,
                        O2FileType.PPT,
                        O2FileType.PPTX,
                        O2FileType.XLSM,
                        O2FileType.TXT,
                        O2FileType.CSV,
                        O2FileType.RTF
                };
                break;
            case 2:
            case 3:
                // Categories 2 and 3 share one list: category 1's list without RTF.
                supported = new O2FileType[] {
                        O2FileType.DOC,
                        O2FileType.DOCX,
                        O2FileType.DOCM,
                        O2FileType.XLS,
                        O2FileType.XLSX,
                        O2FileType.PPTM,
                        O2FileType.PPT,
                        O2FileType.PPTX,
                        O2FileType.XLSM,
                        O2FileType.TXT,
                        O2FileType.CSV
                };
                break;
            case 4:
                supported = new O2FileType[0];
                break;
            case 5:
                supported = new O2FileType[0];
                break;
            default:
                // Unknown categories, including negative ones, get an empty array rather than
                // null.
                supported = new O2FileType[0];
                break;
        }
        if (DEBUG) {
            Log.i(TAG, "getFileTypes(" + category +") returning " + supported.length + " types");
        }
        return supported;
    }

    /** The associated file type */
    protected O2FileType fileType;

    /** The unique id assigned to this document. */
    protected final String id;

    /** The flags associated with file type. */
    protected int flags =
            FLAG_ALLOW_EDIT | FLAG_ALLOW_PLAY | FLAG_ALLOW_PRINT |
            FLAG_ALLOW_SAVE | FLAG_ALLOW_SAVE_AS | FLAG_ALLOW_CLIPBOARD_COPY |
            FLAG_ALLOW_SAVE_IN_MENU | FLAG_ALLOW_BITS_FOR_FUTURE_USE;

    /**
     * Creates a new instance of this object
     *
     * @param fileType The file type used to create this object
     */
    public O2File(O2FileType fileType) {
        this.fileType = fileType;
        // A random UUID makes collisions between files in O2Activity's static map practically
        // impossible.
        this.id = UUID.randomUUID().toString();
        // fileType may be null here; the log prints "???" instead of failing.
        if (DEBUG)
            Log.d(TAG,
                    "O2file ." + (this.fileType == null ? "???" : this.fileType.getDefaultExtension())
                            + " id=" + this.id);
    }

    /**
     * Gets the O2FileType for this file.
     *
     * @return The file type associated with this file.
     */
    public final O2FileType getFileType() {
        return fileType;
    }

    /**
     * Changes the O2FileType associated with this file.
     *
     * @param fileType The file type to associate
     */
    public void setFileType(O2FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Gets the unique id for this file
     *
     * @return The id for this file
     */
    public final String getId() {
        return id;
    }

    /**
     * Gets the flags for this file. The return value is a bit field comprising one more .FLAG_* flag
     * constants. For instance, if the return value had the .FLAG_ALLOW_EDIT bit set, then editing is
     * allowed.
     */
    public final int getFlags() {
        // Until changed this is 0xFDF: every FLAG_ALLOW_* bit except FLAG_ALLOW_SAVE_AUTO, plus
        // the reserved bits 0xF00. FLAG_MARK_DIRTY_ON_LOAD is off.
        return flags;
    }

    /**
     * Sets the flags for this file. The return value is a bit field comprising one more .FLAG_* flag
     * constants. A bit set to 1 indicates the functionality is allowed (such as editing, printing,
     * saving, etc). A bit set to 0 indicates the functionality is not allowed.
     */
    public final void setFlags(int flags) {
        if (DEBUG) Log.d(TAG, "setFlags " + flags + " id=" + id);
        // Replaces every bit, including the reserved 0xF00 bits set by default.
        this.flags = flags;
    }

    /**
     * Gets whether a particular feature allowed.
     */
    public final boolean hasFlag(int flag) {
        // True only if all bits in the mask are set. For example, hasFlag(FLAG_ALLOW_EDIT |
        // FLAG_ALLOW_SAVE) is false when only edit is set. A mask of 0 always gives true.
        return (getFlags() & flag) == flag;
    }

    /**
     * Sets add a flag (or multiple flags together) that
     * enables a feature.
     * @param flag Flag constant prefixed with FLAG_ALLOW_XXX
     * or any combination of multiple feature flags bitwise-OR'd together.
     * {@link #getFlags()} and {@link #setFlags(int) } for more information.
     */
    public final void setFlag(int flag) {
        if (DEBUG) Log.d(TAG, "setFlag " + flag + " id=" + id);
        // Sets the given bits and leaves the others unchanged; repeating a call has no further
        // effect.
        this.flags |= flag;
    }

    /**
     * Unset/disable a flag that prevents a feature from being allowed/performed.
     * @param flag Flag constant prefixed with FLAG_ALLOW_XXX
     * or any combination of feature flags bitwise-OR'd together that
     * should not be allowed. {@link #getFlags()} and {@link #setFlags(int) } for more information.
     */
    public final void clearFlag(int flag) {
        if (DEBUG) Log.d(TAG, "clearFlag " + flag + " id=" + id);
        // Clears only the given bits; bits that were already clear stay clear.
        this.flags &= ~flag;
    }

    public void create(Context context) {
        if (DEBUG) Log.d(TAG, "create file id=" + id);
        performOperation(context, ACTION_CREATE);
    }

    public void view(Context context) {
        if (DEBUG) Log.d(TAG, "view file id=" + id);
        performOperation(context, ACTION_VIEW);
    }

    public void edit(Context context) {
        if (DEBUG) Log.d(TAG, "edit file id=" + id);
        performOperation(context, ACTION_EDIT);
    }

    /**
     * Prints the document by launching an activity with the print action.
     */
    public void print(Context context) {
        if (DEBUG) Log.d(TAG, "print file id=" + id);
        performOperation(context, ACTION_PRINT);
    }

    /**
     * Plays the file by launching an activity with the play action.
     */
    public void play(Context context) {
        if (DEBUG) Log.d(TAG, "play file id=" + id);
        performOperation(context, ACTION_PLAY);
    }

    /**
     * Launches an activity associated with the specified action for this file.
     *
     * @param context The context used to launch the activity
     * @param action  The operation to perform
     */
    public void performOperation(Context context, int action) {
        if (DEBUG) Log.d(TAG, "performOperation action=" + action + " id=" + id);
        // Saving never launches an activity; it goes through save() and the data fragment instead.
        if (action == ACTION_SAVE) {
            throw new IllegalArgumentException("For ACTION_SAVE, use performSave() instead");
        }
        // The file is registered in O2Activity's static map before the Intent is sent.
        O2Activity.startActivity(context, getActivityToLaunch(), action, this);
    }

    /**
     * Save the document to the specified O2FileType.
     * @param activity Activity to save data to
     * @param type Any O2FileType, or null to keep the current type.
     */
    public void save(O2Activity activity, O2FileType type) {
        // With a null type the current type is used, so fileType must be set on this path.
        if (type == null) type = getFileType();

        if (DEBUG) Log.d(TAG, "save type=." + type.getDefaultExtension() + " id=" + id);

        // Start the save
        IDataFragment df =
                (IDataFragment) activity.getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG);

        // The fragment is looked up in the given activity. Without one, the save is only logged:
        // no save starts and onFileSaved is not called.
        if (df != null) {
            df.performSaveAs(type);
        } else {
            // No exception is raised, so callers get no signal here that the save did not start.
            Log.e(TAG, "Unable to save, data fragment missing");
        }
    }

    /**
     * Updates the file type after a successful save, then calls {@link #onFileSaved(boolean)}.
     */
    public final void callOnFileSaved(boolean saveSuccess, O2FileType fileType) {
        // The type changes only on success with a non-null type, so a failed save-as keeps the old
        // type. onFileSaved runs in both cases.
        if (saveSuccess && fileType != null) {
            this.fileType = fileType;
        }
        onFileSaved(saveSuccess);
    }

    /**
     * Create a byte array of empty data comprised to the current file type.
     *
     * @return byte array describing empty file.
     */
    public byte[] createEmptyFile() throws IOException {
        // The base method always throws after logging; subclasses that support creation must
        // override it.
        if (DEBUG) Log.d(TAG, "createEmptyFile type=." + fileType.getDefaultExtension() + " id=" + id);
        // any file creation is implemented on client that derives from O2File.
        throw new IOException("O2File.createEmptyFile() not implemented yet");
    }

    /**
     * Called to process obtain the stream marked for reading contents of the file.
     *
     * @return The stream to read from for the opened file.
     * @throws java.io.IOException if the file cannot be loaded
     */
    public InputStream onLoad() throws IOException {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Called to force the O2File to return an accurate content size. This size
     * is typically set equal to the stream that will return the loaded data.
     *
     * @return Size of content. -1 indicates an unknown size.
     */
    public int onRequestFileSize() {
        // -1 stands for an unknown size.
        return -1;
    }

    /**
     * Called once a file is done loading its data.
     * This call occurs before {@link #onFileLoaded(boolean)}
     * @param success If true, then the file has completed loading. False otherwise.
     */
    public void onFileDataLoaded(boolean success) {
    }

    /**
     * Called once a file is loaded into the application.
     *
     * @param success If true, then the file has completed loading. False otherwise.
     */
    public void onFileLoaded(boolean success) {
    }

    /**
     * Called to start the save process on the underlying file. </br>
     * If any resource cannot be retrieved, return null.
     *
     * @return The stream to write to for the saved file.
     * @throws java.io.IOException if the file cannot be saved
     */
    public OutputStream onSave(boolean allowUIInteraction) throws IOException {
        // Returns null unless a subclass overrides it.
        return null;
    }


    /**
     * Called to indicate that the file saving process is complete.
     *
     * @param saveSucceeded If true, the file was saved successfully.
     */
    public void onFileSaved(boolean saveSucceeded) {
    }

    /**
     * Called when an attempt to save this file as a new file is issued.
     *
     * @param activity The current activity. This is needed if more operations are required to prepare to save AS.
     */
    public void onSaveAs(O2Activity activity) {
    }

    /**
     * Called when the file is discarded and the temporary file may be deleted.
     */
    public void onFileDiscarded() {
    }

    /**
     * Called after the O2Activity completes its current task.
     *
     * @param code Code indicating reason for the activity completion.
     */
    public void onActivityComplete(int code) {
    }
}
