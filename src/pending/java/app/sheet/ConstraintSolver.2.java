package app.sheet;

/**
 * Evaluates guide formulas for a custom geometry, maps handle positions back to guide values, and
 * turns the geometry's paths into Path2 objects.
 */
public final class ConstraintSolver extends RefCountedObject {
    /**
     * These hold the operator and built-in names that evaluateFeatureValue and resolveConstant
     * match by text. In these methods they are read only after initGuides().
     */
    private static TextBuffer3 adjustGuide;
    private static TextBuffer3 hFlipGuide;
    private static TextBuffer3 propZero;
    private static TextBuffer3 leftGuide;
    private static TextBuffer3 bottomGuide;
    private static TextBuffer3 propViewHeight;
    private static TextBuffer3 heightGuide;
    private static TextBuffer3 propFullHeight;
    private static TextBuffer3 hCenterGuide;
    private static TextBuffer3 propDiagonal;
    private static TextBuffer3 longSideGuide;
    private static TextBuffer3 propHalfWidth;
    private static TextBuffer3 angle3Cd4Guide;
    private static TextBuffer3 angle3Cd8Guide;
    private static TextBuffer3 angle5Cd8Guide;
    private static TextBuffer3 angle7Cd8Guide;
    private static TextBuffer3 angleCd2Guide;
    private static TextBuffer3 angleCd4Guide;
    private static TextBuffer3 angleCd8Guide;
    private static TextBuffer3 heightHd2Guide;
    private static TextBuffer3 heightHd4Guide;
    private static TextBuffer3 heightHd5Guide;
    private static TextBuffer3 heightHd6Guide;
    private static TextBuffer3 heightHd8Guide;
    private static TextBuffer3 heightHd10Guide;
    private static TextBuffer3 propDiagonalHalf;
    private static TextBuffer3 propDiagonalQuarter;
    private static TextBuffer3 propDiagonalSixth;
    private static TextBuffer3 propDiagonalEighth;
    private static TextBuffer3 propDiagonalSixteenth;
    private static TextBuffer3 propDiagonalThirtySecond;
    private static TextBuffer3 propHeightHalf;
    private static TextBuffer3 propHeightQuarter;
    private static TextBuffer3 propHeightFifth;
    private static TextBuffer3 propHeightSixth;
    private static TextBuffer3 propHeightEighth;
    private static TextBuffer3 propHeightTenth;
    private static TextBuffer3 propHeightTwelfth;
    private static TextBuffer3 propHeightThirtySecond;
    private static TextBuffer3 propScaleP;
    private static TextBuffer3 propScaleQ;
    private static TextBuffer3 absGuide;
    private static TextBuffer3 propBearingSin;
    private static TextBuffer3 propBearingTan;
    private static TextBuffer3 cosGuide;
    private static TextBuffer3 cosHalfGuide;
    private static TextBuffer3 propBearingHypot;
    private static TextBuffer3 atan2Guide;
    private static TextBuffer3 minGuide;
    private static TextBuffer3 maxGuide;
    private static TextBuffer3 mulDivGuide;
    private static TextBuffer3 addSubGuide;
    private static TextBuffer3 addDivGuide;
    private static TextBuffer3 ifElseGuide;
    private static TextBuffer3 pinGuide;
    private static TextBuffer3 cat2Guide;
    private static TextBuffer3 propProductSin;
    private static TextBuffer3 modGuide;

