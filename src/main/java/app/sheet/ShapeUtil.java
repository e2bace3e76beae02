/*
 * Converts shape settings between enum values and drawing property records: fill, connector type,
 * rotation, picture payloads, section breaks, and preset geometry names in both directions. The
 * fill, connector and rotation setters fetch or create the shape's property group and then edit
 * the size field of entries in it. newShapeOptions builds the nested list that runGeometry
 * consumes: walkShapes hands each inner list to collectRuns, which searches the text for every
 * descriptor and turns each match into a GeometryRun tied to a table cell, and runGeometry then
 * looks each sorted run up in the shape container. runGeometry, walkShapes, collectRuns and
 * toPictureShape release the lists, comparator and blocks they create once they are done with
 * them. matchPrimitive and toPresetGeometry map preset names to ShapeType and back, and several
 * names do not survive the round trip. The only mutable state that lasts between calls is
 * idCounter.
 */
package app.sheet;

/**
 * No method reads instance state, so every helper here is called statically.
 */
public final class ShapeUtil extends RefCountedObject {
    /**
     * Starts at 0 and is changed only by nextId, so ids begin at 1. It is static, so every caller
     * in the process draws from one sequence, and nothing in this class resets it.
     */
    private static int idCounter = 0;

    /**
     * Pre-increments before returning: the first call yields 1, the second 2, and so on. After
     * Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE under Java's overflow rules.
     */
    public static int nextId() {
        return ++idCounter;
    }

    /**
     * Writes the fill choice into the shape's property group. The empty case removes the entries
     * keyed 384 and 385 and clears bit 4 of the fFilled entry. The solid and image cases pass a
     * fill value to Bits.setFillProperty and then set bit 4 again on an fFilled entry that already
     * exists. Any other FillType2 value, and null, skips all three branches but still reaches that
     * bit-4 step, and every call ends by updating fFillOk.
     */
    public static void applyFillType(ShapeContainer shape, FillType2 fillType) {
        // A fresh BoolFlag(false) is passed and not read again here, so whether the group had to
        // be created does not change the path this method takes.
        GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
        // Comparisons use ==, which is exact for enum constants and lets a null fillType fall
        // through to the later steps without throwing.
        if (fillType == FillType2._ft_empty) {
            // Key 384 is the same key the solid and image branches pass to Bits.setFillProperty,
            // so switching to an empty fill removes it from props before fFilled is written.
            props.removeChild((char) 384);
            props.removeChild((char) 385);
            PropertyEntry fFilled = props.addSimple((char) 447, 0);
            // Only bit 20 is set and only bit 4 cleared; all other bits stay as they were. Worked
            // example: a size of 0x10 becomes 0x100000, and a size of 0x100010 also becomes
            // 0x100000.
            fFilled.size |= 1 << 20;
            fFilled.size &= ~(1 << 4);
        } else if (fillType == FillType2._ft_solid) {
            // Bits.setFillProperty takes the shape rather than props, together with key 384 and
            // the fill value; the picture branch below differs only in the value it passes.
            Bits.setFillProperty(shape, (char) 384, FillType.msofillSolid.value);
        } else if (fillType == FillType2._ft_image) {
            Bits.setFillProperty(shape, (char) 384, FillType.msofillPicture.value);
        }
        // Unlike the empty branch, this path never creates fFilled; it only edits an entry
        // findChild already finds. Example: a size of 0x100000 left by an earlier empty fill
        // becomes 0x100010. With no such entry the block is skipped.
        if (fillType != FillType2._ft_empty && props.findChild((char) 447) != null) {
            // fFilled set again where an empty fill cleared it
            props.findChild((char) 447).size |= 1 << 4;
        }
        // fFillOk is written for every fillType, the empty one and null included. Bit 16 is set
        // and bit 0 cleared: a size of 1 becomes 0x10000, and 0x10001 also becomes 0x10000.
        PropertyEntry fFillOk = props.addSimple((char) 831, 0);
        fFillOk.size |= 1 << 16;
        fFillOk.size &= ~(1 << 0);
    }

    /**
     * Sets two values from one ConnectorType: the record instance of the shape's flags record, set
     * to a ShapeType code, and the size of the connStyle entry, taken from toConnectorStyle. A
     * null connType throws NullPointerException at the switch, after the flags record has been
     * fetched or created but before the property group is touched.
     */
    public static void applyConnectorType(ShapeContainer shape, ConnectorType connType, ShapeIdAllocator allocator) {
        // The same BoolFlag goes first to Bits.getOrCreateFlags and then to getOrCreateProperties,
        // so the second call sees whatever the first call left in it; keep this order if the calls
        // are moved.
        BoolFlag created = new BoolFlag(false);
        FlagsRecord5 flags = Bits.getOrCreateFlags(shape, allocator, created);
        // Several values share a code: _ct_straight and _ct_unknown give msosptLine, _ct_curved_3
        // and _ct_curved give msosptCurvedConnector3, and _ct_bent_3 and _ct_elbow give
        // msosptBentConnector3.
        switch (connType) {
            case _ct_straight:
            case _ct_unknown:
                flags.setRecordInstance((char) ShapeType.msosptLine.code);
                break;
            case _ct_connector_1:
                flags.setRecordInstance((char) ShapeType.msosptStraightConnector1.code);
                break;
            case _ct_curved_2:
                flags.setRecordInstance((char) ShapeType.msosptCurvedConnector2.code);
                break;
            case _ct_curved_3:
            case _ct_curved:
                flags.setRecordInstance((char) ShapeType.msosptCurvedConnector3.code);
                break;
            case _ct_curved_4:
                flags.setRecordInstance((char) ShapeType.msosptCurvedConnector4.code);
                break;
            case _ct_curved_5:
                flags.setRecordInstance((char) ShapeType.msosptCurvedConnector5.code);
                break;
            case _ct_bent_2:
                flags.setRecordInstance((char) ShapeType.msosptBentConnector2.code);
                break;
            case _ct_bent_3:
            case _ct_elbow:
                flags.setRecordInstance((char) ShapeType.msosptBentConnector3.code);
                break;
            case _ct_bent_4:
                flags.setRecordInstance((char) ShapeType.msosptBentConnector4.code);
                break;
            case _ct_bent_5:
                flags.setRecordInstance((char) ShapeType.msosptBentConnector5.code);
                break;
            // A ConnectorType not named above leaves the record instance as it was, yet the style
            // entry below is still written.
            default:
                break;
        }
        GroupRecord3 props = shape.getOrCreateProperties(created);
        // The whole size field is replaced, not masked. Example: _ct_bent_4 sets
        // msosptBentConnector4 above and the bent style here; _ct_connector_1 sets
        // msosptStraightConnector1 but the straight style, because toConnectorStyle has no case
        // for it.
        PropertyEntry connStyle = props.addSimple((char) 771, 0);
        connStyle.size = toConnectorStyle(connType).value;
    }

