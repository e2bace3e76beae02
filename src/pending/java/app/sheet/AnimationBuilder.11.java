/*
 * Turns one animation time node into an effect record tied to a shape and passes it to
 * setupRenderContext. Each public apply method handles one family of presets, and all follow the
 * same path: find the behavior target in the time node, resolve the shape it points at through the
 * text data, compute the build step from the parent node, map the preset id (and sometimes the
 * preset class and subtype) to an effect type and direction, then build a record, attach its point
 * state and text range, and render. If the target or the shape can't be found, the call does
 * nothing. addTextRangeTarget and findTargetShape walk the same chain of target element, shape
 * container and shape atom, one to read a text range and the other to read a shape id.
 */
package app.sheet;

/**
 * Has only static methods and no fields, so calls share no state; every call creates its own
 * record and hands it off before returning.
 */
public class AnimationBuilder extends BiffRecordBase {

    // Entrance and exit effects: the preset id picks the effect, the preset subtype its direction.
    public static void applyAnimationEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, int presetSubtype, TextBlockNode textData, TimeNodeContainer parentNode) {
        // A time node without a behavior target yields no effect at all; the method returns
        // quietly instead of failing.
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            // When the target is not a shape atom, or its shape can't be resolved through
            // textData, shape is null and nothing is built.
            ShapeExtent shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                // The build step is taken from the parent node rather than from this node, and
                // here it is only passed on to setupRenderContext.
                int buildStep = computeBuildStep(parentNode);
                // These are the defaults. A preset id outside the chain below keeps APPEAR with no
                // direction, so an unknown id renders as a plain appear instead of being dropped;
                // only id 0 means a custom effect.
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (2 == presetId) {
                    // For preset id 2 the class decides the effect: ENTRANCE gives FLY_IN, and any
                    // other class, exit or not, gives FLY_OUT. The same entrance-or-else test
                    // picks between the paired effects for ids 12, 37 and 55.
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.FLY_IN;
                    } else {
                        effectType = EffectTypes.FLY_OUT;
                    }
                } else if (3 == presetId) {
                    effectType = EffectTypes.BLINDS;
                } else if (4 == presetId) {
                    effectType = EffectTypes.BOX;
                } else if (5 == presetId) {
                    effectType = EffectTypes.CHECKERBOARD;
                } else if (6 == presetId) {
                    effectType = EffectTypes.CIRCLE;
                } else if (7 == presetId) {
                    effectType = EffectTypes.CRAWL;
                } else if (8 == presetId) {
                    effectType = EffectTypes.DIAMOND;
                } else if (9 == presetId) {
                    effectType = EffectTypes.DISSOLVE;
                } else if (10 == presetId) {
                    effectType = EffectTypes.FADE;
                } else if (11 == presetId) {
                    effectType = EffectTypes.FLASH_ONCE;
                } else if (12 == presetId) {
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.PEEK_IN;
                    } else {
                        effectType = EffectTypes.PEEK_OUT;
                    }
                } else if (13 == presetId) {
                    effectType = EffectTypes.PLUS;
                } else if (14 == presetId) {
                    effectType = EffectTypes.RANDOM_BARS;
                } else if (15 == presetId) {
                    // Spiral takes its direction from the class, not the subtype. SPIRAL matches
                    // none of the subtype branches below, so this In or Out survives to the
                    // record; FLOAT at id 30 works the same way.
                    effectType = EffectTypes.SPIRAL;
                    if (ContentKind.ENTRANCE == presetClass) {
                        direction = ArrowStyle.AED_In;
                    } else {
                        direction = ArrowStyle.AED_Out;
                    }
                } else if (16 == presetId) {
                    effectType = EffectTypes.SPLIT;
                } else if (17 == presetId) {
                    effectType = EffectTypes.STRETCH;
                } else if (18 == presetId) {
                    effectType = EffectTypes.STRIPS;
                } else if (19 == presetId) {
                    effectType = EffectTypes.SWIVEL;
                } else if (20 == presetId) {
                    effectType = EffectTypes.WEDGE;
                } else if (21 == presetId) {
                    effectType = EffectTypes.WHEEL;
                } else if (22 == presetId) {
                    effectType = EffectTypes.WIPE;
                } else if (23 == presetId) {
                    effectType = EffectTypes.ZOOM;
                } else if (24 == presetId) {
                    effectType = EffectTypes.RANDOM_EFFECTS;
                } else if (25 == presetId) {
                    effectType = EffectTypes.BOOMERANG;
                } else if (26 == presetId) {
                    effectType = EffectTypes.BOUNCE;
                } else if (27 == presetId) {
                    effectType = EffectTypes.COLOR_TYPEWRITER;
                } else if (28 == presetId) {
                    effectType = EffectTypes.CREDITS;
                } else if (29 == presetId) {
                    effectType = EffectTypes.EASE_IN;
                } else if (30 == presetId) {
                    effectType = EffectTypes.FLOAT;
                    if (ContentKind.ENTRANCE == presetClass) {
                        direction = ArrowStyle.AED_In;
                    } else {
                        direction = ArrowStyle.AED_Out;
                    }
                } else if (31 == presetId) {
                    effectType = EffectTypes.GROW_AND_TURN;
                } else if (32 == presetId) {
                    // Ids 32, 33, 36, 44, 46 and 57 are mapped to APPEAR explicitly, so they
                    // behave like unknown ids; under an EXIT class they become DISAPPEAR further
                    // down. Ids 42 and 47 likewise both give ASCEND with no direction.
                    effectType = EffectTypes.APPEAR;
                } else if (33 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (34 == presetId) {
                    effectType = EffectTypes.LIGHT_SPEED;
                } else if (35 == presetId) {
                    effectType = EffectTypes.PINWHEEL;
                } else if (36 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (37 == presetId) {
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.RISE_UP;
                    } else {
                        effectType = EffectTypes.SINK_DOWN;
                    }
                } else if (38 == presetId) {
                    effectType = EffectTypes.SWISH;
                } else if (39 == presetId) {
                    effectType = EffectTypes.THIN_LINE;
                } else if (40 == presetId) {
                    effectType = EffectTypes.UNFOLD;
                } else if (41 == presetId) {
                    effectType = EffectTypes.WHIP;
                } else if (42 == presetId) {
                    effectType = EffectTypes.ASCEND;
                } else if (43 == presetId) {
                    effectType = EffectTypes.CENTER_REVOLVE;
                } else if (44 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (45 == presetId) {
                    effectType = EffectTypes.FADED_SWIVEL;
                } else if (46 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (47 == presetId) {
                    effectType = EffectTypes.ASCEND;
                } else if (48 == presetId) {
                    effectType = EffectTypes.SLING;
                } else if (49 == presetId) {
                    effectType = EffectTypes.SPINNER;
                } else if (50 == presetId) {
                    effectType = EffectTypes.STRETCHY;
                } else if (51 == presetId) {
                    effectType = EffectTypes.ZIP;
                } else if (52 == presetId) {
                    effectType = EffectTypes.CURVE_UP;
                } else if (53 == presetId) {
                    effectType = EffectTypes.FADED_ZOOM;
                } else if (54 == presetId) {
                    effectType = EffectTypes.GLIDE;
                } else if (55 == presetId) {
                    if (ContentKind.ENTRANCE == presetClass) {
                        effectType = EffectTypes.EXPAND;
                    } else {
                        effectType = EffectTypes.CONTRACT;
                    }
                } else if (56 == presetId) {
                    effectType = EffectTypes.FLIP;
                } else if (57 == presetId) {
                    effectType = EffectTypes.APPEAR;
                } else if (58 == presetId) {
                    effectType = EffectTypes.FOLD;
                }
                // The preset subtype is a bit mask of sides and modes; its meaning depends on the effect.
                if ((EffectTypes.FLY_IN != effectType) && (EffectTypes.FLY_OUT != effectType) && (EffectTypes.SLIDE != effectType) && (EffectTypes.WIPE != effectType)) {
                    if ((EffectTypes.CRAWL != effectType) && (EffectTypes.STRETCH != effectType) && (EffectTypes.STRIPS != effectType)) {
                        if ((EffectTypes.BLINDS != effectType) && (EffectTypes.RANDOM_BARS != effectType) && (EffectTypes.SWIVEL != effectType)) {
                            if ((EffectTypes.BOX != effectType) && (EffectTypes.CIRCLE != effectType) && (EffectTypes.DIAMOND != effectType) && (EffectTypes.PLUS != effectType)) {
                                // Past this point the effect is outside all four side-based
                                // groups, so each remaining effect reads the subtype in its own
                                // way or ignores it. An effect that matches none of these branches
                                // keeps whatever direction the preset id already set.
                                if (EffectTypes.CHECKERBOARD == effectType) {
                                    // Checkerboard uses 5 and 10 like the blinds group, but names
                                    // 10 Across instead of Horizontal.
                                    if (5 == presetSubtype) {
                                        direction = ArrowStyle.AED_Vertical;
                                    } else if (10 == presetSubtype) {
                                        direction = ArrowStyle.AED_Across;
                                    }
                                } else if (EffectTypes.SPLIT == effectType) {
                                    // Split combines an axis with in or out. 26 = 16 + 8 + 2 gives
                                    // HorizontalIn and 42 = 32 + 8 + 2 gives HorizontalOut, while
                                    // 21 = 16 + 4 + 1 and 37 = 32 + 4 + 1 give the vertical pair.
                                    // A lone 16 or 32 gives nothing here.
                                    if (26 == presetSubtype) {
                                        direction = ArrowStyle.AED_HorizontalIn;
                                    } else if (42 == presetSubtype) {
                                        direction = ArrowStyle.AED_HorizontalOut;
                                    } else if (21 == presetSubtype) {
                                        direction = ArrowStyle.AED_VerticalIn;
                                    } else if (37 == presetSubtype) {
                                        direction = ArrowStyle.AED_VerticalOut;
                                    }
                                } else if (EffectTypes.WHEEL == effectType) {
                                    // Wheel reads the subtype as a plain count, not a mask: 1, 2,
                                    // 3, 4 and 8 map to the matching count names, and a value such
                                    // as 5 or 6 leaves None.
                                    if (1 == presetSubtype) {
                                        direction = ArrowStyle.AED_One;
                                    } else if (2 == presetSubtype) {
                                        direction = ArrowStyle.AED_Two;
                                    } else if (3 == presetSubtype) {
                                        direction = ArrowStyle.AED_Three;
                                    } else if (4 == presetSubtype) {
                                        direction = ArrowStyle.AED_Four;
                                    } else if (8 == presetSubtype) {
                                        direction = ArrowStyle.AED_Eight;
                                    }
                                } else if (EffectTypes.ZOOM == effectType) {
                                    // Zoom accepts exact values only. 16 and 32 are In and Out, as
                                    // for box; 272 and 288 add 256 to them for the slight forms,
                                    // 528 adds 512 to 16 for CenterIn, and 36 adds 4 to 32 for
                                    // CenterOut. A subtype such as 48 matches nothing.
                                    if (16 == presetSubtype) {
                                        direction = ArrowStyle.AED_In;
                                    } else if (32 == presetSubtype) {
                                        direction = ArrowStyle.AED_Out;
                                    } else if (528 == presetSubtype) {
                                        direction = ArrowStyle.AED_CenterIn;
                                    } else if (36 == presetSubtype) {
                                        direction = ArrowStyle.AED_CenterOut;
                                    } else if (288 == presetSubtype) {
                                        direction = ArrowStyle.AED_SlightlyOut;
                                    } else if (272 == presetSubtype) {
                                        direction = ArrowStyle.AED_SlightlyIn;
                                    }
                                } else if (EffectTypes.EASE_IN == effectType) {
                                    // EASE_IN always gets In, and CENTER_REVOLVE below always gets
                                    // Center, whatever the subtype or class.
                                    direction = ArrowStyle.AED_In;
                                } else if (EffectTypes.CURVE_UP == effectType) {
                                    // Curve up picks Top for an entrance and Bottom for any other
                                    // class.
                                    if (ContentKind.ENTRANCE == presetClass) {
                                        direction = ArrowStyle.AED_Top;
                                    } else {
                                        direction = ArrowStyle.AED_Bottom;
                                    }
                                } else if (EffectTypes.CENTER_REVOLVE == effectType) {
                                    direction = ArrowStyle.AED_Center;
                                } else if (EffectTypes.APPEAR == effectType) {
                                    // This test names EXIT, unlike the ENTRANCE tests elsewhere,
                                    // so APPEAR under a class that is neither entrance nor exit
                                    // stays APPEAR; only an exit turns it into DISAPPEAR. This
                                    // also covers unknown ids that defaulted to APPEAR.
                                    if (ContentKind.EXIT == presetClass) {
                                        effectType = EffectTypes.DISAPPEAR;
                                    }
                                } else if (EffectTypes.DISSOLVE == effectType) {
                                    // Dissolve takes In or Out from the class, like spiral, but
                                    // the choice is made here, after the subtype groups.
                                    if (ContentKind.ENTRANCE == presetClass) {
                                        direction = ArrowStyle.AED_In;
                                    } else {
                                        direction = ArrowStyle.AED_Out;
                                    }
                                }
                            } else if (16 == presetSubtype) {
                                // BOX, CIRCLE, DIAMOND and PLUS take only subtype 16 for In or 32
                                // for Out; any other value, even 48 or 17, leaves None.
                                direction = ArrowStyle.AED_In;
                            } else if (32 == presetSubtype) {
                                direction = ArrowStyle.AED_Out;
                            }
                        } else if (10 == presetSubtype) {
                            // BLINDS, RANDOM_BARS and SWIVEL only tell the axis: 10 (2 + 8) gives
                            // Horizontal and 5 (1 + 4) gives Vertical.
                            direction = ArrowStyle.AED_Horizontal;
                        } else if (5 == presetSubtype) {
                            direction = ArrowStyle.AED_Vertical;
                        }
                    } else if (1 == presetSubtype) {
                        // Reached for CRAWL, STRETCH and STRIPS, which read the side bits with the
                        // opposite meaning to the fly group: 1 is Top, 2 Right, 4 Bottom and 8
                        // Left. So subtype 3 gives TopRight here where the fly group gives
                        // BottomLeft.
                        direction = ArrowStyle.AED_Top;
                    } else if (2 == presetSubtype) {
                        direction = ArrowStyle.AED_Right;
                    } else if (3 == presetSubtype) {
                        direction = ArrowStyle.AED_TopRight;
                    } else if (4 == presetSubtype) {
                        direction = ArrowStyle.AED_Bottom;
                    } else if (6 == presetSubtype) {
                        direction = ArrowStyle.AED_BottomRight;
                    } else if (8 == presetSubtype) {
                        direction = ArrowStyle.AED_Left;
                    } else if (9 == presetSubtype) {
                        direction = ArrowStyle.AED_TopLeft;
                    } else if (12 == presetSubtype) {
                        direction = ArrowStyle.AED_BottomLeft;
                    }
                } else if (1 == presetSubtype) {
                    // Reached only for FLY_IN, FLY_OUT, SLIDE and WIPE. Bit 1 gives Bottom, 2
                    // Left, 4 Top and 8 Right, and two bits combine into a corner: subtype 3 = 1 +
                    // 2 gives BottomLeft and 12 = 4 + 8 gives TopRight. Any other subtype leaves
                    // the direction None.
                    direction = ArrowStyle.AED_Bottom;
                } else if (2 == presetSubtype) {
                    direction = ArrowStyle.AED_Left;
                } else if (3 == presetSubtype) {
                    direction = ArrowStyle.AED_BottomLeft;
                } else if (4 == presetSubtype) {
                    direction = ArrowStyle.AED_Top;
                } else if (6 == presetSubtype) {
                    direction = ArrowStyle.AED_TopLeft;
                } else if (8 == presetSubtype) {
                    direction = ArrowStyle.AED_Right;
                } else if (9 == presetSubtype) {
                    direction = ArrowStyle.AED_BottomRight;
                } else if (12 == presetSubtype) {
                    direction = ArrowStyle.AED_TopRight;
                }
                // EffectRecord is passed where a ShapeRecord8 is expected, so it is one. Entrance
                // and exit effects carry no point state of their own, and passing null lets
                // addTextRangeTarget create one only when the target is a text range.
                EffectRecord record = new EffectRecord();
                addTextRangeTarget(null, behaviorTarget, record);
                // setupRenderContext receives the effect type and direction as they stand after
                // both the preset step and the subtype step; an unknown preset reaches it as
                // APPEAR with None.
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    // Emphasis effects: scale, rotation, transparency and color changes.
    public static void applyBuildEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, TextBlockNode textData, TimeNodeContainer parentNode) {
        // Same lookup as the entrance path: no behavior target or no shape means no record.
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            ShapeExtent shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                int buildStep = computeBuildStep(parentNode);
                // Ids missing from the chain below, such as 11 to 13, 17 and 29, and any id above
                // 36, fall back to APPEAR with no direction.
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.CHANGE_FILL_COLOR;
                } else if (2 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT;
                } else if (3 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT_COLOR;
                } else if (4 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT_SIZE;
                } else if (5 == presetId) {
                    effectType = EffectTypes.CHANGE_FONT_STYLE;
                } else if (6 == presetId) {
                    effectType = EffectTypes.GROW_SHRINK;
                } else if (7 == presetId) {
                    effectType = EffectTypes.CHANGE_LINE_COLOR;
                } else if (8 == presetId) {
                    effectType = EffectTypes.SPIN;
                } else if (9 == presetId) {
                    effectType = EffectTypes.TRANSPARENCY;
                } else if (10 == presetId) {
                    effectType = EffectTypes.BOLD_FLASH;
                } else if (14 == presetId) {
                    effectType = EffectTypes.BLAST;
                } else if (15 == presetId) {
                    effectType = EffectTypes.BOLD_REVEAL;
                } else if (16 == presetId) {
                    effectType = EffectTypes.BRUSH_ON_COLOR;
                } else if (18 == presetId) {
                    effectType = EffectTypes.BRUSH_ON_UNDERLINE;
                } else if (19 == presetId) {
                    effectType = EffectTypes.COLOR_BLEND;
                } else if (20 == presetId) {
                    effectType = EffectTypes.COLOR_WAVE;
                } else if (21 == presetId) {
                    effectType = EffectTypes.COMPLEMENTARY_COLOR;
                } else if (22 == presetId) {
                    effectType = EffectTypes.COMPLEMENTARY_COLOR_2;
                } else if (23 == presetId) {
                    effectType = EffectTypes.CONTRASTING_COLOR;
                } else if (24 == presetId) {
                    effectType = EffectTypes.DARKEN;
                } else if (25 == presetId) {
                    effectType = EffectTypes.DESATURATE;
                } else if (26 == presetId) {
                    effectType = EffectTypes.FLASH_BULB;
                } else if (27 == presetId) {
                    effectType = EffectTypes.FLICKER;
                } else if (28 == presetId) {
                    effectType = EffectTypes.GROW_WITH_COLOR;
                } else if (30 == presetId) {
                    effectType = EffectTypes.LIGHTEN;
                } else if (31 == presetId) {
                    effectType = EffectTypes.STYLE_EMPHASIS;
                } else if (32 == presetId) {
                    effectType = EffectTypes.TEETER;
                } else if (33 == presetId) {
                    effectType = EffectTypes.VERTICAL_HIGHLIGHT;
                    // Vertical highlight is the only emphasis preset given a direction; every
                    // other emphasis effect goes out with None.
                    direction = ArrowStyle.AED_Vertical;
                } else if (34 == presetId) {
                    effectType = EffectTypes.WAVE;
                } else if (35 == presetId) {
                    effectType = EffectTypes.BLINK;
                } else if (36 == presetId) {
                    effectType = EffectTypes.SHIMMER;
                }
                // The record is made first so each state object can be built around it. pointState
                // stays null for effects that have no branch below, such as BLINK or WAVE.
                ShapeRecord8 record = new ShapeRecord8();
                PointState pointState = null;
                // Effects outside this list of five get a state from their scale, rotation or
                // transparency behavior. The five color effects go to the else branch, which reads
                // a color behavior instead.
                if ((EffectTypes.CHANGE_FILL_COLOR != effectType) && (EffectTypes.CHANGE_LINE_COLOR != effectType) && (EffectTypes.COLOR_BLEND != effectType) && (EffectTypes.FLICKER != effectType) && (EffectTypes.CHANGE_FONT_COLOR != effectType)) {
                    if (EffectTypes.GROW_SHRINK == effectType) {
                        // Grow/shrink copies values from the scale behavior divided by 100, so a
                        // stored 150 becomes 1.5. Each flag gates one pair of fields, and an unset
                        // flag or a missing timing leaves that pair as SizedShape set it.
                        SizedShapeBase sizedShape = new SizedShape(record);
                        TimeScaleBehavior timing = findBehaviorTiming(timeNode);
                        if (timing != null) {
                            if (timing.flag0) {
                                sizedShape.left = timing.valueX / 100.0F;
                                sizedShape.top = timing.valueY / 100.0F;
                            }
                            if (timing.flag1) {
                                sizedShape.right = timing.valueZ / 100.0F;
                                sizedShape.bottom = timing.valueW / 100.0F;
                            }
                            if (timing.flag2) {
                                sizedShape.skew = timing.valueU / 100.0F;
                                sizedShape.opacity = timing.valueV / 100.0F;
                            }
                        }
                        pointState = sizedShape;
                    } else if ((EffectTypes.SPIN == effectType) || (EffectTypes.TEETER == effectType)) {
                        // Spin and teeter share ScaledPoint; only the X rotation ends up in it.
                        ScaledPoint scaledPoint = new ScaledPoint(record);
                        double angleX = 0.0;
                        double angleY = 0.0;
                        double angleZ = 0.0;
                        TimeRotationBehavior motion = findBehaviorMotion(timeNode);
                        if (motion != null) {
                            if (motion.flag0) {
                                // An unset flag or a missing rotation behavior keeps the angle at
                                // 0.0.
                                angleX = EscherUtil.convertAngle(motion.valueX);
                            }
                            if (motion.flag1) {
                                angleY = EscherUtil.convertAngle(motion.valueY);
                            }
                            if (motion.flag2) {
                                angleZ = EscherUtil.convertAngle(motion.valueZ);
                            }
                        }
                        // A zero angle skips rounding and is stored as exactly 0.0; any other X
                        // angle is rounded with CurrencySymbols.roundToDigits to 6 before it becomes the
                        // ratio.
                        if (angleX != 0.0) {
                            angleX = CurrencySymbols.roundToDigits(angleX, 6);
                        }
                        if (angleY != 0.0) {
                            CurrencySymbols.roundToDigits(angleY, 6);
                        }
                        if (angleZ != 0.0) {
                            CurrencySymbols.roundToDigits(angleZ, 6);
                        }
                        scaledPoint.ratio = angleX;
                        pointState = scaledPoint;
                    } else if (EffectTypes.TRANSPARENCY == effectType) {
                        // Transparency gets a PlainShape2 built around the record.
                        PlainShape2 plainShape = new PlainShape2(record);
                        readOpacity(timeNode);
                        pointState = plainShape;
                    }
                } else {
                    // Color effects need a color behavior; without one, pointState stays null and
                    // only a text range, if there is one, is attached.
                    TimeColorBehavior colorBehavior = findBehaviorSubject(timeNode);
                    if (colorBehavior != null) {
                        ShapeBase3 colorShape = null;
                        // The kind of the from-color picks the subclass: an IntTriple gives
                        // ShapeAnchor and a DocumentOptionsAtom gives ExtendedShape. Any other
                        // kind, or no from-color at all, falls back to ShapeBase3 below.
                        if (colorBehavior.colorFlags.hasFrom) {
                            if (colorBehavior.colorFrom.value instanceof IntTriple) {
                                colorShape = new ShapeAnchor(record);
                            } else if (colorBehavior.colorFrom.value instanceof DocumentOptionsAtom) {
                                colorShape = new ExtendedShape(record);
                            }
                        }
                        if (colorBehavior.colorFlags.hasTo) {
                            colorToArgb(textData, colorBehavior.colorTo.value);
                        }
                        if (colorBehavior.colorFlags.hasBy) {
                            colorToArgb(textData, colorBehavior.colorBy.value);
                        }
                        // Makes sure a found color behavior always yields a non-null state, even
                        // when it has only to or by colors.
                        if (colorShape == null) {
                            colorShape = new ShapeBase3(record);
                        }
                        pointState = colorShape;
                    }
                }
                // pointState may be null here; addTextRangeTarget then creates a plain PointState
                // only for a text range target, and otherwise stores null on the record.
                addTextRangeTarget(pointState, behaviorTarget, record);
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    // Motion path effects: the preset id picks the path shape and its direction.
    public static void applyGraphicBuildEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, TextBlockNode textData, TimeNodeContainer parentNode) {
        // Same lookup as the other paths: no behavior target or no shape means no record.
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            ShapeExtent shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                int buildStep = computeBuildStep(parentNode);
                // An unlisted id gives APPEAR with None; id 0 gives CUSTOM.
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.CIRCLE;
                } else if (2 == presetId) {
                    // On this path the direction is fixed by the preset id, with no subtype
                    // involved: right triangle always goes with Right.
                    effectType = EffectTypes.RIGHT_TRIANGLE;
                    direction = ArrowStyle.AED_Right;
                } else if (3 == presetId) {
                    effectType = EffectTypes.DIAMOND;
                } else if (4 == presetId) {
                    effectType = EffectTypes.HEXAGON;
                } else if (5 == presetId) {
                    effectType = EffectTypes.FIVE_POINT_STAR;
                } else if (6 == presetId) {
                    effectType = EffectTypes.CRESCENT_MOON;
                } else if (7 == presetId) {
                    effectType = EffectTypes.SQUARE;
                } else if (8 == presetId) {
                    effectType = EffectTypes.TRAPEZOID;
                } else if (9 == presetId) {
                    effectType = EffectTypes.HEART;
                } else if (10 == presetId) {
                    effectType = EffectTypes.OCTAGON;
                } else if (11 == presetId) {
                    effectType = EffectTypes.SIX_POINT_STAR;
                } else if (12 == presetId) {
                    effectType = EffectTypes.FOOTBALL;
                } else if (13 == presetId) {
                    effectType = EffectTypes.EQUAL_TRIANGLE;
                } else if (14 == presetId) {
                    effectType = EffectTypes.PARALLELOGRAM;
                } else if (15 == presetId) {
                    effectType = EffectTypes.PENTAGON;
                } else if (16 == presetId) {
                    effectType = EffectTypes.FOUR_POINT_STAR;
                } else if (17 == presetId) {
                    effectType = EffectTypes.EIGHT_POINT_STAR;
                } else if (18 == presetId) {
                    effectType = EffectTypes.TEARDROP;
                } else if (19 == presetId) {
                    effectType = EffectTypes.POINTY_STAR;
                } else if (20 == presetId) {
                    effectType = EffectTypes.CURVED_SQUARE;
                } else if (21 == presetId) {
                    effectType = EffectTypes.CURVED_X;
                } else if (22 == presetId) {
                    effectType = EffectTypes.FIGURE_EIGHT;
                    // One path shape can sit under several ids that differ only in direction:
                    // FIGURE_EIGHT is Vertical for 22, Horizontal for 26 and Four for 28.
                    direction = ArrowStyle.AED_Vertical;
                } else if (23 == presetId) {
                    effectType = EffectTypes.CURVY_STAR;
                } else if (24 == presetId) {
                    effectType = EffectTypes.LOOP_DE_LOOP;
                } else if (25 == presetId) {
                    effectType = EffectTypes.BUZZ_SAW;
                } else if (26 == presetId) {
                    effectType = EffectTypes.FIGURE_EIGHT;
                    direction = ArrowStyle.AED_Horizontal;
                } else if (27 == presetId) {
                    effectType = EffectTypes.PEANUT;
                } else if (28 == presetId) {
                    effectType = EffectTypes.FIGURE_EIGHT;
                    direction = ArrowStyle.AED_Four;
                } else if (29 == presetId) {
                    effectType = EffectTypes.NEUTRON;
                } else if (30 == presetId) {
                    effectType = EffectTypes.SWOOSH;
                } else if (31 == presetId) {
                    effectType = EffectTypes.BEAN;
                } else if (32 == presetId) {
                    effectType = EffectTypes.PLUS;
                } else if (33 == presetId) {
                    effectType = EffectTypes.INVERTED_TRIANGLE;
                } else if (34 == presetId) {
                    effectType = EffectTypes.INVERTED_SQUARE;
                } else if (35 == presetId) {
                    // LINE is Left for 35, Bottom for 42, Right for 63 and Top for 64. TURN, ARC,
                    // S_CURVE, CURVY, SPIRAL and SWERVE likewise take their direction from the id.
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Left;
                } else if (36 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_Right;
                } else if (37 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Bottom;
                } else if (38 == presetId) {
                    effectType = EffectTypes.ZIGZAG;
                } else if (39 == presetId) {
                    effectType = EffectTypes.S_CURVE;
                    direction = ArrowStyle.AED_Two;
                } else if (40 == presetId) {
                    effectType = EffectTypes.SINE_WAVE;
                } else if (41 == presetId) {
                    effectType = EffectTypes.SWERVE;
                    direction = ArrowStyle.AED_Left;
                } else if (42 == presetId) {
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Bottom;
                } else if (43 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_Top;
                } else if (44 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Top;
                } else if (45 == presetId) {
                    effectType = EffectTypes.HEARTBEAT;
                } else if (46 == presetId) {
                    effectType = EffectTypes.SPIRAL;
                    direction = ArrowStyle.AED_Right;
                } else if (47 == presetId) {
                    effectType = EffectTypes.WAVE;
                } else if (48 == presetId) {
                    effectType = EffectTypes.CURVY;
                    direction = ArrowStyle.AED_Left;
                } else if (49 == presetId) {
                    // Ids 49 and 56 both give DIAGONAL with TopRight, so they produce the same
                    // record.
                    effectType = EffectTypes.DIAGONAL;
                    direction = ArrowStyle.AED_TopRight;
                } else if (50 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_Bottom;
                } else if (51 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Left;
                } else if (52 == presetId) {
                    effectType = EffectTypes.FUNNEL;
                } else if (53 == presetId) {
                    effectType = EffectTypes.SPRING;
                } else if (54 == presetId) {
                    effectType = EffectTypes.BOUNCE;
                    direction = ArrowStyle.AED_Right;
                } else if (55 == presetId) {
                    effectType = EffectTypes.SPIRAL;
                    direction = ArrowStyle.AED_Left;
                } else if (56 == presetId) {
                    effectType = EffectTypes.DIAGONAL;
                    direction = ArrowStyle.AED_TopRight;
                } else if (57 == presetId) {
                    effectType = EffectTypes.TURN;
                    direction = ArrowStyle.AED_TopRight;
                } else if (58 == presetId) {
                    effectType = EffectTypes.ARC;
                    direction = ArrowStyle.AED_Right;
                } else if (59 == presetId) {
                    effectType = EffectTypes.S_CURVE;
                    direction = ArrowStyle.AED_One;
                } else if (60 == presetId) {
                    effectType = EffectTypes.DECAYING_WAVE;
                } else if (61 == presetId) {
                    effectType = EffectTypes.CURVY;
                    direction = ArrowStyle.AED_Right;
                } else if (62 == presetId) {
                    effectType = EffectTypes.STAIRS;
                    direction = ArrowStyle.AED_Bottom;
                } else if (63 == presetId) {
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Right;
                } else if (64 == presetId) {
                    effectType = EffectTypes.LINE;
                    direction = ArrowStyle.AED_Top;
                }
                ShapeRecord8 record = new ShapeRecord8();
                // Motion paths always get a ShapeAnimation that carries the effect and direction,
                // so addTextRangeTarget never has to create a state for them.
                ShapeAnimation animation = new ShapeAnimation(record, effectType, direction);
                // The animation is filled from the same time node in two steps, its geometry and
                // then the path that findBehaviorText finds, before it is attached to the record.
                applyBehaviorGeometry(timeNode, animation);
                animation.addPath(findBehaviorText(timeNode));
                // Because animation is never null here, a text range target only sets its range on
                // it.
                addTextRangeTarget(animation, behaviorTarget, record);
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    /**
     * Handles presets 1, 2 and 3 as play, pause and stop, with the same lookup and record steps as
     * the other apply methods; any other nonzero id falls back to APPEAR, and 0 means custom. No
     * direction is ever set and no point state is built, so a state exists only when the target is
     * a text range.
     */
    public static void applyDiagramEffect(TimeNodeContainer timeNode, int nodeIndex, int presetClass, int presetId, TextBlockNode textData, TimeNodeContainer parentNode) {
        TimeBehaviorContainer behaviorTarget = findBehaviorTarget(timeNode);
        if (behaviorTarget != null) {
            ShapeExtent shape = findTargetShape(behaviorTarget, textData);
            if (shape != null) {
                int buildStep = computeBuildStep(parentNode);
                int effectType = EffectTypes.APPEAR;
                ArrowStyle direction = ArrowStyle.AED_None;
                if (presetId == 0) {
                    effectType = EffectTypes.CUSTOM;
                } else if (1 == presetId) {
                    effectType = EffectTypes.PLAY;
                } else if (2 == presetId) {
                    effectType = EffectTypes.PAUSE;
                } else if (3 == presetId) {
                    effectType = EffectTypes.STOP;
                }
                ShapeRecord8 record = new ShapeRecord8();
                addTextRangeTarget(null, behaviorTarget, record);
                setupRenderContext(record, shape, nodeIndex, presetClass, effectType, direction, buildStep, textData);
            }
        }
    }

    /**
     * Records on shapeRecord8 which point state it carries and, when the behavior targets a text
     * range, which characters the effect covers. behav must be non-null because its extension is
     * read at once; the apply methods call this only after finding a behavior target. setPoint is
     * always called, with null when anim is null and no text range is found.
     */
    public static void addTextRangeTarget(PointState anim, TimeBehaviorContainer behav, ShapeRecord8 shapeRecord8) {
        boolean toApply = false;
        int startIndex = 0;
        int length = 0;
        TimeBehaviorData behaviorData = behav.extension;
        // Each link is checked before its cast, so a missing or different part of the chain leaves
        // toApply false instead of throwing.
        if (behaviorData != null && behaviorData.target != null && behaviorData.target.element != null && behaviorData.target.element instanceof TargetElement) {
            TargetElement holder = (TargetElement) behaviorData.target.element;
            if (holder.content instanceof VisualShapeContainer) {
                VisualShapeContainer visualShapeContainer = (VisualShapeContainer) holder.content;
                if (visualShapeContainer.atom instanceof ShapeAtom2) {
                    ShapeAtom2 shapeAtom2 = (ShapeAtom2) visualShapeContainer.atom;
                    if (VisualElementType.TL_TVET_TextRange == shapeAtom2.type) {
                        toApply = true;
                        // On a text range atom the two flag fields are read as start index and
                        // length; for other atom types they are not read at all.
                        startIndex = shapeAtom2.flagsA;
                        length = shapeAtom2.flagsB;
                    }
                }
            }
        }
        if (toApply) {
            // A null state is replaced by a plain PointState only when a range must be stored, so
            // callers that pass null get a state just for text range targets.
            if (anim == null) {
                anim = new PointState(shapeRecord8);
            }
            anim.setFalse(startIndex, length);
        }
        shapeRecord8.setPoint(anim);
    }

    /**
     * Walks the same chain as addTextRangeTarget and looks up the atom's shape id in textData's
     * shapes, without the text range test, so any shape atom resolves. It returns null when a link
     * is missing or of another type, and otherwise whatever findShape gives for the id; textData
     * is dereferenced only once the chain has matched.
     */
    public static ShapeExtent findTargetShape(TimeBehaviorContainer behaviorContainer, TextBlockNode textData) {
        ShapeExtent shape = null;
        TimeBehaviorData behaviorData = behaviorContainer.extension;
        if (behaviorData != null && behaviorData.target != null && behaviorData.target.element != null && behaviorData.target.element instanceof TargetElement) {
            TargetElement holder = (TargetElement) behaviorData.target.element;
            if (holder.content instanceof VisualShapeContainer) {
                VisualShapeContainer visualShapeContainer = (VisualShapeContainer) holder.content;
                if (visualShapeContainer.atom instanceof ShapeAtom2) {
                    shape = textData.shapes.findShape(((ShapeAtom2) visualShapeContainer.atom).shapeId);
                }
            }
        }
        return shape;
    }

}
