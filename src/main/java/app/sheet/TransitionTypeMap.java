/*
 * Fills a table from transition type to the switch case in PageTransition.create, so slot i holds
 * i + 1. Each TransitionTypes constant is read inside its own try block. If one is missing at run
 * time, its NoSuchFieldError is caught and that slot stays 0, which create turns into null.
 */
package app.sheet;

/** Maps transition types to the cases of {@link PageTransition#create(int)}. */
final class TransitionTypeMap {
    /**
     * Sized by TransitionTypes.values(); it needs at least 13 slots, because an index past the end
     * is not caught by the NoSuchFieldError handlers.
     */
    static final int[] cases = new int[TransitionTypes.values().length];

    static {
        // The constant is read only to check that it exists; its value is not used.
        try {
            int type = TransitionTypes.SPINNING_QUADS;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.WAVE_BARS;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.STREAK;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.CROSSFADE;
            cases[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.GRID_WIPE;
            cases[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.SHAPE;
            cases[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.DISSOLVE;
            cases[6] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.LAYERED_BARS;
            cases[7] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.CROSS_FADE;
            cases[8] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.HEX_GLOW;
            cases[9] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.PAGE_TURN;
            cases[10] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.ORBITAL_SPIRAL;
            cases[11] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            int type = TransitionTypes.WOBBLE_GRID;
            cases[12] = 13;
        } catch (NoSuchFieldError e) {
        }
    }
}
