/*
 * Parses, checks and walks a container record made of a fixed sequence of child records, some
 * mandatory and many optional. acceptsWith reads the children in order from a ByteArrayStream.
 * After each child it reads the next header ahead into one shared RecordHeader2, and that header's
 * record type and instance decide whether an optional child is present. isEligibleWith and
 * visitChildren go through the same children in the same order and skip the ones left null. The
 * constructor creates the mandatory children, acceptsWith creates optional ones only when it meets
 * their header, and onRelease releases and nulls all of them.
 */
package app.sheet;

final class DocumentContainer extends RecordBase {
    /**
     * Passes version 15, instance 0 and the RT_Document type to RecordBase. The children that
     * acceptsWith, isEligibleWith and visitChildren use without a null check are created here; the
     * optional ones stay null until acceptsWith meets their header.
     */
    public DocumentContainer() {
        super((byte)15, '\0', (char)RecordType2.RT_Document.code);
        environment = new DocumentAtom();
        externalObjects = null;
        masterSlides = new DocumentRecord();
        soundCollection = null;
        documentInfo = new DrawingGroupRecord();
        colorSchemes = new SlideListWithText();
        slideList = null;
        headersFooters = null;
        notesHeadersFooters = null;
        slideListWithText = null;
        slideListWithTextAlt = null;
        slideShowInfo = null;
        namedShows = null;
        summary = null;
        routingSlip = null;
        printOptions = null;
        customTableStyles = null;
        endDocumentInfo = new EndDocumentAtom();
        customTableStylesAlt = null;
        trailingRecords = null;
    }

