/*
 * Describes one font: name, point size, family, charset, style flags, underline, vertical position
 * and color, plus two flags recording whether a font scheme or a family was set. The no-argument
 * constructor gives the baseline that isNonDefault measures against: no name, 11 pt, color 255, no
 * styles. createDefault gives the same values with a name set. isEqualTo compares two fonts field
 * by field. dispose releases the name buffer, the only object the record owns.
 */
package app.sheet;

public class FontRecord4 extends IndexedRecord2 {
    /**
     * Held by this record and released in dispose; it is null after the no-argument constructor
     * and after dispose.
     */
    protected TextBuffer3 name = null;
    protected double size = 0.0;
    private int family = 0;
    private int charset = 0;
    protected boolean bold = false;
    protected boolean italic = false;
    protected boolean strikeout = false;
    private boolean shadow = false;
    private boolean outline = false;
    protected UnderlineType underline = UnderlineType._ut_none;
    private FontVerticalAlignment vertAlign = FontVerticalAlignment._fvt_baseline;
    /**
     * 255 is the baseline here, in isNonDefault, and in StyleBase.getFontColor when a style has no
     * font.
     */
    protected int color = 0;
    protected boolean fontSchemeSet = false;
    protected boolean familySet = false;

    public FontRecord4() {
        this.name = null;
        this.size = 11.0;
        this.family = 0;
        this.charset = 0;
        this.bold = false;
        this.italic = false;
        this.strikeout = false;
        this.shadow = false;
        this.outline = false;
        this.underline = UnderlineType._ut_none;
        this.vertAlign = FontVerticalAlignment._fvt_baseline;
        this.color = 255;
        this.fontSchemeSet = false;
        this.familySet = false;
    }

    public FontRecord4(TextBuffer3 name ,
    boolean fontScheme ,
    boolean familySet ,
    double size ,
    int family ,
    int charset ,
    boolean bold ,
    boolean italic ,
    boolean strikeout ,
    boolean shadow ,
    boolean outline ,
    UnderlineType under ,
    FontVerticalAlignment vertAlign ,
    int color) {
        // The name passes through CurrencySymbols.copyOrDefault instead of being stored directly,
        // as in the copy constructor. The record keeps whatever buffer that call returns and
        // releases it in dispose.
        this.name = CurrencySymbols.copyOrDefault(name ,
                false ,
                TriState._invalid_bool);
        this.fontSchemeSet = fontScheme;
        this.familySet = familySet;
        this.size = size;
        this.family = family;
        this.charset = charset;
        this.bold = bold;
        this.italic = italic;
        this.strikeout = strikeout;
        this.shadow = shadow;
        this.outline = outline;
        this.underline = under;
        this.vertAlign = vertAlign;
        this.color = color;
    }

    /**
     * super(other) carries the record index over from the source, so the copy keeps the source's
     * index until afterCopy or reset changes it.
     */
    public FontRecord4(FontRecord4 other) {
        super(other);
        this.name = CurrencySymbols.copyOrDefault(other.name ,
                false ,
                TriState._invalid_bool);
        this.fontSchemeSet = other.fontSchemeSet;
        this.familySet = other.familySet;
        this.size = other.size;
        this.family = other.family;
        this.charset = other.charset;
        this.bold = other.bold;
        this.italic = other.italic;
        this.strikeout = other.strikeout;
        this.shadow = other.shadow;
        this.outline = other.outline;
        this.underline = other.underline;
        this.vertAlign = other.vertAlign;
        this.color = other.color;
    }

    /**
     * Only the name is owned; the other fields are plain values. Nulling the name makes a second
     * call do nothing.
     */
    @Override
    public void dispose() {
        if( this.name != null) {
            this.name.release();
            this.name = null;
        }
    }