    // Bisects the formula value between the two limits until the guide position reaches the target.
    private static double searchCrossing(double target, NamedFormulaHolder formulaHolder, double nearLimit, double farLimit, Guide xGuide, CustomGeometry yGuide) {
        boolean swapped;
        double result = nearLimit;
        yGuide.clearGuideFlags(false);
        formulaHolder.dirty = true;
        formulaHolder.lastValue = nearLimit;
        double searchCrossing1 = xGuide.getPosY();
        yGuide.clearGuideFlags(false);
        formulaHolder.dirty = true;
        formulaHolder.lastValue = farLimit;
        double searchCrossing2 = xGuide.getPosY();
        // The guide position may fall as the value rises. swapped records that, so the early
        // returns and the halving direction below are mirrored.
        if (searchCrossing1 > searchCrossing2) {
            swapped = true;
        } else {
            swapped = false;
        }
        if (swapped) {
            double temp = searchCrossing1;
            searchCrossing1 = searchCrossing2;
            searchCrossing2 = temp;
        }
        // The target lies below every reachable position, so this returns the limit with the
        // lowest position: nearLimit, or farLimit when swapped. The holder still holds farLimit
        // from the second probe, not necessarily the returned value.
        if (searchCrossing1 > target) {
            if (swapped) {
                result = farLimit;
            }
            yGuide.clearGuideFlags(false);
            return result;
        }
        // The target lies above every reachable position, so this returns the limit with the
        // highest position.
        if (searchCrossing2 < target) {
            yGuide.clearGuideFlags(false);
            if (swapped) {
                return result;
            }
            return farLimit;
        }
        double low = nearLimit;
        double high = farLimit;
        // mid starts at farLimit, so the no-progress exit cannot fire on the first pass unless the
        // limits are equal. With nearLimit == farLimit the loop stops at once and returns
        // farLimit.
        double mid = farLimit;
        while (true) {
            yGuide.clearGuideFlags(false);
            double previousMid = mid;
            mid = low + ((high - low) / 2.0);
            formulaHolder.dirty = true;
            formulaHolder.lastValue = mid;
            double searchCrossing3 = xGuide.getPosY();
            // The loop stops once halving no longer changes mid. That means the interval has
            // shrunk to adjacent doubles, which bounds the loop even if the target is never
            // matched.
            if (previousMid == mid) {
                break;
            }
            // The loop also exits when compareDoublesToDigits, called with 4 digits, reports the
            // position equal to the target.
            if (0 == CurrencySymbols.compareDoublesToDigits(searchCrossing3, target, 4)) {
                break;
            }
            // Bisection assumes the position is monotonic in the value between the two limits.
            // Otherwise it may settle on any crossing.
            if (swapped) {
                if (target > searchCrossing3) {
                    high = mid;
                } else {
                    low = mid;
                }
            } else if (target > searchCrossing3) {
                low = mid;
            } else {
                high = mid;
            }
        }
        yGuide.clearGuideFlags(false);
        return mid;
    }

    // Turns a handle position into a radius or angle value kept within the given bounds.
    private static double clampByLimit(double sampleY, double sampleX, NamedFormulaHolder targetFormula, double lowerBound, double upperBound, RadialGuide currentRadial, CustomGeometry context) {
        double result = lowerBound;
        double halfHeight = context.scaleY / 2.0;
        double halfWidth = context.scaleX / 2.0;
        double centerY = halfHeight / context.scaleY;
        double centerX = halfWidth / context.scaleX;
        // centerX and centerY are 0.5 whenever the scale is nonzero, so dx and dy are offsets from
        // the middle as fractions of the size. dx comes from sampleY and dy from sampleX.
        double dx = (sampleY / context.scaleX) - centerX;
        double dy = (sampleX / context.scaleY) - centerY;
        if (CurrencySymbols.isSameText(targetFormula.name, currentRadial.refRadius)) {
            // With the handle exactly on the center, no distance is computed and lowerBound is
            // returned.
            boolean hasOffset = false;
            if (0.0 != dx) {
                hasOffset = true;
            } else if (0.0 != dy) {
                hasOffset = true;
            }
            if (hasOffset) {
                // Distance from the center counts down from upperBound in units of 1/100000 of the
                // size. An offset of (0.1, 0) with upperBound 50000 gives 40000.
                double valueAt = upperBound - (MathUtils.sqrt((dx * dx) + (dy * dy)) * 100000.0);
                if (lowerBound > valueAt) {
                    result = lowerBound;
                } else if (upperBound <= valueAt) {
                    result = upperBound;
                } else {
                    result = valueAt;
                }
                // Any positive result under 2000 is raised to 2000, while exactly 0 stays 0.
                if (2000.0 > result && 0.0 < result) {
                    result = 2000.0;
                }
            }
        } else if (CurrencySymbols.isSameText(targetFormula.name, currentRadial.refAngle)) {
            boolean checkInRange;
            if (0.0 != dx) {
                checkInRange = true;
            } else if (0.0 != dy) {
                checkInRange = true;
            } else {
                checkInRange = false;
            }
            if (checkInRange) {
                double angle;
                // A purely vertical offset skips atan2: it gives π/2 for positive dy and 3π/2 for
                // negative dy.
                if (0.0 == dx) {
                    angle = 1.570796326794895;
                    if (0.0 > dy) {
                        angle = 4.712388980384685;
                    }
                } else {
                    angle = MathUtils.atan2(dy, dx);
                    // For negative dy a full turn is added, so the angle lands in (π, 2π) instead
                    // of being negative.
                    if (0.0 >= dy) {
                        angle += 6.28318530717958;
                    }
                }
                // Radians become sixty-thousandths of a degree. A handle straight along positive
                // dy from the center gives π/2, which is 90 degrees or 5,400,000. The angle
                // constants in resolveConstant and the trig operators use the same unit.
                double d = (angle * 57.29577951308238d) * 60000.0;
                if (lowerBound > d) {
                    result = lowerBound;
                } else if (upperBound < d) {
                    result = upperBound;
                } else {
                    result = d;
                }
            }
        }
        return result;
    }

