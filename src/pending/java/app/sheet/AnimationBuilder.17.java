/*
 * Turns slide animation XML into shape-bound records and finds which shape an animation timeline
 * targets. The behavior parsers read the attributes of one element into a record built around a
 * ShapeRecord8. The target-tree methods try each behavior element kind in a fixed order and
 * descend through childTnLst and subTnLst of par and seq containers until a p:spTgt spid resolves
 * in animCtx; the text range found there is recorded on params. Other helpers compute timeline
 * duration, map preset classes, find master and placeholder shapes, build nine-level bullet lists,
 * walk placeholder inheritance up through parent parts, and attach hyperlinks to text runs.
 */
package app.sheet;

/**
 * 动画构建器
 * 负责解析幻灯片中的动画定义
 */
public class AnimationBuilder extends ChartPartConverter {

    // ===== 动画效果解析 =====

    public static ScaledPoint parseMotion(XmlNode node, ShapeRecord8 shape) {
        // Reads the by, from and to attributes of a motion element and returns a ScaledPoint for
        // the shape. An absent attribute leaves its value at 0. Each value goes through
        // parseNumber and then EscherUtil.scaleValue, and each text buffer is released right after
        // it is parsed.
        double by = 0;
        double from = 0;
        double to = 0;

        AttributeNode byAttr;
        if ((byAttr = node.findAttr("by")) != null)
        {
            TextBuffer3 byStr;
            byStr = byAttr.getText(false);
            by = EscherUtil.scaleValue(ChartPartConverter.parseNumber(byStr));
            // The null check is needed because getText can return no buffer, and parseNumber has
            // already been given whatever came back.
            if (byStr != null) byStr.release();
        }
        AttributeNode fromAttr;
        if ((fromAttr = node.findAttr("from")) != null)
        {
            TextBuffer3 fromStr;
            fromStr = fromAttr.getText(false);
            from = EscherUtil.scaleValue(ChartPartConverter.parseNumber(fromStr));
            if (fromStr != null) fromStr.release();
        }
        AttributeNode toAttr;
        if ((toAttr = node.findAttr("to")) != null)
        {
            TextBuffer3 toStr;
            toStr = toAttr.getText(false);
            to = EscherUtil.scaleValue(ChartPartConverter.parseNumber(toStr));
            if (toStr != null) toStr.release();
        }

        // Only magnitudes are kept for by and to, so a scaled by of -3 becomes 3. The sign of from
        // is left unchanged.
        if (by < 0) by = -by;
        if (to < 0) to = -to;

        ScaledPoint motion = new ScaledPoint(shape);
        // Rounding to 6 places is skipped for zero, so an absent attribute stays exactly 0.
        if (by != 0) {
            by = CurrencySymbols.roundTo(by, 6);
        }
        if (from != 0) {
            CurrencySymbols.roundTo(from, 6);
        }
        if (to != 0) {
            CurrencySymbols.roundTo(to, 6);
        }
        // The returned point carries the non-negative, rounded by value as its ratio.
        motion.ratio = by;
        return motion;
    }

    /**
     * Reads the x and y pairs from the p:by, p:from and p:to children into a SizedShape. A missing
     * child leaves its pair at 0. Only the first child of each name is used, because findChild is
     * called with index 0.
     */
    public static SizedShape parseAnimScale(XmlNode node, ShapeRecord8 shape) {
        double byX = 0, byY = 0;
        double fromX = 0, fromY = 0;
        double toX = 0, toY = 0;

        XmlNode byChild;
        if ((byChild = node.findChild("p:by", 0)) != null)
        {
            AttributeNode attr;
            TextBuffer3 s;
            // Once p:by exists, both x and y attributes must be present, because findAttr's result
            // is dereferenced without a check. The same precondition holds for p:from and p:to.
            s = (attr = byChild.findAttr("x")).getText(false);
            byX = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
            s = (attr = byChild.findAttr("y")).getText(false);
            byY = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
        }
        XmlNode fromChild;
        if ((fromChild = node.findChild("p:from", 0)) != null)
        {
            AttributeNode attr;
            TextBuffer3 s;
            s = (attr = fromChild.findAttr("x")).getText(false);
            fromX = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
            s = (attr = fromChild.findAttr("y")).getText(false);
            fromY = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
        }
        XmlNode toChild;
        if ((toChild = node.findChild("p:to", 0)) != null)
        {
            AttributeNode attr;
            TextBuffer3 s;
            s = (attr = toChild.findAttr("x")).getText(false);
            toX = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
            s = (attr = toChild.findAttr("y")).getText(false);
            toY = ChartPartConverter.parseDouble(s);
            if (s != null) s.release();
        }

        AttributeNode zoomAttr;
        if ((zoomAttr = node.findAttr("zoomContents")) != null)
        {
            TextBuffer3 zoomStr;
            zoomStr = zoomAttr.getText(false);
            ChartPartConverter.parseBoolean(zoomStr);
            if (zoomStr != null) zoomStr.release();
        }

        // All six numbers go into fields of the result: by goes to valueX and valueY, from goes to
        // valueZ and extraInt, and to goes to flag0 and flag1. Callers must read them back in that
        // same mapping.
        SizedShape scale = new SizedShape(shape);
        scale.valueX = byX;
        scale.valueY = byY;
        scale.valueZ = fromX;
        scale.extraInt = fromY;
        scale.flag0 = toX;
        scale.flag1 = toY;
        return scale;
    }

