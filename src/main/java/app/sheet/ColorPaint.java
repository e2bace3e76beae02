/*
 * A paint layer with a mode, an alpha, an ARGB color and an optional retained Cell shader. Setters
 * store alpha and color through Bits.encode and getters return them through Bits.decode. readFrom
 * and writeTo move the stored values as they are, with no decoding, as a short mode code followed
 * by two ints; the shader is not part of that record. duplicate copies the fields through the
 * getters and setters and shares the shader by retaining it.
 */
package app.sheet;

import android.graphics.Color;

public final class ColorPaint extends Layer
{
    public IconType mode = IconType._pt_custom;
    /**
     * alpha and color hold their stored form; use getAlpha and getColor for the decoded values.
     */
    public int alpha = 255;
    public int color = Color.YELLOW; // ARGB

    /**
     * Owned reference, retained in setShader and released in releaseResources.
     */
    public Cell shader = null;

    public ColorPaint(RefCountedObject parent)
    {
        super(parent);

        this.mode = IconType._pt_custom;
        this.alpha = 255;
        // Initial values are stored as they are, without passing through Bits.encode.
        this.color = Color.YELLOW; // ARGB

        this.shader = null;
    }

    @Override
    public final void releaseResources()
    {
        if (this.shader != null)
        {
            this.shader.release();
            this.shader = null;
        }
    }

    private void setMode(IconType mode)
    {
        this.mode = mode;
    }

    public final int getAlpha()
    {
        return Bits.decode(this.alpha);
    }

    private void setAlpha(int alpha)
    {
        this.alpha = Bits.encode(alpha);
    }

    public final int getColor()
    {
        return Bits.decode(this.color);
    }

    private void setColor(int color)
    {
        this.color = Bits.encode(color);
    }

    /**
     * Releases the old shader before retaining the new one; passing the current shader does
     * nothing, so its count never drops to zero in between.
     */
    public final void setShader(Cell another)
    {
        if (this.shader != another)
        {
            if (this.shader != null)
            {
                this.shader.release();
                this.shader = null;
            }
            this.shader = (Cell) (another == null ? null : another.retain());
        }
    }

    @Override
    public final Layer duplicate()
    {
        ColorPaint t = new ColorPaint(this.owner);
        this.copyFields(t);
        return t;
    }

    /**
     * Alpha and color go through decode and then encode, so the copy stores
     * Bits.encode(Bits.decode(value)) rather than a direct copy of the field.
     */
    private void copyFields(ColorPaint t)
    {
        t.setMode(this.mode);
        t.setAlpha(this.getAlpha());
        t.setColor(this.getColor());

        t.setShader(this.shader);
    }

    @Override
    public final int getKind()
    {
        return 10; // ColorPaint
    }

    /**
     * The values read are placed straight into the stored fields, with no Bits.encode, matching
     * writeTo, which writes them back out unchanged.
     */
    @Override
    public final boolean readFrom(BinaryReader stream, LinkedSource referenceTable)
    {
        // iconType
        this.mode = IconType.fromCode(CurrencySymbols.readShort(stream));

        // alpha
        this.alpha = CurrencySymbols.readInt2(stream);

        // color
        this.color = CurrencySymbols.readInt2(stream);

        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader stream, LinkedSource referenceTable)
    {
        // iconType
        boolean success = CurrencySymbols.writeShort(stream, (short) this.mode.code);

        // alpha
        success = success && CurrencySymbols.writeInt2(stream, this.alpha);

        // color
        success = success && CurrencySymbols.writeInt2(stream, this.color);

        return success;
    }
}
