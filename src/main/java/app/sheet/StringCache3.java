package app.sheet;

/**
 * Cache of a string value
 */
public final class StringCache3 extends RefCountedObject {
    public TextBuffer3 value = null;
    /** 0 when the value is empty, -1 otherwise */
    public int state = 0;

    /**
     * Instantiate object with default settings
     */
    public StringCache3() {
        this.state = 0;
        this.value = null;
    }

    @Override
    public final void dispose() {
        // Delete pointers
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
    }

    /**
     * Set value, releasing the previous one
     * @param value new value
     * @param fmt Unused fmt parameter
     */
    public final void setValue(TextBuffer3 value, boolean fmt) {
        // The old value is released first. The new one is not retained, so the cache takes over
        // the caller's reference.
        if (this.value != null) {
            this.value.release();
            this.value = null;
        }
        this.value = value;
        // state records emptiness when the value is set, not when it is later checked.
        this.state = CurrencySymbols.isLengthZero(this.value) ? 0 : -1;
    }

    /**
     * Whether value is valid
     * @return false if the value is empty
     */
    public final boolean isValid() {
        boolean rv = true;
        // Both conditions must hold: state 0 alone does not make the value invalid.
        if ((state == 0) && CurrencySymbols.isLengthZero(value)) {
            rv = false;
        }
        return rv;
    }
}
