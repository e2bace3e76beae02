/*
 * Describes a border line whose thickness and gap each scale with a size as size * variable +
 * fixed, together with a line style. Instances come only from obtain, which looks them up in a
 * static map keyed by a string of all five parameters. On a miss it creates and stores one, so
 * equal parameters return the same object.
 */
package app.sheet;

import java.util.HashMap;

public final class BorderSpec2 {

    // instances are shared per combination of parameters
    public static BorderSpec2 obtain(float variableThickness, float fixedThickness, float variableGap, float fixedGap, LineStyle2 style) {
        String lKey = BorderSpec2.buildKey(variableThickness, fixedThickness, variableGap, fixedGap, style);

        BorderSpec2 lBorderSpec = (BorderSpec2)cache.get(lKey);
        if(lBorderSpec == null) {
            lBorderSpec = new BorderSpec2(variableThickness, fixedThickness, variableGap, fixedGap, style);
            cache.put(lKey, lBorderSpec);
        }

        return lBorderSpec;
    }

    public final LineStyle2 style;
    private final float variableThickness;
    private final float variableGap;
    private final float fixedGap;
    private final float fixedThickness;
    private static final HashMap cache = new HashMap<>();
    private BorderSpec2(float variableThickness, float fixedThickness, float variableGap, float fixedGap, LineStyle2 style) {
        super();
        this.style = style;
        this.variableThickness = variableThickness;
        this.fixedThickness = fixedThickness;
        this.variableGap = variableGap;
        this.fixedGap = fixedGap;
    }

    /**
     * E.g. size 10 with variable 0.1 and fixed 0.5 gives 1.5; computeGap works the same way with
     * the gap terms.
     */
    public final float computeThickness(float size) {
        return size * this.variableThickness + this.fixedThickness;
    }

    public final float computeGap(float size) {
        return size * this.variableGap + this.fixedGap;
    }

    /**
     * The key is built from the floats' text forms, so 0.0 and -0.0 give different keys and
     * therefore different instances.
     */
    private static String buildKey(float variableThickness, float fixedThickness, float variableGap, float fixedGap, LineStyle2 style) {
        StringBuilder lBuilder = new StringBuilder();
        lBuilder.append("variableThickness:").append(variableThickness);
        lBuilder.append("fixedThickness:").append(fixedThickness);
        lBuilder.append("variableGap:").append(variableGap);
        lBuilder.append("fixedGap:").append(fixedGap);
        lBuilder.append("Style:").append(style);

        return lBuilder.toString();
    }
}
