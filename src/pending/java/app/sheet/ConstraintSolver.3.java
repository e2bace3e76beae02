package app.sheet;

/**
 * Holds the shared guide and operator name strings and evaluates named guide formulas against a
 * CustomGeometry, caching each guide's value on its holder.
 */
public final class ConstraintSolver extends RefCountedObject {
    /**
     * Each of these static fields holds one name string. initGuides creates them and releaseGuides
     * frees them, so they stay null outside that window.
     */
    private static StringRef adjustGuide;
    private static StringRef hFlipGuide;
    private static StringRef vFlipGuide;
    private static StringRef topGuide;
    private static StringRef leftGuide;
    private static StringRef bottomGuide;
    private static StringRef rightGuide;
    private static StringRef heightGuide;
    private static StringRef widthGuide;
    private static StringRef hCenterGuide;
    private static StringRef shortSideGuide;
    private static StringRef longSideGuide;
    private static StringRef vCenterGuide;
    private static StringRef angle3Cd4Guide;
    private static StringRef angle3Cd8Guide;
    private static StringRef angle5Cd8Guide;
    private static StringRef angle7Cd8Guide;
    private static StringRef angleCd2Guide;
    private static StringRef angleCd4Guide;
    private static StringRef angleCd8Guide;
    private static StringRef heightHd2Guide;
    private static StringRef heightHd4Guide;
    private static StringRef heightHd5Guide;
    private static StringRef heightHd6Guide;
    private static StringRef heightHd8Guide;
    private static StringRef heightHd10Guide;
    private static StringRef shortSideSsd2Guide;
    private static StringRef shortSideSsd4Guide;
    private static StringRef shortSideSsd6Guide;
    private static StringRef shortSideSsd8Guide;
    private static StringRef shortSideSsd16Guide;
    private static StringRef shortSideSsd32Guide;
    private static StringRef widthWd2Guide;
    private static StringRef widthWd4Guide;
    private static StringRef widthWd5Guide;
    private static StringRef widthWd6Guide;
    private static StringRef widthWd8Guide;
    private static StringRef widthWd10Guide;
    private static StringRef widthWd12Guide;
    private static StringRef widthWd32Guide;
    /**
     * From here on the names are formula operators rather than shape guides. They share the same
     * lifecycle.
     */
    private static StringRef valGuide;
    private static StringRef sqrtGuide;
    private static StringRef absGuide;
    private static StringRef sinGuide;
    private static StringRef si2Guide;
    private static StringRef cosGuide;
    private static StringRef co2Guide;
    private static StringRef tanGuide;
    private static StringRef atan2Guide;
    private static StringRef minGuide;
    private static StringRef maxGuide;
    private static StringRef mulDivGuide;
    private static StringRef addSubGuide;
    private static StringRef addDivGuide;
    private static StringRef ifElseGuide;
    private static StringRef pinGuide;
    private static StringRef cat2Guide;
    private static StringRef sat2Guide;
    private static StringRef modGuide;

    /**
     * Maps a color-transform keyword to its SwitchKind. Text that matches none of the keywords
     * falls through to NORM, the same result as "norm" itself.
     */
    private static int parseColorTransform(StringRef value) {
        int result = SwitchKind.NORM;
        if (CurrencySymbols.isSameText(value, new StringRef("norm"))) {
            result = SwitchKind.NORM;
        } else if (CurrencySymbols.isSameText(value, new StringRef("none"))) {
            result = SwitchKind.NONE;
        } else if (CurrencySymbols.isSameText(value, new StringRef("lighten"))) {
            result = SwitchKind.LIGHTEN;
        } else if (CurrencySymbols.isSameText(value, new StringRef("lightenLess"))) {
            result = SwitchKind.LIGHTEN_LESS;
        } else if (CurrencySymbols.isSameText(value, new StringRef("darkenLess"))) {
            result = SwitchKind.DARKEN_LESS;
        } else if (CurrencySymbols.isSameText(value, new StringRef("darken"))) {
            result = SwitchKind.DARKEN;
        }
        return result;
    }

