package app.sheet;

public final class RunProperties4 extends RefCountedObject
{
    public RunProperties4(RefCountedObject run)
    {
        this.parent = null;
        this.flags = 0;
        this.color = null;
        this.style = BorderStyle._dbs_single;
        this.width = 4;
        this.offset = 0;
        this.shadow = false;
        this.widthScale = 0.125;
        this.offsetScale = 1.0;
        this.parent = run;
    }

    @Override
    public final void dispose()
    {
        if (this.color != null) {
            this.color.release();
            this.color = null;
        }
    }

    private boolean fillStyle(SingleSpaceProperty prop)
    {
        boolean result = false;
        if ((this.flags & 1) != 0) {
            if (prop != null && prop != null) {
                prop.spacing = this.style;
            }
            result = true;
        }
        else {
            RunProperties4 run;
            if ((run = this.resolveParent()) != null) {
                result = run.fillStyle(prop);
            }
        }
        return result;
    }
    
    public final BorderStyle getStyle()
    {
        SingleSpaceProperty prop = new SingleSpaceProperty(BorderStyle._dbs_single);
        if (!this.fillStyle(prop)) {
            prop.spacing = BorderStyle._dbs_single;
        }
        return prop.spacing;
    }
    
    private boolean fillColor(ObjectHolder4 colorPtr)
    {
        boolean result = false;
        if ((this.flags & '\u0002') != 0) {
            if (colorPtr != null) {
                colorPtr.value = this.color;
            }
            result = true;
        }
        else {
            RunProperties4 run;
            if ((run = this.resolveParent()) != null) {
                result = run.fillColor(colorPtr);
            }
        }
        return result;
    }

    public final IntFlag getColor()
    {
        IntFlag color = null;
        final ObjectHolder4 colorPtr = new ObjectHolder4();
        if (this.fillColor(colorPtr)) {
            color = (IntFlag)colorPtr.extract();
        }
        colorPtr.release();
        return color;
    }

    private boolean fillWidth(final DoubleHolder widthPtr) {
        boolean result = false;
        if ((this.flags & '\u0004') != 0x0) {
            if (widthPtr != null) {
                int w = this.width;
                final int minimum = this.computeLineWidth();
                if (w < minimum) {
                    w = minimum;
                }
                if (widthPtr != null) {
                    final double value = w * this.widthScale;
                    widthPtr.value = value;
                }
            }
            result = true;
        }
        else {
            final RunProperties4 run;
            if ((run = this.resolveParent()) != null) {
                result = run.fillWidth(widthPtr);
            }
        }
        return result;
    }
    
    public final double getWidth() {
        final DoubleHolder width =  new DoubleHolder(0.5);
        if (!this.fillWidth(width)) {
            width.value = 0.5;
        }
        return width.value;
    }
    
    private boolean fillOffset(final DoubleHolder offsetPtr) {
        boolean result = false;
        if ((this.flags & '\b') != 0x0) {
            if (offsetPtr != null && offsetPtr != null) {
                offsetPtr.value = this.offset * this.offsetScale;
            }
            result = true;
        }
        else {
            final RunProperties4 run;
            if ((run = this.resolveParent()) != null) {
                result = run.fillOffset(offsetPtr);
            }
        }
        return result;
    }
    
    public final double getOffset() {
        final DoubleHolder offset = new DoubleHolder(0.0);
        if (!this.fillOffset(offset)) {
            offset.value = 0.0;
        }
        return offset.value;
    }
    
    private boolean fillShadow(final BoolFlag shadowPtr) {
        boolean result = false;
        if ((this.flags & '\u0010') != 0x0) {
            if (shadowPtr != null && shadowPtr != null) {
                shadowPtr.value = this.shadow;
            }
            result = true;
        }
        else {
            final RunProperties4 run;
            if ((run = this.resolveParent()) != null) {
                result = run.fillShadow(shadowPtr);
            }
        }
        return result;
    }
    
    public final boolean isShadow() {
        final BoolFlag shadow = new BoolFlag(false);
        if (!this.fillShadow(shadow)) {
            shadow.value = false;
        }
        return shadow.value;
    }
    
