/*
 * Holds the flag and timing settings that transitions share. setup stores them and clears the
 * paused state, and subclasses narrow the flags by overriding the two flag getters.
 */
package app.sheet;

public class BaseTransition2 {
    int flags;
    int rawFlags;
    boolean paused;
    float startDelay;
    float duration;
    float repeatCount;

    public int getFlags() {
        return 0;
    }

    public int getDefaultFlags() {
        return 0;
    }

    /**
     * Keeps the raw value, masks it with getFlags and then ORs in getDefaultFlags. Both return 0
     * here, so flags stays 0 unless a subclass overrides them.
     */
    private void applyFlags(int i) {
        this.rawFlags = i;
        this.flags = (getFlags() & i) | getDefaultFlags();
    }

    final void setup(Tag tag, int i, float f, float f2, float f3) {
        this.applyFlags(i);
        this.startDelay = f;
        this.duration = f2;
        this.repeatCount = f3;
        this.paused = false;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }
}
