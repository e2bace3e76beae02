/*
 * Turns the timing tree of a presentation part into animation records. applyTnLst, applyChildTnLst
 * and applySubTnLst each pass a found list element to applyTimeNodes, while applyParNode and
 * applySeqNode walk p:par or p:seq children into applyCTn. applyCTn builds one ShapeRecord8 per
 * p:cTn through buildTimeNode and createBehavior, then appends it to the container's extra-data
 * holder. Separately, applyBackground resolves a p:bg through the slide, layout and master chain,
 * and countShapes counts the entries of a slide's layout shape tree. Attribute text values are
 * usually released right after they are parsed.
 */
package app.sheet;

public class AnimationBuilder extends BiffRecordBase
{
    /**
     * Only the first p:tnLst child (index 0) is used. A node without one leaves the container
     * unchanged.
     */
    public static void applyTnLst(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode tnlst = node.getChild("p:tnLst", 0);
        if (tnlst != null) {
            applyTimeNodes(tnlst, ctnr, resMap);
        }
    }

    /**
     * Same pattern for p:childTnLst. applyCTn calls it on a p:cTn whose record could not be built,
     * so nested timing is still reached.
     */
    public static void applyChildTnLst(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode childTnLst = node.getChild("p:childTnLst", 0);
        if (childTnLst != null) {
            applyTimeNodes(childTnLst, ctnr, resMap);
        }
    }

    /**
     * Handles p:subTnLst, the second nested list that applyCTn descends into after the child list.
     */
    public static void applySubTnLst(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode subTnLst = node.getChild("p:subTnLst", 0);
        if (subTnLst != null) {
            applyTimeNodes(subTnLst, ctnr, resMap);
        }
    }

    /**
     * Each direct p:par child goes to applyCTn in document order, so records are appended to the
     * holder in that order. sizeOrZero makes an empty result skip the loop.
     */
    public static void applyParNode(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        ObjectList list = CurrencySymbols.newEmptyList();
        node.collectChildren("p:par", list);
        int count = CurrencySymbols.sizeOrZero(list);

        for (int i = 0; i < count; ++i) {
            XmlNode child = (XmlNode) CurrencySymbols.get(list, i);
            applyCTn(child, ctnr, resMap);
        }

        // The collected entries and then the list itself are handed back once the loop is done
        // with them.
        CurrencySymbols.releaseAll(list);
        if (list != null) {
            list.release();
        }
    }

    /**
     * Same walk as applyParNode, but over p:seq children. Both take the wrapping element, not the
     * p:par or p:seq itself.
     */
    public static void applySeqNode(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        ObjectList list = CurrencySymbols.newEmptyList();
        node.collectChildren("p:seq", list);
        int count = CurrencySymbols.sizeOrZero(list);

        for (int i = 0; i < count; ++i) {
            XmlNode child = (XmlNode) CurrencySymbols.get(list, i);
            applyCTn(child, ctnr, resMap);
        }

        CurrencySymbols.releaseAll(list);
        if (list != null) {
            list.release();
        }
    }

    /**
     * The argument wraps a p:cTn, which carries the timing data. A null record from buildTimeNode
     * marks a grouping node, so its child and sub lists are processed instead. A built record is
     * added as is, and its nested lists are not walked from here.
     */
    public static void applyCTn(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        XmlNode cTn = node.getChild("p:cTn", 0);
        if (cTn == null) return;

        ShapeRecord8 def = buildTimeNode(cTn, ctnr, resMap);
        if (def != null) {
            ShapeHolder4 timing = ctnr.getExtraData();
            timing.addShape(def);
        } else {
            applyChildTnLst(cTn, ctnr, resMap);
            applySubTnLst(cTn, ctnr, resMap);
        }
    }