    /**
     * Handles a filter effect element and always returns a new PlainShape2 for the shape, whatever
     * the attributes say.
     */
    public static PlainShape2 parseFilter(XmlNode node, ShapeRecord8 shape) {
        AttributeNode filterAttr;
        if ((filterAttr = node.findAttr("filter")) != null)
        {
            TextBuffer3 filterStr;
            filterStr = filterAttr.getText(false);

            // prLst is only examined when the filter attribute equals "image". For any other
            // filter the method just releases the buffer and falls through.
            if (CurrencySymbols.isSameTextAsString(filterStr, "image"))
            {
                AttributeNode prAttr;
                if ((prAttr = node.findAttr("prLst")) != null)
                {
                    TextBuffer3 prStr = prAttr.getText(false);
                    // Only property lists whose first 8 characters are "opacity:" reach the
                    // numeric conversion.
                    if (CurrencySymbols.isSameTextAsString(prStr.substringTo(8), "opacity:"))
                    {
                        prStr.substringFrom(9).toDouble();
                    }
                    // prStr is released after the prefix test whether or not the opacity branch
                    // ran.
                    if (prStr != null) prStr.release();
                }
            }
            if (filterStr != null) filterStr.release();
        }
        return new PlainShape2(shape);
    }

    /**
     * Builds the color spec for an animClr element. The p:by child decides the concrete type
     * through parseColorModel. The result falls back to a plain ShapeBase3 when by is absent or
     * holds neither rgb nor hsl, so the method never returns null.
     */
    public static ShapeBase3 parseColorAnim(BasePart part, XmlNode colorNode, ShapeRecord8 shape) {
        ShapeBase3 colorSpec = null;
        XmlNode byColor;
        if ((byColor = colorNode.findChild("p:by", 0)) != null)
        {
            colorSpec = parseColorModel(byColor, shape);
        }
        if (colorSpec == null)
        {
            colorSpec = new ShapeBase3(shape);
        }

        XmlNode fromColor;
        if ((fromColor = colorNode.findChild("p:from", 0)) != null)
        {
            // The from and to children go through parseColorValue with the same part, so scheme
            // colors in them resolve against that part's style context.
            parseColorValue(part, fromColor);
        }
        XmlNode toColor;
        if ((toColor = colorNode.findChild("p:to", 0)) != null)
        {
            parseColorValue(part, toColor);
        }
        return colorSpec;
    }

    /**
     * Picks the color model type from the first p:rgb or, failing that, the first p:hsl child. rgb
     * wins when both exist. Returns null when neither is present, which parseColorAnim replaces
     * with a base spec.
     */
    public static ShapeBase3 parseColorModel(XmlNode colorNode, ShapeRecord8 shape) {
        ShapeBase3 colorSpec = null;
        XmlNode rgbelem;
        if ((rgbelem = colorNode.findChild("p:rgb", 0)) != null)
        {
            AttributeNode attr;
            // All three component attributes must exist, because each findAttr result is
            // dereferenced directly.
            TextBuffer3 rs = (attr = rgbelem.findAttr("r")).getText(false);
            TextBuffer3 gs = (attr = rgbelem.findAttr("g")).getText(false);
            TextBuffer3 bs = (attr = rgbelem.findAttr("b")).getText(false);
            rs.toInt();
            gs.toInt();
            bs.toInt();
            RgbColorSpec rgb = new RgbColorSpec(shape);
            colorSpec = rgb;
            if (rs != null) rs.release();
            if (gs != null) gs.release();
            if (bs != null) bs.release();
        }
        else
        {
            XmlNode hslelem;
            if ((hslelem = colorNode.findChild("p:hsl", 0)) != null)
            {
                AttributeNode attr;
                TextBuffer3 hs = (attr = hslelem.findAttr("h")).getText(false);
                TextBuffer3 ls = (attr = hslelem.findAttr("l")).getText(false);
                TextBuffer3 ss = (attr = hslelem.findAttr("s")).getText(false);
                hs.toInt();
                ls.toInt();
                ss.toInt();
                // The hsl model is represented by an ExtendedShape rather than RgbColorSpec.
                ExtendedShape hsl = new ExtendedShape(shape);
                colorSpec = hsl;
                if (hs != null) hs.release();
                if (ls != null) ls.release();
                if (ss != null) ss.release();
            }
        }
        return colorSpec;
    }

