/*
 * Pairs the control word looked up by name in RtfControlWord.controlWords with a level, which the
 * caller gives or which comes from that word's default value.
 */
package app.sheet;

/**
 * Reference to a control word with a level
 */
final class StyleRef2 {

    public final RtfControlWord entry;
    public final int level;

    StyleRef2(String name, int level) {
        entry = (RtfControlWord)RtfControlWord.controlWords.get(name);
        this.level = level;
    }

    StyleRef2(String name) {
        entry = (RtfControlWord)RtfControlWord.controlWords.get(name);
        // An unknown name leaves entry null and level 0, so isEnabled() is then false.
        level = entry != null ? entry.defaultValue : 0;
    }

    final boolean isEnabled() {
        return entry != null && entry.destination;
    }

    final boolean isFirstLevel() {
        return level == 1;
    }
}
