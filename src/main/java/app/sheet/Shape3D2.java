/*
 * A 3D shape layer holding top and bottom bevel types with width and height, an extrusion depth, a
 * light angle, and owned camera and light rig objects. parseBevel maps a bevel name to a
 * BrushStyle and stores it on the top or bottom edge; parseMaterial and parseLightRig match names
 * but store nothing. setCameraRig and setLightRig swap their references with retain and release,
 * and dispose releases both rigs. Binary reading and writing read and write nothing and report
 * success.
 */
package app.sheet;

public final class Shape3D2 extends Layer
{
    /**
     * Stays _bs_none until parseBevel is called for the top edge.
     */
    public BrushStyle bevelTopType;
    /**
     * Bevel widths and heights start at 0 and are not set by any parse method shown.
     */
    public double bevelTopWidth;
    public double bevelTopHeight;
    public BrushStyle bevelBottomType;
    public double bevelBottomWidth;
    public double bevelBottomHeight;
    /**
     * Owned reference: retained by its setter, released when replaced and on dispose.
     */
    private IntFlag cameraRig;
    private IntFlag lightRig;
    /**
     * Extrusion depth, starting at 0.
     */
    public double depth;
    /**
     * The direction the light comes from, in degrees.
     */
    public double lightAngle;

    public Shape3D2(RefCountedObject parent)
    {
        super(parent);
        MaterialType material = MaterialType._mt_warm_matte;
        LightRigType lighting = LightRigType._lt_three_point;
        depth = 0.0;
        bevelTopType = BrushStyle._bs_none;
        bevelTopWidth = 0.0;
        bevelTopHeight = 0.0;
        bevelBottomType = BrushStyle._bs_none;
        bevelBottomWidth = 0.0;
        bevelBottomHeight = 0.0;
        // Both rigs start null, so dispose and the setters release only references that a setter
        // retained.
        cameraRig = null;
        lightRig = null;
        material = MaterialType._mt_warm_matte;
        lighting = LightRigType._lt_three_point;
        depth = 0.0;
    }

    @Override
    public final void dispose()
    {
        if (cameraRig != null) {
            cameraRig.release();
            cameraRig = null;
        }
        if (lightRig != null) {
            lightRig.release();
            lightRig = null;
        }
    }

    /**
     * Passing the rig already held changes nothing, so it is never released before being kept.
     * Otherwise the old rig is released and the new one retained, and null clears the rig. The
     * caller still owns its own reference.
     */
    public final void setCameraRig(IntFlag object)
    {
        if (object != cameraRig) {
            if (cameraRig != null) {
                cameraRig.release();
                cameraRig = null;
            }
            cameraRig = (IntFlag) (object == null ? null : object.retain());
        }
    }

    /**
     * Works the same way as setCameraRig, for the light rig.
     */
    public final void setLightRig(IntFlag value)
    {
        if (value != lightRig) {
            if (lightRig != null) {
                lightRig.release();
                lightRig = null;
            }
            lightRig = (IntFlag) (value == null ? null : value.retain());
        }
    }

