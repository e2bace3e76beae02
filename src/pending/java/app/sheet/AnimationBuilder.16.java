/*
 * Turns a preset index within an effect group into an EffectTypes value and a direction stored in
 * AutoFitInfo.autoFitType, then refines that direction from a node's "presetSubtype" attribute.
 * lookupPresetValue picks the effect type and a default direction from the group and index.
 * applyPresetSubtype takes that effect type back as nodeType, along with the same group, and may
 * overwrite the direction based on the parsed subtype. The two methods share state only through
 * the caller's AutoFitInfo, and the path-group branch of applyPresetSubtype reads the direction
 * lookupPresetValue left there. So for one node, lookupPresetValue has to run first.
 */
package app.sheet;

/**
 * Only static methods are declared here, and toInt is called unqualified with no imports in the
 * file, so it comes from ChartPartConverter.
 */
public class AnimationBuilder extends ChartPartConverter {

    /**
     * Returns the effect type for an index within a group, writing a direction into fitInfo only
     * for entries that carry one. Entries without a direction leave fitInfo.autoFitType at
     * whatever the caller stored. For example, (2, ENTRANCE) returns FLY_IN and sets AED_Top,
     * while (10, ENTRANCE) returns FADE and leaves fitInfo alone. fitInfo is dereferenced only
     * inside branches that assign to it.
     */
    public static int lookupPresetValue(int index, int group, AutoFitInfo fitInfo) {
        // APPEAR is the fallback for any index missing from its group's chain, for example
        // entrance index 4 or 7, and for any group matching none of the ContentKind constants. In
        // those cases fitInfo is not touched.
        int result = EffectTypes.APPEAR;
        // The group is tested against ContentKind constants in a fixed else-if order, so if two
        // constants were equal, the earlier branch would win.
        if (ContentKind.ENTRANCE == group) {
            if (1 == index) {
                result = EffectTypes.APPEAR;
            } else if (2 == index) {
                result = EffectTypes.FLY_IN;
                // AED_Top is only a default here; applyPresetSubtype replaces it for FLY_IN and
                // WIPE when the subtype is 8, 2, 4, 1, 12, 6, 9 or 3.
                fitInfo.autoFitType = ArrowStyle.AED_Top;

            } else if (3 == index) {
                result = EffectTypes.BLINDS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (5 == index) {
                result = EffectTypes.CHECKERBOARD;
                fitInfo.autoFitType = ArrowStyle.AED_Across;
            } else if (6 == index) {
                result = EffectTypes.CIRCLE;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (8 == index) {
                result = EffectTypes.DIAMOND;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (9 == index) {
                result = EffectTypes.DISSOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (10 == index) {
                // FADE sets no direction, so a value left in fitInfo by an earlier call on the
                // same object survives into the result.
                result = EffectTypes.FADE;
            } else if (12 == index) {
                // Index 27 below also yields PEEK_IN but assigns no direction, so the two entries
                // differ only in whether fitInfo is written.
                result = EffectTypes.PEEK_IN;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (14 == index) {
                result = EffectTypes.RANDOM_BARS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (15 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (16 == index) {
                result = EffectTypes.SPLIT;
                fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
            } else if (18 == index) {
                result = EffectTypes.STRIPS;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (19 == index) {
                result = EffectTypes.SWIVEL;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (20 == index) {
                result = EffectTypes.WEDGE;
            } else if (21 == index) {
                result = EffectTypes.WHEEL;
            } else if (22 == index) {
                result = EffectTypes.WIPE;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (23 == index) {
                result = EffectTypes.ZOOM;
            } else if (25 == index) {
                result = EffectTypes.BOOMERANG;
            } else if (26 == index) {
                result = EffectTypes.BOUNCE;
            } else if (27 == index) {
                result = EffectTypes.PEEK_IN;
            } else if (28 == index) {
                result = EffectTypes.CREDITS;
            } else if (30 == index) {
                result = EffectTypes.FLOAT;
                fitInfo.autoFitType = ArrowStyle.AED_In;
            } else if (31 == index) {
                result = EffectTypes.GROW_AND_TURN;
            } else if (35 == index) {
                result = EffectTypes.PINWHEEL;
            } else if (37 == index) {
                result = EffectTypes.RISE_UP;
            } else if (38 == index) {
                result = EffectTypes.SWISH;
            } else if (42 == index) {
                // ASCEND appears twice, and only the direction tells the entries apart: index 42
                // gives AED_Top and index 47 gives AED_Bottom.
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (43 == index) {
                result = EffectTypes.CENTER_REVOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_Center;
            } else if (45 == index) {
                result = EffectTypes.FADED_SWIVEL;
            } else if (47 == index) {
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (49 == index) {
                result = EffectTypes.SPINNER;
            } else if (52 == index) {
                result = EffectTypes.ARC;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (53 == index) {
                result = EffectTypes.FADED_ZOOM;
            } else if (55 == index) {
                result = EffectTypes.EXPAND;
            } else if (56 == index) {
                result = EffectTypes.FLIP;
            }
        } else if (ContentKind.EMPHASIS == group) {
            // In this group only index 33 (VERTICAL_GROW) writes a direction; every other emphasis
            // entry returns its type alone.
            if (0 == index) {
                result = EffectTypes.CUSTOM;
            } else if (1 == index) {
                result = EffectTypes.CHANGE_FILL_COLOR;
            } else if (2 == index) {
                result = EffectTypes.CHANGE_FONT;
            } else if (3 == index) {
                result = EffectTypes.CHANGE_FONT_COLOR;
            } else if (4 == index) {
                result = EffectTypes.CHANGE_FONT_SIZE;
            } else if (5 == index) {
                result = EffectTypes.CHANGE_FONT_STYLE;
            } else if (6 == index) {
                result = EffectTypes.GROW_SHRINK;
            } else if (7 == index) {
                result = EffectTypes.CHANGE_LINE_COLOR;
            } else if (8 == index) {
                result = EffectTypes.SPIN;
            } else if (9 == index) {
                result = EffectTypes.TRANSPARENCY;
            } else if (10 == index) {
                result = EffectTypes.BOLD_FLASH;
            } else if (14 == index) {
                result = EffectTypes.BLAST;
            } else if (15 == index) {
                result = EffectTypes.BOLD_REVEAL;
            } else if (16 == index) {
                result = EffectTypes.BRUSH_ON_COLOR;
            } else if (18 == index) {
                result = EffectTypes.BRUSH_ON_UNDERLINE;
            } else if (19 == index) {
                result = EffectTypes.COLOR_BLEND;
            } else if (20 == index) {
                result = EffectTypes.COLOR_WAVE;
            } else if (21 == index) {
                result = EffectTypes.COMPLEMENTARY_COLOR;
            } else if (22 == index) {
                result = EffectTypes.COMPLEMENTARY_COLOR_2;
            } else if (23 == index) {
                result = EffectTypes.CONTRASTING_COLOR;
            } else if (24 == index) {
                result = EffectTypes.DARKEN;
            } else if (25 == index) {
                result = EffectTypes.DESATURATE;
            } else if (26 == index) {
                result = EffectTypes.FLASH_BULB;
            } else if (27 == index) {
                result = EffectTypes.FLICKER;
            } else if (28 == index) {
                result = EffectTypes.GROW_WITH_COLOR;
            } else if (30 == index) {
                result = EffectTypes.LIGHTEN;
            } else if (31 == index) {
                result = EffectTypes.STYLE_EMPHASIS;
            } else if (32 == index) {
                result = EffectTypes.TEETER;
            } else if (33 == index) {
                result = EffectTypes.VERTICAL_GROW;
                // AED_Vertical is set here; applyPresetSubtype has no emphasis handling, so it
                // stays.
                fitInfo.autoFitType = ArrowStyle.AED_Vertical;
            } else if (34 == index) {
                result = EffectTypes.WAVE;
            } else if (35 == index) {
                result = EffectTypes.BLINK;
            } else if (36 == index) {
                result = EffectTypes.SHIMMER;
            }
        } else if (ContentKind.EXIT == group) {
            // Exit mostly reuses the entrance index numbers but with outward or downward
            // directions: circle, dissolve, spiral, zoom and float use AED_Out, and fly and peek
            // use AED_Bottom.
            if (1 == index) {
                result = EffectTypes.DISAPPEAR;
            } else if (2 == index) {
                result = EffectTypes.FLY_OUT;
                // FLY_OUT keeps AED_Bottom, because the exit branch of applyPresetSubtype refines
                // only SPLIT.
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;

            } else if (3 == index) {
                result = EffectTypes.BLINDS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (5 == index) {
                result = EffectTypes.CHECKERBOARD;
                fitInfo.autoFitType = ArrowStyle.AED_Across;
            } else if (6 == index) {
                result = EffectTypes.CIRCLE;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (9 == index) {
                result = EffectTypes.DISSOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (10 == index) {
                result = EffectTypes.FADE;
            } else if (12 == index) {
                result = EffectTypes.PEEK_OUT;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (14 == index) {
                result = EffectTypes.RANDOM_BARS;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (15 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (16 == index) {
                result = EffectTypes.SPLIT;
                fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
            } else if (18 == index) {
                result = EffectTypes.STRIPS;
                // Strips gets AED_BottomLeft here, against AED_TopRight for entrance index 18. The
                // entrance value can itself become AED_BottomLeft through subtype 12.
                fitInfo.autoFitType = ArrowStyle.AED_BottomLeft;
            } else if (19 == index) {
                result = EffectTypes.SWIVEL;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (20 == index) {
                result = EffectTypes.WEDGE;
            } else if (21 == index) {
                result = EffectTypes.WHEEL;
            } else if (22 == index) {
                result = EffectTypes.WIPE;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (23 == index) {
                result = EffectTypes.ZOOM;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (25 == index) {
                result = EffectTypes.BOOMERANG;
            } else if (26 == index) {
                result = EffectTypes.BOUNCE;
            } else if (28 == index) {
                result = EffectTypes.CREDITS;
            } else if (30 == index) {
                result = EffectTypes.FLOAT;
                fitInfo.autoFitType = ArrowStyle.AED_Out;
            } else if (31 == index) {
                result = EffectTypes.GROW_AND_TURN;
            } else if (35 == index) {
                result = EffectTypes.PINWHEEL;
            } else if (37 == index) {
                result = EffectTypes.SINK_DOWN;
            } else if (38 == index) {
                result = EffectTypes.SWISH;
            } else if (41 == index) {
                // Index 41 gives the same GROW_AND_TURN as index 31 and sets no direction, so both
                // return identical results.
                result = EffectTypes.GROW_AND_TURN;
            } else if (42 == index) {
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (43 == index) {
                result = EffectTypes.CENTER_REVOLVE;
                fitInfo.autoFitType = ArrowStyle.AED_Center;
            } else if (45 == index) {
                result = EffectTypes.FADED_SWIVEL;
            } else if (47 == index) {
                result = EffectTypes.ASCEND;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (49 == index) {
                result = EffectTypes.SPINNER;
            } else if (52 == index) {
                result = EffectTypes.ARC;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (53 == index) {
                result = EffectTypes.FADED_ZOOM;
            } else if (55 == index) {
                result = EffectTypes.CONTRACT;
            } else if (56 == index) {
                result = EffectTypes.FLIP;
            }
        } else if (ContentKind.PATH == group) {
            // Many path types repeat with different directions, so the pair (type, autoFitType) is
            // what identifies the entry. For example, FIGURE_EIGHT comes from 22, 26 and 28 with
            // AED_Vertical, AED_Horizontal and AED_Four.
            if (0 == index) {
                result = EffectTypes.CUSTOM;
            } else if (1 == index) {
                result = EffectTypes.CIRCLE;
            } else if (2 == index) {
                result = EffectTypes.RIGHT_TRIANGLE;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (3 == index) {
                result = EffectTypes.DIAMOND;
            } else if (4 == index) {
                result = EffectTypes.HEXAGON;
            } else if (5 == index) {
                result = EffectTypes.FIVE_POINT_STAR;
            } else if (6 == index) {
                result = EffectTypes.CRESCENT_MOON;
            } else if (7 == index) {
                result = EffectTypes.SQUARE;
            } else if (8 == index) {
                result = EffectTypes.TRAPEZOID;
            } else if (9 == index) {
                result = EffectTypes.HEART;
            } else if (10 == index) {
                result = EffectTypes.OCTAGON;
            } else if (11 == index) {
                result = EffectTypes.SIX_POINT_STAR;
            } else if (12 == index) {
                result = EffectTypes.FOOTBALL;
            } else if (13 == index) {
                result = EffectTypes.EQUAL_TRIANGLE;
            } else if (14 == index) {
                result = EffectTypes.PARALLELOGRAM;
            } else if (15 == index) {
                result = EffectTypes.PENTAGON;
            } else if (16 == index) {
                result = EffectTypes.FOUR_POINT_STAR;
            } else if (17 == index) {
                result = EffectTypes.EIGHT_POINT_STAR;
            } else if (18 == index) {
                result = EffectTypes.TEARDROP;
            } else if (19 == index) {
                result = EffectTypes.POINTY_STAR;
            } else if (20 == index) {
                result = EffectTypes.CURVED_SQUARE;
            } else if (21 == index) {
                result = EffectTypes.CURVED_X;
            } else if (22 == index) {
                result = EffectTypes.FIGURE_EIGHT;
                fitInfo.autoFitType = ArrowStyle.AED_Vertical;
            } else if (23 == index) {
                result = EffectTypes.CURVY_STAR;
            } else if (24 == index) {
                result = EffectTypes.LOOP_DE_LOOP;
            } else if (25 == index) {
                result = EffectTypes.BUZZ_SAW;
            } else if (26 == index) {
                result = EffectTypes.FIGURE_EIGHT;
                fitInfo.autoFitType = ArrowStyle.AED_Horizontal;
            } else if (27 == index) {
                result = EffectTypes.PEANUT;
            } else if (28 == index) {
                result = EffectTypes.FIGURE_EIGHT;
                fitInfo.autoFitType = ArrowStyle.AED_Four;
            } else if (29 == index) {
                result = EffectTypes.NEUTRON;
            } else if (30 == index) {
                result = EffectTypes.SWOOSH;
            } else if (31 == index) {
                result = EffectTypes.BEAN;
            } else if (32 == index) {
                result = EffectTypes.PLUS;
            } else if (33 == index) {
                result = EffectTypes.INVERTED_TRIANGLE;
            } else if (34 == index) {
                result = EffectTypes.INVERTED_SQUARE;
            } else if (35 == index) {
                // LINE comes from four indexes: 35 (AED_Left), 42 (AED_Top), 63 (AED_Right) and 64
                // (AED_Bottom). For the Top and Bottom ones, a subtype of 0 later swaps the
                // direction.
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (36 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (37 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (38 == index) {
                result = EffectTypes.ZIGZAG;
            } else if (39 == index) {
                result = EffectTypes.S_CURVE;
                fitInfo.autoFitType = ArrowStyle.AED_Two;
            } else if (40 == index) {
                result = EffectTypes.SINE_WAVE;
            } else if (41 == index) {
                result = EffectTypes.BOUNCE_LEFT;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (42 == index) {
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (43 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (44 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Top;
            } else if (45 == index) {
                result = EffectTypes.HEARTBEAT;
            } else if (46 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (47 == index) {
                result = EffectTypes.WAVE;
            } else if (48 == index) {
                result = EffectTypes.CURVY;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (49 == index) {
                result = EffectTypes.DIAGONAL;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (50 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (51 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (52 == index) {
                result = EffectTypes.FUNNEL;
            } else if (53 == index) {
                result = EffectTypes.SPRING;
            } else if (54 == index) {
                result = EffectTypes.BOUNCE;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (55 == index) {
                result = EffectTypes.SPIRAL;
                fitInfo.autoFitType = ArrowStyle.AED_Left;
            } else if (56 == index) {
                result = EffectTypes.DIAGONAL;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (57 == index) {
                result = EffectTypes.TURN;
                fitInfo.autoFitType = ArrowStyle.AED_TopRight;
            } else if (58 == index) {
                result = EffectTypes.ARC_PATH;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (59 == index) {
                result = EffectTypes.S_CURVE;
                fitInfo.autoFitType = ArrowStyle.AED_One;
            } else if (60 == index) {
                result = EffectTypes.DECAYING_WAVE;
            } else if (61 == index) {
                result = EffectTypes.CURVY;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (62 == index) {
                result = EffectTypes.STAIRS;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            } else if (63 == index) {
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Right;
            } else if (64 == index) {
                result = EffectTypes.LINE;
                fitInfo.autoFitType = ArrowStyle.AED_Bottom;
            }
        } else if (ContentKind.MEDIA == group) {
            // Media entries never touch fitInfo; indexes beyond 3 fall back to APPEAR.
            if (0 == index) {
                result = EffectTypes.CUSTOM;
            } else if (1 == index) {
                result = EffectTypes.MEDIA_PLAY;
            } else if (2 == index) {
                result = EffectTypes.MEDIA_PAUSE;
            } else if (3 == index) {
                result = EffectTypes.MEDIA_STOP;
            }
        } else if (ContentKind.OTHER == group) {
        }
        // When the group matched a branch but not the index, result still holds APPEAR from the
        // start.
        return result;
    }

    /**
     * Refines fitInfo.autoFitType from the integer in cnNode's "presetSubtype" attribute. nodeType
     * is checked against EffectTypes values and presetId against ContentKind constants, matching
     * the return value and the group argument of lookupPresetValue. Combinations not listed leave
     * fitInfo unchanged, so the direction set by lookupPresetValue stands.
     */
    public static void applyPresetSubtype(XmlElement cnNode, int nodeType, int presetId, AutoFitInfo fitInfo) {
        // Holds the attribute value, not child nodes. It is assigned inside the if-condition so
        // the lookup happens only once.
        TextValue children = null;
        // Apply subtype
        if ((children = cnNode.getAttribute("presetSubtype")) != null) {
            // The text buffer is kept in its own variable so it can be released after all branches
            // have run, whichever branch was taken.
            TextBuffer3 presetSubtypeText = null;
            int subtype = toInt(presetSubtypeText = children.getText(false));
            // Branches are chosen by group first and by effect type second; emphasis, media and
            // other groups have empty branches, so only the buffer release happens for them.
            if (ContentKind.ENTRANCE == presetId) {
                // FLY_IN and WIPE share one subtype table. For example, a FLY_IN node from
                // entrance index 2 starts at AED_Top, and subtype 8 turns it into AED_Right.
                // Unlisted subtypes such as 5 keep AED_Top.
                if (EffectTypes.FLY_IN == nodeType || EffectTypes.WIPE == nodeType) {
                    if (8 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Right;
                    } else if (2 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Left;
                    } else if (4 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Top;
                    } else if (1 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_Bottom;
                    } else if (12 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_TopRight;
                    } else if (6 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_TopLeft;
                    } else if (9 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_BottomRight;
                    } else if (3 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_BottomLeft;
                    }
                } else if (EffectTypes.SPLIT == nodeType) {
                    // Four subtype values pick the split direction. Any other value keeps the
                    // AED_VerticalIn from lookupPresetValue; for example, 26 gives
                    // AED_HorizontalIn.
                    if (26 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalIn;
                    } else if (42 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalOut;
                    } else if (21 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
                    } else if (37 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalOut;
                    }
                } else if (EffectTypes.STRIPS == nodeType) {
                    // Only subtype 12 is handled, replacing the AED_TopRight from entrance index
                    // 18 with AED_BottomLeft.
                    if (12 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_BottomLeft;
                    }
                }
            } else if (ContentKind.EMPHASIS == presetId) {
            } else if (ContentKind.EXIT == presetId) {
                // The exit table for SPLIT is identical to the entrance one, and other exit types
                // are left as they are.
                if (EffectTypes.SPLIT == nodeType) {
                    if (26 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalIn;
                    } else if (42 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_HorizontalOut;
                    } else if (21 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalIn;
                    } else if (37 == subtype) {
                        fitInfo.autoFitType = ArrowStyle.AED_VerticalOut;
                    }
                }
            } else if (ContentKind.PATH == presetId) {
                // This swaps AED_Top and AED_Bottom instead of assigning a fixed value, so it
                // depends on lookupPresetValue having run first. Index 42 (AED_Top) with subtype 0
                // ends at AED_Bottom, while index 35 (AED_Left) stays AED_Left.
                if (EffectTypes.LINE == nodeType && 0 == subtype) {
                    if (fitInfo.autoFitType == ArrowStyle.AED_Top) {
                        fitInfo.autoFitType = ArrowStyle.AED_Bottom;
                    } else if (fitInfo.autoFitType == ArrowStyle.AED_Bottom) {
                        fitInfo.autoFitType = ArrowStyle.AED_Top;
                    }
                }
            } else if (ContentKind.MEDIA == presetId) {
            } else if (ContentKind.OTHER == presetId) {
            }
            // The buffer is released after the subtype has been parsed and all branches have run;
            // it is no longer read at this point.
            if (presetSubtypeText != null) {
                presetSubtypeText.release();
            }
        }
    }
}
