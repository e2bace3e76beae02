/*
 * Enumerates the bullet and numbering styles a paragraph can carry, as plain constants with no
 * fields or methods; blank lines group the constants, and trailing comments mark the groups for
 * particular scripts.
 */
package app.sheet;

// Bullet types for paragraphs
public enum BulletType
{
    /**
     * First constant, so its ordinal is zero; it is a separate value from _plt_none, so an unset
     * style can be told apart from an explicit choice of no bullet.
     */
    _plt_undefined,

    _plt_none,
    _plt_bullet,

    _plt_alphaLcParenBoth,
    _plt_alphaUcParenBoth,
    _plt_alphaLcParenR,
    _plt_alphaUcParenR,
    _plt_alphaLcPeriod,
    _plt_alphaUcPeriod,

    _plt_arabicParenBoth,
    _plt_arabicParenR,
    _plt_arabicPeriod,
    _plt_arabicPlain,

    _plt_romanLcParenBoth,
    _plt_romanUcParenBoth,
    _plt_romanLcParenR,
    _plt_romanUcParenR,
    _plt_romanLcPeriod,
    _plt_romanUcPeriod,

    _plt_circleNumDbPlain,
    _plt_circleNumWdBlackPlain,
    _plt_circleNumWdWhitePlain,

    _plt_arabicDbPeriod,
    _plt_arabicDbPlain,

    _plt_ea1ChsPeriod,                  // Chinese simplified
    _plt_ea1ChsPlain,

    _plt_ea1ChtPeriod,                  // Chinese traditional
    _plt_ea1ChtPlain,

    _plt_ea1JpnChsDbPeriod,             // Japanese/Chinese simplified
    _plt_ea1JpnKorPlain,                // Japanese/Korean
    _plt_ea1JpnKorPeriod,               // Japanese/Korean

    _plt_arabic1Minus,                  // Arabic
    _plt_arabic2Minus,
    _plt_hebrew2Minus,                  // Hebrew

    _plt_thaiAlphaPeriod,               // Thai
    _plt_thaiAlphaParenR,
    _plt_thaiAlphaParenBoth,
    _plt_thaiNumPeriod,
    _plt_thaiNumParenR,
    _plt_thaiNumParenBoth,

    _plt_hindiAlphaPeriod,              // Hindi
    _plt_hindiNumPeriod,
    _plt_hindiNumParenR,
    /**
     * Last constant; new constants added after it leave the ordinals of all existing ones
     * unchanged.
     */
    _plt_hindiAlpha1Period
}
