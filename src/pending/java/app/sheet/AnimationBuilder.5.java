/*
 * Converts a parsed Word document into the output node tree: section header and footer slots,
 * paragraphs, runs, drawings, notes and tracked revisions. Section conversion links each
 * header/footer slot to a layer node and renders the part's body into it, while paragraph
 * conversion walks the children through convertRun, which dispatches to the text, chart and
 * diagram helpers. Footnote and endnote bodies come back through convertContentElements into
 * convertParagraph, so conversion is recursive. Two pieces of state in the LayoutContext span
 * calls: the six header/footer layer fields carry inheritance from one section to the next, and
 * ctx.textData is a stack of open fields that redirects runs across run and paragraph boundaries.
 * Text and part objects are reference counted, so every retain or creation is paired with a
 * release.
 */
package app.sheet;

/**
 * Every member is a private static helper, and the unqualified calls such as findChildByName,
 * renderBodyInto and applyRunProperties resolve to inherited statics of ChartPartConverter.
 */
public class AnimationBuilder extends ChartPartConverter {

    // Each of the six header/footer slots takes the section's own part when it
    // has one, otherwise it chains to the node inherited through the context;
    // the context then holds the new node for the following sections.
    private static void applySectionHeaders(Sheet section,
                                            SectionProperties props,
                                            LayoutContext ctx) {
        // A null part means the section defines nothing of its own for that slot.
        TextBuffer3 defaultHeader = props.headerDefault;
        TextBuffer3 defaultFooter = props.footerDefault;
        TextBuffer3 firstHeader = props.headerFirst;
        TextBuffer3 firstFooter = props.footerFirst;
        TextBuffer3 evenHeader = props.headerEven;
        TextBuffer3 evenFooter = props.footerEven;

        // A node is created only when there is an own part or an inherited one; otherwise the slot
        // stays absent and ctx is unchanged. Example: section 1 has a default header, so
        // ctx.pageLayer becomes its node; section 2 has none, so its node's next points to section
        // 1's node; section 3 then chains to section 2's node.
        if ((defaultHeader != null) || (ctx.pageLayer != null)) {
            ChainedNode layer = section.ensureEdgeA();
            if (defaultHeader != null) {
                // The section's own part wins, and in this branch the node's next is not linked to
                // the inherited layer.
                convertHeaderPart(layer, defaultHeader, ctx);
            } else {
                layer.next = ctx.pageLayer;
            }
            // Storing the node after each section makes the inheritance transitive, so sections
            // must be processed in document order.
            ctx.pageLayer = layer;
        }
        // The default footer slot is carried through ctx.columnLayer, with the same rules as the
        // header above.
        if ((defaultFooter != null) || (ctx.columnLayer != null)) {
            ChainedNode layer = section.ensureEdgeB();
            if (defaultFooter != null) {
                convertHeaderPart(layer, defaultFooter, ctx);
            } else {
                layer.next = ctx.columnLayer;
            }
            ctx.columnLayer = layer;
        }

        // The first-page pair is carried through headerLayer and footerLayer.
        if ((firstHeader != null) || (ctx.headerLayer != null)) {
            ChainedNode layer = section.ensureEdgeC();
            if (firstHeader != null) {
                convertHeaderPart(layer, firstHeader, ctx);
            } else {
                layer.next = ctx.headerLayer;
            }
            ctx.headerLayer = layer;
        }
        if ((firstFooter != null) || (ctx.footerLayer != null)) {
            ChainedNode layer = section.ensureEdgeD();
            if (firstFooter != null) {
                convertHeaderPart(layer, firstFooter, ctx);
            } else {
                layer.next = ctx.footerLayer;
            }
            ctx.footerLayer = layer;
        }

        // The even-page pair is carried through frameLayer and noteLayer.
        if ((evenHeader != null) || (ctx.frameLayer != null)) {
            ChainedNode layer = section.ensureEdgeE();
            if (evenHeader != null) {
                convertHeaderPart(layer, evenHeader, ctx);
            } else {
                layer.next = ctx.frameLayer;
            }
            ctx.frameLayer = layer;
        }
        if ((evenFooter != null) || (ctx.noteLayer != null)) {
            ChainedNode layer = section.ensureEdgeF();
            if (evenFooter != null) {
                convertHeaderPart(layer, evenFooter, ctx);
            } else {
                layer.next = ctx.noteLayer;
            }
            ctx.noteLayer = layer;
        }

        // titlePage is copied whether or not any slot was filled.
        section.flipped = props.titlePage;
    }