    /**
     * Matches the no-argument constructor except that a name is set.
     */
    public static FontRecord4 createDefault() {
        TextBuffer3 name = new TextBuffer3("Calibri");
        double size = 11.0;
        return new FontRecord4(name ,
                false ,
                false ,
                size ,
                0 ,
                0 ,
                false ,
                false ,
                false ,
                false ,
                false ,
                UnderlineType._ut_none ,
                FontVerticalAlignment._fvt_baseline ,
                255);
    }

    public final TextBuffer3 getName() {
        return this.name;
    }

    public final double getSize() {
        return this.size;
    }

    public final int getFamily() {
        return this.family;
    }

    public final int getCharset() {
        return this.charset;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final UnderlineType getUnderline() {
        return this.underline;
    }

    public final boolean isStrikeout() {
        return this.strikeout;
    }

    public final boolean isShadow() {
        return this.shadow;
    }

    public final boolean isOutline() {
        return this.outline;
    }

    public final boolean isFontSchemeSet() {
        return this.fontSchemeSet;
    }

    public final boolean isFamilySet() {
        return this.familySet;
    }

    public final FontVerticalAlignment getVertAlign() {
        return this.vertAlign;
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Maps the stored color through EscherUtil.toColorIndex instead of returning it raw.
     */
    public final int getColorIndex() {
        return EscherUtil.toColorIndex(this.color);
    }

    /**
     * Answers true as soon as one field differs from the no-argument constructor's values; for
     * example, size 12.0 alone or color 10 alone makes it true. Vertical alignment and the two
     * set-flags are not checked, so a font that differs only in vertAlign still answers false.
     */
    public final boolean isNonDefault() {
        boolean result = false;
        if( this.bold) {
            result = true;
        } else {
            if( this.italic) {
                result = true;
            } else {
                if( this.strikeout) {
                    result = true;
                } else {
                    if( this.shadow) {
                        result = true;
                    } else {
                        if( this.outline) {
                            result = true;
                        } else {
                            if( this.underline != UnderlineType._ut_none) {
                                result = true;
                            } else {
                                if( this.color != 255) {
                                    result = true;
                                } else {
                                    // A name that CurrencySymbols.isLengthZero does not report as
                                    // empty counts as a change, since the baseline font has no
                                    // name.
                                    if( !CurrencySymbols.isLengthZero(this.name)) {
                                        result = true;
                                    } else {
                                        if( this.size != 11.0) {
                                            result = true;
                                        } else {
                                            if( this.family != 0) {
                                                result = true;
                                            } else {
                                                if( this.charset != 0) {
                                                    result = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * other must be non-null. The starting result depends only on this record's flags. If
     * fontSchemeSet is on, other must have it too; otherwise, if familySet is on, other must have
     * that. With neither flag on, other's flags are not looked at. Every later mismatch forces
     * false. Family and charset are not compared, and sizes are compared exactly as doubles.
     */
    public final boolean isEqualTo(FontRecord4 other) {
        boolean result = true;
        if( this.fontSchemeSet) {
            result = other.fontSchemeSet;
        } else {
            if( this.familySet) {
                result = other.familySet;
            }
        }
        // Names are compared through CurrencySymbols.isSameText rather than by reference.
        boolean sameName = CurrencySymbols.isSameText(this.name ,
                other.name);
        if( !sameName) {
            result = false;
        } else {
            if( this.size != other.size) {
                result = false;
            } else {
                if( this.bold != other.bold) {
                    result = false;
                } else {
                    if( this.italic != other.italic) {
                        result = false;
                    } else {
                        if( this.strikeout != other.strikeout) {
                            result = false;
                        } else {
                            if( this.shadow != other.shadow) {
                                result = false;
                            } else {
                                if( this.outline != other.outline) {
                                    result = false;
                                } else {
                                    if( this.underline != other.underline) {
                                        result = false;
                                    } else {
                                        if( this.vertAlign != other.vertAlign) {
                                            result = false;
                                        } else {
                                            if( this.color != other.color) {
                                                result = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
