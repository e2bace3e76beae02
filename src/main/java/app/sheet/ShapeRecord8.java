/*
 * Describes one animated shape: trigger kind, content kind, geometry, effect style, size, an
 * optional text body and a list of point states. setPoint inserts at the front of that list and
 * getPoint reads index 0, so the latest point is the one returned and older ones move back.
 * setPoint releases the point after inserting it. setTextBody releases the old body and retains
 * the new one.
 */
package app.sheet;

public class ShapeRecord8 extends RefCountedObject
{
    public ShapeNode3 layout = null;
    public int kind = EffectTrigger.ON_CLICK;
    public int sizeKind = ContentKind.ENTRANCE;
    public int geometry = EffectTypes.DEFAULT;
    public ArrowStyle effectType = ArrowStyle.AED_None;
    private DefaultRecord3 textBody = null;
    public int width = 0;
    public int height = 0;
    private ObjectList animation = null;

    public ShapeRecord8()
    {
        this.layout = null;
        this.kind = EffectTrigger.ON_CLICK;
        this.sizeKind = ContentKind.ENTRANCE;
        this.geometry = EffectTypes.DEFAULT;
        this.effectType = ArrowStyle.AED_None;
        this.textBody = null;
        this.width = 0;
        this.height = 0;
        this.animation = CurrencySymbols.newEmptyList();
    }

    @Override
    public void dispose()
    {
        // The entries are released first, then the list that held them.
        CurrencySymbols.releaseAll(this.animation);

        if (this.animation != null)
        {
            this.animation.release();
            this.animation = null;
        }

        if (this.textBody != null)
        {
            this.textBody.release();
            this.textBody = null;
        } // End of if ...
    }

    public final PointState getPoint()
    {
        PointState pBaseAnimator;
        pBaseAnimator = (PointState) CurrencySymbols.itemAt(this.animation, 0);
        return pBaseAnimator;
    }

    public final void setPoint(PointState pAnimator)
    {
        // Inserting at position 0 makes this point the one getPoint returns next.
        CurrencySymbols.insertItem(this.animation, 0, pAnimator);

        if (pAnimator != null)
        {
            pAnimator.release();
        }
    }

    public final void setTextBody(DefaultRecord3 pRecordTextBody)
    {
        // Passing the body already held changes nothing, which keeps it from being released before
        // it could be retained again.
        if (this.textBody != pRecordTextBody)
        {
            if (this.textBody != null)
            {
                this.textBody.release();
                this.textBody = null;
            }
            if (pRecordTextBody != null)
            {
                this.textBody = (DefaultRecord3) pRecordTextBody.retain();
            }
        }
    }
}