    // Resolves the relationship id of a header/footer part to its path under
    // "word/", loads the part with its relationships and renders it into the
    // given layer node.
    private static void convertHeaderPart(ChainedNode target,
                                          TextBuffer3 part,
                                          LayoutContext ctx) {
        // The cast assumes the context was built for a Word input.
        WordDocument input = (WordDocument) ctx.wordDocument;
        // An unknown relationship id returns early, which leaves the layer node empty with its
        // next unset.
        TextBuffer3 target2 = input.numberingPart.getTarget(part);
        if (target2 == null) {
            return;
        }

        // A null copy is replaced by an empty builder so the prepend always has something to work
        // on; e.g. a target "header1.xml" becomes "word/header1.xml".
        MutableText built = CurrencySymbols.newBuilder(target2, false);
        MutableText path = built == null ? new MutableText() : built;
        CurrencySymbols.prepend(path, new TextBuffer3("word/"));
        // The related relationships are looked up before the part itself and are released at the
        // end, whether or not the part exists.
        RelationshipWriter settings = input.getRelatedPart(path);
        XmlDeclaration stylesPart = input.findPart(path);
        // When the part is missing nothing is rendered, but the settings and path references are
        // still released.
        if (stylesPart != null) {
            NoteStyles section = input.parseContentTypes(stylesPart);
            // The section takes its own retained references, so the local path and settings can be
            // released below independently of it.
            section.refId = (TextBuffer3) (path == null ? null : path.retain());
            section.settings = (RelationshipWriter) (settings == null ? null : settings.retain());
            renderBodyInto(target, section, ctx);
            // The local reference to the parsed part is dropped as soon as it has been rendered.
            section.release();
        }
        if (settings != null) {
            settings.release();
        }
        if (path != null) {
            path.release();
        }
    }

    // ── paragraph ───────────────────────────────────────────────────