    // Creates the shared guide-name strings once; releaseGuides() frees them again.
    public static void initGuides() {
        // Only topGuide is tested, so a second call does not create or leak a second set.
        // releaseGuides nulls every field, which lets a later call build them again.
        if (topGuide == null) {
            BoolConstant flagAdj = BoolConstant._invalid_bool;
            adjustGuide = CurrencySymbols.stringOrEmpty("adj", false);
            BoolConstant flagHf = BoolConstant._invalid_bool;
            hFlipGuide = CurrencySymbols.stringOrEmpty("hf", false);
            BoolConstant flagVf = BoolConstant._invalid_bool;
            vFlipGuide = CurrencySymbols.stringOrEmpty("vf", false);
            BoolConstant flagT = BoolConstant._invalid_bool;
            topGuide = CurrencySymbols.stringOrEmpty("t", false);
            BoolConstant flagL = BoolConstant._invalid_bool;
            leftGuide = CurrencySymbols.stringOrEmpty("l", false);
            BoolConstant flagB = BoolConstant._invalid_bool;
            bottomGuide = CurrencySymbols.stringOrEmpty("b", false);
            BoolConstant flagR = BoolConstant._invalid_bool;
            rightGuide = CurrencySymbols.stringOrEmpty("r", false);
            BoolConstant flagH = BoolConstant._invalid_bool;
            heightGuide = CurrencySymbols.stringOrEmpty("h", false);
            BoolConstant flagW = BoolConstant._invalid_bool;
            widthGuide = CurrencySymbols.stringOrEmpty("w", false);
            BoolConstant flagHc = BoolConstant._invalid_bool;
            hCenterGuide = CurrencySymbols.stringOrEmpty("hc", false);
            BoolConstant flagSs = BoolConstant._invalid_bool;
            shortSideGuide = CurrencySymbols.stringOrEmpty("ss", false);
            BoolConstant flagLs = BoolConstant._invalid_bool;
            longSideGuide = CurrencySymbols.stringOrEmpty("ls", false);
            BoolConstant flagVc = BoolConstant._invalid_bool;
            vCenterGuide = CurrencySymbols.stringOrEmpty("vc", false);
            BoolConstant flag3cd4 = BoolConstant._invalid_bool;
            angle3Cd4Guide = CurrencySymbols.stringOrEmpty("3cd4", false);
            BoolConstant flag3cd8 = BoolConstant._invalid_bool;
            angle3Cd8Guide = CurrencySymbols.stringOrEmpty("3cd8", false);
            BoolConstant flag5cd8 = BoolConstant._invalid_bool;
            angle5Cd8Guide = CurrencySymbols.stringOrEmpty("5cd8", false);
            BoolConstant flag7cd8 = BoolConstant._invalid_bool;
            angle7Cd8Guide = CurrencySymbols.stringOrEmpty("7cd8", false);
            BoolConstant flagCd2 = BoolConstant._invalid_bool;
            angleCd2Guide = CurrencySymbols.stringOrEmpty("cd2", false);
            BoolConstant flagCd4 = BoolConstant._invalid_bool;
            angleCd4Guide = CurrencySymbols.stringOrEmpty("cd4", false);
            BoolConstant flagCd8 = BoolConstant._invalid_bool;
            angleCd8Guide = CurrencySymbols.stringOrEmpty("cd8", false);
            BoolConstant flagHd2 = BoolConstant._invalid_bool;
            heightHd2Guide = CurrencySymbols.stringOrEmpty("hd2", false);
            BoolConstant flagHd4 = BoolConstant._invalid_bool;
            heightHd4Guide = CurrencySymbols.stringOrEmpty("hd4", false);
            BoolConstant flagHd5 = BoolConstant._invalid_bool;
            heightHd5Guide = CurrencySymbols.stringOrEmpty("hd5", false);
            BoolConstant flagHd6 = BoolConstant._invalid_bool;
            heightHd6Guide = CurrencySymbols.stringOrEmpty("hd6", false);
            BoolConstant flagHd8 = BoolConstant._invalid_bool;
            heightHd8Guide = CurrencySymbols.stringOrEmpty("hd8", false);
            BoolConstant flagHd10 = BoolConstant._invalid_bool;
            heightHd10Guide = CurrencySymbols.stringOrEmpty("hd10", false);
            BoolConstant flagSsd2 = BoolConstant._invalid_bool;
            shortSideSsd2Guide = CurrencySymbols.stringOrEmpty("ssd2", false);
            BoolConstant flagSsd4 = BoolConstant._invalid_bool;
            shortSideSsd4Guide = CurrencySymbols.stringOrEmpty("ssd4", false);
            BoolConstant flagSsd6 = BoolConstant._invalid_bool;
            shortSideSsd6Guide = CurrencySymbols.stringOrEmpty("ssd6", false);
            BoolConstant flagSsd8 = BoolConstant._invalid_bool;
            shortSideSsd8Guide = CurrencySymbols.stringOrEmpty("ssd8", false);
            BoolConstant flagSsd16 = BoolConstant._invalid_bool;
            shortSideSsd16Guide = CurrencySymbols.stringOrEmpty("ssd16", false);
            BoolConstant flagSsd32 = BoolConstant._invalid_bool;
            shortSideSsd32Guide = CurrencySymbols.stringOrEmpty("ssd32", false);
            BoolConstant flagWd2 = BoolConstant._invalid_bool;
            widthWd2Guide = CurrencySymbols.stringOrEmpty("wd2", false);
            BoolConstant flagWd4 = BoolConstant._invalid_bool;
            widthWd4Guide = CurrencySymbols.stringOrEmpty("wd4", false);
            BoolConstant flagWd5 = BoolConstant._invalid_bool;
            widthWd5Guide = CurrencySymbols.stringOrEmpty("wd5", false);
            BoolConstant flagWd6 = BoolConstant._invalid_bool;
            widthWd6Guide = CurrencySymbols.stringOrEmpty("wd6", false);
            BoolConstant flagWd8 = BoolConstant._invalid_bool;
            widthWd8Guide = CurrencySymbols.stringOrEmpty("wd8", false);
            BoolConstant flagWd10 = BoolConstant._invalid_bool;
            widthWd10Guide = CurrencySymbols.stringOrEmpty("wd10", false);
            BoolConstant flagWd12 = BoolConstant._invalid_bool;
            widthWd12Guide = CurrencySymbols.stringOrEmpty("wd12", false);
            BoolConstant flagWd32 = BoolConstant._invalid_bool;
            widthWd32Guide = CurrencySymbols.stringOrEmpty("wd32", false);
            BoolConstant flagVal = BoolConstant._invalid_bool;
            valGuide = CurrencySymbols.stringOrEmpty("val", false);
            BoolConstant flagSqrt = BoolConstant._invalid_bool;
            sqrtGuide = CurrencySymbols.stringOrEmpty("sqrt", false);
            BoolConstant flagAbs = BoolConstant._invalid_bool;
            absGuide = CurrencySymbols.stringOrEmpty("abs", false);
            BoolConstant flagSin = BoolConstant._invalid_bool;
            sinGuide = CurrencySymbols.stringOrEmpty("sin", false);
            BoolConstant flagSi2 = BoolConstant._invalid_bool;
            si2Guide = CurrencySymbols.stringOrEmpty("si2", false);
            BoolConstant flagCos = BoolConstant._invalid_bool;
            cosGuide = CurrencySymbols.stringOrEmpty("cos", false);
            BoolConstant flagCo2 = BoolConstant._invalid_bool;
            co2Guide = CurrencySymbols.stringOrEmpty("co2", false);
            BoolConstant flagTan = BoolConstant._invalid_bool;
            tanGuide = CurrencySymbols.stringOrEmpty("tan", false);
            BoolConstant flagAt2 = BoolConstant._invalid_bool;
            atan2Guide = CurrencySymbols.stringOrEmpty("at2", false);
            BoolConstant flagMin = BoolConstant._invalid_bool;
            minGuide = CurrencySymbols.stringOrEmpty("min", false);
            BoolConstant flagMax = BoolConstant._invalid_bool;
            maxGuide = CurrencySymbols.stringOrEmpty("max", false);
            BoolConstant flagMulDiv = BoolConstant._invalid_bool;
            mulDivGuide = CurrencySymbols.stringOrEmpty("*/", false);
            BoolConstant flagAddSub = BoolConstant._invalid_bool;
            addSubGuide = CurrencySymbols.stringOrEmpty("+-", false);
            BoolConstant flagAddDiv = BoolConstant._invalid_bool;
            addDivGuide = CurrencySymbols.stringOrEmpty("+/", false);
            BoolConstant flagIfElse = BoolConstant._invalid_bool;
            ifElseGuide = CurrencySymbols.stringOrEmpty("?:", false);
            BoolConstant flagPin = BoolConstant._invalid_bool;
            pinGuide = CurrencySymbols.stringOrEmpty("pin", false);
            BoolConstant flagCat2 = BoolConstant._invalid_bool;
            cat2Guide = CurrencySymbols.stringOrEmpty("cat2", false);
            BoolConstant flagSat2 = BoolConstant._invalid_bool;
            sat2Guide = CurrencySymbols.stringOrEmpty("sat2", false);
            BoolConstant flagMod = BoolConstant._invalid_bool;
            modGuide = CurrencySymbols.stringOrEmpty("mod", false);
        }
    }