    /**
     * Replaces the size of the rotationProp entry with rotation scaled by 21600. The cast
     * truncates toward zero: 0.5 gives 10800, 0.25 gives 5400, -0.1 gives -2160 and 1.00001 gives
     * 21600. Under Java's narrowing rules NaN becomes 0 and values beyond the int range clamp to
     * Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    public static void applyAdjustment(ShapeContainer shape, double rotation) {
        GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
        PropertyEntry rotationProp = props.addSimple((char) 327, 0);
        rotationProp.size = (int) (rotation * 21600.0);
    }

    /**
     * Each listed ImageType has its own blip type, and any other value returns msoblipJPEG, so
     * JPEG doubles as the fallback. A null value throws NullPointerException at the switch.
     * toPictureShape sets shape.type from the same ImageType constants used in these cases.
     */
    public static BlipType toBlipType(ImageType value) {
        switch (value) {
            case _it_png:
                return BlipType.msoblipPNG;
            case _it_emf:
                return BlipType.msoblipEMF;
            case _it_wmf:
                return BlipType.msoblipWMF;
            case _it_pict:
                return BlipType.msoblipPICT;
            case _it_dib:
                return BlipType.msoblipDIB;
            case _it_tiff:
                return BlipType.msoblipTIFF;
            case _it_jpeg:
                return BlipType.msoblipJPEG;
            default:
                return BlipType.msoblipJPEG;
        }
    }

    /**
     * Builds the three-level structure that walkShapes and collectRuns read back: record.list
     * holds one inner list, and that list holds one ClonedPropertyHolder built from initialText.
     * collectRuns casts each inner item to ClonedPropertyHolder and walkShapes casts each item of
     * record.list to NodeArray, so anything added later at either level must keep those types.
     */
    public static EscherRecordHolder newShapeOptions(TextBuffer3 initialText, boolean isTextBox) {
        EscherRecordHolder record = new EscherRecordHolder();
        ObjectList propHolders = CurrencySymbols.newEmptyList();
        // The inner list is placed in record.list before it is filled; the holder is added next,
        // so the nesting is complete by the time record is returned.
        CurrencySymbols.addItem(record.list, (RefCountedObject) propHolders, false);
        ClonedPropertyHolder props = new ClonedPropertyHolder(initialText);
        CurrencySymbols.addItem(propHolders, props, false);
        return record;
    }

    /**
     * Turns the descriptors in escher into GeometryRun entries found in childData and, for each
     * run in sorted order, asks shapeContainer.findChild for a match and passes the result to
     * addChild. props is the list of TableCellHolder entries collectRuns uses to place each match
     * in a table cell. handlers is owned here: it is created empty, filled by walkShapes and
     * released with its items at the end.
     */
    public static void runGeometry(EscherRecordHolder escher, ShapeContainerRecord shapeContainer, TextBuffer3 childData, ObjectList props) {
        ObjectList handlers = CurrencySymbols.newEmptyList();
        walkShapes(escher, childData, handlers, props);
        // count is taken after walkShapes has sorted handlers, so the loop visits runs in
        // comparator order.
        int count = CurrencySymbols.sizeOrZero((NodeArray) handlers);
        for (int i = 0; i < count; i++) {
            // The cast holds because walkShapes fills handlers only with the GeometryRun objects
            // collectRuns builds.
            GeometryRun vertices = (GeometryRun) CurrencySymbols.itemAtRaw(handlers, i);
            PlaceholderRecord3 style = shapeContainer.findChild(vertices);
            // addChild gets whatever findChild returned, null included; only a non-null result
            // then has this method's reference dropped.
            shapeContainer.addChild(style);
            if (style != null) {
                style.release();
            }
        }
        // releaseAll drops the runs first and then the list's own reference is released; after
        // this neither handlers nor any run in it may be used.
        CurrencySymbols.releaseAll(handlers);
        if (handlers != null) {
            handlers.release();
        }
    }

    /**
     * Runs collectRuns once per inner list of escher.list, appending each group's runs to
     * handlers, and sorts handlers once at the end. Each item of escher.list must be a NodeArray,
     * as newShapeOptions builds it.
     */
    private static void walkShapes(EscherRecordHolder escher, TextBuffer3 childData, ObjectList handlers, ObjectList props) {
        int count = CurrencySymbols.sizeOrZero((NodeArray) escher.list);
        for (int i = 0; i < count; i++) {
            // Each inner list is a group: collectRuns adds its runs only when every descriptor in
            // it is found, so one missing descriptor drops just that group and leaves the runs of
            // other groups in handlers.
            NodeArray textProps = (NodeArray) CurrencySymbols.itemAtRaw(escher.list, i);
            collectRuns(textProps, childData, handlers, props);
        }
        RecordOffsetComparator comparator = new RecordOffsetComparator();
        // Sorting once after all groups means the final order comes from RecordOffsetComparator,
        // not from group order or from the order in which matches were found; the comparator is
        // created per call and released right after use.
        CurrencySymbols.applyPermutation(handlers, comparator);
        comparator.release();
    }

    /**
     * Gathers the GeometryRun entries of a single group of descriptors. Every descriptor in
     * runDescs must be found in text at least once. If any one is missing, the runs already
     * gathered for earlier descriptors are released too, and nothing is added to handlers.
     */
    private static void collectRuns(NodeArray runDescs, TextBuffer3 text, ObjectList handlers, ObjectList props) {
        // found stays true when runDescs is empty, so an empty group reaches the success branch
        // with no runs to add.
        boolean found = true;
        ObjectList allRuns = CurrencySymbols.newEmptyList();
        int i, count = CurrencySymbols.sizeOrZero(runDescs);
        for (i = 0; i < count; i++) {
            // The cast expects the ClonedPropertyHolder items that newShapeOptions puts in the
            // inner list; holder.property is the text searched for.
            ClonedPropertyHolder holder = (ClonedPropertyHolder) CurrencySymbols.itemAtRaw(runDescs, i);
            // runLength is both the length stored in each GeometryRun and the step used to resume
            // the search after a match.
            int runLength = CurrencySymbols.lengthOrZero(holder.property);
            int offset = CurrencySymbols.indexOfMatchAfter(text, holder.property);
            // The break leaves the descriptor loop at once, so later descriptors in the group are
            // never searched and the failure branch below runs.
            if (offset == -1) {
                found = false;
                break;
            }
            // propsIndex restarts at 0 for each descriptor, so its matches are placed by scanning
            // props from the first holder. props must hold at least one item, because
            // cellHolder.index is read without a null check.
            int propsIndex = 0;
            TableCellHolder cellHolder = (TableCellHolder) CurrencySymbols.itemOrNull((NodeArray) props, propsIndex++);
            while (true) {
                // table and cell are reset on each match, so a match that falls before the first
                // holder does not inherit the previous match's cell.
                DocumentEditor table = null;
                ParagraphNode cell = null;
                // An offset before the first holder's index skips the lookup and leaves table and
                // cell null, so the run keeps its absolute offset.
                if (offset >= cellHolder.index) {
                    // move to the last cell holder that starts at or before the offset
                    for (TableCellHolder nextHolder = (TableCellHolder) CurrencySymbols.itemOrNull((NodeArray) props, propsIndex);
                            nextHolder != null && offset >= nextHolder.index;
                            nextHolder = (TableCellHolder) CurrencySymbols.itemOrNull((NodeArray) props, propsIndex)) {
                        cellHolder = nextHolder;
                        propsIndex++;
                    }
                    // Worked example: holders at index 0, 50 and 120 with an offset of 135 move
                    // cellHolder from 0 to 50 to 120 and leave propsIndex at 3; the next item is
                    // null, so the scan stops and table and cell come from the holder at 120.
                    table = cellHolder.table;
                    cell = cellHolder.cell;
                }
                // With a table the offset becomes relative to the holder's start, so 135 under the
                // holder at 120 gives 15. With no table, including a holder whose table is null,
                // the offset stays absolute.
                int newOffset = offset;
                if (table != null) {
                    newOffset -= cellHolder.index;
                }
                GeometryRun strip = new GeometryRun(table, cell, newOffset, runLength);
                // Runs go into allRuns rather than straight into handlers, so a later missing
                // descriptor can drop them without touching handlers.
                CurrencySymbols.addItem(allRuns, strip, false);
                // The search resumes at offset + runLength, the end of the current match, and
                // propsIndex and cellHolder are kept. Continuing the example, a next match at 140
                // scans from propsIndex 3, keeps the holder at 120 and gets offset 20.
                offset = CurrencySymbols.lastIndexOfSubtextFrom(text, holder.property, offset + runLength);
                if (offset == -1) break;
            }
        }
        // On success handlers takes the runs. Only this method's own reference to the list is
        // dropped.
        if (found) {
            CurrencySymbols.addAllItems(handlers, allRuns, false);
            if (allRuns != null) {
                allRuns.release();
            }
        } else {
            // On failure the runs from earlier descriptors and from the descriptor being searched
            // are released together before the list itself.
            CurrencySymbols.releaseAll(allRuns);
            if (allRuns != null) {
                allRuns.release();
            }
        }
    }