    @Override
    public final void onRelease() {
        if (environment != null) {
            environment.release();
            environment = null;
        }
        if (externalObjects != null) {
            externalObjects.release();
            externalObjects = null;
        }
        if (masterSlides != null) {
            masterSlides.release();
            masterSlides = null;
        }
        if (soundCollection != null) {
            soundCollection.release();
            soundCollection = null;
        }
        if (documentInfo != null) {
            documentInfo.release();
            documentInfo = null;
        }
        if (colorSchemes != null) {
            colorSchemes.release();
            colorSchemes = null;
        }
        if (slideList != null) {
            slideList.release();
            slideList = null;
        }
        if (headersFooters != null) {
            headersFooters.release();
            headersFooters = null;
        }
        if (notesHeadersFooters != null) {
            notesHeadersFooters.release();
            notesHeadersFooters = null;
        }
        if (slideListWithText != null) {
            slideListWithText.release();
            slideListWithText = null;
        }
        if (slideListWithTextAlt != null) {
            slideListWithTextAlt.release();
            slideListWithTextAlt = null;
        }
        if (slideShowInfo != null) {
            slideShowInfo.release();
            slideShowInfo = null;
        }
        if (namedShows != null) {
            namedShows.release();
            namedShows = null;
        }
        if (summary != null) {
            summary.release();
            summary = null;
        }
        if (routingSlip != null) {
            routingSlip.release();
            routingSlip = null;
        }
        if (printOptions != null) {
            printOptions.release();
            printOptions = null;
        }
        if (customTableStyles != null) {
            customTableStyles.release();
            customTableStyles = null;
        }
        if (endDocumentInfo != null) {
            endDocumentInfo.release();
            endDocumentInfo = null;
        }
        if (customTableStylesAlt != null) {
            customTableStylesAlt.release();
            customTableStylesAlt = null;
        }
        // The list's RawTextAtom items are released through CurrencySymbols.releaseAll before the
        // list itself is released.
        CurrencySymbols.releaseAll(trailingRecords);
        if (trailingRecords != null) {
            trailingRecords.release();
            trailingRecords = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream props, IdCounter ids) {
        ShapeTable shapeTable = (ShapeTable)ids;
        ByteArrayStream oldProps = props;
        int currentOffset = props.position;
        boolean result;
        // environment and colorSchemes read through canApply with no header set beforehand, unlike
        // the children that are handed entryHeader.
        if (result = environment.canApply(props, shapeTable)) {
            // One RecordHeader2 serves every look-ahead. If a step's type or instance does not
            // match, its optional child stays null and the same header passes on to the next step.
            // For example, if the header after masterSlides has any type other than
            // RT_SoundCollection, soundOk just copies shapeOk and that header goes to
            // documentInfo.
            RecordHeader2 entryHeader = new RecordHeader2();
            entryHeader.readFrom(props);
            boolean externalOk = true;
            // When the external-object list is absent, the header already read goes straight to
            // masterSlides, which is always read.
            if (entryHeader.recordType == (char)RecordType2.RT_ExternalObjectList.code) {
                externalObjects = new ExternalObjectListContainer();
                externalObjects.setHeader(entryHeader);
                if (externalOk = externalObjects.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            masterSlides.setHeader(entryHeader);
            boolean shapeOk = externalOk && masterSlides.acceptsWith(props, shapeTable);
            if (shapeOk) {
                entryHeader.readFrom(props);
            }

            boolean soundOk = shapeOk;
            if (entryHeader.recordType == (char)RecordType2.RT_SoundCollection.code) {
                soundCollection = new SoundCollection();
                soundCollection.setHeader(entryHeader);
                if (soundOk = shapeOk && soundCollection.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            documentInfo.setHeader(entryHeader);
            // colorSchemes follows documentInfo in the same step with no header check between
            // them, so it is never optional.
            boolean drawingOk = soundOk && documentInfo.acceptsWith(props, shapeTable) && colorSchemes.canApply(props, shapeTable);
            if (drawingOk) {
                entryHeader.readFrom(props);
            }

            boolean listOk = drawingOk;
            if (entryHeader.recordType == (char)RecordType2.RT_List.code) {
                slideList = new ViewInfoList();
                slideList.setHeader(entryHeader);
                if (listOk = drawingOk && slideList.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean footerOk = listOk;
            // The RT_HeadersFooters type is split by instance: 3 fills headersFooters and 4 fills
            // notesHeadersFooters. A header of that type with any other instance, such as 5,
            // matches no later step and ends up among the trailing records.
            if (entryHeader.recordType == (char)RecordType2.RT_HeadersFooters.code && entryHeader.instance == 3) {
                headersFooters = new HeadersFootersContainer4();
                headersFooters.setHeader(entryHeader);
                if (footerOk = listOk && headersFooters.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean noteFooterOk = footerOk;
            if (entryHeader.recordType == (char)RecordType2.RT_HeadersFooters.code && entryHeader.instance == 4) {
                notesHeadersFooters = new HeadersFootersContainer();
                notesHeadersFooters.setHeader(entryHeader);
                if (noteFooterOk = footerOk && notesHeadersFooters.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean slideTextOk = noteFooterOk;
            // RT_SlideListWithText is split by instance in the same way: 0 fills slideListWithText
            // and 2 fills slideListWithTextAlt.
            if (entryHeader.recordType == (char)RecordType2.RT_SlideListWithText.code && entryHeader.instance == 0) {
                slideListWithText = new SlideListWithText2();
                slideListWithText.setHeader(entryHeader);
                if (slideTextOk = noteFooterOk && slideListWithText.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean slideListOk = slideTextOk;
            if (entryHeader.recordType == (char)RecordType2.RT_SlideListWithText.code && entryHeader.instance == 2) {
                slideListWithTextAlt = new SlideListWithTextContainer();
                slideListWithTextAlt.setHeader(entryHeader);
                if (slideListOk = slideTextOk && slideListWithTextAlt.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean docInfoOk = slideListOk;
            if (entryHeader.recordType == (char)RecordType2.RT_SlideShowDocInfoAtom.code) {
                slideShowInfo = new SlideShowDocInfoAtom();
                slideShowInfo.setHeader(entryHeader);
                if (docInfoOk = slideListOk && slideShowInfo.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean namedShowsOk = docInfoOk;
            if (entryHeader.recordType == (char)RecordType2.RT_NamedShows.code) {
                namedShows = new NamedShowsRecord();
                namedShows.setHeader(entryHeader);
                if (namedShowsOk = docInfoOk && namedShows.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean summaryOk = namedShowsOk;
            if (entryHeader.recordType == (char)RecordType2.RT_Summary.code) {
                summary = new SummaryHandler();
                // SummaryHandler takes the header through setContext rather than setHeader.
                summary.setContext(entryHeader);
                if (summaryOk = namedShowsOk && summary.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean routingOk = summaryOk;
            if (entryHeader.recordType == (char)RecordType2.RT_DocRoutingSlipAtom.code) {
                // The routing slip is kept as a RawTextAtom built with version 0, instance 0 and
                // the routing-slip type, and is then given the header actually read.
                routingSlip = new RawTextAtom((byte) 0, '\0', (char) RecordType2.RT_DocRoutingSlipAtom.code);
                routingSlip.setHeader(entryHeader);
                if (routingOk = summaryOk && routingSlip.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean printOk = routingOk;
            if (entryHeader.recordType == (char)RecordType2.RT_PrintOptionsAtom.code) {
                printOptions = new PrintOptionsAtom();
                printOptions.setHeader(entryHeader);
                if (printOk = routingOk && printOptions.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            boolean tableStyleOk = printOk;
            if (entryHeader.recordType == (char)RecordType2.RT_RoundTripCustomTableStyles12Atom.code) {
                customTableStyles = new CustomTableStylesAtom();
                customTableStyles.setHeader(entryHeader);
                if (tableStyleOk = printOk && customTableStyles.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            // Records between the optional children and the end-document atom are gathered by
            // readTrailingRecords. On success it leaves entryHeader holding the RT_EndDocumentAtom
            // header, which endDocumentInfo then takes.
            boolean trailingOk = tableStyleOk && readTrailingRecords(props, shapeTable, entryHeader);
            endDocumentInfo.setHeader(entryHeader);
            boolean tableStyleTailOk = trailingOk && endDocumentInfo.acceptsWith(props, shapeTable);
            if (tableStyleTailOk) {
                entryHeader.readFrom(props);
            }

            boolean tableStyleAltOk = tableStyleTailOk;
            // A custom-table-styles atom may also follow the end-document atom; it fills
            // customTableStylesAlt, separate from customTableStyles read earlier.
            if (entryHeader.recordType == (char)RecordType2.RT_RoundTripCustomTableStyles12Atom.code) {
                customTableStylesAlt = new CustomTableStylesAtom();
                customTableStylesAlt.setHeader(entryHeader);
                if (tableStyleAltOk = tableStyleTailOk && customTableStylesAlt.acceptsWith(props, shapeTable)) {
                    entryHeader.readFrom(props);
                }
            }

            // The header read ahead lies past the last child read, so the stream moves back over
            // its 8 bytes; the range check then keeps whatever is left of the container.
            props.alignTo(8);
            entryHeader.release();
            // Even when every child was accepted, the result is false if hasRange rejects the span
            // that began at currentOffset.
            result = tableStyleAltOk && hasRange(props, shapeTable, currentOffset, this.props.length);
        }

        return result;
    }

    // Keeps every record found before the end-document atom.
    private boolean readTrailingRecords(ByteArrayStream props, ShapeTable table, RecordHeader2 entryHeader) {
        // When the end-document header is already current, no list is made and trailingRecords
        // stays null; validateTrailingRecords then treats it as empty.
        if (entryHeader.recordType != (char)RecordType2.RT_EndDocumentAtom.code) {
            trailingRecords = CurrencySymbols.newEmptyList();

            while (entryHeader.recordType != (char)RecordType2.RT_EndDocumentAtom.code) {
                int startPosition = props.position;
                // Each record met here becomes a RawTextAtom carrying the current header's
                // version, instance and type.
                RawTextAtom entry = new RawTextAtom(entryHeader.version, entryHeader.instance, entryHeader.recordType);
                // The entry joins the list before it is parsed, so onRelease also releases an
                // entry whose parse failed.
                CurrencySymbols.addItem(trailingRecords, entry, false);
                entry.setHeader(entryHeader);
                if (!entry.acceptsWith(props, table)) {
                    return false;
                }
                entryHeader.readFrom(props);
                // Returns false when a record plus the header after it moved the stream zero bytes
                // or backwards, so the loop cannot stay at one position.
                if (props.position <= startPosition) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks children in the order acceptsWith reads them, skipping absent optional ones, and
     * finishes with the child records kept unread (isBlocked).
     */
    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ids) {
        ShapeTable shapeTable = (ShapeTable)ids;
        // ids is cast to ShapeTable as in acceptsWith. Every check is ANDed, so once a rejectsWith
        // returns false the remaining ones are not called.
        boolean eligible = environment.rejectsWith(stream, shapeTable);
        if (externalObjects != null) {
            eligible = eligible && externalObjects.rejectsWith(stream, shapeTable);
        }

        eligible = eligible && masterSlides.rejectsWith(stream, shapeTable);
        if (soundCollection != null) {
            eligible = eligible && soundCollection.rejectsWith(stream, shapeTable);
        }

        eligible = eligible && documentInfo.rejectsWith(stream, shapeTable);
        eligible = eligible && colorSchemes.rejectsWith(stream, shapeTable);
        if (slideList != null) {
            eligible = eligible && slideList.rejectsWith(stream, shapeTable);
        }

        if (headersFooters != null) {
            eligible = eligible && headersFooters.rejectsWith(stream, shapeTable);
        }

        if (notesHeadersFooters != null) {
            eligible = eligible && notesHeadersFooters.rejectsWith(stream, shapeTable);
        }

        // slideListWithText is checked only when its entries list is non-empty, while acceptsWith
        // reads it whenever its header appears, so an empty one is passed over here.
        if (slideListWithText != null && 0 < CurrencySymbols.sizeOf((NodeArray)slideListWithText.entries)) {
            eligible = eligible && slideListWithText.rejectsWith(stream, shapeTable);
        }

        if (slideListWithTextAlt != null) {
            eligible = eligible && slideListWithTextAlt.rejectsWith(stream, shapeTable);
        }

        if (slideShowInfo != null) {
            eligible = eligible && slideShowInfo.rejectsWith(stream, shapeTable);
        }

        if (namedShows != null) {
            eligible = eligible && namedShows.rejectsWith(stream, shapeTable);
        }

        if (summary != null) {
            eligible = eligible && summary.rejectsWith(stream, shapeTable);
        }

        if (routingSlip != null) {
            eligible = eligible && routingSlip.rejectsWith(stream, shapeTable);
        }

        if (printOptions != null) {
            eligible = eligible && printOptions.rejectsWith(stream, shapeTable);
        }

        if (customTableStyles != null) {
            eligible = eligible && customTableStyles.rejectsWith(stream, shapeTable);
        }

        // Trailing records are checked before endDocumentInfo, matching the place where
        // readTrailingRecords gathered them.
        eligible = eligible && this.validateTrailingRecords(stream, shapeTable);
        eligible = eligible && endDocumentInfo.rejectsWith(stream, shapeTable);
        if (customTableStylesAlt != null) {
            eligible = eligible && customTableStylesAlt.rejectsWith(stream, shapeTable);
        }

        boolean result = eligible && isBlocked(stream, shapeTable);
        return result;
    }

    /**
     * Returns true when no trailing list exists. Otherwise each RawTextAtom is checked in list
     * order, and after the first false the && skips the remaining calls.
     */
    private boolean validateTrailingRecords(BufferStream stream, ShapeTable shapeTable) {
        boolean trailing = true;
        if (trailingRecords != null) {
            int trailingCount = CurrencySymbols.sizeOrZero((NodeArray)trailingRecords);

            for (int idx = 0; idx < trailingCount; ++idx) {
                RawTextAtom trailingRecord = (RawTextAtom) CurrencySymbols.getItem(trailingRecords, idx);
                trailing = trailing && trailingRecord.rejectsWith(stream, shapeTable);
            }
        }

        return trailing;
    }

    @Override
    public final void visitChildren(ObjectHolder2 holder) {
        super.visitChildren(holder);
        environment.accept(holder);
        if (externalObjects != null) {
            externalObjects.accept(holder);
        }

        masterSlides.accept(holder);
        if (soundCollection != null) {
            soundCollection.accept(holder);
        }

        documentInfo.accept(holder);
        colorSchemes.accept(holder);
        if (slideList != null) {
            slideList.accept(holder);
        }

        if (headersFooters != null) {
            headersFooters.accept(holder);
        }

        if (notesHeadersFooters != null) {
            notesHeadersFooters.accept(holder);
        }

        if (slideListWithText != null) {
            slideListWithText.accept(holder);
        }

        if (slideListWithTextAlt != null) {
            slideListWithTextAlt.accept(holder);
        }

        if (slideShowInfo != null) {
            slideShowInfo.accept(holder);
        }

        if (namedShows != null) {
            namedShows.accept(holder);
        }

        if (summary != null) {
            summary.accept(holder);
        }

        if (routingSlip != null) {
            routingSlip.accept(holder);
        }

        if (printOptions != null) {
            printOptions.accept(holder);
        }

        if (customTableStyles != null) {
            customTableStyles.accept(holder);
        }

        endDocumentInfo.accept(holder);
        if (customTableStylesAlt != null) {
            customTableStylesAlt.accept(holder);
        }

    }

    /**
     * These null initializers run before the constructor body, which then sets the mandatory
     * children. The optional fields stay null unless acceptsWith meets their record.
     */
    public DocumentAtom environment = null;
    public ExternalObjectListContainer externalObjects = null;
    public DocumentRecord masterSlides = null;
    private SoundCollection soundCollection = null;
    public DrawingGroupRecord documentInfo = null;
    public SlideListWithText colorSchemes = null;
    public ViewInfoList slideList = null;
    public HeadersFootersContainer4 headersFooters = null;
    public HeadersFootersContainer notesHeadersFooters = null;
    public SlideListWithText2 slideListWithText = null;
    public SlideListWithTextContainer slideListWithTextAlt = null;
    public SlideShowDocInfoAtom slideShowInfo = null;
    public NamedShowsRecord namedShows = null;
    public SummaryHandler summary = null;
    public RawTextAtom routingSlip = null;
    private PrintOptionsAtom printOptions = null;
    public CustomTableStylesAtom customTableStyles = null;
    private EndDocumentAtom endDocumentInfo = null;
    public CustomTableStylesAtom customTableStylesAlt = null;
    /**
     * List of RawTextAtom items; null unless readTrailingRecords found at least one record ahead
     * of the end-document header.
     */
    private ObjectList trailingRecords = null;
}