    /**
     * A fresh NamedObjectMap scopes the lookups of one attach call and is released as soon as
     * attachCaptionedNotes returns.
     */
    public static void attachMasterNotes(CaptionedShape shape, NotesMasterPart master)
    {
        NamedObjectMap resMap = new NamedObjectMap();
        attachCaptionedNotes(shape, master, resMap);
        resMap.release();
    }

    /**
     * Same scoping as attachMasterNotes, for a notes slide attached to a ShapeDecorator.
     */
    public static void attachSlideNotes(ShapeDecorator shape, NotesSlidePart slide)
    {
        NamedObjectMap resMap = new NamedObjectMap();
        attachDecoratedNotes(shape, slide, resMap);
        resMap.release();
    }

    /**
     * First-found precedence applies: the part's own p:bg, then the layout's, then the master's.
     * At most one applyBackgroundFill call happens, and it receives the part that owns the chosen
     * p:bg.
     */
    public static void applyBackground(ShapeContainer2 ctnr, BasePart part)
    {
        XmlNode root = part.cachedPart.node;
        XmlNode cSld = root.findChild(new TextBuffer3("p:cSld"), 0);
        // Without p:cSld nothing is applied, not even an inherited layout or master background.
        if (cSld == null) return;

        // Look for p:bg in this part
        XmlNode bg = cSld.findChild(new TextBuffer3("p:bg"), 0);
        if (bg != null) {
            applyBackgroundFill(part, ctnr, bg);
            return;
        }

        // Fall back to the layout, then to its master
        SlideLayoutPart layout = null;
        // A slide inherits from its layout. For a layout part, its parent part is searched as the
        // next level.
        if (part instanceof SlidePart) {
            SlidePart slide = (SlidePart) part;
            layout = slide.getLayout();
        } else if (part instanceof SlideLayoutPart) {
            layout = (SlideLayoutPart) (part == null ? null : part.getParentPart());
        }

        // Other part kinds, or a slide without a layout, end here with no background.
        if (layout != null) {
            XmlNode layoutRoot = layout.cachedPart.node;
            XmlNode layoutCSld = layoutRoot.findChild(new TextBuffer3("p:cSld"), 0);
            if (layoutCSld != null) {
                XmlNode layoutBg = layoutCSld.findChild(new TextBuffer3("p:bg"), 0);
                if (layoutBg != null) {
                    applyBackgroundFill(layout, ctnr, layoutBg);
                } else {
                    // The master is consulted only when the layout has p:cSld but no p:bg. A
                    // layout lacking p:cSld skips the master as well.
                    SlideMasterPart master = layout.getMaster();
                    if (master != null) {
                        XmlNode masterRoot = master.cachedPart.node;
                        XmlNode masterCSld = masterRoot.findChild(new TextBuffer3("p:cSld"), 0);
                        if (masterCSld != null) {
                            XmlNode masterBg = masterCSld.findChild(new TextBuffer3("p:bg"), 0);
                            if (masterBg != null) {
                                applyBackgroundFill(master, ctnr, masterBg);
                            }
                        }
                        if (master != null) {
                            // The master and layout fetched here are released after use. The part
                            // passed in is left to the caller.
                            master.release();
                        }
                    }
                }
            }
            if (layout != null) {
                layout.release();
            }
        }
    }