    private static void convertParagraph(ParagraphNode target,
                               Paragraph source, LayoutContext ctx) {
        // Fills the paragraph node in three phases: paragraph-level list, shading and style
        // settings, then each child (run, hyperlink, simple field, revision group), then the
        // paragraph mark style and frame.
        WordDocument input = (WordDocument) ctx.wordDocument;
        Slide outputTarget = ctx.document;

        // props is an out-holder filled by getPropertiesFor; its value is passed unchanged as
        // paragraphAttrIndex to every convertRun call below.
        IntHolder props = new IntHolder(0);
        StyleDefinition ps = source.getPropertiesFor(props);
        // The style name serves two roles: the list and shading style here, and the fallback for
        // the paragraph mark style at the end.
        TextBuffer3 listStyleId = source.getStyleName();

        ParagraphProperties2 paraProps = source.getParagraphProperties();

        // node-level setup: list membership, shading, style reference
        ParagraphProperties4 listInfo = target.getListInfo();
        // writeParagraph runs before the style lookup, so the secondary style is set on list info
        // that has already been written.
        writeParagraph(outputTarget, input, paraProps, listInfo);
        // Empty or missing names skip the lookup, and an unknown name leaves both listInfo and
        // shading untouched; when the name is found, the same format becomes the secondary of
        // both.
        if (!CurrencySymbols.isLengthZero(listStyleId)) {
            ChartFormat styleFormat = findChildByName(outputTarget, listStyleId);
            if (styleFormat != null) {
                listInfo.setSecondary(styleFormat);
                CharacterStyle shading = target.getOrCreateShading();
                shading.setSecondary(styleFormat);
            }
        }

        // list level: direct numbering uses the paragraph's list indent,
        // otherwise the level comes from the numbering of the paragraph style
        if (listInfo.getListStyle() != ListStyle._pls_none) {
            // Examples: direct numbering with a levelRef uses getListIndent; no direct numbering
            // with a style numbering at level 2 gives 2; no numbering anywhere gives 0.
            int level;
            NumberingProperties numPr = paraProps.getNumbering();
            // Only a numPr that has a levelRef counts as direct numbering; one without a levelRef
            // falls through to the style.
            if (numPr != null && numPr.levelRef != null) {
                level = source.getListIndent(input);
            } else {
                level = 0;
                if (ps != null) {
                    ParagraphProperties2 baseProps = ps.getParaProps();
                    NumberingProperties baseNumPr = baseProps.getNumbering();
                    if ((baseNumPr != null) && (baseNumPr.levelRef != null)) {
                        level = baseNumPr.getLevel();
                    }
                }
            }
            listInfo.setLevel(level);
        }

        // The TriState is copied as is, so an unset value stays distinct from an explicit false.
        TriState keepNext = paraProps.getKeepNext();
        target.keepNext = keepNext;

        int size = source.getChildCount();

        // While a field is open, runs go into the result block of the innermost
        // field; the first block of the outermost field is remembered so it can
        // be made visible at the end.
        ParagraphNode first = null;
        // For each child, last starts as the paragraph itself and is replaced only while a field
        // is open.
        for (int i = 0; i < size; i += 1) {
            RevisionGroupChild sc = source.getChild(i);
            ParagraphNode last = target;
            // ctx.textData is shared across paragraphs, because a field "begin" in convertRun
            // pushes onto it, so a field opened in an earlier paragraph still captures the runs
            // here.
            if (!CurrencySymbols.isEmpty((ItemList) ctx.textData)) {
                FieldRun open = (FieldRun) CurrencySymbols.lastElement(ctx.textData);
                // The assignment inside the condition takes the field's last result block, or
                // ensures a first one if it has none; when resultRuns is null, last stays the
                // paragraph target.
                if (open.resultRuns != null && (last = (ParagraphNode) open.resultRuns.lastChild()) == null) {
                    last = open.resultRuns.ensureChild(0, false);
                }
                FieldRun outer;
                // first is captured only once per paragraph, and always from the outermost field
                // (firstElement), not the innermost one.
                if (first == null && (outer = (FieldRun) CurrencySymbols.firstElement(ctx.textData)).resultRuns != null) {
                    first = (ParagraphNode) outer.resultRuns.childAt(0);
                }
            } else {
                // Resetting here means first only ever refers to a field that is still open.
                first = null;
            }
            // If no block could be obtained for the open field, this child is skipped entirely.
            if (last == null) {
                continue;
            }
            if (sc instanceof Run) {
                Run sr = (Run) sc;
                // Plain runs receive the source paragraph so that footnotes can find their
                // section; they carry no revision group.
                convertRun(last, sr, source, null, props.value, ctx);
            } else if (sc instanceof StyleReferences) {
                // hyperlink: external URL, "_top" or bookmark anchor
                StyleReferences hlr = (StyleReferences) sc;
                // Precedence is external URL, then the literal "_top", then a bookmark anchor;
                // when none applies the link type stays unset but the target frame is still
                // copied.
                TextBuffer3 url = resolveCacheKey(hlr, ctx);
                TextBuffer3 anchor = hlr.name;

                ParagraphNode dominant = last;
                // The hyperlink becomes a field run obtained from the current block and typed as a
                // hyperlink.
                FieldRun dc = dominant.getRuns();
                dc.setFieldType(FieldType._ft_hyperlink);

                NotesHeadersFootersContainer link = new NotesHeadersFootersContainer();
                if (url != null) {
                    link.setType(HyperlinkAction._hyperlink_url);
                    link.setText(url);
                } else if (CurrencySymbols.isSameTextAsString(anchor, "_top")) {
                    link.setType(HyperlinkAction._hyperlink_top);
                } else if (anchor != null) {
                    link.setType(HyperlinkAction._hyperlink_bookmark);
                    link.setName(anchor);
                }
                link.setTarget(hlr.targetFrame);
                dc.setLink(link);
                // The local reference is released once the link has been handed to the field.
                link.release();

                ParagraphNode block = dc.getResultBlock();
                int sn = hlr.size();
                for (int j = 0; j < sn; j += 1) {
                    // The hyperlink's child runs go into the field's result block rather than into
                    // last, with no parent paragraph and no revision group.
                    convertRun(block, hlr.childRun(j), null, null, props.value, ctx);
                }

                dc.setRefs(hlr, null);
            } else if (sc instanceof Hyperlink) {
                // simple field: the field type is taken from the instruction text
                Hyperlink hl = (Hyperlink) sc;
                TextBuffer3 instr = hl.target;

                ParagraphNode dominant = last;
                FieldRun dc = dominant.getRuns();

                // The tests are substring searches, so their order matters: "PAGEREF" contains
                // both "PAGE" and "REF", so it must be tested before them. Example: " PAGEREF
                // _Ref1 \h" gives page_ref, not page_number. When nothing matches, the type is
                // left unset but the instruction is still stored.
                if (CurrencySymbols.lastIndexOfString(instr, "TOC") != -1) {
                    dc.setFieldType(FieldType._ft_toc);
                } else if (CurrencySymbols.lastIndexOfString(instr, "INDEX") != -1) {
                    dc.setFieldType(FieldType._ft_index);
                } else if (CurrencySymbols.lastIndexOfString(instr, "PAGEREF") != -1) {
                    dc.setFieldType(FieldType._ft_page_ref);
                } else if (CurrencySymbols.lastIndexOfString(instr, "PAGE") != -1) {
                    dc.setFieldType(FieldType._ft_page_number);
                } else if (CurrencySymbols.lastIndexOfString(instr, "REF") != -1) {
                    dc.setFieldType(FieldType._ft_ref);
                }
                dc.setInstruction(instr);

                ParagraphNode block = dc.getResultBlock();
                int sn = hl.size();
                for (int j = 0; j < sn; j += 1) {
                    Run childRun = hl.childRun(j);
                    convertRun(block, childRun, null, null, props.value, ctx);
                }

                dc.setRefs(sc, null);
            } else if (sc instanceof RevisionGroup) {
                // tracked change: inserted runs are converted normally,
                // deleted runs become text bodies carrying the revision info
                RevisionGroup pub = (RevisionGroup) sc;
                // buildChildren must run before children is read.
                pub.buildChildren();

                // sizeOrZero makes a null children list iterate zero times.
                int csn = CurrencySymbols.sizeOrZero((ItemList) pub.children);
                for (int j = 0; j < csn; j += 1) {
                    RevisionGroupChild child = (RevisionGroupChild) CurrencySymbols.itemAtRaw(pub.children, j);
                    if (child instanceof Run) {
                        Run r = (Run) child;
                        // Inserted runs are converted normally, but with the group passed in so
                        // that their text-like nodes get the revision annotation.
                        if (!pub.deleted) {
                            convertRun(last, r, source, pub, props.value, ctx);
                        } else {
                            // For a deleted run only the first content is inspected; a run without
                            // text still leaves a FlagState placeholder, so the deletion keeps its
                            // position.
                            Run2 m2 = r.getFirstContent();
                            if (m2 != null && m2.hasText()) {
                                TextBody3 t = last.addTextBody(Integer.MAX_VALUE);
                                convertTextRun(t, m2);
                                t.setRefs(r, m2);
                                attachAnnotation(pub, t);
                            } else {
                                FlagState rec = new FlagState();
                                last.addChild(rec, Integer.MAX_VALUE);
                            }
                        }
                    } else if (child instanceof RevisionGroup) {
                        // nested revision: one text body per run content
                        RevisionGroup inner = (RevisionGroup) child;
                        // Nested groups turn every content of every run into a text body
                        // regardless of the deleted flag.
                        inner.buildChildren();

                        int isn = CurrencySymbols.sizeOrZero((ItemList) inner.children);
                        for (int k = 0; k < isn; k += 1) {
                            RevisionGroupChild ic = (RevisionGroupChild) CurrencySymbols.itemAtRaw(inner.children, k);
                            if (ic instanceof Run) {
                                Run rr = (Run) ic;

                                ItemList contents = rr.getContentList();
                                int ecn = CurrencySymbols.sizeOrZero(contents);
                                for (int m = 0; m < ecn; m += 1) {
                                    Run2 content = (Run2) CurrencySymbols.itemAtRaw(contents, m);
                                    TextBody3 t = last.addTextBody(Integer.MAX_VALUE);
                                    TextBuffer3 raw = content.getText();
                                    // Entities are decoded into a new builder; both the builder
                                    // and the raw text are released once the body holds the text.
                                    MutableText tracked = replaceSpecialChars(raw);
                                    t.setText(tracked);
                                    if (tracked != null) {
                                        tracked.release();
                                    }
                                    if (raw != null) {
                                        raw.release();
                                    }
                                    t.setRefs(rr, content);
                                    // The two calls hit different overloads: the TextBody3 one
                                    // stores the inner revision in revision, while the cast to
                                    // DocNode stores the outer group in textBodyAlt, so both
                                    // revisions are kept.
                                    attachAnnotation(inner, t);
                                    attachAnnotation(pub, (DocNode) t);
                                }
                            }
                        }
                    }
                }
            }
        }

        // paragraph mark style: the paragraph's own style id, else the style name
        CharacterStyle finalStyleId = null;
        // Example: an empty style identifier with the name "Heading1" makes the mark style look up
        // "Heading1".
        TextBuffer3 styleId = source.getStyleIdentifier();
        if (CurrencySymbols.isLengthZero(styleId)) {
            styleId = listStyleId;
        }
        if (!CurrencySymbols.isLengthZero(styleId)) {
            // The border node is created even when the lookup below finds no format.
            finalStyleId = target.getOrCreateBorder();
            ChartFormat format = findChildByName(outputTarget, styleId);
            if (format != null) {
                finalStyleId.setSecondary(format);
            }
        }

        // paragraph frame properties are applied to the paragraph mark style
        XmlElement framePr = paraProps.getFramePr();
        // The frame element is wrapped in a temporary RunProperties3 through pgBordersNode and
        // applied to the mark style, which is created here if no style id produced one; the
        // wrapper is released right after use.
        if (framePr != null) {
            RunProperties3 frameProps = new RunProperties3(null);
            frameProps.pgBordersNode = framePr;
            frameProps.setOwned(false);
            if (finalStyleId == null) {
                finalStyleId = target.getOrCreateBorder();
            }
            applyRunProperties(frameProps, finalStyleId);
            frameProps.release();
        }

        // A field still open at the end of the paragraph has the first result block of its
        // outermost field made visible.
        if (!CurrencySymbols.isEmpty((ItemList) ctx.textData) && (first != null)) {
            first.setVisible(true);
        }

        // The mark is closed only after all children and mark styling have been applied.
        target.endMark();
    }