    /**
     * Each field is released at most once and then set to null. Calling this twice, or before
     * initGuides, does nothing further.
     */
    public static void releaseGuides() {
        if (adjustGuide != null) {
            adjustGuide.release();
            adjustGuide = null;
        }
        if (hFlipGuide != null) {
            hFlipGuide.release();
            hFlipGuide = null;
        }
        if (vFlipGuide != null) {
            vFlipGuide.release();
            vFlipGuide = null;
        }
        if (topGuide != null) {
            topGuide.release();
            topGuide = null;
        }
        if (leftGuide != null) {
            leftGuide.release();
            leftGuide = null;
        }
        if (bottomGuide != null) {
            bottomGuide.release();
            bottomGuide = null;
        }
        if (rightGuide != null) {
            rightGuide.release();
            rightGuide = null;
        }
        if (heightGuide != null) {
            heightGuide.release();
            heightGuide = null;
        }
        if (widthGuide != null) {
            widthGuide.release();
            widthGuide = null;
        }
        if (hCenterGuide != null) {
            hCenterGuide.release();
            hCenterGuide = null;
        }
        if (shortSideGuide != null) {
            shortSideGuide.release();
            shortSideGuide = null;
        }
        if (longSideGuide != null) {
            longSideGuide.release();
            longSideGuide = null;
        }
        if (vCenterGuide != null) {
            vCenterGuide.release();
            vCenterGuide = null;
        }
        if (angle3Cd4Guide != null) {
            angle3Cd4Guide.release();
            angle3Cd4Guide = null;
        }
        if (angle3Cd8Guide != null) {
            angle3Cd8Guide.release();
            angle3Cd8Guide = null;
        }
        if (angle5Cd8Guide != null) {
            angle5Cd8Guide.release();
            angle5Cd8Guide = null;
        }
        if (angle7Cd8Guide != null) {
            angle7Cd8Guide.release();
            angle7Cd8Guide = null;
        }
        if (angleCd2Guide != null) {
            angleCd2Guide.release();
            angleCd2Guide = null;
        }
        if (angleCd4Guide != null) {
            angleCd4Guide.release();
            angleCd4Guide = null;
        }
        if (angleCd8Guide != null) {
            angleCd8Guide.release();
            angleCd8Guide = null;
        }
        if (heightHd2Guide != null) {
            heightHd2Guide.release();
            heightHd2Guide = null;
        }
        if (heightHd4Guide != null) {
            heightHd4Guide.release();
            heightHd4Guide = null;
        }
        if (heightHd5Guide != null) {
            heightHd5Guide.release();
            heightHd5Guide = null;
        }
        if (heightHd6Guide != null) {
            heightHd6Guide.release();
            heightHd6Guide = null;
        }
        if (heightHd8Guide != null) {
            heightHd8Guide.release();
            heightHd8Guide = null;
        }
        if (heightHd10Guide != null) {
            heightHd10Guide.release();
            heightHd10Guide = null;
        }
        if (shortSideSsd2Guide != null) {
            shortSideSsd2Guide.release();
            shortSideSsd2Guide = null;
        }
        if (shortSideSsd4Guide != null) {
            shortSideSsd4Guide.release();
            shortSideSsd4Guide = null;
        }
        if (shortSideSsd6Guide != null) {
            shortSideSsd6Guide.release();
            shortSideSsd6Guide = null;
        }
        if (shortSideSsd8Guide != null) {
            shortSideSsd8Guide.release();
            shortSideSsd8Guide = null;
        }
        if (shortSideSsd16Guide != null) {
            shortSideSsd16Guide.release();
            shortSideSsd16Guide = null;
        }
        if (shortSideSsd32Guide != null) {
            shortSideSsd32Guide.release();
            shortSideSsd32Guide = null;
        }
        if (widthWd2Guide != null) {
            widthWd2Guide.release();
            widthWd2Guide = null;
        }
        if (widthWd4Guide != null) {
            widthWd4Guide.release();
            widthWd4Guide = null;
        }
        if (widthWd5Guide != null) {
            widthWd5Guide.release();
            widthWd5Guide = null;
        }
        if (widthWd6Guide != null) {
            widthWd6Guide.release();
            widthWd6Guide = null;
        }
        if (widthWd8Guide != null) {
            widthWd8Guide.release();
            widthWd8Guide = null;
        }
        if (widthWd10Guide != null) {
            widthWd10Guide.release();
            widthWd10Guide = null;
        }
        if (widthWd12Guide != null) {
            widthWd12Guide.release();
            widthWd12Guide = null;
        }
        if (widthWd32Guide != null) {
            widthWd32Guide.release();
            widthWd32Guide = null;
        }
        if (valGuide != null) {
            valGuide.release();
            valGuide = null;
        }
        if (sqrtGuide != null) {
            sqrtGuide.release();
            sqrtGuide = null;
        }
        if (absGuide != null) {
            absGuide.release();
            absGuide = null;
        }
        if (sinGuide != null) {
            sinGuide.release();
            sinGuide = null;
        }
        if (si2Guide != null) {
            si2Guide.release();
            si2Guide = null;
        }
        if (cosGuide != null) {
            cosGuide.release();
            cosGuide = null;
        }
        if (co2Guide != null) {
            co2Guide.release();
            co2Guide = null;
        }
        if (tanGuide != null) {
            tanGuide.release();
            tanGuide = null;
        }
        if (atan2Guide != null) {
            atan2Guide.release();
            atan2Guide = null;
        }
        if (minGuide != null) {
            minGuide.release();
            minGuide = null;
        }
        if (maxGuide != null) {
            maxGuide.release();
            maxGuide = null;
        }
        if (mulDivGuide != null) {
            mulDivGuide.release();
            mulDivGuide = null;
        }
        if (addSubGuide != null) {
            addSubGuide.release();
            addSubGuide = null;
        }
        if (addDivGuide != null) {
            addDivGuide.release();
            addDivGuide = null;
        }
        if (ifElseGuide != null) {
            ifElseGuide.release();
            ifElseGuide = null;
        }
        if (pinGuide != null) {
            pinGuide.release();
            pinGuide = null;
        }
        if (cat2Guide != null) {
            cat2Guide.release();
            cat2Guide = null;
        }
        if (sat2Guide != null) {
            sat2Guide.release();
            sat2Guide = null;
        }
        if (modGuide != null) {
            modGuide.release();
            modGuide = null;
        }
    }

