package app.sheet;

// Vertical alignment of cell content within its row.
public enum VerticalAlignment5 {
    ALCVTOP(0), ALCVCTR(1), ALCVBOT(2),
    ALCVJUST(3), ALCVDIST(4);

    final int code;

    /** Constructs a VerticalAlignment5 with the given constant code. */
    private VerticalAlignment5(int code) {
        this.code = code;
    }

    /**
     * Resolves a vertical-alignment constant code to its enum value.
     *
     * @param code the constant code
     * @return matching enum value, or ALCVTOP for any unknown code
     */
    public static VerticalAlignment5 fromCode(int code) {
        // Any code outside 0..4 resolves to ALCVTOP. Out-of-range input never throws and cannot be
        // told apart from a real top alignment.
        VerticalAlignment5 result = ALCVTOP;
        for (VerticalAlignment5 v : values()) {
            if (v.code == code) {
                result = v;
                break;
            }
        }
        return result;
    }
}