    /**
     * Turns the XML entities for less-than, greater-than, ampersand and quote
     * in run text back into their characters.
     */
    private static MutableText replaceSpecialChars(TextBuffer3 text) {
        // Each replacement runs once, in this order, so "&amp;lt;" becomes "&lt;" rather than "<".
        // The returned builder belongs to the caller, who must release it.
        MutableText tracked = CurrencySymbols.newBuilder(text, false);
        CurrencySymbols.replaceStringText(tracked, "&lt;", "<", false);
        CurrencySymbols.replaceStringText(tracked, "&gt;", ">", false);
        CurrencySymbols.replaceStringText(tracked, "&amp;", "&", false);
        CurrencySymbols.replaceStringText(tracked, "&quot;", "\"", false);
        return tracked;
    }

    /**
     * Builds a chart node from the chart part that the run's drawing refers to
     * by its r:id, or returns null when there is none.
     */
    private static ShapeBase2 convertImage(ContainerNode target, Run2 source, LayoutContext ctx) {
        // render stays null when there is no chart element, no relationship target or no chart
        // part.
        ShapeBase2 render = null;
        XmlElement chartEl = source.drawing.getChart();
        if (chartEl != null) {
            TextBuffer3 chartRelId = chartEl.getAttr("r:id");
            // Relationships are taken from the part of the run's paragraph section, not from the
            // top-level document as convertAnchoredShape does.
            SectionContext section = source.part.paragraph.getSection();
            RelationshipWriter rels = section.part.numberingPart;
            TextBuffer3 chartTarget = rels.getTarget(chartRelId);

            if (chartTarget != null) {
                // Both the chart part and its relationships are resolved relative to "/word".
                TextBuffer3 parentDir = new TextBuffer3("/word");
                XmlDeclaration chartDoc = section.part.getPart(parentDir, chartTarget);
                if (chartDoc != null) {
                    // relationships of the chart part itself
                    TextBuffer3 chartRelsPath = ChartPartConverter.relsPath(chartTarget);
                    XmlDeclaration chartRelsPart = section.part.getPart(parentDir, chartRelsPath);
                    // The raw relationships part is released as soon as it has been parsed into
                    // chartRelsUnit; getRelationships is called even when that part is null.
                    RelationshipsPart chartRelsUnit = section.part.getRelationships(chartRelsPart);
                    if (chartRelsPart != null) {
                        chartRelsPart.release();
                    }

                    // The chart model is read from the part's raw characters using the layout
                    // context.
                    ChartSpace model = ChartSpace.read(chartDoc.chars, ctx);

                    RootPart part = new RootPart(section.part);
                    // The RootPart wrapping the section part only lives for the node creation and
                    // is released right after.
                    render = ChartPartConverter.createChartNode(target, model, parentDir, chartRelsUnit, part);
                    part.release();
                    if (chartRelsUnit != null) {
                        chartRelsUnit.release();
                    }
                    if (chartDoc != null) {
                        chartDoc.release();
                    }
                    if (chartRelsPath != null) {
                        chartRelsPath.release();
                    }
                }
            }
            if (chartRelId != null) {
                chartRelId.release();
            }

            // Bounds are applied only when a chart node was actually built.
            if (render != null) {
                applyShapeBounds(render, source);
            }
        }

        return render;
    }

