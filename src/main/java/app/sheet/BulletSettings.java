/*
 * Holds the bullet and numbering settings of one paragraph level: the bullet type, the bullet font
 * choice, size, text and start number. Each setter also turns on a bit in the inherited flags
 * (0x80 font, 0x100 size, 0x200 text, 0x400 start number), and getBulletFont reads those bits to
 * decide which settings override the text's own font. The text buffers are reference counted, so
 * each replacement releases the old buffer before taking the new one, and dispose releases both.
 * copyTo and matchesStyle cover the same fields, so a new field must be added to both.
 */
package app.sheet;

public final class BulletSettings extends ParagraphProperties3 {

	/**
	 * Starts undefined; getBulletType, getBulletText and getBulletFont treat undefined the same as
	 * none.
	 */
	public BulletType bulletType = BulletType._plt_undefined;
	/**
	 * Font name used for the bullet mark
	 */
	public TextBuffer3 bulletCharacter = null;
	/**
	 * Whether the bullet takes the font of the text.
	 */
	public boolean bulletFontFromText = false;
	/**
	 * Whether the bullet takes the next font.
	 */
	public boolean bulletFontFromNext = false;
	/**
	 * Read by getBulletFont as a factor of the text size when sizeIsRelative is true, otherwise as
	 * the size itself.
	 */
	private double relativeSize = 0.0d;
	private boolean sizeIsRelative = false;
	/**
	 * Text shown as the bullet mark
	 */
	public TextBuffer3 numberFormat = null;
	public int startNumber = 0;

	public BulletSettings() {
		bulletType = BulletType._plt_undefined;
		bulletCharacter = null;
		bulletFontFromText = false;
		bulletFontFromNext = false;
		relativeSize = 0.0d;
		sizeIsRelative = false;
		numberFormat = null;
		// The constructor runs after the field initializers, so new settings start at -256, not 0.
		startNumber = -256;
	}

	@Override
	public final void dispose() {
		// Each buffer is released and the field set to null, so a second dispose call releases
		// nothing twice.
		if (bulletCharacter != null) {
			bulletCharacter.release();
			bulletCharacter = null;
		}
		if (numberFormat != null) {
			numberFormat.release();
			numberFormat = null;
		}
	}

	@Override
	public final ParagraphProperties3 newInstance() {
		return new BulletSettings();
	}

	@Override
	public final void copyTo(ParagraphProperties3 target) {
		super.copyTo(target);
		// The cast throws ClassCastException if the target is not a BulletSettings.
		BulletSettings settings = (BulletSettings) target;
		settings.bulletType = bulletType;
		// The text buffers are copied through CurrencySymbols.copyText rather than assigned, so
		// the target gets its own values.
		settings.bulletCharacter = CurrencySymbols.copyText(bulletCharacter, false, TriState._invalid_bool);
		settings.bulletFontFromText = bulletFontFromText;
		settings.bulletFontFromNext = bulletFontFromNext;
		settings.relativeSize = relativeSize;
		settings.sizeIsRelative = sizeIsRelative;
		settings.numberFormat = CurrencySymbols.copyText(numberFormat, false, TriState._invalid_bool);
		settings.startNumber = startNumber;
	}

	@Override
	public final boolean matchesStyle(ParagraphProperties3 other) {
		boolean equal = super.matchesStyle(other);
		BulletSettings settings = (BulletSettings) other;
		boolean same = equal && bulletType == settings.bulletType;
		// When this level takes its font from the text or from the next font, only the other's
		// matching flag is compared and the bullet font names are ignored.
		if (same) {
			if (bulletFontFromText) {
				same = settings.bulletFontFromText;
			} else if (bulletFontFromNext) {
				same = settings.bulletFontFromNext;
			} else if (!CurrencySymbols.textEquals(bulletCharacter, settings.bulletCharacter)) {
				same = false;
			}
		}
		// Size, size mode, bullet text and start number must match in every case, whichever font
		// branch was taken.
		return same && relativeSize == settings.relativeSize && sizeIsRelative == settings.sizeIsRelative
				&& CurrencySymbols.textEquals(numberFormat, settings.numberFormat) && startNumber == settings.startNumber;
	}

	@Override
	public final boolean isCompatibleWith(ParagraphProperties3 other) {
		// Two levels are compatible when their bullet types are equal, whatever their fonts, sizes
		// or text.
		return bulletType == ((BulletSettings) other).bulletType;
	}

	@Override
	public final ListStyle getBulletType() {
		ListStyle style;
		// None and undefined give no list style, the plain bullet type gives bulleted, and every
		// other type counts as numbered.
		if (bulletType == BulletType._plt_none || bulletType == BulletType._plt_undefined) {
			style = ListStyle._pls_none;
		} else if (bulletType == BulletType._plt_bullet) {
			style = ListStyle._pls_bulleted;
		} else {
			style = ListStyle._pls_numbered;
		}
		return style;
	}

	@Override
	public final TextBuffer3 getBulletText() {
		TextBuffer3 text = null;
		// For a bullet, the stored numberFormat field is returned as it is; for a numbered type, a
		// new "%%" buffer is made on each call.
		if (bulletType != BulletType._plt_undefined && bulletType != BulletType._plt_none) {
			if (bulletType == BulletType._plt_bullet) {
				text = numberFormat;
			} else {
				text = new TextBuffer3("%%");
			}
		}
		return text;
	}

