/*
 * Extends the data bar reader for x14 data bars. Its load replaces the base one, so every getter
 * in either class runs this version, which shares the loaded flag and fills the inherited length
 * fields and cfvo list. It adds border, gradient, negative bar and axis settings read from
 * attributes, plus four ColorSpec wrappers for the x14 color children. Direction and axis position
 * are stored as small codes mapped from their attribute text.
 */
package app.sheet;

final class X14DataBarRule extends DataBarRule {
    /**
     * Constructor defaults. load overwrites border, both same-as-positive flags and gradient,
     * while direction and axisPosition change only for the attribute values readDirection and
     * readAxisPosition recognise.
     */
    private boolean border = true;
    private boolean negativeBorderSameAsPositive = false;
    private boolean negativeBarSameAsPositive = false;
    private int direction = 0;
    private int axisPosition = 0;
    private boolean gradient = true;
    private ColorSpec borderColor = null;
    private ColorSpec negativeFillColor = null;
    private ColorSpec negativeBorderColor = null;
    private ColorSpec axisColor = null;

    @Override
    public final void onRelease() {
        if (borderColor != null) {
            borderColor.release();
            borderColor = null;
        }

        if (negativeFillColor != null) {
            negativeFillColor.release();
            negativeFillColor = null;
        }

        if (negativeBorderColor != null) {
            negativeBorderColor.release();
            negativeBorderColor = null;
        }

        if (axisColor != null) {
            axisColor.release();
            axisColor = null;
        }
    }

    public X14DataBarRule(XmlNode source) {
        super(source);
        border = true;
        negativeBorderSameAsPositive = false;
        negativeBarSameAsPositive = false;
        direction = 0;
        axisPosition = 0;
        gradient = true;
        borderColor = null;
        negativeFillColor = null;
        negativeBorderColor = null;
        axisColor = null;
    }

    public final boolean getBorder() {
        load();
        return border;
    }

    public final boolean getNegativeBorderSameAsPositive() {
        load();
        return negativeBorderSameAsPositive;
    }

    public final boolean getNegativeBarSameAsPositive() {
        load();
        return negativeBarSameAsPositive;
    }

    public final int getDirection() {
        load();
        return direction;
    }

    public final int getAxisPosition() {
        load();
        return axisPosition;
    }

    public final boolean getGradient() {
        load();
        return gradient;
    }

    public final ColorSpec getBorderColor() {
        load();
        return borderColor;
    }

    public final ColorSpec getNegativeFillColor() {
        load();
        return negativeFillColor;
    }

    public final ColorSpec getNegativeBorderColor() {
        load();
        return negativeBorderColor;
    }

    public final ColorSpec getAxisColor() {
        load();
        return axisColor;
    }

    @Override
    public final void load() {
        // Uses the inherited guard so the element is parsed once, whichever class's getter runs
        // first.
        if (!super.loaded) {
            super.loaded = true;
            maxLength = ChartPartConverter.getIntAttr(getSource(), "maxLength", 90);
            minLength = ChartPartConverter.getIntAttr(getSource(), "minLength", 10);
            // An absent border attribute yields false here.
            border = ChartPartConverter.getBoolAttr(getSource(), "border", false);
            negativeBarSameAsPositive = ChartPartConverter.getBoolAttr(getSource(), "negativeBarColorSameAsPositive", false);
            TriState borderSameState = ChartPartConverter.getBoolAttrState(getSource(), "negativeBarBorderColorSameAsPositive");
            // When negativeBarBorderColorSameAsPositive is absent or unreadable, it follows the
            // bar setting. For example, with negativeBarColorSameAsPositive true and no
            // border-color attribute, both flags end up true.
            negativeBorderSameAsPositive = borderSameState == TriState._invalid_bool ? negativeBarSameAsPositive : borderSameState == TriState._true;

            readDirection();
            readAxisPosition();
            TriState gradientState = ChartPartConverter.getBoolAttrState(getSource(), "gradient");
            // Gradient stays true unless the attribute reads as false.
            gradient = gradientState == TriState._invalid_bool ? true : gradientState == TriState._true;

            int i = 0;

            for (int cnt = CurrencySymbols.sizeOrZero((NodeArray) getSource().children); i < cnt; i++) {
                XmlNode node = (XmlNode) CurrencySymbols.itemAtList(getSource().children, i);
                // x14 thresholds go into the inherited cfvos list as ExtConditionalValue objects,
                // so getCfvos returns them.
                if (node.equalsString("x14:cfvo")) {
                    ExtConditionalValue value = new ExtConditionalValue(node);
                    CurrencySymbols.addItem(cfvos, value, false);
                } else if (node.equalsString("x14:borderColor")) {
                    borderColor = new ColorSpec(node);
                } else if (node.equalsString("x14:negativeFillColor")) {
                    negativeFillColor = new ColorSpec(node);
                } else if (node.equalsString("x14:negativeBorderColor")) {
                    negativeBorderColor = new ColorSpec(node);
                } else if (node.equalsString("x14:axisColor")) {
                    axisColor = new ColorSpec(node);
                }
            }
        }
    }

    /**
     * Maps context to 0, leftToRight to 1 and rightToLeft to 2. A missing or unrecognised value
     * leaves direction unchanged, which is 0 after construction.
     */
    private void readDirection() {
        TextValue directionValue = getSource().findAttribute("direction");
        if (directionValue != null) {
            if (directionValue.equalsText(new TextBuffer3("context"))) {
                direction = 0;
            } else if (directionValue.equalsText(new TextBuffer3("leftToRight"))) {
                direction = 1;
            } else if (directionValue.equalsText(new TextBuffer3("rightToLeft"))) {
                direction = 2;
            }
        }
    }

    /**
     * Maps automatic to 0, middle to 1 and none to 2; any other value leaves axisPosition as it
     * was.
     */
    private void readAxisPosition() {
        TextValue positionValue = getSource().findAttribute("axisPosition");
        if (positionValue != null) {
            if (positionValue.equalsText(new TextBuffer3("automatic"))) {
                axisPosition = 0;
            } else if (positionValue.equalsText(new TextBuffer3("middle"))) {
                axisPosition = 1;
            } else if (positionValue.equalsText(new TextBuffer3("none"))) {
                axisPosition = 2;
            }
        }
    }
}