    /**
     * Builds a diagram node from the data model, layout, quick style and colors
     * parts (r:dm, r:lo, r:qs, r:cs) that the run's drawing refers to.
     */
    private static CompositeNode convertAnchoredShape(
            ContainerNode target, Run2 source, LayoutContext ctx) {
        CompositeNode render = null;
        WordDocument input = (WordDocument) ctx.wordDocument;
        XmlElement relIds = source.drawing.getRelIds();
        if (relIds != null) {
            // The diagram node is created as soon as the rel-id element exists, even if some parts
            // are missing, and it takes its position from the drawing before any part is read.
            render = new CompositeNode(target);
            render.shapeId = source.drawing.shapeId;

            applyShapeBounds(render, source);

            RelationshipWriter rels = input.numberingPart;

            TextBuffer3 dmRelId = relIds.getAttr("r:dm");
            TextBuffer3 loRelId = relIds.getAttr("r:lo");
            TextBuffer3 qsRelId = relIds.getAttr("r:qs");
            TextBuffer3 csRelId = relIds.getAttr("r:cs");
            TextBuffer3 wordsParentDir = new TextBuffer3("/word");

            // Each id is resolved through the document's relationships and released immediately;
            // every part is read relative to "/word" with a null second argument.
            TextBuffer3 dmTarget = rels.getTarget(dmRelId);
            if (dmRelId != null) {
                dmRelId.release();
            }
            render.dataModel = DataModel.read(input.getPart(wordsParentDir, dmTarget), null);

            TextBuffer3 loTarget = rels.getTarget(loRelId);
            if (loRelId != null) {
                loRelId.release();
            }
            render.layout = LayoutDefinition.read(input.getPart(wordsParentDir, loTarget), null);

            TextBuffer3 qsTarget = rels.getTarget(qsRelId);
            if (qsRelId != null) {
                qsRelId.release();
            }
            render.quickStyle = DiagramData.read(input.getPart(wordsParentDir, qsTarget), null);

            TextBuffer3 csTarget = rels.getTarget(csRelId);
            if (csRelId != null) {
                csRelId.release();
            }
            render.colors = LayoutNode.read(input.getPart(wordsParentDir, csTarget), null);

            RootPart part = new RootPart(input);
            // The diagram's extents define the data bounds. Example: minX 10, maxX 110, minY 5,
            // maxY 55 gives bounds at (10, 5) with width 100 and height 50.
            DoubleHolder minX = new DoubleHolder(0.0), minY = new DoubleHolder(0.0);
            DoubleHolder maxX = new DoubleHolder(0.0), maxY = new DoubleHolder(0.0);
            render.getExtents(minX, minY, maxX, maxY);
            double bw = maxX.value - minX.value, bh = maxY.value - minY.value;
            Bounds bounds = new Bounds();
            bounds.setBounds(minX.value, minY.value, bw, bh);
            ChartPartConverter.readChartData(render, bounds, part, null);
            bounds.release();
            part.release();
        }

        return render;
    }