    /**
     * swapCache returns the workspace that restoreCache needs to return the shape to its prior
     * state, so keep the two paired around the evaluation. Passing a null override makes the whole
     * guide list visible.
     */
    public static double evaluateGuide(StringRef guideName, CustomGeometry shape, ArgList adjustments) {
        CalcWorkspace workspace = swapCache(shape, adjustments);
        double value = evaluateGuideValue(guideName, null, shape);
        restoreCache(shape, workspace);
        return value;
    }

    /**
     * Resolves a name in a fixed order: numeric literal, then constant, then guide list, then
     * adjust values. The first hit wins. A name found nowhere yields 0.0, not an error.
     */
    public static double evaluateGuideValue(StringRef guideName, NamedFormulaHolder guideOverride, CustomGeometry shape) {
        double result = 0.0d;
        // Numeric text is parsed directly and never looked up, so a guide whose name parses as a
        // number can't be reached by name.
        if (isNumeric(guideName)) {
            result = guideName.toDouble();
        } else {
            DoubleHolder wrapped = new DoubleHolder(0.0d);
            // Constants are checked before the guide and adjust lists, so they shadow any guide or
            // adjust value with the same name.
            if (resolveConstant(guideName, shape, wrapped)) {
                result = wrapped.value;
            } else {
                NamedFormulaHolder owner = null;
                if (shape.guideList != null) {
                    int itemCount = CurrencySymbols.sizeOf((ArgList) shape.guideList);
                    int searchIndex = itemCount;
                    // Only guides defined before the overriding one are visible to it.
                    if (guideOverride != null) {
                        // Counts down from the end until the entry is the override itself or the
                        // index reaches 0. For the list [a, b, c] with override c, this stops at
                        // 2, so only b and a are searched. If the override is not in the list, it
                        // stops at 0 and no guide is visible.
                        do {
                            itemCount--;
                        } while (guideOverride != (NamedFormulaHolder) CurrencySymbols.itemAtRaw(shape.guideList, itemCount) && itemCount > 0);
                        searchIndex = itemCount;
                    }
                    // Walks backwards from searchIndex, so the nearest earlier definition of a
                    // name wins. Without an override, a later guide shadows an earlier one with
                    // the same name.
                    while (true) {
                        if (searchIndex <= 0) {
                            break;
                        }
                        searchIndex--;
                        NamedFormulaHolder candidate = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(shape.guideList, searchIndex);
                        if (CurrencySymbols.isSameText(guideName, candidate.name)) {
                            owner = candidate;
                            break;
                        }
                    }
                }
                // Adjust values are consulted only when no guide matched, so guides shadow adjust
                // values of the same name. This search runs forward, and the first match wins.
                if (owner == null && shape.adjustValues != null) {
                    int adjCount = CurrencySymbols.sizeOrZero((ArgList) shape.adjustValues);
                    for (int i = 0; i < adjCount; i++) {
                        NamedFormulaHolder candidate2 = (NamedFormulaHolder) CurrencySymbols.itemAtRaw(shape.adjustValues, i);
                        if (CurrencySymbols.isSameText(guideName, candidate2.name)) {
                            owner = candidate2;
                            break;
                        }
                    }
                }
                if (owner != null) {
                    // A true dirty flag means lastValue already holds this guide's result. Each
                    // guide is therefore computed at most once until its flag is reset, and later
                    // lookups return the stored value.
                    if (!owner.dirty) {
                        result = evaluateFeatureValue(owner, shape);
                        // The value is stored before the flag is set. Any lookup after this point
                        // reads lastValue instead of evaluating again.
                        owner.lastValue = result;
                        owner.dirty = true;
                    } else {
                        result = owner.lastValue;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fills the four holders with the text rectangle's edges as fractions of the fitted shape
     * size. It returns false, leaving the holders untouched, when the name is null, the name has
     * no geometry state, or the text rectangle is absent or not loaded.
     */
    public static boolean computeGuideRatios(StringRef shapeTypeObj, ArgList adjustments, DoubleHolder outLeft, DoubleHolder outTop, DoubleHolder outRight, DoubleHolder outBottom, double shapeWidth, double shapeHeight) {
        boolean guidesReady = false;
        CustomGeometry shape;
        // The assignment inside the condition runs only after the null check passes, and the
        // textRect test runs only when a state was found.
        if (shapeTypeObj != null && (shape = getState(shapeTypeObj)) != null && shape.textRect != null) {
            // Guide values are cached per shape through their dirty flags. This call comes before
            // any edge is read with the new adjustments.
            shape.clearGuideFlags(false);
            CellMargins2 textRect;
            if ((textRect = shape.textRect).loaded) {
                DoubleHolder wrappedWidth = new DoubleHolder(0.0d);
                DoubleHolder wrappedHeight = new DoubleHolder(0.0d);
                // Produces the divisors for the ratios below, so left and right are divided by the
                // fitted width, and top and bottom by the fitted height.
                scaleToFit(shape, shapeWidth, shapeHeight, wrappedWidth, wrappedHeight);
                // With a left edge of 20 and a fitted width of 200, outLeft becomes 0.1. A fitted
                // size of 0 gives an infinite or NaN ratio under double division instead of an
                // exception.
                outLeft.value = shape.textRect.getLeft(adjustments) / wrappedWidth.value;
                outTop.value = shape.textRect.getTop(adjustments) / wrappedHeight.value;
                outRight.value = shape.textRect.getRight(adjustments) / wrappedWidth.value;
                outBottom.value = shape.textRect.getBottom(adjustments) / wrappedHeight.value;
                // Set only on this path, so a true result means all four holders were written.
                guidesReady = true;
            }
        }
        return guidesReady;
    }
}
