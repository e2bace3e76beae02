package app.sheet;

/**
 * Static configuration functions
 */
public final class Config extends RefCountedObject {
    private static Config static_config = null;

    public ColorType2 colorType = ColorType2._ct_rgba;

    /**
     * Get version in string form
     * @return version string
     */
    public static TextBuffer3 getVersionString() {
        // Built from two literals, so the result never changes.
        return new TextBuffer3("58" + ".01");
    }

    /**
     * Get configuration object
     * @return Config object reference
     */
    public static Config getInstance() {
        // Created on first call and then reused. The public constructor still allows separate
        // instances.
        if (static_config == null) {
            static_config = new Config();
        }
        return static_config;
    }

    /**
     * Constructor
     */
    public Config() {
        colorType = ColorType2._ct_rgba;
    }

    @Override
    public final void dispose() {

    }
}