    // Counts the shapes in the slide layout's shape tree, not counting its group properties
    public static int countShapes(BasePart part, boolean adjust)
    {
        // Only a SlidePart is followed to its layout. Any other part, or a slide without a layout,
        // yields 0. The part's own p:cSld must still exist, although its shapes are not counted,
        // and adjust is not read. Example: a layout spTree holding p:nvGrpSpPr, p:grpSpPr and
        // three p:sp gives 3.
        int total = 0;
        XmlNode root = part.cachedPart.node;
        XmlNode cSld = root.findChild(new TextBuffer3("p:cSld"), 0);
        if (cSld == null) return total;

        SlideLayoutPart layout = null;
        SlidePart slide = null;

        if (part instanceof SlidePart) {
            slide = (SlidePart) part;
            layout = slide.getLayout();
        }

        if (layout != null) {
            XmlNode layRoot = layout.cachedPart.node;
            XmlNode layCSld = layRoot.findChild(new TextBuffer3("p:cSld"), 0);
            if (layCSld != null) {
                XmlNode spTree = layCSld.findChild(new TextBuffer3("p:spTree"), 0);
                if (spTree != null) {
                    XmlNode spTree2 = spTree;
                    ObjectList children = spTree.children;
                    int count = CurrencySymbols.sizeOrZero(children);

                    for (int i = 0; i < count; ++i) {
                        XmlNode child = (XmlNode) CurrencySymbols.get(children, i);
                        if (!child.isNamed("p:nvGrpSpPr") && !child.isNamed("p:grpSpPr")) {
                            ++total;
                        }
                    }
                }
            }
            if (layout != null) {
                layout.release();
            }
        }

        return total;
    }

    /**
     * Maps a nodeType value to one of three ArrowLength kinds. Click variants give ON_CLICK, with
     * variants give WITH_PREVIOUS, and after variants give AFTER_PREVIOUS. Null, mainSeq,
     * interactiveSeq, tmRoot and unknown text keep the ON_CLICK default. Example: "afterGroup"
     * returns AFTER_PREVIOUS.
     */
    public static int nodeTypeOf(TextBuffer3 vl)
    {
        int kind = ArrowLength.ON_CLICK;

        if (vl != null) {
            if (CurrencySymbols.textEquals(vl, "clickEffect")) {
                kind = ArrowLength.ON_CLICK;
            } else if (CurrencySymbols.textEquals(vl, "withEffect")) {
                kind = ArrowLength.WITH_PREVIOUS;
            } else if (CurrencySymbols.textEquals(vl, "afterEffect")) {
                kind = ArrowLength.AFTER_PREVIOUS;
            } else if (CurrencySymbols.textEquals(vl, "mainSeq") || CurrencySymbols.textEquals(vl, "interactiveSeq")) {
                // kind unchanged
            } else if (CurrencySymbols.textEquals(vl, "clickPar")) {
                kind = ArrowLength.ON_CLICK;
            } else if (CurrencySymbols.textEquals(vl, "withGroup")) {
                kind = ArrowLength.WITH_PREVIOUS;
            } else if (CurrencySymbols.textEquals(vl, "afterGroup")) {
                kind = ArrowLength.AFTER_PREVIOUS;
            } else {
                CurrencySymbols.textEquals(vl, "tmRoot");
            }
        }

        return kind;
    }

