package app.sheet;

/**
 * Numbering styles keyed by an int code. Codes 0 to 59 are contiguous; msonfcNone jumps to 0xFF
 * (255), so 60 to 254 match no constant.
 */
public enum NumberFormat3 {

  /* Numbers: (1, 2, 3, ...) */
  msonfcArabic     (0),

  /* Roman: (I, II, III, ...) */
  msonfcUCRoman    (1),

  /* Roman: (i, ii, iii, ...) */
  msonfcLCRoman    (2),

  /* Letters: (A, B, C, ...) */
  msonfcUCLetter   (3),

  /* Letters: (a, b, c, ...) */
  msonfcLCLetter   (4),

  /* Ordinal: (1st, 2nd, 3rd, ...) */
  msonfcOrdinal    (5),

  /* Cardinal Text: (One, Two, Three, ...) */
  msonfcCardtext   (6),

  /* Ordinal Text: (First, Second, Third, ...) */
  msonfcOrdtext    (7),

  /* Hexadecimal: (1, 2, 3, ..., 9, A, B, C, ...) */
  msonfcHex        (8),

  msonfcChiManSty  (9),

  msonfcDbNum1     (10),

  msonfcDbNum2     (11),

  msonfcAiueo      (12),

  /* Iroha Japanese */
  msonfcIroha      (13),

  msonfcDbChar     (14),

  msonfcSbChar     (15),

  msonfcDbNum3     (16),

  msonfcDbNum4     (17),

  /* Circle Numbers */
  msonfcCirclenum  (18),

  msonfcDArabic    (19),

  msonfcDAiueo     (20),

  msonfcDIroha     (21),

  /* Arabic with leading zero */
  msonfcArabicLZ   (22),

  /* Bullet */
  msonfcBullet     (23),

  /* Korean Ganada */
  msonfcGanada     (24),

  /* Korean Chosung */
  msonfcChosung    (25),

  msonfcGB1        (26),

  msonfcGB2        (27),

  msonfcGB3        (28),

  msonfcGB4        (29),

  msonfcZodiac1    (30),

  msonfcZodiac2    (31),

  msonfcZodiac3    (32),

  msonfcTpeDbNum1  (33),

  msonfcTpeDbNum2  (34),

  msonfcTpeDbNum3  (35),

  msonfcTpeDbNum4  (36),

  /* Chinese Numbers */
  msonfcChnDbNum1  (37),

  /* Chinese Numbers */
  msonfcChnDbNum2  (38),

  /* Chinese Numbers */
  msonfcChnDbNum3  (39),

  /* Chinese Numbers */
  msonfcChnDbNum4  (40),

  /* Korean Numbers */
  msonfcKorDbNum1  (41),

  /* Korean Numbers */
  msonfcKorDbNum2  (42),

  /* Korean Numbers */
  msonfcKorDbNum3  (43),

  /* Korean Numbers */
  msonfcKorDbNum4  (44),

  /* Hebrew version 1 */
  msonfcHebrew1    (45),

  msonfcArabic1    (46),

  /* Hebrew version 2 */
  msonfcHebrew2    (47),

  msonfcArabic2    (48),

  msonfcHindi1     (49),

  msonfcHindi2     (50),

  msonfcHindi3     (51),

  msonfcHindi4     (52),

  msonfcThai1      (53),

  msonfcThai2      (54),

  msonfcThai3      (55),

  /* Vietnamese version 1 */
  msonfcViet1      (56),

  /* number in dash */
  msonfcNumInDash  (57),

  /* Lowercase letters - Russian */
  msonfcLCRus      (58),

  /* Uppercase letters - Russian */
  msonfcUCRus      (59),

  /* No numbering */
  msonfcNone       (0xFF);

  public final int code;

  private NumberFormat3(int code) {
    this.code = code;
  }

  /**
   * Linear scan for the constant with this code. Any code without one, including 60 to 254 and
   * negatives, yields msonfcArabic, so an unknown code reads the same as a real 0. The result is
   * never null.
   */
  public static NumberFormat3 fromCode(int code) {
    NumberFormat3 result = msonfcArabic;
    NumberFormat3[] values = values();
    int length = values.length;
    for (int i = 0; i < length; i++) {
      NumberFormat3 value = values[i];
      if (value.code == code) {
        result = value;
        // Codes are unique here, so stopping at the first match only saves work.
        break;
      }
    }
    return result;
  }

}