    /**
     * Resolves one color element to a packed int, checking a:schemeClr first, then p:rgb, then
     * p:hsl. The first match decides and the others are ignored. Returns 0 when none of the three
     * is present.
     */
    public static int parseColorValue(BasePart part, XmlNode colorNode) {
        int color = 0;
        XmlNode schemeClr;
        if ((schemeClr = colorNode.findChild("a:schemeClr", 0)) != null)
        {
            TextBuffer3 val;
            AttributeNode attr;
            val = (attr = schemeClr.findAttr("val")).getText(false);
            SlideContext ctx;
            // A SlideContext is created for the part just for this lookup. Its style node and the
            // context itself are passed to resolveColor, and the context is released right after.
            color = ChartPartConverter.resolveColor(val, null, (ctx = new SlideContext(part)).getStyleNode(), ctx);
            if (val != null) val.release();
            ctx.release();
        }
        else
        {
            XmlNode rgbclr;
            if ((rgbclr = colorNode.findChild("p:rgb", 0)) != null)
            {
                int r, g, b;
                AttributeNode attr;
                TextBuffer3 rs = (attr = rgbclr.findAttr("r")).getText(false);
                TextBuffer3 gs = (attr = rgbclr.findAttr("g")).getText(false);
                TextBuffer3 bs = (attr = rgbclr.findAttr("b")).getText(false);
                // rgb components are parsed as ints and each is masked to 8 bits before shifting.
                // For example r=255, g=128, b=0 gives 0xFF8000FF, and an out-of-range 256 wraps to
                // 0.
                r = rs.toInt();
                g = gs.toInt();
                b = bs.toInt();
                // 按 RGBA 顺序打包，透明度固定为 0xFF
                color = ((r & 0xFF) << 24) | ((g & 0xFF) << 16) | ((b & 0xFF) << 8) | 0xFF;
                if (rs != null) rs.release();
                if (gs != null) gs.release();
                if (bs != null) bs.release();
            }
            else
            {
                XmlNode hslclr;
                if ((hslclr = colorNode.findChild("p:hsl", 0)) != null)
                {
                    double h, l, s;
                    AttributeNode attr;
                    TextBuffer3 hs = (attr = hslclr.findAttr("h")).getText(false);
                    TextBuffer3 ls = (attr = hslclr.findAttr("l")).getText(false);
                    TextBuffer3 ss = (attr = hslclr.findAttr("s")).getText(false);
                    // hsl components are parsed as doubles, unlike the integer rgb path, and the
                    // packing is left to EscherUtil.hslToColor.
                    h = ChartPartConverter.parseDouble(hs);
                    l = ChartPartConverter.parseDouble(ls);
                    s = ChartPartConverter.parseDouble(ss);
                    color = EscherUtil.hslToColor(h, l, s);
                    if (hs != null) hs.release();
                    if (ls != null) ls.release();
                    if (ss != null) ss.release();
                }
            }
        }
        return color;
    }

    // ===== 动画目标树解析 =====

    public static RefCountedObject parseBehaviorWrapper(PointState params, XmlNode parentNode, NamedObjectMap animCtx) {
        // Entry point for a timing node; it delegates straight to parseChildBehavior on the same
        // node.
        return parseChildBehavior(params, parentNode, animCtx);
    }

