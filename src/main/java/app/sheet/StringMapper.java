package app.sheet;

// Provides custom mapping of string keys to replacement strings.
public interface StringMapper {

    /**
     * mapText returns whatever this gives, and the input when no mapper is set.
     */
    public TextBuffer3 map(TextBuffer3 text);
}