    /**
     * Reads a two-byte header at the start of srcBuf: the low four bits of the first byte give the
     * type, and bit 0x20 of the second marks four more header bytes to skip. Only type 8 is
     * inflated, through Bits.inflate over the bytes after the header; every other type returns
     * null. srcBuf must hold at least two bytes. Example: header bytes 0x18 0x20 give type 8 and a
     * start offset of 6, so srcLen - 6 bytes are passed on with width as given.
     */
    private static byte[] inflateBlip(int width, byte[] srcBuf, int srcLen) {
        int i = 0;
        // The bytes are signed, but masking with 0xf and 0x20 discards the sign extension, so a
        // first byte of 0x98 still gives type 8.
        int byteOne = srcBuf[i++];
        int byteTwo = srcBuf[i++];
        int type = byteOne & 0xf;
        boolean compressed = (byteTwo & 0x20) != 0;
        if (compressed) {
            // With the flag set the header grows from 2 to 6 bytes, and the start offset i moves
            // with it.
            i += 4;
        }
        byte[] data = null;
        if (type == 0x8) {
            // The length passed is srcLen minus the header size, 2 or 6, so srcLen rather than
            // srcBuf.length bounds the input.
            data = Bits.inflate(width, srcBuf, i, srcLen - i);
        }
        return data;
    }

    /**
     * Builds a Cell of 100 by 100 with scale 1000 on both axes and picks the image type from the
     * concrete PictureBlock variant; the first matching instanceof wins. Only the B and G variants
     * try to inflate the payload, and only when extraData.mode is 0. Otherwise image stays null and
     * the payload becomes a copy of childData. info.childData is read unguarded at the top, so it
     * must not be null.
     */
    public static Cell toPictureShape(ShapeRecord5 info) {
        Cell shape = new Cell();
        shape.width = 100;
        shape.height = 100;
        shape.xScale = 1000;
        shape.yScale = 1000;
        // image stays null unless a B or G variant with mode 0 fills it; the null check near the
        // end relies on this to choose the childData copy.
        ByteBlock2 image = null;
        byte[] src = info.childData.getData();
        // srcLen comes from CurrencySymbols.sizeOf rather than from src.length, and inflateBlip
        // treats it as the data length.
        int srcLen = CurrencySymbols.sizeOf(info.childData);
        byte[] data;
        if (info instanceof ShapeVariantB) {
            shape.type = ImageType._it_emf;
            ShapeVariantB blb = (ShapeVariantB) info;
            switch (blb.extraData.mode) {
                case 0: {
                    int length = 0;
                    // extraData.count goes to inflateBlip and also becomes the copy length, but only
                    // when inflation produced data. With null data the length stays 0.
                    data = inflateBlip(blb.extraData.count, src, srcLen);
                    if (data != null) {
                        length = blb.extraData.count;
                    }
                    // assignCopy runs even when data is null, with length 0, so image is a new
                    // ByteBlock2 and not null after this branch; a failed inflation therefore
                    // skips the childData copy further down.
                    image = new ByteBlock2().assignCopy(data, length);
                    break;
                }
                default:
                    break;
            }
        } else if (info instanceof ShapeVariantG) {
            // Mirrors the B branch with the WMF image type, including the case where a null
            // inflation result still leaves image non-null.
            shape.type = ImageType._it_wmf;
            ShapeVariantG blg = (ShapeVariantG) info;
            switch (blg.extraData.mode) {
                case 0: {
                    int length = 0;
                    // Same rule as the B variant: extraData.count is the copy length only when
                    // inflation returned data.
                    data = inflateBlip(blg.extraData.count, src, srcLen);
                    if (data != null) {
                        length = blg.extraData.count;
                    }
                    image = new ByteBlock2().assignCopy(data, length);
                    break;
                }
                default:
                    break;
            }
        } else if (info instanceof ShapeVariantD) {
            shape.type = ImageType._it_pict;
        } else if (info instanceof ShapeVariantE) {
            shape.type = ImageType._it_png;
        } else if (info instanceof ShapeVariantC) {
            shape.type = ImageType._it_jpeg;
        } else if (info instanceof ShapeVariantA) {
            shape.type = ImageType._it_dib;
        } else if (info instanceof ShapeVariantF) {
            shape.type = ImageType._it_tiff;
        }
        // image is still null here for variants other than B and G, for an extraData.mode other than
        // 0, and when info matches no variant. In that last case shape.type keeps its initial
        // value.
        if (image == null) {
            image = info.childData == null ? null : info.childData.createCopy();
        }
        // setPayload receives the block, then this method's reference is released, whether image
        // came from inflation or from createCopy.
        shape.setPayload(image);
        if (image != null) {
            image.release();
        }
        return shape;
    }

    /**
     * Only three results come back, so reading a style loses the numbered variants. _ct_curved_5
     * written as curved reads back as _ct_curved, and _ct_connector_1 reads back as _ct_straight. Unknown
     * styles read as straight. A null value throws NullPointerException from the switch.
     */
    public static ConnectorType toConnectorType(ConnectorStyle value) {
        switch (value) {
            case msocxstyleStraight:
                return ConnectorType._ct_straight;
            case msocxstyleCurved:
                return ConnectorType._ct_curved;
            case msocxstyleBent:
                // The bent style reads back as _ct_elbow, which applyConnectorType maps to
                // msosptBentConnector3, so a shape written with _ct_bent_4 comes back as
                // msosptBentConnector3 if written again.
                return ConnectorType._ct_elbow;
            default:
                return ConnectorType._ct_straight;
        }
    }