    /**
     * Names are matched against a fixed list. Any unmatched name, null included, resolves to
     * _bs_none and overwrites the earlier type on that edge.
     */
    public final void parseBevel(TextBuffer3 value, boolean isTop)
    {
        BrushStyle bevelType = BrushStyle._bs_none;

        if (CurrencySymbols.isEqualToString(value, "angle")) bevelType = BrushStyle._bs_angle;
        else if (CurrencySymbols.isEqualToString(value, "artDeco")) bevelType = BrushStyle._bs_art_deco;
        else if (CurrencySymbols.isEqualToString(value, "circle")) bevelType = BrushStyle._bs_circle;
        else if (CurrencySymbols.isEqualToString(value, "convex")) bevelType = BrushStyle._bs_convex;
        else if (CurrencySymbols.isEqualToString(value, "coolSlant")) bevelType = BrushStyle._bs_cool_slant;
        else if (CurrencySymbols.isEqualToString(value, "cross")) bevelType = BrushStyle._bs_cross;
        else if (CurrencySymbols.isEqualToString(value, "divot")) bevelType = BrushStyle._bs_divot;
        else if (CurrencySymbols.isEqualToString(value, "hardEdge")) bevelType = BrushStyle._bs_hard_edge;
        else if (CurrencySymbols.isEqualToString(value, "relaxedInset")) bevelType = BrushStyle._bs_relaxed_inset;
        else if (CurrencySymbols.isEqualToString(value, "riblet")) bevelType = BrushStyle._bs_riblet;
        else if (CurrencySymbols.isEqualToString(value, "slope")) bevelType = BrushStyle._bs_slope;
        else if (CurrencySymbols.isEqualToString(value, "softRound")) bevelType = BrushStyle._bs_soft_round;

        // Only one edge changes per call: "circle" with isTop false sets the bottom bevel and
        // leaves the top as it was.
        if (isTop)
        {
            bevelTopType = bevelType;
        }
        else
        {
            bevelBottomType = bevelType;
        }
    }

    public final void parseMaterial(TextBuffer3 value)
    {
        // The parsed material is not kept.
        MaterialType material = MaterialType._mt_warm_matte;
        // The result is held only in a local that starts at warm matte.
        if (CurrencySymbols.isEqualToString(value, "clear"))
        {
            material = MaterialType._mt_clear;
        }
        if (CurrencySymbols.isEqualToString(value, "dkEdge"))
        {
            material = MaterialType._mt_dark_edge;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "flat"))
        {
            material = MaterialType._mt_flat;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "matte"))
        {
            material = MaterialType._mt_matte;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "metal"))
        {
            material = MaterialType._mt_metal;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "plastic"))
        {
            material = MaterialType._mt_plastic;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "powder"))
        {
            material = MaterialType._mt_powder;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "softEdge"))
        {
            material = MaterialType._mt_soft_edge;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "translucentPowder"))
        {
            material = MaterialType._mt_translucent_powder;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "warmMatte")) material = MaterialType._mt_warm_matte;
    }

    public final void parseLightRig(TextBuffer3 value)
    {
        // The parsed light rig is not kept.
        LightRigType lighting = LightRigType._lt_three_point;
        // Light rig names are matched the same way, each match ending the method; an unknown name
        // leaves the three-point default.
        if (CurrencySymbols.isEqualToString(value, "balanced"))
        {
            lighting = LightRigType._lt_balance;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "brightRoom"))
        {
            lighting = LightRigType._lt_bright_room;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "chilly"))
        {
            lighting = LightRigType._lt_chilly;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "contrasting"))
        {
            lighting = LightRigType._lt_contrasting;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "flat"))
        {
            lighting = LightRigType._lt_flat;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "flood"))
        {
            lighting = LightRigType._lt_flood;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "freezing"))
        {
            lighting = LightRigType._lt_freezing;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "glow"))
        {
            lighting = LightRigType._lt_glow;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "harsh"))
        {
            lighting = LightRigType._lt_harsh;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "morning"))
        {
            lighting = LightRigType._lt_morning;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "soft"))
        {
            lighting = LightRigType._lt_soft;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "sunrise"))
        {
            lighting = LightRigType._lt_sunrise;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "sunset"))
        {
            lighting = LightRigType._lt_sunset;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "threePt"))
        {
            lighting = LightRigType._lt_three_point;
            return;
        }
        if (CurrencySymbols.isEqualToString(value, "twoPt")) lighting = LightRigType._lt_two_point;
    }

    @Override
    public final int getKind()
    {
        // Always reports kind 0.
        return 0;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source)
    {
        // Consumes nothing from the reader and always succeeds.
        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader checker, LinkedSource source)
    {
        // Writes nothing and always succeeds.
        return true;
    }
}