    /**
     * Places the shape at the drawing's anchor offsets with the drawing's size;
     * both are converted with {@link Units#toTwips} and divided by 1440.
     */
    private static void applyShapeBounds(ConnectorShape docShape, Run2 child) {
        // Without an anchor or an offset the shape sits at 0,0.
        double dx = 0.0, dz = 0.0;
        DrawingAnchor2 pos = child.drawing.getAnchorShape();
        if (pos != null) {
            if (pos.horizontal != null && pos.horizontal.offset != null) {
                // Example: an offset whose toTwips result is 2880 gives dx = 2.0.
                dx = Units.toTwips(pos.horizontal.offset.text.toInt()) / 1440.0;
            }
            if (pos.vertical != null && pos.vertical.offset != null) {
                dz = Units.toTwips(pos.vertical.offset.text.toInt()) / 1440.0;
            }
        }
        IntHolder width = new IntHolder(0);
        IntHolder height = new IntHolder(0);
        child.drawing.readSize(width, height);
        short pw = Units.toTwips(width.value);
        // setBounds2 receives corners, not sizes: right = dx + width and bottom = dz + height, so
        // dx 1.0 with a width converting to 1440 gives a right edge of 2.0.
        docShape.setBounds2(dx, dz, dx + pw / 1440.0, dz + Units.toTwips(height.value) / 1440.0);
    }

    // ── run → DocNode ─────────────────────────────────────────────