    /**
     * Groups ConnectorType values by family for the style entry applyConnectorType writes: every
     * bent value and _ct_elbow give bent, every curved value gives curved. _ct_straight gives
     * straight, and _ct_connector_1 and _ct_unknown reach straight through the default case. A
     * null value throws NullPointerException at the switch.
     */
    private static ConnectorStyle toConnectorStyle(ConnectorType value) {
        switch (value) {
            case _ct_bent_2:
            case _ct_bent_3:
            case _ct_elbow:
            case _ct_bent_4:
            case _ct_bent_5:
                return ConnectorStyle.msocxstyleBent;
            case _ct_curved_2:
            case _ct_curved_3:
            case _ct_curved:
            case _ct_curved_4:
            case _ct_curved_5:
                return ConnectorStyle.msocxstyleCurved;
            case _ct_straight:
                return ConnectorStyle.msocxstyleStraight;
            default:
                return ConnectorStyle.msocxstyleStraight;
        }
    }

    /**
     * Encodes the five SectionBreakType values as 0 to 4, the inverse of fromSectionCode, so each
     * of them survives a round trip. A value without a case keeps v at 0, the continuous code, and
     * null throws NullPointerException at the switch. The byte cast cannot change a value in this
     * range.
     */
    public static byte toSectionCode(SectionBreakType value) {
        int v = 0;
        switch (value) {
            case _sbt_continuous:
                break;
            case _sbt_new_column:
                v = 1;
                break;
            case _sbt_new_page:
                v = 2;
                break;
            case _sbt_even_page:
                v = 3;
                break;
            case _sbt_odd_page:
                v = 4;
                break;
        }
        return (byte) v;
    }

    /**
     * Any code outside 0 to 4, including negative bytes such as (byte) 0xFF, reads as
     * _sbt_continuous, so after decoding such a code cannot be told apart from 0.
     */
    public static SectionBreakType fromSectionCode(byte code) {
        switch (code) {
            case 0:
                return SectionBreakType._sbt_continuous;
            case 1:
                return SectionBreakType._sbt_new_column;
            case 2:
                return SectionBreakType._sbt_new_page;
            case 3:
                return SectionBreakType._sbt_even_page;
            case 4:
                return SectionBreakType._sbt_odd_page;
            default:
                return SectionBreakType._sbt_continuous;
        }
    }

