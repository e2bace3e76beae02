package app.sheet;

// Kind discriminator for a book part: which kind of sheet/module/file the part is.
public enum BookPartType {
    _ss_globals(0x5),
    _ss_vb_module(0x6),
    _ss_worksheet(0x10),
    _ss_chart(0x20),
    _ss_macro_sheet(0x40),
    _ss_workspace_file(0x100);

    final int code; // numeric code of the part type

    /** Constructs a value carrying the given code. */
    private BookPartType(int code) {
        this.code = code;
    }

    /** Returns the enum value whose code matches the given value, or _ss_globals if none does. */
    public static BookPartType fromCode(int code) {
        // Unknown codes fall back to _ss_globals, so an unmatched code reads the same as a genuine
        // 0x5 globals part.
        BookPartType result = _ss_globals;
        BookPartType[] types;
        int i = (types = values()).length;
        for (int j = 0; j < i; j++) {
            BookPartType type = types[j];
            if (type.code == code) {
                result = type;
                break;
            }
        }
        return result;
    }
}