    public final void setWidth(final int width) {
        this.setWidthAndScale(width, this.widthScale);
    }
    
    public final void setOffset(final int offset) {
        this.setOffsetAndScale(offset, this.offsetScale);
    }
    
    private RunProperties4 resolveParent() {
        RunProperties4 result = null;
        if (this.parent != null && this.parent instanceof CharacterStyle) {
            final ValueResolver resolver = new ValueResolver((CharacterStyle)this.parent, true, false);
            final CharacterStyle resolved = resolver.getResult();
            resolver.release();
            if (resolved != null) {
                result = resolved.getShadow();
            }
        }
        return result;
    }

    private int computeLineWidth()
    {
        int width = 2;
        final BorderStyle effectiveStyle = this.getStyle();
        if (effectiveStyle == BorderStyle._dbs_wave || effectiveStyle == BorderStyle._dbs_doubleWave || effectiveStyle == BorderStyle._dbs_threeDEmboss || effectiveStyle == BorderStyle._dbs_threeDEngrave) {
            width = 6;
        }
        else if (effectiveStyle == BorderStyle._dbs_thinThickSmallGap || effectiveStyle == BorderStyle._dbs_thickThinSmallGap || effectiveStyle == BorderStyle._dbs_thinThickThinSmallGap) {
            width = 12;
        }
        else if (effectiveStyle == BorderStyle._dbs_dashDotStroked) {
            width = 24;
        }
        return width;
    }

    public final void setStyle(final BorderStyle style)
    {
        this.flags |= 0x1;
        this.style = style;
    }
    
    public final void setColor(final IntFlag color) {
        if (this.color != null && this.color != null) {
            this.color.release();
            this.color = null;
        }
        if (color != null) {
            this.flags |= 0x2;
        }
        else {
            this.flags &= 0xFFFFFFFD;
        }
        this.color = ((color == null) ? null : ((IntFlag)color.retain()));
    }
    
    public final void setWidthAndScale(final int width, final double widthScale) {
        if (width != -1) {
            this.flags |= 0x4;
        }
        else {
            this.flags &= 0xFFFFFFFB;
        }
        this.widthScale = widthScale;
        this.width = width;
    }
    
    public final void setOffsetAndScale(final int offset, final double offsetScale) {
        if (offset != -1) {
            this.flags |= 0x8;
        }
        else {
            this.flags &= 0xFFFFFFF7;
        }
        this.offset = offset;
        this.offsetScale = offsetScale;
    }
    
    public final void setShadow(final boolean shadow) {
        this.flags |= 0x10;
        this.shadow = shadow;
    }
    
    public final RunProperties4 copy() {
        final RunProperties4 p = new RunProperties4(this.parent);
        this.copyTo(p);
        return p;
    }
    
    public final RunProperties4 copyWithParent(final RefCountedObject parent) {
        final RunProperties4 p = new RunProperties4(parent);
        this.copyTo(p);
        return p;
    }
    
    private void copyTo(final RunProperties4 p) {
        p.flags = this.flags;
        if ((this.flags & 0x1) != 0x0) {
            p.style = this.style;
        }
        if ((this.flags & '\u0002') != 0x0) {
            p.color = this.color.copy();
        }
        if ((this.flags & '\u0004') != 0x0) {
            p.width = this.width;
            p.widthScale = this.widthScale;
        }
        if ((this.flags & '\b') != 0x0) {
            p.offset = this.offset;
            p.offsetScale = this.offsetScale;
        }
        if ((this.flags & '\u0010') != 0x0) {
            p.shadow = this.shadow;
        }
    }
    