    /**
     * parseBehaviorWrapper fills polePoint from the p:cTn. If it returns null, or presetClass is
     * absent, the result is null, which applyCTn treats as a grouping node. Otherwise the preset
     * class and presetID select presetVal, and createBehavior builds the typed record. Delay, node
     * kind, point, iteration and classification fields are then layered onto that record.
     */
    public static ShapeRecord8 buildTimeNode(XmlNode node, ShapeContainer2 ctnr, NamedObjectMap resMap)
    {
        ShapeRecord8 analys = null;
        int animType = ContentKind.ENTRANCE;
        int paraLevel = EffectTypes.NONE;
        int kind = ArrowLength.ON_CLICK;
        AutoFitInfo presetInfo = new AutoFitInfo(ArrowStyle.AED_None);

        // The temporary ShapeRecord8 only gives polePoint an owner while the wrapper is parsed,
        // and it is released right after.
        ShapeRecord8 layout = new ShapeRecord8();
        PointState polePoint = new PointState(layout);
        ShapeExtent anode = parseBehaviorWrapper(polePoint, node, resMap);
        layout.release();

        AttributeNode presetClass;
        if (anode != null && (presetClass = node.getAttribute("presetClass")) != null) {
            TextBuffer3 mbc = presetClass.getValue(false);
            int classValue = parsePresetClass(mbc);
            if (mbc != null) {
                mbc.release();
            }

            // presetID is read without a null check, so a p:cTn with presetClass is expected to
            // carry presetID as well.
            AttributeNode presetID = node.getAttribute("presetID");
            TextBuffer3 prsv = presetID.getValue(false);
            int idValue = prsv.toInt();
            if (prsv != null) {
                prsv.release();
            }

            // presetInfo goes through lookupPresetValue and applyPresetSubtype before its
            // autoFitType is passed on and stored as effectType.
            int presetVal = lookupPresetValue(idValue, classValue, presetInfo);
            applyPresetSubtype(node, presetVal, classValue, presetInfo);

            XmlNode childTnLst = node.getChild("p:childTnLst", 0);
            BasePart sharedInfo = ctnr.sharedInfo;
            // classValue enters createBehavior as its paraLevel argument, which decides the record
            // type.
            analys = createBehavior(sharedInfo, childTnLst, classValue, presetVal, presetInfo.autoFitType);
            analys.effectType = presetInfo.autoFitType;

            // Only the first condition's delay is read. It is parsed as an integer and stored in
            // height, e.g. delay="500" gives height 500.
            XmlNode stCondLst = node.getChild("p:stCondLst", 0);
            if (stCondLst != null) {
                XmlNode cond = stCondLst.getChild("p:cond", 0);
                if (cond != null) {
                    AttributeNode delayAttr = cond.getAttribute("delay");
                    if (delayAttr != null) {
                        TextBuffer3 delayText = delayAttr.getValue(false);
                        int delayVal = BiffRecordBase.parseInt(delayText);
                        analys.height = delayVal;
                        if (delayText != null) {
                            delayText.release();
                        }
                    }
                }
            }

            // Without a nodeType attribute, kind stays ON_CLICK.
            AttributeNode nodeTypeAttr = node.getAttribute("nodeType");
            if (nodeTypeAttr != null) {
                TextBuffer3 nVal = nodeTypeAttr.getValue(false);
                kind = nodeTypeOf(nVal);
                if (nVal != null) {
                    nVal.release();
                }
            }

            // The point gathered from the wrapper is copied onto the record's point, which is
            // created when createBehavior set none. The true or false state is kept along with
            // posX and posY.
            if (polePoint.isSet()) {
                PointState targetPole = analys.getPoint();
                if (targetPole == null) {
                    targetPole = new PointState(analys);
                    analys.setPoint(targetPole);
                }

                int ptLeftVal = polePoint.posX;
                int ptRightVal = polePoint.posY;

                if (polePoint.isTrue()) {
                    targetPole.setTrue(ptLeftVal, ptRightVal);
                } else {
                    targetPole.setFalse(ptLeftVal, ptRightVal);
                }
            }

            // p:iterate becomes a DefaultRecord3 added as a text body. Type "el" and any unknown
            // value give BY_ELEMENT, while "lt" and "wd" both give BY_TEXT.
            XmlNode iterate = node.getChild("p:iterate", 0);
            if (iterate != null) {
                AttributeNode ityp = iterate.getAttribute("type");
                TextBuffer3 ityVal = ityp.getValue(false);
                int iterType = ArrowSize.BY_ELEMENT;

                if (CurrencySymbols.textEquals(ityVal, "el")) {
                    iterType = ArrowSize.BY_ELEMENT;
                } else if (CurrencySymbols.textEquals(ityVal, "lt")) {
                    iterType = ArrowSize.BY_TEXT;
                } else if (CurrencySymbols.textEquals(ityVal, "wd")) {
                    iterType = ArrowSize.BY_TEXT;
                }

                if (ityVal != null) {
                    ityVal.release();
                }

                boolean iterBwd = iterate.getBoolAttribute("backwards", false);
                boolean iterAbs = false;
                int iterTmAbs = 0;
                double iterTmPct = 0.0;

                // p:tmAbs wins when present: "indefinite" becomes -1 and iterAbs is set to true.
                // Otherwise p:tmPct must exist, and it supplies a percentage with iterAbs false.
                XmlNode tmAbs = iterate.getChild("p:tmAbs", 0);
                if (tmAbs != null) {
                    AttributeNode valAttr = tmAbs.getAttribute("val");
                    TextBuffer3 valVl = valAttr.getValue(false);
                    iterAbs = true;

                    if (CurrencySymbols.textEquals(valVl, "indefinite")) {
                        iterTmAbs = -1;
                    } else {
                        iterTmAbs = BiffRecordBase.parseInt(valVl);
                    }

                    if (valVl != null) {
                        valVl.release();
                    }
                } else {
                    XmlNode tmPct = iterate.getChild("p:tmPct", 0);
                    AttributeNode valAttr = tmPct.getAttribute("val");
                    TextBuffer3 valVl = valAttr.getValue(false);
                    iterTmPct = BiffRecordBase.parseDouble(valVl);
                    if (valVl != null) {
                        valVl.release();
                    }
                }

                DefaultRecord3 iteration = new DefaultRecord3(iterBwd, iterAbs, iterTmAbs, iterTmPct, iterType);
                analys.addTextBody(iteration);
                // The iteration record is released once addTextBody has taken it.
                iteration.release();
            }

            // These classification fields are set after delay, point and iteration. The cast
            // requires the wrapper to be a ShapeNode3 whenever a record is built.
            analys.sizeKind = classValue;
            analys.kind = kind;
            analys.geometry = presetVal;
            analys.layout = (ShapeNode3) anode;
        }

        // polePoint is released on both paths, including when null is returned.
        polePoint.release();
        return analys;
    }

