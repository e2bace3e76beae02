package app.sheet;

/**
 * Conversions between the length units of OOXML drawings: English Metric Units (914400 to the
 * inch, 635 to the twip) and twips (1440 to the inch).
 */
final class Units {
    private Units() {
    }

    /**
     * A length in EMUs as whole twips, rounded toward zero; 914400 (one inch) gives 1440.
     */
    public static short toTwips(int emu) {
        return (short) (emu / 635);
    }
}