    public final void readFrom(final byte[] data, final IntHolder offset) {
        this.style = BorderStyle.fromValue(data[0 + offset.value]);
        if (offset != null) {
            offset.value += 1;
        }
        if (this.color == null) {
            this.color = new IntFlag();
        }
        this.color.value = ((data[0 + offset.value] & 0xFF) + ((data[0 + offset.value + 1] & 0xFF) << 8) + ((data[0 + offset.value + 2] & 0xFF) << 16) + ((data[0 + offset.value + 3] & 0xFF) << 24));
        if (offset != null) {
            offset.value += 4;
        }
        this.width = ((data[0 + offset.value] & 0xFF) + ((data[0 + offset.value + 1] & 0xFF) << 8) + ((data[0 + offset.value + 2] & 0xFF) << 16) + ((data[0 + offset.value + 3] & 0xFF) << 24));
        if (offset != null) {
            offset.value += 4;
        }
        this.offset = ((data[0 + offset.value] & 0xFF) + ((data[0 + offset.value + 1] & 0xFF) << 8) + ((data[0 + offset.value + 2] & 0xFF) << 16) + ((data[0 + offset.value + 3] & 0xFF) << 24));
        if (offset != null) {
            offset.value += 4;
        }
        this.shadow = (data[0 + offset.value] != 0);
        if (offset != null) {
            ++offset.value;
        }
        this.flags |= 0x1 | 0x2 | 0x4 | 0x8 | 0x10;
    }
    
    public final void writeTo(final byte[] data, final IntHolder offset) {
        data[0 + offset.value] = (byte)this.style.value;
        if (offset != null) {
            offset.value += 1;
        }
        data[0 + offset.value] = (byte)this.color.value;
        data[0 + offset.value + 1] = (byte)(this.color.value >>> 8 & 0xFF);
        data[0 + offset.value + 2] = (byte)(this.color.value >>> 16 & 0xFF);
        data[0 + offset.value + 3] = (byte)((this.color.value & 0xFF000000) >> 24);
        if (offset != null) {
            offset.value += 4;
        }
        data[0 + offset.value] = (byte)this.width;
        data[0 + offset.value + 1] = (byte)(this.width >>> 8 & 0xFF);
        data[0 + offset.value + 2] = (byte)(this.width >>> 16 & 0xFF);
        data[0 + offset.value + 3] = (byte)((this.width & 0xFF000000) >> 24);
        if (offset != null) {
            offset.value += 4;
        }
        data[0 + offset.value] = (byte)this.offset;
        data[0 + offset.value + 1] = (byte)(this.offset >>> 8 & 0xFF);
        data[0 + offset.value + 2] = (byte)(this.offset >>> 16 & 0xFF);
        data[0 + offset.value + 3] = (byte)((this.offset & 0xFF000000) >> 24);
        if (offset != null) {
            offset.value += 4;
        }
        data[0 + offset.value] = (byte)(this.shadow ? 1 : 0);
        if (offset != null) {
            ++offset.value;
        }
    }
    
    public final boolean isSameAs(final RunProperties4 p) {
        boolean result = true;
        if (this.style != p.style) {
            result = false;
        }
        else if (this.color == null ? p.color != null : (p.color == null || !this.color.sameAs(p.color))) {
            result = false;
        }
        else if (this.width != p.width) {
            result = false;
        }
        else if (this.offset != p.offset) {
            result = false;
        }
        else if (this.shadow != p.shadow) {
            result = false;
        }
        return result;
    }
    
    private int getStyleCode() {
        int code = 0;
        switch (this.getStyle()) {
            case _dbs_single: {
                code = 1;
                break;
            }
            case _dbs_thick: {
                code = 2;
                break;
            }
            case _dbs_double: {
                code = 3;
                break;
            }
            case _dbs_dotted: {
                code = 4;
                break;
            }
            case _dbs_dashed: {
                code = 5;
                break;
            }
            case _dbs_dotDash: {
                code = 6;
                break;
            }
            case _dbs_dotDotDash: {
                code = 7;
                break;
            }
            case _dbs_triple: {
                code = 8;
                break;
            }
            case _dbs_thinThickSmallGap: {
                code = 9;
                break;
            }
            case _dbs_thickThinSmallGap: {
                code = 10;
                break;
            }
            case _dbs_thinThickThinSmallGap: {
                code = 11;
                break;
            }
            case _dbs_thinThickMediumGap: {
                code = 12;
                break;
            }
            case _dbs_thickThinMediumGap: {
                code = 13;
                break;
            }
            case _dbs_thinThickThinMediumGap: {
                code = 14;
                break;
            }
            case _dbs_thinThickLargeGap: {
                code = 15;
                break;
            }
            case _dbs_thickThinLargeGap: {
                code = 16;
                break;
            }
            case _dbs_thinThickThinLargeGap: {
                code = 17;
                break;
            }
            case _dbs_wave: {
                code = 18;
                break;
            }
            case _dbs_doubleWave: {
                code = 19;
                break;
            }
            case _dbs_dashSmallGap: {
                code = 20;
                break;
            }
            case _dbs_dashDotStroked: {
                code = 21;
                break;
            }
            case _dbs_threeDEmboss: {
                code = 22;
                break;
            }
            case _dbs_threeDEngrave: {
                code = 23;
                break;
            }
            case _dbs_outset: {
                code = 24;
                break;
            }
            case _dbs_inset: {
                code = 25;
                break;
            }
        }
        return code;
    }