	public final FontSpec getBulletFont(FontSpec textFont) {
		FontSpec font = null;
		if (bulletType != BulletType._plt_undefined && bulletType != BulletType._plt_none) {
			boolean wingdings = bulletType == BulletType._plt_circleNumWdBlackPlain
					|| bulletType == BulletType._plt_circleNumWdWhitePlain;
			// The mask 0x580 is 0x400 | 0x100 | 0x80, so a font is built when any of the start
			// number, size or font bits is set, or for the two circle types. Otherwise the result
			// is null.
			if (wingdings || (flags & 0x580) != 0) {
				font = new FontSpec();
				if (wingdings) {
					font.setName(new TextBuffer3("Wingdings"));
				} else if (bulletType == BulletType._plt_bullet && (flags & 0x80) != 0) {
					if (bulletFontFromText) {
						font.setFontFromText(true);
					} else if (bulletFontFromNext) {
						font.setFontFromNext(true);
					} else if (bulletCharacter != null) {
						if (bulletFontFromText) {
							font.setFontFromText(true);
						} else if (bulletFontFromNext) {
							font.setFontFromNext(true);
						} else {
							font.setName(bulletCharacter);
						}
					}
				} else if (textFont.isFontFromText()) {
					font.setFontFromText(true);
				} else if (textFont.isFontFromNext()) {
					font.setFontFromNext(true);
				} else {
					font.setName(textFont.getName());
				}
				// Example: a relative size of 0.75 with 12-point text gives 9; without the
				// relative mode the bullet is 0.75 points.
				if ((flags & 0x100) != 0) {
					if (sizeIsRelative) {
						font.setSize(relativeSize * textFont.getSize());
					} else {
						font.setSize(relativeSize);
					}
				} else {
					font.setSize(textFont.getSize());
				}
				if ((flags & 0x400) != 0) {
					font.setColorValue(startNumber);
				} else {
					font.setColor(textFont.getColor());
				}
			}
		}
		return font;
	}

	/**
	 * Bulleted sets the bullet character and Arial font together with the type, numbered sets only
	 * the type, and any other style leaves the settings unchanged.
	 */
	public final void setStyle(ListStyle style) {
		switch (style) {
		case _pls_none:
			bulletType = BulletType._plt_none;
			return;
		case _pls_bulleted:
			bulletType = BulletType._plt_bullet;
			setBulletText(new TextBuffer3("\u2022"));
			setFont(new TextBuffer3("Arial"));
			return;
		case _pls_numbered:
			bulletType = BulletType._plt_arabicPeriod;
			break;
		default:
			break;
		}
	}

	/**
	 * The argument is not used; the flag is always switched on.
	 */
	public final void setFontFromText(boolean value) {
		bulletFontFromText = true;
		flags |= 0x80;
		bulletFontFromNext = false;
		if (bulletCharacter != null) {
			bulletCharacter.release();
			bulletCharacter = null;
		}
	}

	/**
	 * The argument is not used; the flag is always switched on.
	 */
	public final void setFontFromNext(boolean value) {
		bulletFontFromNext = true;
		flags |= 0x80;
		bulletFontFromText = false;
		if (bulletCharacter != null) {
			bulletCharacter.release();
			bulletCharacter = null;
		}
	}

	public final void setFont(TextBuffer3 font) {
		flags |= 0x80;
		bulletFontFromText = false;
		bulletFontFromNext = false;
		// Skipping the same-object case keeps the buffer from being released and then retained
		// again.
		if (font != bulletCharacter) {
			if (bulletCharacter != null) {
				bulletCharacter.release();
				bulletCharacter = null;
			}
			bulletCharacter = (TextBuffer3) (font == null ? null : font.retain());
		}
	}

	/**
	 * The size mode is handed back through the BoolFlag argument, which must not be null.
	 */
	public final double getSize(BoolFlag isRelative) {
		isRelative.value = sizeIsRelative;
		return relativeSize;
	}

	public final void setSize(double size, boolean relative) {
		flags |= 0x100;
		relativeSize = size;
		sizeIsRelative = relative;
	}

	public final void setBulletText(TextBuffer3 text) {
		flags |= 0x200;
		int length = 0;
		if (text != null) {
			length = CurrencySymbols.textLength(text);
		}
		// Text of zero or one character is kept, retained, as it is; if it is already the stored
		// buffer, only the flag bit changes.
		if (length <= 1) {
			if (text != numberFormat) {
				if (numberFormat != null) {
					numberFormat.release();
					numberFormat = null;
				}
				numberFormat = (TextBuffer3) (text == null ? null : text.retain());
				return;
			}
		} else {
			// Longer text is copied into a builder and cropped with the arguments 1 and length − 1
			// (for three characters, 1 and 2); the cropped builder replaces numberFormat.
			MutableText trimmed = CurrencySymbols.toTextBuilder(text, false);
			CurrencySymbols.cropText(trimmed, 1, length - 1);
			if (numberFormat != null) {
				numberFormat.release();
				numberFormat = null;
			}
			numberFormat = trimmed;
		}
	}

	/**
	 * Setting the start number also turns on bit 0x400, which getBulletFont reads.
	 */
	public final void setStartNumber(int value) {
		flags |= 0x400;
		startNumber = value;
	}
}
