/*
 * Maps each automatic numbering scheme to the number stored for it in the file, and back. A scheme
 * is turned into its number by reading code, and a number is turned back into its scheme by
 * fromCode. fromCode never returns null, so callers can use its result without a check.
 */
package app.sheet;

/**
 * Numbering scheme of an automatically numbered paragraph of PowerPoint text ([MS-PPT]
 * TextAutoNumberSchemeEnum).
 */
public enum AnimationType {
    /**
     * The codes run from 0 to 0x28 with no gaps and in declaration order, so each constant's code
     * equals its ordinal.
     */
    ANM_AlphaLcPeriod(0x0000),
    ANM_AlphaUcPeriod(0x0001),
    ANM_ArabicParenRight(0x0002),
    ANM_ArabicPeriod(0x0003),
    ANM_RomanLcParenBoth(0x0004),
    ANM_RomanLcParenRight(0x0005),
    ANM_RomanLcPeriod(0x0006),
    ANM_RomanUcPeriod(0x0007),
    ANM_AlphaLcParenBoth(0x0008),
    ANM_AlphaLcParenRight(0x0009),
    ANM_AlphaUcParenBoth(0x000A),
    ANM_AlphaUcParenRight(0x000B),
    ANM_ArabicParenBoth(0x000C),
    ANM_ArabicPlain(0x000D),
    ANM_RomanUcParenBoth(0x000E),
    ANM_RomanUcParenRight(0x000F),
    ANM_ChsPlain(0x0010),
    ANM_ChsPeriod(0x0011),
    ANM_CircleNumDBPlain(0x0012),
    ANM_CircleNumWDBWhitePlain(0x0013),
    ANM_CircleNumWDBBlackPlain(0x0014),
    ANM_ChtPlain(0x0015),
    ANM_ChtPeriod(0x0016),
    ANM_Arabic1Minus(0x0017),
    ANM_Arabic2Minus(0x0018),
    ANM_Hebrew2Minus(0x0019),
    ANM_JpnKorPlain(0x001A),
    ANM_JpnKorPeriod(0x001B),
    ANM_ArabicDbPlain(0x001C),
    ANM_ArabicDbPeriod(0x001D),
    ANM_ThaiAlphaPeriod(0x001E),
    ANM_ThaiAlphaParenRight(0x001F),
    ANM_ThaiAlphaParenBoth(0x0020),
    ANM_ThaiNumPeriod(0x0021),
    ANM_ThaiNumParenRight(0x0022),
    ANM_ThaiNumParenBoth(0x0023),
    ANM_HindiAlphaPeriod(0x0024),
    ANM_HindiNumPeriod(0x0025),
    ANM_JpnChsDBPeriod(0x0026),
    ANM_HindiNumParenRight(0x0027),
    ANM_HindiAlpha1Period(0x0028);

    public final int code;

    private AnimationType(int code) {
        this.code = code;
    }

    /**
     * The constant of a number; a number that has none gives ANM_AlphaLcPeriod.
     */
    public static AnimationType fromCode(int code) {
        // Each call scans a new values() array in declaration order; the codes are distinct, so at
        // most one constant matches.
        for (AnimationType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // An unknown number, such as 0x29 or -1, reads the same as 0, and the two cannot be told
        // apart afterwards.
        return ANM_AlphaLcPeriod;
    }
}