    /**
     * Looks up a preset name and, on success, stores the ShapeType in shapeTypeHolder and returns
     * true; on failure it returns false and leaves the holder untouched. Each check runs only
     * while ok is false, so the first equal name decides. A null name succeeds with
     * msosptRectangle, and a zero-length name or notPrimitive succeeds with msosptNotPrimitive,
     * the name toPresetGeometry returns for unlisted types.
     */
    public static boolean matchPrimitive(TextBuffer3 primitiveStr, ShapeTypeHolder shapeTypeHolder) {
        // The initial msosptNotPrimitive reaches the holder only through the notPrimitive check,
        // since the holder is written only when ok is true.
        ShapeType msosptValue = ShapeType.msosptNotPrimitive;
        boolean ok = false;

        // If the input is null, default to rectangle
        if (primitiveStr == null) {
            msosptValue = ShapeType.msosptRectangle;
            ok = true;
        }

        // ok is set here as well, so these inputs return true even though no concrete shape was
        // found; callers must test the stored type, not just the result.
        if (!ok &&
                (CurrencySymbols.isLengthZero(primitiveStr) ||
                CurrencySymbols.isEqualToString(primitiveStr, "notPrimitive"))) {
            msosptValue = ShapeType.msosptNotPrimitive;
            ok = true;
        }

        // Matching uses CurrencySymbols.isEqualToString against fixed names. rect is also the name
        // toPresetGeometry gives many types, and every one of them reads back here as
        // msosptRectangle.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "rect")) {
            msosptValue = ShapeType.msosptRectangle;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "roundRect")) {
            msosptValue = ShapeType.msosptRoundRectangle;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "ellipse")) {
            msosptValue = ShapeType.msosptEllipse;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "triangle")) {
            msosptValue = ShapeType.msosptIsocelesTriangle;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "rtTriangle")) {
            msosptValue = ShapeType.msosptRightTriangle;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "line")) {
            msosptValue = ShapeType.msosptLine;
            ok = true;
        }
        // The bent connectors 2 to 5 each have a name here, but among the curved connectors only
        // curvedConnector3 does; curvedConnector2, 4 and 5, which toPresetGeometry writes, match
        // no check and make this method return false.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bentConnector2")) {
            msosptValue = ShapeType.msosptBentConnector2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bentConnector3")) {
            msosptValue = ShapeType.msosptBentConnector3;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bentConnector4")) {
            msosptValue = ShapeType.msosptBentConnector4;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bentConnector5")) {
            msosptValue = ShapeType.msosptBentConnector5;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "curvedConnector3")) {
            msosptValue = ShapeType.msosptCurvedConnector3;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "diamond")) {
            msosptValue = ShapeType.msosptDiamond;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "pentagon")) {
            msosptValue = ShapeType.msosptPentagon;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "hexagon")) {
            msosptValue = ShapeType.msosptHexagon;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "octagon")) {
            msosptValue = ShapeType.msosptOctagon;
            ok = true;
        }
        // rightArrow gives msosptArrow, and toPresetGeometry writes msosptArrow as rightArrow, so
        // the two directions agree although the names differ.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "rightArrow")) {
            msosptValue = ShapeType.msosptArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "stripedRightArrow")) {
            msosptValue = ShapeType.msosptStripedRightArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "upArrow")) {
            msosptValue = ShapeType.msosptUpArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftRightArrow")) {
            msosptValue = ShapeType.msosptLeftRightArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "curvedLeftArrow")) {
            msosptValue = ShapeType.msosptCurvedLeftArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "curvedRightArrow")) {
            msosptValue = ShapeType.msosptCurvedRightArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "curvedUpArrow")) {
            msosptValue = ShapeType.msosptCurvedUpArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "curvedDownArrow")) {
            msosptValue = ShapeType.msosptCurvedDownArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "chevron")) {
            msosptValue = ShapeType.msosptChevron;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftArrowCallout")) {
            msosptValue = ShapeType.msosptLeftArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "notchedRightArrow")) {
            msosptValue = ShapeType.msosptNotchedRightArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "upArrowCallout")) {
            msosptValue = ShapeType.msosptUpArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "wedgeEllipseCallout")) {
            msosptValue = ShapeType.msosptWedgeEllipseCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "lightningBolt")) {
            msosptValue = ShapeType.msosptLightningBolt;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "sun")) {
            msosptValue = ShapeType.msosptSun;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftArrow")) {
            msosptValue = ShapeType.msosptLeftArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "downArrow")) {
            msosptValue = ShapeType.msosptDownArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "upDownArrow")) {
            msosptValue = ShapeType.msosptUpDownArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "homePlate")) {
            msosptValue = ShapeType.msosptHomePlate;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bentArrow")) {
            msosptValue = ShapeType.msosptBentArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bentUpArrow")) {
            msosptValue = ShapeType.msosptBentUpArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftUpArrow")) {
            msosptValue = ShapeType.msosptLeftUpArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftRightUpArrow")) {
            msosptValue = ShapeType.msosptLeftRightUpArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "uturnArrow")) {
            msosptValue = ShapeType.msosptUturnArrow;
            ok = true;
        }
        // mathPlus and the later plus both give msosptPlus; toPresetGeometry writes plus, so a
        // shape read from mathPlus is written back as plus.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "mathPlus")) {
            msosptValue = ShapeType.msosptPlus;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "quadArrowCallout")) {
            msosptValue = ShapeType.msosptQuadArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "quadArrow")) {
            msosptValue = ShapeType.msosptQuadArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "smileyFace")) {
            msosptValue = ShapeType.msosptSmileyFace;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "rightArrowCallout")) {
            msosptValue = ShapeType.msosptRightArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "downArrowCallout")) {
            msosptValue = ShapeType.msosptDownArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "parallelogram")) {
            msosptValue = ShapeType.msosptParallelogram;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "trapezoid")) {
            msosptValue = ShapeType.msosptTrapezoid;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "plaque")) {
            msosptValue = ShapeType.msosptPlaque;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "can")) {
            msosptValue = ShapeType.msosptCan;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "cube")) {
            msosptValue = ShapeType.msosptCube;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bevel")) {
            msosptValue = ShapeType.msosptBevel;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "foldedCorner")) {
            msosptValue = ShapeType.msosptFoldedCorner;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "moon")) {
            msosptValue = ShapeType.msosptMoon;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartOr")) {
            msosptValue = ShapeType.msosptFlowChartOr;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartMagneticDrum")) {
            msosptValue = ShapeType.msosptFlowChartMagneticDrum;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "wedgeRectCallout")) {
            msosptValue = ShapeType.msosptWedgeRectCallout;
            ok = true;
        }
        // wedgeRoundRectCallout gives msosptWedgeRRectCallout, and toPresetGeometry writes that
        // type back as wedgeRoundRectCallout.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "wedgeRoundRectCallout")) {
            msosptValue = ShapeType.msosptWedgeRRectCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "straightConnector1")) {
            msosptValue = ShapeType.msosptStraightConnector1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "plus")) {
            msosptValue = ShapeType.msosptPlus;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "rightBrace")) {
            msosptValue = ShapeType.msosptRightBrace;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftBrace")) {
            msosptValue = ShapeType.msosptLeftBrace;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "rightBracket")) {
            msosptValue = ShapeType.msosptRightBracket;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftBracket")) {
            msosptValue = ShapeType.msosptLeftBracket;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bracePair")) {
            msosptValue = ShapeType.msosptBracePair;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "bracketPair")) {
            msosptValue = ShapeType.msosptBracketPair;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "donut")) {
            msosptValue = ShapeType.msosptDonut;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "upDownArrowCallout")) {
            msosptValue = ShapeType.msosptUpDownArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "leftRightArrowCallout")) {
            msosptValue = ShapeType.msosptLeftRightArrowCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "irregularSeal1")) {
            msosptValue = ShapeType.msosptIrregularSeal1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "ribbon2")) {
            msosptValue = ShapeType.msosptRibbon2;
            ok = true;
        }
        // star5 gives msosptStar, while star4, star8, star16, star24 and star32 further down give
        // msosptSeal types; toPresetGeometry writes the same names back for each.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "star5")) {
            msosptValue = ShapeType.msosptStar;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "ribbon")) {
            msosptValue = ShapeType.msosptRibbon;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "ellipseRibbon2")) {
            msosptValue = ShapeType.msosptEllipseRibbon2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "wave")) {
            msosptValue = ShapeType.msosptWave;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "cloudCallout")) {
            msosptValue = ShapeType.msosptCloudCallout;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "borderCallout1")) {
            msosptValue = ShapeType.msosptBorderCallout1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "borderCallout2")) {
            msosptValue = ShapeType.msosptBorderCallout2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "borderCallout3")) {
            msosptValue = ShapeType.msosptBorderCallout3;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentCallout1")) {
            msosptValue = ShapeType.msosptAccentCallout1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentBorderCallout1")) {
            msosptValue = ShapeType.msosptAccentBorderCallout1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonForwardNext")) {
            msosptValue = ShapeType.msosptActionButtonForwardNext;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonInformation")) {
            msosptValue = ShapeType.msosptActionButtonInformation;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonSound")) {
            msosptValue = ShapeType.msosptActionButtonSound;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonBackPrevious")) {
            msosptValue = ShapeType.msosptActionButtonBackPrevious;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonBeginning")) {
            msosptValue = ShapeType.msosptActionButtonBeginning;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonEnd")) {
            msosptValue = ShapeType.msosptActionButtonEnd;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonHome")) {
            msosptValue = ShapeType.msosptActionButtonHome;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonReturn")) {
            msosptValue = ShapeType.msosptActionButtonReturn;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonMovie")) {
            msosptValue = ShapeType.msosptActionButtonMovie;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonDocument")) {
            msosptValue = ShapeType.msosptActionButtonDocument;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonHelp")) {
            msosptValue = ShapeType.msosptActionButtonHelp;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "actionButtonBlank")) {
            msosptValue = ShapeType.msosptActionButtonBlank;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "stripedRightArrow")) {
            msosptValue = ShapeType.msosptStripedRightArrow;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "noSmoking")) {
            msosptValue = ShapeType.msosptNoSmoking;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "blockArc")) {
            msosptValue = ShapeType.msosptBlockArc;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "heart")) {
            msosptValue = ShapeType.msosptHeart;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "arc")) {
            msosptValue = ShapeType.msosptArc;
            ok = true;
        }
        // flowChartOfflineStorage, which toPresetGeometry writes, has no check among these
        // flowchart names, so reading it back returns false.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartDisplay")) {
            msosptValue = ShapeType.msosptFlowChartDisplay;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartSummingJunction")) {
            msosptValue = ShapeType.msosptFlowChartSummingJunction;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartPredefinedProcess")) {
            msosptValue = ShapeType.msosptFlowChartPredefinedProcess;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartSort")) {
            msosptValue = ShapeType.msosptFlowChartSort;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartMagneticTape")) {
            msosptValue = ShapeType.msosptFlowChartMagneticTape;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartMagneticDisk")) {
            msosptValue = ShapeType.msosptFlowChartMagneticDisk;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartCollate")) {
            msosptValue = ShapeType.msosptFlowChartCollate;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartExtract")) {
            msosptValue = ShapeType.msosptFlowChartExtract;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartMerge")) {
            msosptValue = ShapeType.msosptFlowChartMerge;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartOnlineStorage")) {
            msosptValue = ShapeType.msosptFlowChartOnlineStorage;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartDelay")) {
            msosptValue = ShapeType.msosptFlowChartDelay;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartPunchedTape")) {
            msosptValue = ShapeType.msosptFlowChartPunchedTape;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartPunchedCard")) {
            msosptValue = ShapeType.msosptFlowChartPunchedCard;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartOffpageConnector")) {
            msosptValue = ShapeType.msosptFlowChartOffpageConnector;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartConnector")) {
            msosptValue = ShapeType.msosptFlowChartConnector;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartManualInput")) {
            msosptValue = ShapeType.msosptFlowChartManualInput;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartManualOperation")) {
            msosptValue = ShapeType.msosptFlowChartManualOperation;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartPreparation")) {
            msosptValue = ShapeType.msosptFlowChartPreparation;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartTerminator")) {
            msosptValue = ShapeType.msosptFlowChartTerminator;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartMultidocument")) {
            msosptValue = ShapeType.msosptFlowChartMultidocument;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartDocument")) {
            msosptValue = ShapeType.msosptFlowChartDocument;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartInternalStorage")) {
            msosptValue = ShapeType.msosptFlowChartInternalStorage;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartInputOutput")) {
            msosptValue = ShapeType.msosptFlowChartInputOutput;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartDecision")) {
            msosptValue = ShapeType.msosptFlowChartDecision;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartAlternateProcess")) {
            msosptValue = ShapeType.msosptFlowChartAlternateProcess;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "flowChartProcess")) {
            msosptValue = ShapeType.msosptFlowChartProcess;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "irregularSeal2")) {
            msosptValue = ShapeType.msosptIrregularSeal2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "doubleWave")) {
            msosptValue = ShapeType.msosptDoubleWave;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "horizontalScroll")) {
            msosptValue = ShapeType.msosptHorizontalScroll;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "verticalScroll")) {
            msosptValue = ShapeType.msosptVerticalScroll;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "ellipseRibbon")) {
            msosptValue = ShapeType.msosptEllipseRibbon;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "star8")) {
            msosptValue = ShapeType.msosptSeal8;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "star4")) {
            msosptValue = ShapeType.msosptSeal4;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "star16")) {
            msosptValue = ShapeType.msosptSeal16;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "star24")) {
            msosptValue = ShapeType.msosptSeal24;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "star32")) {
            msosptValue = ShapeType.msosptSeal32;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentBorderCallout1")) {
            msosptValue = ShapeType.msosptAccentBorderCallout1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentBorderCallout2")) {
            msosptValue = ShapeType.msosptAccentBorderCallout2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentBorderCallout3")) {
            msosptValue = ShapeType.msosptAccentBorderCallout3;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentCallout1")) {
            msosptValue = ShapeType.msosptAccentCallout1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentCallout2")) {
            msosptValue = ShapeType.msosptAccentCallout2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "accentCallout3")) {
            msosptValue = ShapeType.msosptAccentCallout3;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "callout1")) {
            msosptValue = ShapeType.msosptCallout1;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "callout2")) {
            msosptValue = ShapeType.msosptCallout2;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "callout3")) {
            msosptValue = ShapeType.msosptCallout3;
            ok = true;
        }
        // frame gives msosptPictureFrame, the same pairing toPresetGeometry uses in the other
        // direction.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "frame")) {
            msosptValue = ShapeType.msosptPictureFrame;
            ok = true;
        }
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "circularArrow")) {
            msosptValue = ShapeType.msosptCircularArrow;
            ok = true;
        }
        // The other direction has no name for this type: toPresetGeometry returns null for
        // msosptNotchedCircularArrow.
        if (!ok && CurrencySymbols.isEqualToString(primitiveStr, "notchedCircularArrow")) {
            msosptValue = ShapeType.msosptNotchedCircularArrow;
            ok = true;
        }
        // The holder is written only on success, so a false result leaves any earlier shapeType in
        // place; with ok true and a null holder this line throws NullPointerException.
        if (ok) {
            shapeTypeHolder.shapeType = msosptValue;
        }
        return ok;
    }

    /**
     * Returns the preset name for a ShapeType. It gives null for msosptNotchedCircularArrow and
     * "notPrimitive" for anything unlisted, which matchPrimitive turns into msosptNotPrimitive. The
     * text shapes, the 90-degree callouts and the text box map to "rect", and msosptTextChevron maps
     * to "chevron". Reading such a name back yields msosptRectangle or msosptChevron, not the
     * original type. A null value throws NullPointerException from the switch.
     */
    public static TextBuffer3 toPresetGeometry(ShapeType msospt) {
        // result is never assigned, so it is null wherever it is returned; every other case builds
        // a fresh TextBuffer3, so callers never share a result object between calls.
        TextBuffer3 result = null;
        switch (msospt) {
            case msosptRectangle:
                return new TextBuffer3("rect");
            case msosptRoundRectangle:
                return new TextBuffer3("roundRect");
            case msosptEllipse:
                return new TextBuffer3("ellipse");
            case msosptDiamond:
                return new TextBuffer3("diamond");
            case msosptIsocelesTriangle:
                return new TextBuffer3("triangle");
            case msosptRightTriangle:
                return new TextBuffer3("rtTriangle");
            case msosptParallelogram:
                return new TextBuffer3("parallelogram");
            case msosptTrapezoid:
                return new TextBuffer3("trapezoid");
            case msosptHexagon:
                return new TextBuffer3("hexagon");
            case msosptOctagon:
                return new TextBuffer3("octagon");
            // plus is also a name matchPrimitive maps to msosptPlus, so this pair round-trips; the
            // mathPlus spelling never comes back out.
            case msosptPlus:
                return new TextBuffer3("plus");
            // Both directions pair star5 with msosptStar, unlike the other star names, which pair
            // with msosptSeal types.
            case msosptStar:
                return new TextBuffer3("star5");
            case msosptArrow:
                return new TextBuffer3("rightArrow");
            // thickArrow, balloon and seal, written here, have no check in matchPrimitive, so
            // reading them back returns false and leaves the holder unchanged.
            case msosptThickArrow:
                return new TextBuffer3("thickArrow");
            case msosptHomePlate:
                return new TextBuffer3("homePlate");
            case msosptCube:
                return new TextBuffer3("cube");
            case msosptBalloon:
                return new TextBuffer3("balloon");
            case msosptSeal:
                return new TextBuffer3("seal");
            case msosptArc:
                return new TextBuffer3("arc");
            case msosptLine:
                return new TextBuffer3("line");
            case msosptPlaque:
                return new TextBuffer3("plaque");
            case msosptCan:
                return new TextBuffer3("can");
            case msosptDonut:
                return new TextBuffer3("donut");
            case msosptTextSimple:
                return new TextBuffer3("rect");
            case msosptTextOctagon:
                return new TextBuffer3("rect");
            case msosptTextHexagon:
                return new TextBuffer3("rect");
            case msosptTextCurve:
                return new TextBuffer3("rect");
            case msosptTextWave:
                return new TextBuffer3("rect");
            case msosptTextRing:
                return new TextBuffer3("rect");
            case msosptTextOnCurve:
                return new TextBuffer3("rect");
            case msosptTextOnRing:
                return new TextBuffer3("rect");
            // Every connector ShapeType that applyConnectorType can set has a name in this switch;
            // msosptLine is named line further up.
            case msosptStraightConnector1:
                return new TextBuffer3("straightConnector1");
            case msosptBentConnector2:
                return new TextBuffer3("bentConnector2");
            case msosptBentConnector3:
                return new TextBuffer3("bentConnector3");
            case msosptBentConnector4:
                return new TextBuffer3("bentConnector4");
            case msosptBentConnector5:
                return new TextBuffer3("bentConnector5");
            case msosptCurvedConnector2:
                return new TextBuffer3("curvedConnector2");
            case msosptCurvedConnector3:
                return new TextBuffer3("curvedConnector3");
            case msosptCurvedConnector4:
                return new TextBuffer3("curvedConnector4");
            case msosptCurvedConnector5:
                return new TextBuffer3("curvedConnector5");
            case msosptCallout1:
                return new TextBuffer3("callout1");
            case msosptCallout2:
                return new TextBuffer3("callout2");
            case msosptCallout3:
                return new TextBuffer3("callout3");
            case msosptAccentCallout1:
                return new TextBuffer3("accentCallout1");
            case msosptAccentCallout2:
                return new TextBuffer3("accentCallout2");
            case msosptAccentCallout3:
                return new TextBuffer3("accentCallout3");
            case msosptBorderCallout1:
                return new TextBuffer3("borderCallout1");
            case msosptBorderCallout2:
                return new TextBuffer3("borderCallout2");
            case msosptBorderCallout3:
                return new TextBuffer3("borderCallout3");
            case msosptAccentBorderCallout1:
                return new TextBuffer3("accentBorderCallout1");
            case msosptAccentBorderCallout2:
                return new TextBuffer3("accentBorderCallout2");
            case msosptAccentBorderCallout3:
                return new TextBuffer3("accentBorderCallout3");
            case msosptRibbon:
                return new TextBuffer3("ribbon");
            case msosptRibbon2:
                return new TextBuffer3("ribbon2");
            case msosptChevron:
                return new TextBuffer3("chevron");
            case msosptPentagon:
                return new TextBuffer3("pentagon");
            case msosptNoSmoking:
                return new TextBuffer3("noSmoking");
            case msosptSeal8:
                return new TextBuffer3("star8");
            case msosptSeal16:
                return new TextBuffer3("star16");
            case msosptSeal32:
                return new TextBuffer3("star32");
            case msosptWedgeRectCallout:
                return new TextBuffer3("wedgeRectCallout");
            case msosptWedgeRRectCallout:
                return new TextBuffer3("wedgeRoundRectCallout");
            case msosptWedgeEllipseCallout:
                return new TextBuffer3("wedgeEllipseCallout");
            case msosptWave:
                return new TextBuffer3("wave");
            case msosptFoldedCorner:
                return new TextBuffer3("foldedCorner");
            case msosptLeftArrow:
                return new TextBuffer3("leftArrow");
            case msosptDownArrow:
                return new TextBuffer3("downArrow");
            case msosptUpArrow:
                return new TextBuffer3("upArrow");
            case msosptLeftRightArrow:
                return new TextBuffer3("leftRightArrow");
            case msosptUpDownArrow:
                return new TextBuffer3("upDownArrow");
            case msosptIrregularSeal1:
                return new TextBuffer3("irregularSeal1");
            case msosptIrregularSeal2:
                return new TextBuffer3("irregularSeal2");
            case msosptLightningBolt:
                return new TextBuffer3("lightningBolt");
            case msosptHeart:
                return new TextBuffer3("heart");
            case msosptPictureFrame:
                return new TextBuffer3("frame");
            case msosptQuadArrow:
                return new TextBuffer3("quadArrow");
            case msosptLeftArrowCallout:
                return new TextBuffer3("leftArrowCallout");
            case msosptRightArrowCallout:
                return new TextBuffer3("rightArrowCallout");
            case msosptUpArrowCallout:
                return new TextBuffer3("upArrowCallout");
            case msosptDownArrowCallout:
                return new TextBuffer3("downArrowCallout");
            case msosptLeftRightArrowCallout:
                return new TextBuffer3("leftRightArrowCallout");
            case msosptUpDownArrowCallout:
                return new TextBuffer3("upDownArrowCallout");
            case msosptQuadArrowCallout:
                return new TextBuffer3("quadArrowCallout");
            case msosptBevel:
                return new TextBuffer3("bevel");
            case msosptLeftBracket:
                return new TextBuffer3("leftBracket");
            case msosptRightBracket:
                return new TextBuffer3("rightBracket");
            case msosptLeftBrace:
                return new TextBuffer3("leftBrace");
            case msosptRightBrace:
                return new TextBuffer3("rightBrace");
            case msosptLeftUpArrow:
                return new TextBuffer3("leftUpArrow");
            case msosptBentUpArrow:
                return new TextBuffer3("bentUpArrow");
            case msosptBentArrow:
                return new TextBuffer3("bentArrow");
            case msosptSeal24:
                return new TextBuffer3("star24");
            case msosptStripedRightArrow:
                return new TextBuffer3("stripedRightArrow");
            case msosptNotchedRightArrow:
                return new TextBuffer3("notchedRightArrow");
            case msosptBlockArc:
                return new TextBuffer3("blockArc");
            case msosptSmileyFace:
                return new TextBuffer3("smileyFace");
            case msosptVerticalScroll:
                return new TextBuffer3("verticalScroll");
            case msosptHorizontalScroll:
                return new TextBuffer3("horizontalScroll");
            case msosptCircularArrow:
                return new TextBuffer3("circularArrow");
            // result is still null here, so msosptNotchedCircularArrow is the only case that
            // returns no name.
            case msosptNotchedCircularArrow:
                return result;
            case msosptUturnArrow:
                return new TextBuffer3("uturnArrow");
            case msosptCurvedRightArrow:
                return new TextBuffer3("curvedRightArrow");
            case msosptCurvedLeftArrow:
                return new TextBuffer3("curvedLeftArrow");
            case msosptCurvedUpArrow:
                return new TextBuffer3("curvedUpArrow");
            case msosptCurvedDownArrow:
                return new TextBuffer3("curvedDownArrow");
            case msosptCloudCallout:
                return new TextBuffer3("cloudCallout");
            case msosptEllipseRibbon:
                return new TextBuffer3("ellipseRibbon");
            case msosptEllipseRibbon2:
                return new TextBuffer3("ellipseRibbon2");
            case msosptFlowChartProcess:
                return new TextBuffer3("flowChartProcess");
            case msosptFlowChartDecision:
                return new TextBuffer3("flowChartDecision");
            case msosptFlowChartInputOutput:
                return new TextBuffer3("flowChartInputOutput");
            case msosptFlowChartPredefinedProcess:
                return new TextBuffer3("flowChartPredefinedProcess");
            case msosptFlowChartInternalStorage:
                return new TextBuffer3("flowChartInternalStorage");
            case msosptFlowChartDocument:
                return new TextBuffer3("flowChartDocument");
            case msosptFlowChartMultidocument:
                return new TextBuffer3("flowChartMultidocument");
            case msosptFlowChartTerminator:
                return new TextBuffer3("flowChartTerminator");
            case msosptFlowChartPreparation:
                return new TextBuffer3("flowChartPreparation");
            case msosptFlowChartManualInput:
                return new TextBuffer3("flowChartManualInput");
            case msosptFlowChartManualOperation:
                return new TextBuffer3("flowChartManualOperation");
            case msosptFlowChartConnector:
                return new TextBuffer3("flowChartConnector");
            case msosptFlowChartPunchedCard:
                return new TextBuffer3("flowChartPunchedCard");
            case msosptFlowChartPunchedTape:
                return new TextBuffer3("flowChartPunchedTape");
            case msosptFlowChartSummingJunction:
                return new TextBuffer3("flowChartSummingJunction");
            case msosptFlowChartOr:
                return new TextBuffer3("flowChartOr");
            case msosptFlowChartCollate:
                return new TextBuffer3("flowChartCollate");
            case msosptFlowChartSort:
                return new TextBuffer3("flowChartSort");
            case msosptFlowChartExtract:
                return new TextBuffer3("flowChartExtract");
            case msosptFlowChartMerge:
                return new TextBuffer3("flowChartMerge");
            case msosptFlowChartOfflineStorage:
                return new TextBuffer3("flowChartOfflineStorage");
            case msosptFlowChartOnlineStorage:
                return new TextBuffer3("flowChartOnlineStorage");
            case msosptFlowChartMagneticTape:
                return new TextBuffer3("flowChartMagneticTape");
            case msosptFlowChartMagneticDisk:
                return new TextBuffer3("flowChartMagneticDisk");
            case msosptFlowChartMagneticDrum:
                return new TextBuffer3("flowChartMagneticDrum");
            case msosptFlowChartDisplay:
                return new TextBuffer3("flowChartDisplay");
            case msosptFlowChartDelay:
                return new TextBuffer3("flowChartDelay");
            case msosptTextPlainText:
                return new TextBuffer3("rect");
            case msosptTextStop:
                return new TextBuffer3("rect");
            case msosptTextTriangle:
                return new TextBuffer3("rect");
            case msosptTextTriangleInverted:
                return new TextBuffer3("rect");
            case msosptTextChevron:
                return new TextBuffer3("chevron");
            case msosptTextChevronInverted:
                return new TextBuffer3("rect");
            case msosptTextRingInside:
                return new TextBuffer3("rect");
            case msosptTextRingOutside:
                return new TextBuffer3("rect");
            case msosptTextArchUpCurve:
                return new TextBuffer3("rect");
            case msosptTextArchDownCurve:
                return new TextBuffer3("rect");
            case msosptTextCircleCurve:
                return new TextBuffer3("rect");
            case msosptTextButtonCurve:
                return new TextBuffer3("rect");
            case msosptTextArchUpPour:
                return new TextBuffer3("rect");
            case msosptTextArchDownPour:
                return new TextBuffer3("rect");
            case msosptTextCirclePour:
                return new TextBuffer3("rect");
            case msosptTextButtonPour:
                return new TextBuffer3("rect");
            case msosptTextCurveUp:
                return new TextBuffer3("rect");
            case msosptTextCurveDown:
                return new TextBuffer3("rect");
            case msosptTextCascadeUp:
                return new TextBuffer3("rect");
            case msosptTextCascadeDown:
                return new TextBuffer3("rect");
            case msosptTextWave1:
                return new TextBuffer3("rect");
            case msosptTextWave2:
                return new TextBuffer3("rect");
            case msosptTextWave3:
                return new TextBuffer3("rect");
            case msosptTextWave4:
                return new TextBuffer3("rect");
            case msosptTextInflate:
                return new TextBuffer3("rect");
            case msosptTextDeflate:
                return new TextBuffer3("rect");
            case msosptTextInflateBottom:
                return new TextBuffer3("rect");
            case msosptTextDeflateBottom:
                return new TextBuffer3("rect");
            case msosptTextInflateTop:
                return new TextBuffer3("rect");
            case msosptTextDeflateTop:
                return new TextBuffer3("rect");
            case msosptTextDeflateInflate:
                return new TextBuffer3("rect");
            case msosptTextDeflateInflateDeflate:
                return new TextBuffer3("rect");
            case msosptTextFadeRight:
                return new TextBuffer3("rect");
            case msosptTextFadeLeft:
                return new TextBuffer3("rect");
            case msosptTextFadeUp:
                return new TextBuffer3("rect");
            case msosptTextFadeDown:
                return new TextBuffer3("rect");
            case msosptTextSlantUp:
                return new TextBuffer3("rect");
            case msosptTextSlantDown:
                return new TextBuffer3("rect");
            case msosptTextCanUp:
                return new TextBuffer3("rect");
            case msosptTextCanDown:
                return new TextBuffer3("rect");
            case msosptFlowChartAlternateProcess:
                return new TextBuffer3("flowChartAlternateProcess");
            case msosptFlowChartOffpageConnector:
                return new TextBuffer3("flowChartOffpageConnector");
            case msosptCallout90:
                return new TextBuffer3("rect");
            case msosptAccentCallout90:
                return new TextBuffer3("rect");
            case msosptBorderCallout90:
                return new TextBuffer3("rect");
            case msosptAccentBorderCallout90:
                return new TextBuffer3("rect");
            case msosptLeftRightUpArrow:
                return new TextBuffer3("leftRightUpArrow");
            case msosptSun:
                return new TextBuffer3("sun");
            case msosptMoon:
                return new TextBuffer3("moon");
            case msosptBracketPair:
                return new TextBuffer3("bracketPair");
            case msosptBracePair:
                return new TextBuffer3("bracePair");
            case msosptSeal4:
                return new TextBuffer3("star4");
            case msosptDoubleWave:
                return new TextBuffer3("doubleWave");
            case msosptActionButtonBlank:
                return new TextBuffer3("actionButtonBlank");
            case msosptActionButtonHome:
                return new TextBuffer3("actionButtonHome");
            case msosptActionButtonHelp:
                return new TextBuffer3("actionButtonHelp");
            case msosptActionButtonInformation:
                return new TextBuffer3("actionButtonInformation");
            case msosptActionButtonForwardNext:
                return new TextBuffer3("actionButtonForwardNext");
            case msosptActionButtonBackPrevious:
                return new TextBuffer3("actionButtonBackPrevious");
            case msosptActionButtonEnd:
                return new TextBuffer3("actionButtonEnd");
            case msosptActionButtonBeginning:
                return new TextBuffer3("actionButtonBeginning");
            case msosptActionButtonReturn:
                return new TextBuffer3("actionButtonReturn");
            case msosptActionButtonDocument:
                return new TextBuffer3("actionButtonDocument");
            case msosptActionButtonSound:
                return new TextBuffer3("actionButtonSound");
            case msosptActionButtonMovie:
                return new TextBuffer3("actionButtonMovie");
            // hostControl has no check in matchPrimitive either, so it does not read back.
            case msosptHostControl:
                return new TextBuffer3("hostControl");
            case msosptTextBox:
                return new TextBuffer3("rect");
            // The default covers every ShapeType without a case, msosptNotPrimitive included, and
            // its name maps back to msosptNotPrimitive in matchPrimitive.
            default:
                return new TextBuffer3("notPrimitive");
        }
    }
}