    /**
     * Looks under p:childTnLst for a target. It first tries every behavior kind through
     * parseBehaviorNode, and only if all fail does it try the first p:set. Returns null when there
     * is no childTnLst or nothing resolves.
     */
    public static RefCountedObject parseChildBehavior(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode childList;
        if ((childList = node.findChild("p:childTnLst", 0)) != null)
        {
            if ((target = parseBehaviorNode(params, childList, animCtx)) == null)
            {
                XmlNode setNode;
                if ((setNode = childList.findChild("p:set", 0)) != null)
                {
                    target = parseTargetBehavior(params, setNode, animCtx);
                }
            }
        }
        return target;
    }

    /**
     * Like parseChildBehavior but for p:subTnLst, and without the p:set fallback.
     */
    public static RefCountedObject parseSubBehavior(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode subList;
        if ((subList = node.findChild("p:subTnLst", 0)) != null)
        {
            target = parseBehaviorNode(params, subList, animCtx);
        }
        return target;
    }

    /**
     * Tries each behavior element kind in a fixed order and stops at the first non-null target.
     * For example, a node holding both p:anim and p:animScale resolves through p:anim. The par and
     * seq containers come last, and they recurse back here through their subTnLst lists.
     */
    public static RefCountedObject parseBehaviorNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target;
        target = parseAnimNode(params, node, animCtx);
        if (target == null)
        {
            target = parseAnimColorNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimMotionNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimEffectNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimRotNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseAnimScaleNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseParallelNode(params, node, animCtx);
        }
        if (target == null)
        {
            target = parseSequenceNode(params, node, animCtx);
        }
        return target;
    }

    /**
     * Resolves the target of the first p:anim child only; later p:anim siblings are never
     * examined. The five methods that follow use the same pattern for their own element name.
     */
    public static RefCountedObject parseAnimNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:anim", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimColorNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animClr", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimMotionNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animMotion", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimEffectNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animEffect", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimRotNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animRot", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    public static RefCountedObject parseAnimScaleNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode child;
        if ((child = node.findChild("p:animScale", 0)) != null)
        {
            target = parseTargetBehavior(params, child, animCtx);
        }
        return target;
    }

    /**
     * Collects every p:par child and returns the first one whose subTnLst resolves a target. If
     * none resolves, the result is null.
     */
    public static RefCountedObject parseParallelNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        ObjectList parElements = CurrencySymbols.newEmptyList();
        node.collectChildren("p:par", parElements);
        int parCount = CurrencySymbols.sizeOrZero((NodeArray) parElements);
        for (int i = 0; i < parCount; i++)
        {
            if ((target = parseSubBehavior(params, (XmlNode) CurrencySymbols.itemAt(parElements, i), animCtx)) != null)
                break;
        }
        // The collected items are released first and then the list, after the loop has finished
        // with them.
        CurrencySymbols.releaseAll(parElements);
        if (parElements != null) parElements.release();
        return target;
    }

    /**
     * Sequence counterpart of parseParallelNode, scanning p:seq children in document order with
     * the same first-hit rule.
     */
    public static RefCountedObject parseSequenceNode(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        ObjectList seqElements = CurrencySymbols.newEmptyList();
        node.collectChildren("p:seq", seqElements);
        int seqCount = CurrencySymbols.sizeOrZero((NodeArray) seqElements);
        for (int i = 0; i < seqCount; i++)
        {
            if ((target = parseSubBehavior(params, (XmlNode) CurrencySymbols.itemAt(seqElements, i), animCtx)) != null)
                break;
        }
        CurrencySymbols.releaseAll(seqElements);
        if (seqElements != null) seqElements.release();
        return target;
    }

    /**
     * Follows the path p:cBhvr, then p:tgtEl, then p:spTgt, and looks up the spid in animCtx. Any
     * missing step, or an unknown spid, yields null.
     */
    public static RefCountedObject parseTargetBehavior(PointState params, XmlNode node, NamedObjectMap animCtx) {
        RefCountedObject target = null;
        XmlNode cBhvr;
        if ((cBhvr = node.findChild("p:cBhvr", 0)) != null)
        {
            XmlNode tgtEl;
            if ((tgtEl = cBhvr.findChild("p:tgtEl", 0)) != null)
            {
                XmlNode spTgt;
                if ((spTgt = tgtEl.findChild("p:spTgt", 0)) != null)
                {
                    AttrHolder attrValue = new AttrHolder();
                    TriState m_bBuiltInXlateCodePageValid = TriState._invalid_bool;
                    TextBuffer3 spidName = CurrencySymbols.stringOrEmpty("spid", false);
                    // The spid value is pulled into attrValue through setAttribute and then
                    // removed with takeText. attrValue is released on every path that creates it.
                    spTgt.setAttribute(spidName == null ? null : spidName.toString(), attrValue);
                    if (spidName != null) spidName.release();

                    TextBuffer3 spid;
                    if ((spid = attrValue.takeText()) != null)
                    {
                        target = animCtx.lookup(spid);
                        if (spid != null) spid.release();

                        XmlNode txEl;
                        // A text range is recorded only when a target was found and spTgt has a
                        // p:txEl child.
                        if (target != null && (txEl = spTgt.findChild("p:txEl", 0)) != null)
                        {
                            XmlNode pRg;
                            if ((pRg = txEl.findChild("p:pRg", 0)) != null)
                            {
                                // A paragraph range (p:pRg) is reported through setTrue, and
                                // otherwise a character range through setFalse. A missing st or
                                // end counts as 0.
                                params.setTrue(ChartPartConverter.getIntAttr(pRg, "st", 0),
                                              ChartPartConverter.getIntAttr(pRg, "end", 0));
                            }
                            else
                            {
                                XmlNode charRg;
                                charRg = txEl.findChild("p:charRg", 0);
                                params.setFalse(ChartPartConverter.getIntAttr(charRg, "st", 0),
                                               ChartPartConverter.getIntAttr(charRg, "end", 0));
                            }
                        }
                    }
                    attrValue.release();
                }
            }
        }
        return target;
    }

    /**
     * Estimates the timeline length of a node's direct children. Each child's p:cBhvr/p:cTn dur
     * plus the delay of its first start condition gives one span, and the result is the largest
     * span rather than a sum. Returns -1 as soon as any dur is "indefinite".
     */
    public static int countDuration(XmlNode node) {
        int totalDuration = 0;
        int curAnimDuration = 0;
        XmlNode animNode = node;
        ObjectList children = node.children;
        int nMaxElementsInStack1Len = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < nMaxElementsInStack1Len; i++)
        {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAt(children, i);
            XmlNode cBhvr;
            if ((cBhvr = child.findChild("p:cBhvr", 0)) != null)
            {
                // One AttrHolder is reused for both the dur and the delay reads. It is released
                // once per child, and also before the early return.
                AttrHolder attrValue = new AttrHolder();
                XmlNode cTn;
                if ((cTn = cBhvr.findChild("p:cTn", 0)) != null)
                {
                    TriState m_bBuiltInXlateCodePageValid = TriState._invalid_bool;
                    TextBuffer3 durNameString = CurrencySymbols.stringOrEmpty("dur", false);
                    cTn.setAttribute(durNameString == null ? null : durNameString.toString(), attrValue);
                    if (durNameString != null) durNameString.release();

                    TextBuffer3 dur;
                    if ((dur = attrValue.takeText()) != null)
                    {
                        // 无限时长直接返回 -1
                        if (CurrencySymbols.isSameTextAsString(dur, "indefinite"))
                        {
                            totalDuration = -1;
                            if (dur != null) dur.release();
                            attrValue.release();
                            return totalDuration;
                        }
                        // dur is parsed as an integer count, and delay is added to it below. For
                        // example dur 500 with delay 200 gives a span of 700.
                        curAnimDuration = ChartPartConverter.parseIntValue(dur);
                        if (dur != null) dur.release();
                    }

                    XmlNode stCondLst;
                    if ((stCondLst = cTn.findChild("p:stCondLst", 0)) != null)
                    {
                        XmlNode cond;
                        if ((cond = stCondLst.findChild("p:cond", 0)) != null)
                        {
                            TriState m_bBuiltInXlateCodePageValid1 = TriState._invalid_bool;
                            TextBuffer3 delayNameString = CurrencySymbols.stringOrEmpty("delay", false);
                            cond.setAttribute(delayNameString == null ? null : delayNameString.toString(), attrValue);
                            if (delayNameString != null) delayNameString.release();

                            TextBuffer3 delay;
                            if ((delay = attrValue.takeText()) != null)
                            {
                                curAnimDuration += ChartPartConverter.parseIntValue(delay);
                                if (delay != null) delay.release();
                            }
                        }
                    }
                }
                attrValue.release();
            }
            // The running maximum is updated after every child. For example, spans of 700 and 1000
            // give a result of 1000.
            totalDuration = MathHelper.max(totalDuration, curAnimDuration);
        }
        return totalDuration;
    }

    /**
     * Maps a presetClass text to a ContentKind constant. Null or unrecognized text defaults to
     * ENTRANCE, so "emph" gives EMPHASIS while "foo" gives ENTRANCE.
     */
    public static int parsePresetClass(TextBuffer3 presetClass) {
        int animType = ContentKind.ENTRANCE;

        if (CurrencySymbols.isSameTextAsString(presetClass, "entr"))
            animType = ContentKind.ENTRANCE;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "emph"))
            animType = ContentKind.EMPHASIS;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "exit"))
            animType = ContentKind.EXIT;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "path"))
            animType = ContentKind.PATH;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "mediacall"))
            animType = ContentKind.MEDIA_CALL;
        else if (CurrencySymbols.isSameTextAsString(presetClass, "verb"))
            animType = ContentKind.VERB;

        return animType;
    }

    /**
     * Searches target's shapes for ItemList2 groups and returns the first item whose source part
     * name and path both equal those of the slide's master. Returns null when nothing matches. The
     * master reference is released before returning.
     */
    public static LayoutNoneShape findMatchingShape(SlidePart slide, ShapeGroup3 target) {
        LayoutNoneShape match = null;
        SlideMasterPart master = slide.getMasterPart();
        ObjectList shapes = target.shapes;
        int nMaxElementsInStack1Len = CurrencySymbols.sizeOrZero((NodeArray) shapes);
        for (int i = 0; i < nMaxElementsInStack1Len; i++)
        {
            VisibleItemBase shape;
            shape = (VisibleItemBase) CurrencySymbols.itemAt(shapes, i);
            if (shape instanceof ItemList2)
            {
                ItemList2 group = (ItemList2) shape;
                int trincount = group.totalCount();
                boolean found = false;
                for (int k = 0; k < trincount; k++)
                {
                    LayoutNoneShape item = group.getItem(k);
                    if (CurrencySymbols.isSameText(item.source.partName, master.partName) &&
                        CurrencySymbols.isSameText(item.source.partPath, master.partPath))
                    {
                        // The match is retained so the caller holds its own reference, independent
                        // of the group that owns the item.
                        match = (LayoutNoneShape) (item == null ? null : item.retain());
                        found = true;
                        break;
                    }
                }
                // found stops the outer scan as well, so only the first matching group
                // contributes.
                if (found)
                    break;
            }
        }
        if (master != null) master.release();
        return match;
    }

    /**
     * Finds the placeholder type of the first ConnectorShape whose placeholder idx equals idx,
     * skipping date, footer and slide-number placeholders. Returns null when no other shape
     * qualifies.
     */
    public static TextBuffer3 findPlaceholderType(TextBuffer3 idx, ObjectList shapes) {
        TextBuffer3 type = null;
        int nMaxElementsInStack1Len = CurrencySymbols.sizeOrZero((NodeArray) shapes);
        for (int i = 0; i < nMaxElementsInStack1Len; i++)
        {
            ShapeNode3 shape;
            shape = (ShapeNode3) CurrencySymbols.itemAt(shapes, i);
            if (!shape.hasPlaceholderIndex())
                continue;
            if (!(shape instanceof ConnectorShape))
                continue;
            ConnectorShape connector = (ConnectorShape) shape;
            XmlNode phPr;
            // Shapes without a placeholder node on their anchor point are skipped, like shapes
            // lacking a placeholder index or not being connectors.
            if ((phPr = ChartPartConverter.getPlaceholderNode(connector.anchorPoint)) == null)
                continue;
            TextBuffer3 shapeIdx;
            if ((shapeIdx = phPr.getAttrText("idx")) != null)
            {
                if (CurrencySymbols.isSameText(idx, shapeIdx))
                {
                    TextBuffer3 typeStr;
                    typeStr = phPr.getAttrText("type");
                    // 日期、页脚和页码占位符不参与匹配
                    if (!CurrencySymbols.isSameTextAsString(typeStr, "dt") &&
                        !CurrencySymbols.isSameTextAsString(typeStr, "ftr") &&
                        !CurrencySymbols.isSameTextAsString(typeStr, "sldNum"))
                    {
                        // type is fetched again instead of reusing typeStr, because typeStr is
                        // released just below while type is handed back to the caller.
                        type = phPr.getAttrText("type");
                    }
                    if (typeStr != null) typeStr.release();
                    if (shapeIdx != null) shapeIdx.release();
                    // Clearing shapeIdx stops the release after the inner block from running a
                    // second time on the same buffer.
                    shapeIdx = null;
                    // When the idx matches but the type was excluded, the scan continues with the
                    // next shape.
                    if (type != null)
                        return type;
                }
                if (shapeIdx != null) shapeIdx.release();
            }
        }
        return type;
    }

    /**
     * Fills levels 0 to 8 with U+2022 bullets on a hanging indent: the left margin is
     * (depth+1)*0.25 and the first indent is -0.25. Font sizes are 28, 24 and 20 for the first
     * three levels and 18 for all deeper ones. For example, depth 2 gets a margin of 0.75 and size
     * 20.
     */
    public static void addBulletLevels(ParagraphBulletList buList, DocumentEditor docView) {
        TextBuffer3 bullet = new TextBuffer3("\u2022");
        // 为 0 到 8 级填入默认项目符号与字号
        for (int depth = 0; depth <= 8; depth++)
        {
            BulletParagraph2 prop = new BulletParagraph2(docView);
            prop.setLevel(depth);
            ParagraphProperties3 pProps = prop.getProperties();
            BulletSettings bulletProps = (BulletSettings) pProps;
            bulletProps.setLeftMargin((double)(depth + 1) * 0.25);
            bulletProps.setFirstIndent(-0.25);
            bulletProps.bulletType = BulletType._plt_bullet;
            bulletProps.setBulletText(bullet);
            CharacterStyle ruler = new CharacterStyle(docView);
            ruler.setOverride(true);
            switch (depth)
            {
                case 0:
                    ruler.setFontSize(28.0, 1.0);
                    break;
                case 1:
                    ruler.setFontSize(24.0, 1.0);
                    break;
                case 2:
                    ruler.setFontSize(20.0, 1.0);
                    break;
                default:
                    ruler.setFontSize(18.0, 1.0);
                    break;
            }
            buList.putLevel(depth, ruler, prop);
            // The paragraph and run objects are released right after putLevel, so each iteration
            // balances its own allocations.
            prop.release();
            ruler.release();
        }
    }

    /**
     * Reads paragraph and run styles level by level from the part and stops at the first level
     * readFromPart cannot supply, capped at level 8. emSize is passed to the paragraph format and
     * parentSize to the run format.
     */
    public static ListStyleBase buildBulletGroup(BasePart part, ShapeBinding al,
            XmlNode sp, XmlNode rPr, DocumentEditor docView, double parentSize, double emSize)
    {
        ParagraphBulletList buList = new ParagraphBulletList(true, false);
        ParagraphStyleReader pfl = new ParagraphStyleReader();
        TextRunStyleReader runReader = new TextRunStyleReader();
        for (int i = 0; i <= 8 && pfl.readFromPart(part, al, sp, i); i++)
        {
            BulletParagraph2 prop = new BulletParagraph2(docView);
            applyBulletStyle(part, pfl, emSize, prop);
            runReader.readFromPart(part, al, sp, i);
            CharacterStyle ruler = new CharacterStyle(docView);
            applyBulletRun(part, runReader, rPr, parentSize, ruler);
            buList.putLevel(i, ruler, prop);
            prop.release();
            ruler.release();
        }
        pfl.release();
        runReader.release();
        // 未读到任何级别时使用默认项目符号
        if (CurrencySymbols.sizeOf((NodeArray) buList.levels) == 0)
        {
            addBulletLevels(buList, docView);
        }
        return buList;
    }

    /**
     * Slide-based variant of buildBulletGroup. Levels come from readFromSlide through a
     * ShapeBinding on the shape's anchor point, and a single rPr from findTextStyles is shared by
     * every level. There is no default fallback, so the list can come back without levels.
     */
    public static ListStyleBase buildBulletList(SlidePart slidePart, ConnectorShape sp, DocumentEditor docView) {
        ParagraphBulletList buList = new ParagraphBulletList(true, false);
        ParagraphStyleReader pfl = new ParagraphStyleReader();
        TextRunStyleReader runReader = new TextRunStyleReader();
        ShapeBinding cn = new ShapeBinding(sp.anchorPoint);
        XmlNode rPr = PresentationBuilder.findTextStyles(slidePart);
        for (int i = 0; i <= 8; i++)
        {
            if (!pfl.readFromSlide(slidePart, cn, i))
                break;

            BulletParagraph2 prop = new BulletParagraph2(docView);
            // This path passes 0.0 as the paragraph size and 1.0 as the run size.
            applyBulletStyle(slidePart, pfl, 0.0, prop);
            runReader.readFromSlide(slidePart, cn, i);
            CharacterStyle ruler = new CharacterStyle(docView);
            applyBulletRun(slidePart, runReader, rPr, 1.0, ruler);
            buList.putLevel(i, ruler, prop);
            prop.release();
            ruler.release();
        }
        cn.release();
        pfl.release();
        runReader.release();
        return buList;
    }

    /**
     * Wraps applyParagraphFormat in a SlideContext that exists only for this call and is released
     * at once.
     */
    public static void applyBulletStyle(BasePart part, ParagraphStyleReader pfl, double szmid, ParagraphFormat prop) {
        SlideContext ctx = new SlideContext(part);
        ChartPartConverter.applyParagraphFormat(pfl, ctx, szmid, prop);
        ctx.release();
    }

    /**
     * Run-format counterpart of applyBulletStyle, with the same per-call context lifetime.
     */
    public static void applyBulletRun(BasePart part, TextRunStyleReader runReader, XmlNode rPr, double szmid, CharacterStyle ruler) {
        SlideContext ctx = new SlideContext(part);
        ChartPartConverter.applyRunFormat(runReader, ctx, rPr, szmid, ruler);
        ctx.release();
    }

    /**
     * Walks up the part hierarchy for the placeholder bound to cn. Each parent part that lacks the
     * placeholder is skipped by recursing upward. The walk ends when a part has no parent, when cn
     * has no placeholder, or when applyResolvedInherit succeeds.
     */
    public static void resolveBulletInherit(BasePart part, ConnectorShape sp, XmlNode rPr, ShapeBinding cn, Bounds ctx) {
        XmlNode spInherit;
        if ((spInherit = cn.getPlaceholder()) != null)
        {
            BasePart slide;
            if ((slide = part.getParent()) != null)
            {
                XmlNode phProps;
                // 在上级部件中查找对应占位符，找不到则继续向上
                if ((phProps = slide.findPlaceholder(spInherit)) == null)
                {
                    resolveBulletInherit(slide, sp, rPr, cn, ctx);
                }
                else
                {
                    applyResolvedInherit(slide, sp, phProps, cn, ctx);
                }
                // Each parent obtained from getParent is released after its branch of the walk
                // returns.
                if (slide != null) slide.release();
            }
        }
    }

    /**
     * Applies the placeholder properties found in part. If applyPlaceholderProps reports false,
     * the search resumes above this part, so inheritance can go past several levels.
     */
    public static void applyResolvedInherit(BasePart part, ConnectorShape sp, XmlNode rPr, ShapeBinding cn, Bounds ctx) {
        boolean ownTxStyle;
        if (!(ownTxStyle = ChartPartConverter.applyPlaceholderProps(sp, rPr, ctx)))
        {
            resolveBulletInherit(part, sp, rPr, cn, ctx);
        }
    }

    // ===== 超链接解析 =====

    public static void applyHyperlink(ShapeGroup3 group, BasePart part, XmlNode sp, XmlNode rPr, SlideContext ctx, TextRunRecord3 run) {
        // Attaches the first hlinkClick inside the element's rPr child to run, using the namespace
        // given by sp.getName() for both lookups.
        TextBuffer3 mainNs = sp.getName();
        XmlNode txBody;
        if ((txBody = sp.findChildNs(mainNs, "rPr", 0)) != null)
        {
            XmlNode hlinkClick;
            if ((hlinkClick = txBody.findChildNs(mainNs, "hlinkClick", 0)) != null)
            {
                Hyperlink2 hlink;
                // When readHyperlink returns null, the run is left untouched, with no link, color
                // change or underline.
                if ((hlink = readHyperlink(group, part, hlinkClick)) != null)
                {
                    ((TextRunBase) run).setHyperlink(hlink);
                    // The run holds the hyperlink now, so this local reference is dropped.
                    if (hlink != null) hlink.release();

                    CharacterStyle ruler = run.getRuler();
                    int clr;
                    // The scheme color "hlink" is resolved against rPr. A result of -256 is
                    // treated as no usable color, and the run's color is left as it was.
                    if ((clr = ChartPartConverter.resolveColor(new TextBuffer3("hlink"), null, rPr, ctx)) != -256)
                    {
                        ruler.setColor(clr);
                    }
                    // A single underline is applied whenever a hyperlink was set, whether or not a
                    // color was found.
                    ruler.setUnderline(HyperlinkSink._dus_single);
                }
            }
        }
        if (mainNs != null) mainNs.release();
    }
}