    // Builds path objects from the geometry's paths, scaled to the geometry size unless a path has its own size.
    private static ObjectList buildPathFromViewport(CustomGeometry rectGuides) {
        ObjectList shapePaths = rectGuides.paths;
        double width = rectGuides.scaleX;
        double height = rectGuides.scaleY;
        double wScale = 0.0;
        double hScale = 0.0;
        // A non-positive width or height leaves that scale at 0.
        if (0.0 < width) {
            wScale = 1.0 / width;
        }
        if (0.0 < height) {
            hScale = 1.0 / height;
        }
        ObjectList pathList = CurrencySymbols.newEmptyList();
        int pathCount = CurrencySymbols.sizeOrZero((ListBase) shapePaths);
        int pathIndex = 0;
        while (pathIndex < pathCount) {
            PathShape2 shape = (PathShape2) CurrencySymbols.itemAtRaw(shapePaths, pathIndex);
            double xScale;
            double yScale;
            // Paths with their own size keep their coordinates. Others are divided by the geometry
            // size, so with width 200 an x of 50 becomes 0.25.
            if (shape.sizeSet) {
                xScale = 1.0;
                yScale = 1.0;
            } else {
                xScale = wScale;
                yScale = hScale;
            }
            Path2 pathObj = new Path2();
            pathObj.closed = shape.stroke;
            pathObj.fillType = parseColorTransform(shape.fill);
            // For unsized paths xScale is 1/width, so offsetX equals shape.width times the
            // geometry width.
            pathObj.offsetX = shape.width / xScale;
            pathObj.offsetY = shape.height / yScale;
            pathObj.dirty = shape.sizeSet;
            CurrencySymbols.addItem(pathList, pathObj, false);
            int cmdCount = CurrencySymbols.sizeOrZero((ListBase) shape.commands);
            int cmdIndex = 0;
            while (cmdIndex < cmdCount) {
                PathCommand cmd = (PathCommand) CurrencySymbols.itemAtRaw(shape.commands, cmdIndex);
                // Command types are 0 close, 1 arc, 2 quadratic (control, end), 3 cubic (two
                // controls, end), 4 line and 5 move; any other type is skipped. Segments are read
                // by index without a count check, so each type needs at least that many segments.
                if (cmd.type == 0) {
                    pathObj.close();
                } else if (1 == cmd.type) {
                    ArcSegment seg = (ArcSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    // The height radius goes first, scaled by yScale, and the width radius second,
                    // scaled by xScale. Start and swing angles are passed unscaled.
                    pathObj.arcTo(seg.getHeightRadius() * yScale, seg.getWidthRadius() * xScale, seg.getStartAngle(), seg.getSwingAngle());
                } else if (2 == cmd.type) {
                    PointSegment p0 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    PointSegment p1 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 1);
                    pathObj.quadTo(p0.getX() * xScale, p0.getY() * yScale, p1.getX() * xScale, p1.getY() * yScale);
                } else if (3 == cmd.type) {
                    PointSegment p0 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    PointSegment p1 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 1);
                    PointSegment p2 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 2);
                    pathObj.cubicTo(p0.getX() * xScale, p0.getY() * yScale, p1.getX() * xScale, p1.getY() * yScale, p2.getX() * xScale, p2.getY() * yScale);
                } else if (4 == cmd.type) {
                    PointSegment ptStack = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    pathObj.lineTo(ptStack.getX() * xScale, ptStack.getY() * yScale);
                } else if (5 == cmd.type) {
                    PointSegment p0 = (PointSegment) CurrencySymbols.itemAtRaw(cmd.segments, 0);
                    pathObj.moveTo(p0.getX() * xScale, p0.getY() * yScale);
                }
                cmdIndex++;
            }
            pathIndex++;
        }
        return pathList;
    }

    private static CustomGeometry newViewport(XmlNode root) {
        CustomGeometry vp = new CustomGeometry();
        vp.readFrom(root);
        return vp;
    }

    private static boolean isNumeric(TextBuffer3 text) {
        int length = CurrencySymbols.lengthOf(text);
        int i = 0;
        while (length > i) {
            char c = CurrencySymbols.charAt(text, i);
            // A sign is accepted only at index 0. Dots may appear anywhere and more than once, and
            // any other character, exponents and spaces included, is rejected.
            if ((i != 0 || (c != '-' && c != '+')) && (c < '0' || c > '9')) {
                if (c != '.') {
                    return false;
                }
            }
            i++;
        }
        return true;
    }

    // Evaluates a guide formula (operator name plus up to four arguments) for the given geometry.
    private static double evaluateFeatureValue(NamedFormulaHolder formulaHolder, CustomGeometry geometry) {
        TextBuffer formulaBuf = formulaHolder.formula;
        initGuides();
        double result = 0.0;
        DoubleHolder d1 = new DoubleHolder(0.0);
        DoubleHolder d2 = new DoubleHolder(0.0);
        DoubleHolder d3 = new DoubleHolder(0.0);
        DoubleHolder d4 = new DoubleHolder(0.0);
        ObjectList argList = formulaBuf.buffer;
        TextBuffer3 formulaName = formulaBuf.text;
        // This operator takes a single argument, either a numeric literal or a built-in name. An
        // unknown name yields 0.
        if (CurrencySymbols.isSameText(formulaName, propScaleP)) {
            TextBuffer3 firstArg = (TextBuffer3) CurrencySymbols.itemAtRaw(argList, 0);
            if (isNumeric(firstArg)) {
                result = firstArg.toDouble();
            } else {
                DoubleHolder constant = new DoubleHolder(0.0);
                if (resolveConstant(firstArg, geometry, constant)) {
                    result = constant.value;
                }
            }
        } else {
            // The remaining operators evaluate up to four arguments first. Missing arguments stay
            // 0, and an unrecognized operator name returns 0.
            evaluateArguments(formulaHolder, geometry, d1, d2, d3, d4);
            if (CurrencySymbols.isSameText(formulaName, propScaleQ)) {
                // Zero or negative input gives 0.
                result = d1.value > 0.0 ? MathUtils.sqrt(d1.value) : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, absGuide)) {
                double magnitude = d1.value;
                if (0.0 > magnitude) {
                    magnitude *= -1.0;
                }
                result = magnitude;
            } else if (CurrencySymbols.isSameText(formulaName, propBearingSin)) {
                // Angle arguments are in sixty-thousandths of a degree. With d2 = 5,400,000 (90
                // degrees) and d1 = 100, this yields 100.
                result = d1.value * MathUtils.sin(1.0 * (d2.value / 60000.0) / 360.0 * 6.28318530717958);
            } else if (CurrencySymbols.isSameText(formulaName, cosGuide)) {
                result = d1.value * MathUtils.cos(1.0 * (d2.value / 60000.0) / 360.0 * 6.28318530717958);
            } else if (CurrencySymbols.isSameText(formulaName, cosHalfGuide)) {
                // Inverse trig results are converted back to sixty-thousandths of a degree. A zero
                // divisor yields 0 instead of dividing.
                result = d2.value != 0.0 ? 1.0 * MathUtils.acos(d1.value / d2.value) / 6.28318530717958 * 360.0 * 60000.0 : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, propBearingHypot)) {
                result = d1.value * MathUtils.tan(1.0 * (d2.value / 60000.0) / 360.0 * 6.28318530717958);
            } else if (CurrencySymbols.isSameText(formulaName, atan2Guide)) {
                result = (d1.value != 0.0 && d1.value != 0.0) ? 1.0 * MathUtils.atan2(d2.value, d1.value) / 6.28318530717958 * 360.0 * 60000.0 : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, propBearingTan)) {
                result = d2.value != 0.0 ? 1.0 * MathUtils.asin(d1.value / d2.value) / 6.28318530717958 * 360.0 * 60000.0 : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, minGuide)) {
                result = MathUtils.minDouble(d2.value, d1.value);
            } else if (CurrencySymbols.isSameText(formulaName, maxGuide)) {
                result = MathUtils.maxDouble(d2.value, d1.value);
            } else if (CurrencySymbols.isSameText(formulaName, mulDivGuide)) {
                // A zero divisor gives 0, here and in the add-divide form below.
                result = d3.value != 0.0 ? (d1.value * d2.value) / d3.value : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, addSubGuide)) {
                result = (d1.value + d2.value) - d3.value;
            } else if (CurrencySymbols.isSameText(formulaName, addDivGuide)) {
                result = d3.value != 0.0 ? (d1.value + d2.value) / d3.value : 0.0;
            } else if (CurrencySymbols.isSameText(formulaName, ifElseGuide)) {
                // Only a strictly positive condition selects d2; zero selects d3.
                result = d1.value > 0.0 ? d2.value : d3.value;
            } else if (CurrencySymbols.isSameText(formulaName, pinGuide)) {
                double middle;
                // This clamps d2 to the range d1..d3, checking the lower bound first. pin(10, 50,
                // 30) gives 30, and pin(10, 5, 30) gives 10.
                if (d1.value > d2.value) {
                    result = d1.value;
                } else {
                    middle = d2.value;
                    if (middle > d3.value) {
                        result = d3.value;
                    } else {
                        result = middle;
                    }
                }
            } else if (CurrencySymbols.isSameText(formulaName, cat2Guide)) {
                // d1 is scaled by the cosine of the direction of (d2, d3). With d1 = 10, d2 = 3
                // and d3 = 4 this gives 6, and the sine form below gives 8.
                result = d1.value * MathUtils.cos(MathUtils.atan2(d3.value, d2.value));
            } else if (CurrencySymbols.isSameText(formulaName, propProductSin)) {
                result = d1.value * MathUtils.sin(MathUtils.atan2(d3.value, d2.value));
            } else if (CurrencySymbols.isSameText(formulaName, modGuide)) {
                // This is the length of the three-component vector, so (2, 3, 6) gives 7.
                result = MathUtils.sqrt((d1.value * d1.value) + (d2.value * d2.value) + (d3.value * d3.value));
            }
        }
        return result;
    }

    private static void evaluateArguments(NamedFormulaHolder formulaHolder, CustomGeometry geometry, DoubleHolder first, DoubleHolder second, DoubleHolder third, DoubleHolder fourth) {
        TextBuffer formulaBuf = formulaHolder.formula;
        ObjectList argList = formulaBuf.buffer;
        int i = 0;
        int argCount = CurrencySymbols.sizeOf((ListBase) argList);
        while (argCount > i) {
            double argValue = evaluateGuideValue((TextBuffer3) CurrencySymbols.itemAtRaw(argList, i), formulaHolder, geometry);
            // Only the first four arguments are evaluated; the method returns right after storing
            // the fourth.
            if (i == 0) {
                first.value = argValue;
            } else if (1 == i) {
                second.value = argValue;
            } else if (2 == i) {
                third.value = argValue;
            } else {
                fourth.value = argValue;
                return;
            }
            i++;
        }
    }

    // Resolves a built-in guide name to its value for the geometry; returns false for unknown names.
    private static boolean resolveConstant(TextBuffer3 textName, CustomGeometry vpWidth, DoubleHolder vpHeight) {
        // The static name fields are compared right after this call, so initialization runs first.
        initGuides();
        boolean result = true;
        if (CurrencySymbols.isSameText(textName, propZero)) {
            vpHeight.value = 0.0d;
        } else if (CurrencySymbols.isSameText(textName, leftGuide)) {
            vpHeight.value = 0.0d;
        } else if (CurrencySymbols.isSameText(textName, bottomGuide)) {
            vpHeight.value = vpWidth.scaleY;
        } else if (CurrencySymbols.isSameText(textName, propViewHeight)) {
            vpHeight.value = vpWidth.scaleX;
        } else if (CurrencySymbols.isSameText(textName, heightGuide)) {
            vpHeight.value = vpWidth.scaleY;
        } else if (CurrencySymbols.isSameText(textName, propFullHeight)) {
            vpHeight.value = vpWidth.scaleX;
        } else if (CurrencySymbols.isSameText(textName, hCenterGuide)) {
            vpHeight.value = (vpWidth.scaleX + 0.0d) / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonal)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY);
        } else if (CurrencySymbols.isSameText(textName, longSideGuide)) {
            vpHeight.value = MathUtils.maxDouble(vpWidth.scaleX, vpWidth.scaleY);
        } else if (CurrencySymbols.isSameText(textName, propHalfWidth)) {
            vpHeight.value = (vpWidth.scaleY + 0.0d) / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, angleCd2Guide)) {
            // Angle constants are in sixty-thousandths of a degree: 1.08E7 is 180 degrees, 5.4E6
            // is 90, 2.7E6 is 45, 1.62E7 is 270, 8.1E6 is 135, 1.35E7 is 225 and 1.89E7 is 315.
            vpHeight.value = 1.08E7d;
        } else if (CurrencySymbols.isSameText(textName, angleCd4Guide)) {
            vpHeight.value = 5.4E6d;
        } else if (CurrencySymbols.isSameText(textName, angleCd8Guide)) {
            vpHeight.value = 2.7E6d;
        } else if (CurrencySymbols.isSameText(textName, angle3Cd4Guide)) {
            vpHeight.value = 1.62E7d;
        } else if (CurrencySymbols.isSameText(textName, angle3Cd8Guide)) {
            vpHeight.value = 8.1E6d;
        } else if (CurrencySymbols.isSameText(textName, angle5Cd8Guide)) {
            vpHeight.value = 1.35E7d;
        } else if (CurrencySymbols.isSameText(textName, angle7Cd8Guide)) {
            vpHeight.value = 1.89E7d;
        } else if (CurrencySymbols.isSameText(textName, heightHd2Guide)) {
            vpHeight.value = vpWidth.scaleY / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd4Guide)) {
            vpHeight.value = vpWidth.scaleY / 4.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd5Guide)) {
            vpHeight.value = vpWidth.scaleY / 5.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd6Guide)) {
            vpHeight.value = vpWidth.scaleY / 6.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd8Guide)) {
            vpHeight.value = vpWidth.scaleY / 8.0d;
        } else if (CurrencySymbols.isSameText(textName, heightHd10Guide)) {
            vpHeight.value = vpWidth.scaleY / 10.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonalHalf)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonalQuarter)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 4.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonalSixth)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 6.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonalEighth)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 8.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonalSixteenth)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 16.0d;
        } else if (CurrencySymbols.isSameText(textName, propDiagonalThirtySecond)) {
            vpHeight.value = MathUtils.minDouble(vpWidth.scaleX, vpWidth.scaleY) / 32.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightHalf)) {
            vpHeight.value = vpWidth.scaleX / 2.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightQuarter)) {
            vpHeight.value = vpWidth.scaleX / 4.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightFifth)) {
            vpHeight.value = vpWidth.scaleX / 5.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightSixth)) {
            vpHeight.value = vpWidth.scaleX / 6.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightEighth)) {
            vpHeight.value = vpWidth.scaleX / 8.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightTenth)) {
            vpHeight.value = vpWidth.scaleX / 10.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightTwelfth)) {
            vpHeight.value = vpWidth.scaleX / 12.0d;
        } else if (CurrencySymbols.isSameText(textName, propHeightThirtySecond)) {
            vpHeight.value = vpWidth.scaleX / 32.0d;
        } else {
            result = false;
        }
        return result;
    }

}
