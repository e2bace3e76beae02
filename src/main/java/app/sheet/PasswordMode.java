package app.sheet;

/**
 * Password input mode
 */
public final class PasswordMode {

    /**
     * Enter password
     */
    public static final int ENTER = 0x0000001;

    /**
     * Confirm password
     */
    public static final int CONFIRM = 0x0000002;

    /**
     * All values
     */
    private static final int[] VALUES = {
            ENTER,
            CONFIRM,
    };
}