    /**
     * paraLevel selects the record type. Entrance and exit give a NoOpRecord, while emphasis,
     * motion path and every other class give a ShapeRecord8. Some presets parse one behavior child
     * of bvsnRoo into a PointState, which becomes the record's point. The duration read from
     * bvsnRoo is stored in width.
     */
    public static ShapeRecord8 createBehavior(BasePart sharedInfo, XmlNode bvsnRoo, int paraLevel, int presetVal, ArrowStyle presetInfo)
    {
        ShapeRecord8 analys = null;
        PointState affi = null;

        if (ContentKind.ENTRANCE == paraLevel) {
            analys = new NoOpRecord();

            // Only the SPINNER preset reads p:animRot here. Other entrance presets leave affi
            // null.
            if (EffectTypes.SPINNER == presetVal) {
                XmlNode animRotNd = bvsnRoo.getChild("p:animRot", 0);
                affi = parseMotion(animRotNd, analys);
            }
        }

        else if (ContentKind.EMPHASIS == paraLevel) {
            analys = new ShapeRecord8();

            // All five colour presets share the p:animClr parser, and only that parser receives
            // sharedInfo.
            if (EffectTypes.FILL_COLOR == presetVal || EffectTypes.LINE_COLOR == presetVal
                    || EffectTypes.FONT_COLOR == presetVal || EffectTypes.COMPLEMENTARY_COLOR == presetVal
                    || EffectTypes.OBJECT_COLOR == presetVal) {
                XmlNode animClrEl = bvsnRoo.getChild("p:animClr", 0);
                affi = parseColorAnim(sharedInfo, animClrEl, analys);
            } else if (EffectTypes.GROW_SHRINK == presetVal) {
                XmlNode animScaleEl = bvsnRoo.getChild("p:animScale", 0);
                affi = parseAnimScale(animScaleEl, analys);
            } else if (EffectTypes.SPIN == presetVal || EffectTypes.TEETER == presetVal) {
                XmlNode animRotEl = bvsnRoo.getChild("p:animRot", 0);
                affi = parseMotion(animRotEl, analys);
            } else if (EffectTypes.FILTER_EFFECT == presetVal) {
                XmlNode animEffectEl = bvsnRoo.getChild("p:animEffect", 0);
                affi = parseFilter(animEffectEl, analys);
            }
        }

        else if (ContentKind.EXIT == paraLevel) {
            analys = new NoOpRecord();

            // Exit mirrors entrance: only SPINNER parses p:animRot.
            if (EffectTypes.SPINNER == presetVal) {
                XmlNode animRotNd = bvsnRoo.getChild("p:animRot", 0);
                affi = parseMotion(animRotNd, analys);
            }
        }

        else if (ContentKind.MOTION_PATH == paraLevel) {
            analys = new ShapeRecord8();
            // GlyphShape takes the record, the preset value and presetInfo. p:animMotion is read
            // without a null check, while path, by, from and to are each optional.
            GlyphShape motPath = new GlyphShape(analys, presetVal, presetInfo);
            XmlNode motion = bvsnRoo.getChild("p:animMotion", 0);

            AttributeNode animNode = motion.getAttribute("path");
            if (animNode != null) {
                TextBuffer3 vstr = animNode.getValue(false);
                motPath.setPath(BiffRecordBase.parsePath(vstr));
                if (vstr != null) {
                    vstr.release();
                }
            }

            AttributeNode nfoo = motion.getAttribute("origin");
            if (nfoo != null) {
                TextBuffer3 devl = nfoo.getValue(false);
                CurrencySymbols.textEquals(devl, "layout");
                if (devl != null) {
                    devl.release();
                }
            }

            // Each coordinate is parsed as a double, e.g. p:by x="0.25" y="-0.1" sets byX 0.25 and
            // byY -0.1.
            XmlNode toll = motion.getChild("p:by", 0);
            if (toll != null) {
                AttributeNode fbfm = toll.getAttribute("x");
                TextBuffer3 flvl = fbfm.getValue(false);
                double zdd = BiffRecordBase.parseDouble(flvl);
                motPath.byX = zdd;

                AttributeNode kai = toll.getAttribute("y");
                TextBuffer3 pally = kai.getValue(false);
                double axis = BiffRecordBase.parseDouble(pally);
                motPath.byY = axis;
            }

            XmlNode lol = motion.getChild("p:from", 0);
            if (lol != null) {
                AttributeNode topo = lol.getAttribute("x");
                TextBuffer3 ship = topo.getValue(false);
                double gLight = BiffRecordBase.parseDouble(ship);
                motPath.fromX = gLight;

                AttributeNode cigar = lol.getAttribute("y");
                TextBuffer3 fig = cigar.getValue(false);
                double fromY = BiffRecordBase.parseDouble(fig);
                motPath.fromY = fromY;
            }

            XmlNode bas = motion.getChild("p:to", 0);
            if (bas != null) {
                AttributeNode masa = bas.getAttribute("x");
                TextBuffer3 happy = masa.getValue(false);
                double canvas = BiffRecordBase.parseDouble(happy);
                motPath.toX = canvas;

                AttributeNode wefi = bas.getAttribute("y");
                TextBuffer3 stmr = wefi.getValue(false);
                double worm = BiffRecordBase.parseDouble(stmr);
                motPath.toY = worm;
            }

            // The motion path object itself is the point attached to the record.
            affi = motPath;
        }

        else if (ContentKind.VERB != paraLevel) {
            int mediaCall = ContentKind.MEDIA_CALL;
        }

        // a value of 1 is stored as 0
        int duration = readDuration(bvsnRoo);
        if (1 == duration) {
            duration = 0;
        }

        // A class no branch handled still gets a plain ShapeRecord8, so a record is always
        // returned.
        if (analys == null) {
            analys = new ShapeRecord8();
        }

        // setPoint receives null when no behavior child was parsed.
        analys.width = duration;
        analys.setPoint(affi);

        return analys;
    }
}