    /**
     * Converts the contents of a Run into children of the given ParagraphNode:
     * text, drawings, breaks, tabs, field characters and instructions,
     * footnotes, endnotes and comment marks.
     */
    private static void convertRun(
            ParagraphNode block, Run source, Paragraph parentParagraph,
            RevisionGroup annotation2, int paragraphAttrIndex,
            LayoutContext ctx) {
        // Contents are handled in order, and each content produces at most one node.
        ItemList contents = source.getContentList();
        int size = CurrencySymbols.sizeOrZero(contents);
        for (int i = 0; i < size; i += 1) {
            Run2 child = (Run2) CurrencySymbols.itemAtRaw(contents, i);
            DocNode newRun = null;

            // Text is tested first; text that is present but empty produces no node, so it gets no
            // refs either.
            if (child.hasText()) {
                if (child.hasNonEmptyText()) {
                    TextRunRecord3 drun = block.addTextRun(Integer.MAX_VALUE);
                    convertTextRun(drun, child);
                    newRun = drun;
                }
            } else if (child.hasDrawing()) {
                ShapeAdapter d = child.drawing;
                // A pict drawing is attached directly to the block: a visible one goes through
                // convertImage, and a non-visible one through convertAnchoredShape.
                if (d.isPict()) {
                    if (d.isVisible()) {
                        newRun = convertImage(block, child, ctx);
                    } else {
                        newRun = convertAnchoredShape(block, child, ctx);
                    }
                } else if (d.hasChart()) {
                    // A visible chart gets a chart run sized from the drawing, with the chart node
                    // built beneath it and released locally after setTarget; a non-visible chart
                    // becomes an inline shape.
                    if (d.isVisible()) {
                        ChartRecord chartRun = block.addChartRun(Integer.MAX_VALUE);
                        newRun = chartRun;
                        applyExtent(d, chartRun);
                        ShapeBase2 chartShape = convertImage(newRun, child, ctx);
                        ((ChartRecord) newRun).setTarget(chartShape);
                        if (chartShape != null) {
                            chartShape.release();
                        }
                    } else {
                        newRun = block.addInlineShape();
                        buildInline((ShapeNode2) newRun, child, ctx);
                    }
                } else if (d.hasRelIds()) {
                    if (d.isVisible()) {
                        ChartRecord chartRun = block.addChartRun(Integer.MAX_VALUE);
                        newRun = chartRun;
                        applyExtent(d, chartRun);
                        CompositeNode shape = convertAnchoredShape(newRun, child, ctx);
                        ((ChartRecord) newRun).setTarget(shape);
                        if (shape != null) {
                            shape.release();
                        }
                    } else {
                        newRun = block.addInlineShape();
                        buildAnchored((ShapeNode2) newRun, child, ctx);
                    }
                } else if (d.isVisible()) {
                    // Any other drawing becomes a shape run filled by fillFrame when visible, and
                    // an inline shape otherwise.
                    ChartRecord shapeRun = block.addShapeRun(Integer.MAX_VALUE);
                    newRun = shapeRun;
                    applyExtent(d, shapeRun);
                    fillFrame((ChartRecord) newRun, child, ctx);
                } else {
                    newRun = block.addInlineShape();
                    buildShape((ShapeNode2) newRun, child, ctx);
                }
            } else if (child.hasBr()) {
                // break types: column, page, otherwise a line break
                if (CurrencySymbols.isEqualToString(child.breakType, "column")) {
                    newRun = block.addColumnBreak(Integer.MAX_VALUE);
                } else if (CurrencySymbols.isEqualToString(child.breakType, "page")) {
                    newRun = block.addPageBreak(Integer.MAX_VALUE);
                } else {
                    TextRunRecord3 lineBreak = block.addTextRun(Integer.MAX_VALUE);
                    newRun = lineBreak;
                    ((TextRunBase) lineBreak).setCharacter('\u2028');
                }
            } else if (child.hasTab()) {
                TextRunRecord3 tab = block.addTextRun(Integer.MAX_VALUE);
                newRun = tab;
                ((TextRunBase) tab).setCharacter('\t');
            } else if (child.hasPtab()) {
                TextRunRecord3 ptab = block.addTextRun(Integer.MAX_VALUE);
                newRun = ptab;
                ((TextRunBase) ptab).setCharacter('\u008a');
            } else if (child.hasFldChar()) {
                // field character: begin / separate / end
                if (CurrencySymbols.isEqualToString(child.fieldCharType, "begin")) {
                    newRun = block.getRuns();
                    CurrencySymbols.addItem(ctx.textData, newRun, true);
                } else if (CurrencySymbols.isEqualToString(child.fieldCharType, "separate")) {
                    FieldRun ic = (FieldRun) CurrencySymbols.lastElement(ctx.textData);
                    ic.resetTextLayout();
                } else {
                    CurrencySymbols.setFieldFlag(ctx.textData, true);
                }
            } else if (child.hasInstrText()) {
                // instruction text of the open field
                FieldRun ic = (FieldRun) CurrencySymbols.lastElement(ctx.textData);
                // If the innermost field already has a first result block, the instruction text is
                // kept there as plain text; otherwise it is used to classify the field.
                TocContainerRecord cnt = ic.getResultRuns();
                ParagraphNode block2 = (ParagraphNode) cnt.childAt(0);
                if (block2 != null) {
                    TextRunRecord3 textRun = block2.addTextRun(Integer.MAX_VALUE);
                    TextBuffer3 txt = child.element.getText(false);
                    ((TextRunBase) textRun).setText(txt);
                    if (txt != null) {
                        txt.release();
                    }
                } else {
                    // classify the field type from the instruction text
                    TextBuffer3 instr = child.element.getText(false);
                    int splh = CurrencySymbols.lastIndexOfString(instr, "PAGEREF");
                    if (splh != -1) {
                        ic.setFieldType(FieldType._ft_page_ref);
                        // the bookmark name follows "PAGEREF "
                        TextBuffer3 bookmarkName = CurrencySymbols.nextWord(instr, splh + 8);
                        ic.setBookmarkName(bookmarkName);
                        if (bookmarkName != null) {
                            bookmarkName.release();
                        }
                    } else if (CurrencySymbols.lastIndexOfString(instr, "PAGE") != -1) {
                        ic.setFieldType(FieldType._ft_page_number);
                    } else if (CurrencySymbols.lastIndexOfString(instr, "TOC") != -1) {
                        ic.setFieldType(FieldType._ft_toc);
                    }
                    if (instr != null) {
                        instr.release();
                    }
                }
            } else if (child.isFootnote()) {
                // footnote: convert the referenced footnote content into a note node
                newRun = block.addNote(false);
                SectionContext section = parentParagraph.getSection();
                SdtParagraph fnPara = section.part.footnotes.get(child.noteId);
                convertContentBlock((NoteRecord) newRun, fnPara, ctx);
            } else if (child.hasCommentRef()) {
                newRun = block.addCommentMark();
            } else if (child.hasFootnoteRef()) {
                // footnote reference marks produce no node
            } else if (child.isEndnote()) {
                // Endnotes follow the same path as footnotes, using the section's endnotes map.
                newRun = block.addNote(true);
                SectionContext section = parentParagraph.getSection();
                SdtParagraph fnPara = section.part.endnotes.get(child.noteId);
                convertContentBlock((NoteRecord) newRun, fnPara, ctx);
            } else if (child.hasEndnoteRef()) {
                // endnote reference marks produce no node
            }

            // keep the source Run and its content on the new node
            if (newRun != null) {
                // Field begins, notes, drawings, breaks and text all record their source;
                // separate/end characters, instruction text and reference marks leave nothing.
                newRun.setRefs(source, child);
            }

            // Only text runs are annotated, and these include line breaks, tabs and ptabs; page
            // and column breaks, drawings and notes get no revision data.
            if ((annotation2 != null) && (newRun instanceof TextRunRecord3)) {
                attachAnnotation(annotation2, newRun);
            }
        }
    }

    /**
     * Attaches the revision data of a {@link RevisionGroup} to a node.
     */
    private static void attachAnnotation(RevisionGroup annotation, DocNode node) {
        // Nodes without an owner get no annotation; an owner is assumed to be a Slide.
        SlideBase owner = node.getOwner();
        if (owner != null) {
            node.textBodyAlt = new Bookmark();
            fillAnnotation((Slide) owner, node.textBodyAlt, annotation);
        }
    }