    public static RunProperties4 pickDominant(final RunProperties4 p1, final RunProperties4 p2)
    {
        RunProperties4 d;
        if (p1 == null) {
            d = p2;
        }
        else if (p2 != null && p1.compareWeight(p2) < 0) {
            d = p2;
        }
        else {
            d = p1;
        }
        return d;
    }

    private int compareWeight(final RunProperties4 p2)
    {
        int result = 0;
        final BorderStyle thisStyle = this.getStyle();
        final boolean thisStyleValid = thisStyle != BorderStyle._dbs_invalid && thisStyle != BorderStyle._dbs_none && thisStyle != BorderStyle._dbs_nil;
        final BorderStyle thatStyle = p2.getStyle();
        final boolean thatStyleValid = thatStyle != BorderStyle._dbs_invalid && thatStyle != BorderStyle._dbs_none && thatStyle != BorderStyle._dbs_nil;
        if (thisStyleValid || thatStyleValid) {
            if (!thatStyleValid) {
                result = 1;
            }
            else if (!thisStyleValid) {
                result = -1;
            }
            else {
                final int thisStyleCode = this.getStyleCode();
                final double thisWeight = this.getWidth() * thisStyleCode;
                final int thatStyleCode = p2.getStyleCode();
                final double thatWeight = p2.getWidth() * thatStyleCode;
                if (thisWeight > thatWeight) {
                    result = 1;
                }
                else if (thisWeight < thatWeight) {
                    result = -1;
                }
                else if (thisStyleCode > thatStyleCode) {
                    result = 1;
                }
                else if (thisStyleCode < thatStyleCode) {
                    result = -1;
                }
                else {
                    final IntFlag thisColor = this.getColor();
                    final boolean thisHasColor = thisColor != null && !thisColor.flag;
                    int thisColorVal = 255;
                    if (thisHasColor) {
                        thisColorVal = thisColor.value;
                    }
                    final IntFlag thatColor = p2.getColor();
                    final boolean thatHasColor = thatColor != null && !thatColor.flag;
                    int thatColorVal = 255;
                    if (thatHasColor) {
                        thatColorVal = thatColor.value;
                    }
                    final char r1 = (char)(thisColorVal >>> 24);
                    final char g1 = (char)(thisColorVal >>> 16 & 0xFF);
                    final char b1 = (char)(thisColorVal >>> 8 & 0xFF);
                    final char r2 = (char)(thatColorVal >>> 24);
                    final char g2 = (char)(thatColorVal >>> 16 & 0xFF);
                    final char b2 = (char)(thatColorVal >>> 8 & 0xFF);
                    final int bright1 = r1 + b1 + 2 * g1;
                    final int bright2 = r2 + b2 + 2 * g2;
                    if (bright1 < bright2) {
                        result = 1;
                    }
                    else if (bright1 > bright2) {
                        result = -1;
                    }
                    else {
                        final int blue1 = b1 + 2 * g1;
                        final int blue2 = b2 + 2 * g2;
                        if (blue1 < blue2) {
                            result = 1;
                        }
                        else if (blue1 > blue2) {
                            result = -1;
                        }
                        else if (g1 < g2) {
                            result = 1;
                        }
                        else if (g1 > g2) {
                            result = -1;
                        }
                    }
                }
            }
        }
        return result;
    }

    private RefCountedObject parent;

    private char flags;

    private BorderStyle style;

    private IntFlag color;

    private int width;

    private int offset;

    private boolean shadow;

    private double widthScale;

    private double offsetScale;
}
