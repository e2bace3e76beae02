package app.sheet;

final class GradientFill4 extends RefCountedObject {

    // Document node
    private XmlNode properties;

    // Whether the attributes and stops have been loaded
    private boolean loaded;

    // Bottom value of the fill
    private double bottom;

    // Rotation angle of the fill in degrees
    private double degree;

    // Left value of the fill
    private double left;

    // Right value of the fill
    private double right;

    // Top value of the fill
    private double top;

    // Type of fill
    private int type;

    // Collection of gradient stops
    private ObjectList stops;

    /**
     * Nothing is read from the node until the first getter or sameAs call.
     */
    public GradientFill4(XmlNode node) {
        properties = node;
        loaded = false;
        bottom = 0.0;
        degree = 0.0;
        left = 0.0;
        right = 0.0;
        top = 0.0;
        type = 0; // linear
        stops = CurrencySymbols.newEmptyList();
    }

    // Destructor
    @Override
    public final void destroy() {
        CurrencySymbols.releaseAll(stops);
        if (stops != null) {
            stops.release();
            stops = null;
        }
    }

    // Load properties from XML nodes
    private void ensureLoaded() {
        if (!loaded) {
            // The flag is set first, so the load runs only once.
            loaded = true;

            // Load gradient info
            TextBuffer3 attrVal = properties.getAttribute("bottom");
            if (attrVal != null) {
                // A missing attribute keeps the 0.0 default.
                bottom = attrVal.toDouble();
            }
            if (attrVal != null) {
                attrVal.release();
            }

            attrVal = properties.getAttribute("degree");
            if (attrVal != null) {
                degree = attrVal.toDouble();
            }
            if (attrVal != null) {
                attrVal.release();
            }

            attrVal = properties.getAttribute("left");
            if (attrVal != null) {
                left = attrVal.toDouble();
            }
            if (attrVal != null) {
                attrVal.release();
            }

            attrVal = properties.getAttribute("right");
            if (attrVal != null) {
                right = attrVal.toDouble();
            }
            if (attrVal != null) {
                attrVal.release();
            }

            attrVal = properties.getAttribute("top");
            if (attrVal != null) {
                top = attrVal.toDouble();
            }
            if (attrVal != null) {
                attrVal.release();
            }

            attrVal = properties.getAttribute("type");
            if (attrVal != null) {
                // An unrecognised type keeps the previous value, which is 0 (linear) after
                // construction.
                if (CurrencySymbols.isSameTextAsString(attrVal, "linear")) {
                    type = 0;
                } else if (CurrencySymbols.isSameTextAsString(attrVal, "path")) {
                    type = 1;
                }
            }
            if (attrVal != null) {
                attrVal.release();
            }

            // Load gradient stops
            NodeArray children = properties.children;
            int i = 0;
            int childCount = CurrencySymbols.sizeOrZero(children);
            for (i = 0; i < childCount; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                // Only children named "stop" become stops; other children are ignored.
                if (node.equalsString("stop")) {
                    GradientStop3 stop = new GradientStop3(node);
                    CurrencySymbols.addItem(stops, stop, false);
                }
            }
        }
    }

    // Compare calling object with another gradient fill
    public final boolean sameAs(GradientFill4 other) {
        boolean isSame = false;
        ensureLoaded();

        if (other == null) {
            isSame = false;
        } else if (bottom == other.getBottom()
                && degree == other.getDegree()
                && left == other.getLeft()
                && right == other.getRight()
                && top == other.getTop()
                && type == other.getType()
                && CurrencySymbols.sizeOrZero((NodeArray) stops) == CurrencySymbols.sizeOrZero(other.getStops())) {

            // Stop order is ignored. With equal counts, each stop here must match some stop in the
            // other fill. Two empty lists match.
            if (CurrencySymbols.sizeOrZero((NodeArray) stops) > 0) {
                int i = 0;
                for (i = 0; i < CurrencySymbols.sizeOrZero((NodeArray) stops); i++) {
                    GradientStop3 stop = (GradientStop3) CurrencySymbols.itemAtRaw(stops, i);
                    boolean found = false;
                    int j = 0;
                    for (j = 0; j < CurrencySymbols.sizeOrZero(other.getStops()); j++) {
                        GradientStop3 otherStop = (GradientStop3) CurrencySymbols.itemAtRaw(other.getStops(), j);
                        if (stop.isSameAs(otherStop)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        isSame = false;
                        break;
                    } else {
                        isSame = true;
                    }
                }
            } else {
                isSame = true;
            }
        } else {
            isSame = false;
        }

        return isSame;
    }

    // Returns the bottom value of the fill
    public final double getBottom() {
        ensureLoaded();
        return bottom;
    }

    // Gets the degree the fill is rotated by
    public final double getDegree() {
        ensureLoaded();
        return degree;
    }

    // Returns the left value of the fill
    public final double getLeft() {
        ensureLoaded();
        return left;
    }

    // Returns the right value of the fill
    public final double getRight() {
        ensureLoaded();
        return right;
    }

    // Returns the top value of the fill
    public final double getTop() {
        ensureLoaded();
        return top;
    }

    // Returns the type of fill
    public final int getType() {
        ensureLoaded();
        return type;
    }

    // Returns the collection of gradient stops
    public final NodeArray getStops() {
        ensureLoaded();
        return (NodeArray) stops;
    }
}