    /**
     * Attaches the revision data of a {@link RevisionGroup} to a {@link TextBody3}.
     */
    private static void attachAnnotation(RevisionGroup annotation, TextBody3 node) {
        // Same as the DocNode overload, but stores the result in the body's revision field instead
        // of textBodyAlt.
        SlideBase owner = node.getOwner();
        if (owner != null) {
            node.revision = new Bookmark();
            fillAnnotation((Slide) owner, node.revision, annotation);
        }
    }

    /**
     * Reads the w:id, w:author and w:date attributes of the revision element
     * into a {@link Bookmark}.
     */
    private static void fillAnnotation(Slide slide, Bookmark bookmark, RevisionGroup annotation) {
        // One holder is reused for all three attributes, with each value taken out before the next
        // read.
        ObjectHolder4 holder = new ObjectHolder4();
        annotation.attributes.read("w:id", holder);
        TextBuffer3 revId = holder.takeText();
        // A missing or empty id sets no index; "12" sets index 12.
        if (!CurrencySymbols.isLengthZero(revId)) {
            bookmark.setIndex(slide, revId.toInt());
        }
        if (revId != null) {
            revId.release();
        }
        annotation.attributes.read("w:author", holder);
        TextBuffer3 author = holder.takeText();
        if (author != null) {
            // The author is registered with the slide, and the bookmark keeps what addAuthor
            // returns.
            bookmark.author = slide.addAuthor(author);
            if (author != null) {
                author.release();
            }
        }
        annotation.attributes.read("w:date", holder);
        TextBuffer3 dateStr = holder.takeText();
        if (dateStr != null) {
            // A missing date leaves bookmark.date untouched.
            bookmark.date = ChartPartConverter.parseRectangle(dateStr);
            if (dateStr != null) {
                dateStr.release();
            }
        }
        holder.release();
    }

    // ── footnote/endnote content conversion ──────────────────────────

    /**
     * Converts the content of a footnote or endnote into the note node.
     *
     * @param fn     the note node to fill
     * @param fnPara the footnote or endnote
     * @param ctx    the layout context
     */
    private static void convertContentBlock(
            NoteRecord fn, SdtParagraph fnPara, LayoutContext ctx) {
        // Conversion starts at the note's root element.
        convertContentElements(fn, fnPara, fnPara.root, ctx);
    }

    /** Converts the w:p children of an element, descending into w:sdt content. */
    private static void convertContentElements(
            NoteRecord fn, SdtParagraph fnPara,
            XmlElement container, LayoutContext ctx) {
        // Children are matched against the container's own namespace, so only p and sdt elements
        // in that namespace are converted.
        TextBuffer3 wNs = container.getNamespace();
        ObjectList list = container.children;
        int size = CurrencySymbols.sizeOrZero((ItemList) list);
        for (int i = 0; i < size; i += 1) {
            XmlElement child = (XmlElement) CurrencySymbols.itemAtRaw(list, i);
            if (((NamespacedName) child).matchesQualified(wNs, "p")) {
                // Each paragraph gets a new block in the note and a temporary Paragraph bound to
                // the XML element, which is released after it has been converted and bound.
                ParagraphNode block = fn.ensureChildren(true);
                Paragraph para = new Paragraph(fnPara);
                para.element = child;
                convertParagraph(block, para, ctx);
                block.bindSource(para);
                para.release();
            } else {
                XmlElement content;
                // An sdt is unwrapped through its sdtContent, e.g. sdt > sdtContent > p converts
                // the p; every other element is skipped.
                if (((NamespacedName) child).matchesQualified(wNs, "sdt")
                        && (content = child.findChild(wNs, "sdtContent", 0)) != null) {
                    convertContentElements(fn, fnPara, content, ctx);
                }
            }
        }
        if (wNs != null) {
            wNs.release();
        }
    }

    // ── text materialization ──────────────────────────────────────

    /**
     * Copies the text of a run content into a text run and builds its
     * character style from the run properties and the referenced style.
     */
    private static void convertTextRun(TextRunBase brun, Run2 child) {
        // The owning document is needed to resolve the named run style.
        Slide document = (Slide) brun.getDocument();

        TextBuffer3 raw = child.getText();
        // The raw text is released once decoded, and the decoded builder once the run holds it.
        MutableText tex = replaceSpecialChars(raw);
        if (raw != null) {
            raw.release();
        }
        brun.setText(tex);
        if (tex != null) {
            tex.release();
        }

        // Direct run formatting fills the style first, and the named style is then attached as its
        // secondary.
        CharacterStyle style = new CharacterStyle();
        applyRunStyle(child, style);

        RunProperties3 runProps = child.part.getRunProperties();
        if (runProps != null) {
            TextBuffer3 sid = runProps.getStyleId();
            // An empty style id skips the lookup, and an unknown one leaves only the direct
            // formatting.
            if (!CurrencySymbols.isLengthZero(sid)) {
                ChartFormat format = findChildByName(document, sid);
                if (format != null) {
                    style.setSecondary(format);
                }
            }
            if (sid != null) {
                sid.release();
            }
        }

        // The local style reference is released once the run has been given the style.
        brun.setCharacterStyle(style);
        style.release();
    }
}
