/*
 * Parses, writes back and visits the main-master container. acceptsWith reads child headers one
 * after another until props.length bytes past its start are consumed, and stores each child in a
 * typed field or list. isEligibleWith writes the stored children in a fixed group order rather
 * than the order they were read, and visitChildren walks them in that same group order. onRelease
 * frees every owned field and list. The inherited timing and slideLayout objects are filled,
 * written and visited with no null checks, so they must exist before any of these calls.
 */
package app.sheet;

/**
 * Container for the main-master record. Each child is routed by record type, and for some types
 * also by instance, into a typed field or list. Children it does not recognise go to children.
 */
final class MainMasterContainer extends SlideRecordBase
{
    /**
     * Holds colour-scheme atoms with instance 6, in the order they were read.
     */
    public ObjectList colorSchemes;
    /**
     * Holds text master style atoms of any instance; findTextStyle looks them up by instance.
     */
    public ObjectList textStyles;

    /**
     * Holds the most recent RT_RoundTripOArtTextStyles12Atom; a later record of that type replaces
     * the reference.
     */
    private OArtTextStylesAtom roundTripTextStyles;
    private SlideInfoAtom slideShowInfo;
    private HeadersFootersContainer4 headersFooters;
    private ProgTagsContainer2 progTags;

    /**
     * Holds MasterAtomFactory wrappers for the eight round-trip atom types tested together in
     * acceptsWith.
     */
    public ObjectList children6;
    /**
     * Holds the CString child with instance 2.
     */
    private TableMarkerThree masterCString;

    /**
     * Holds the CString child with instance 3.
     */
    private EmptyRecord8 cString;

    public MainMasterContainer()
    {
        // Passes the main-master record type code to the base record.
        super((char) RecordType2.RT_MainMaster.code);

        this.colorSchemes = null;
        this.textStyles = null;
        this.roundTripTextStyles = null;
        this.slideShowInfo = null;
        this.headersFooters = null;
        this.cString = null;
        this.progTags = null;
        this.children6 = null;
        this.masterCString = null;

        // The three lists start empty so addItem always has a target. The raw children list is
        // different: acceptsWith creates it on first use.
        this.colorSchemes = CurrencySymbols.newEmptyList();
        this.textStyles = CurrencySymbols.newEmptyList();
        this.children6 = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease()
    {
        // Each list's items are released before the list itself. Every field is nulled, so a
        // second call finds nothing to release.
        CurrencySymbols.releaseAll(this.colorSchemes);
        if (this.colorSchemes != null) {
            this.colorSchemes.release();
            this.colorSchemes = null;
        }

        CurrencySymbols.releaseAll(this.textStyles);
        if (this.textStyles != null) {
            this.textStyles.release();
            this.textStyles = null;
        }

        if (this.roundTripTextStyles != null) {
            this.roundTripTextStyles.release();
            this.roundTripTextStyles = null;
        }

        if (this.slideShowInfo != null) {
            this.slideShowInfo.release();
            this.slideShowInfo = null;
        }

        if (this.headersFooters != null) {
            this.headersFooters.release();
            this.headersFooters = null;
        }

        if (this.cString != null) {
            this.cString.release();
            this.cString = null;
        }

        if (this.progTags != null) {
            this.progTags.release();
            this.progTags = null;
        }

        CurrencySymbols.releaseAll(this.children6);
        if (this.children6 != null) {
            this.children6.release();
            this.children6 = null;
        }

        if (this.masterCString != null) {
            this.masterCString.release();
            this.masterCString = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter collector)
    {
        // startPos is taken before the base read, so any bytes the base consumes count toward
        // props.length.
        int startPos = stream.position;
        ShapeTable scope = (ShapeTable) collector;
        boolean result = super.acceptsWith(stream, scope);

        // One header object is reused for every child, and each iteration overwrites it with
        // readFrom.
        RecordHeader2 header = new RecordHeader2();
        RecordType2 recordTypeToMatch;
        // The loop stops at the first failed child, or once the consumed span reaches
        // props.length. For example, if the base reads nothing, props.length is 40 and the
        // children are 16 and 24 bytes long, the loop runs twice.
        while (result && stream.position - startPos < this.props.length) {
            // checkOk captures result at the top of each pass. If a child fails, that child is
            // still stored and the loop condition ends the loop afterwards.
            boolean checkOk = result;
            if (checkOk) header.readFrom(stream);

            // The first matching test wins, so branch order decides routing. Colour-scheme atoms
            // with instance 6 go here, instance 1 goes to slideLayout below, and any other
            // instance becomes a raw child.
            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_ColorSchemeAtom).code && header.instance == 6) {
                ColorSchemeRecord2 record = new ColorSchemeRecord2();
                record.setHeader(header);
                result = (checkOk && record.acceptsWith(stream, scope));

                // The record is added even when parsing failed, so onRelease still frees it.
                CurrencySymbols.addItem(this.colorSchemes, record, false);
                continue;
            }

            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_TextMasterStyleAtom).code) {
                MasterStyleRecord record = new MasterStyleRecord();
                record.setHeader(header);
                result = (checkOk && record.acceptsWith(stream, scope));

                CurrencySymbols.addItem(this.textStyles, record, false);
                continue;
            }

            // This branch comes before the round-trip group that also names this type, so that
            // type never reaches children6.
            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripOArtTextStyles12Atom).code) {
                this.roundTripTextStyles = new OArtTextStylesAtom();
                this.roundTripTextStyles.setHeader(header);
                result = (checkOk && this.roundTripTextStyles.acceptsWith(stream, scope));

                continue;
            }

            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_SlideShowSlideInfoAtom).code) {
                this.slideShowInfo = new SlideInfoAtom();
                this.slideShowInfo.setHeader(header);
                result = (checkOk && this.slideShowInfo.acceptsWith(stream, scope));

                continue;
            }

            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_HeadersFooters).code) {
                this.headersFooters = new HeadersFootersContainer4();
                this.headersFooters.setHeader(header);
                result = (checkOk && this.headersFooters.acceptsWith(stream, scope));

                continue;
            }

            // Drawing records are read into the existing timing object rather than a newly
            // allocated one.
            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_Drawing).code) {
                this.timing.setHeader(header);
                result = (checkOk && this.timing.acceptsWith(stream, scope));

                continue;
            }

            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_ColorSchemeAtom).code && header.instance == 1) {
                this.slideLayout.setHeader(header);
                result = (checkOk && this.slideLayout.acceptsWith(stream, scope));

                continue;
            }

            // CString instance 3 goes to cString here, and instance 2 goes to masterCString
            // further down; any other instance becomes a raw child.
            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_CString).code && header.instance == 3) {
                this.cString = new EmptyRecord8();
                this.cString.setHeader(header);
                result = (checkOk && this.cString.acceptsWith(stream, scope));

                continue;
            }

            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_ProgTags).code) {
                this.progTags = new ProgTagsContainer2();
                this.progTags.setHeader(header);
                result = (checkOk && this.progTags.acceptsWith(stream, scope));

                continue;
            }

            // Each of these eight types is wrapped in a MasterAtomFactory and appended to
            // children6 in read order.
            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripOriginalMainMasterId12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripTheme12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripColorMapping12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripContentMasterInfo12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripOArtTextStyles12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripAnimationHashAtom12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripAnimationAtom12Atom).code
             || header.recordType == (char) (recordTypeToMatch = RecordType2.RT_RoundTripCompositeMasterId12Atom).code) {
                MasterAtomFactory record = new MasterAtomFactory();
                record.setHeader(header);
                result = (checkOk && record.acceptsWith(stream, (IdCounter) scope));

                CurrencySymbols.addItem(this.children6, record, false);
                continue;
            }

            if (header.recordType == (char) (recordTypeToMatch = RecordType2.RT_CString).code && header.instance == 2) {
                this.masterCString = new TableMarkerThree();
                this.masterCString.setHeader(header);
                result = (checkOk && this.masterCString.acceptsWith(stream, scope));

                continue;
            }

            // A child matching none of the branches is kept as a raw record. children is
            // created on first use.
            RawTextAtom record = new RawTextAtom(header.version, header.instance, header.recordType);
            record.setHeader(header);
            result = (checkOk && record.acceptsWith(stream, scope));

            this.children = (this.children == null ? new ObjectList() : this.children);
            CurrencySymbols.addItem(this.children, record, false);
        }

        header.release();
        // After the loop, success also requires hasRange over the span that starts at startPos and
        // runs for props.length bytes.
        return (result && this.hasRange(stream, scope, startPos, this.props.length));
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter collector)
    {
        // Writing short-circuits: once result is false, later rejectsWith calls are skipped, so
        // output stops at the first child that fails.
        boolean result = super.isEligibleWith(stream, collector);

        // Output goes in this order: colour schemes, text styles, the single-instance atoms,
        // timing, slideLayout, cString, progTags, children6 and masterCString. This order, not the
        // read order, sets the written layout.
        for (int i = 0, colorCount = CurrencySymbols.sizeOrZero(this.colorSchemes); i < colorCount; ++i) {
            final ColorSchemeRecord2 record = (ColorSchemeRecord2) CurrencySymbols.getItem(this.colorSchemes, i);

            result = (result && record.rejectsWith(stream, collector));
        }

        for (int i = 0, styleCount = CurrencySymbols.sizeOrZero(this.textStyles); i < styleCount; ++i) {
            final MasterStyleRecord record = (MasterStyleRecord) CurrencySymbols.getItem(this.textStyles, i);

            result = (result && record.rejectsWith(stream, collector));
        }

        if (this.roundTripTextStyles != null) {
            result = (result && this.roundTripTextStyles.rejectsWith(stream, collector));
        }

        if (this.slideShowInfo != null) {
            result = (result && this.slideShowInfo.rejectsWith(stream, collector));
        }

        if (this.headersFooters != null) {
            result = (result && this.headersFooters.rejectsWith(stream, collector));
        }

        // timing and slideLayout are written unconditionally, unlike the optional fields around
        // them.
        result = (result && this.timing.rejectsWith(stream, collector));
        result = (result && this.slideLayout.rejectsWith(stream, collector));

        if (this.cString != null) {
            result = (result && this.cString.rejectsWith(stream, collector));
        }

        if (this.progTags != null) {
            result = (result && this.progTags.rejectsWith(stream, collector));
        }

        for (int i = 0, count6 = CurrencySymbols.sizeOrZero(this.children6); i < count6; ++i) {
            final MasterAtomFactory record = (MasterAtomFactory) CurrencySymbols.getItem(this.children6, i);

            result = (result && record.rejectsWith(stream, collector));
        }

        if (this.masterCString != null) {
            result = (result && this.masterCString.rejectsWith(stream, collector));
        }

        // isBlocked runs last, and only if every child was written.
        return (result && this.isBlocked(stream, collector));
    }

    @Override
    public final void visitChildren(ObjectHolder2 visitor)
    {
        // Children are visited after the base's own, in the same group order that isEligibleWith
        // uses.
        super.visitChildren(visitor);

        for (int i = 0, colorCount = CurrencySymbols.sizeOrZero(this.colorSchemes); i < colorCount; ++i) {
            final ColorSchemeRecord2 record = (ColorSchemeRecord2) CurrencySymbols.getItem(this.colorSchemes, i);

            record.accept(visitor);
        }

        for (int i = 0, styleCount = CurrencySymbols.sizeOrZero(this.textStyles); i < styleCount; ++i) {
            final MasterStyleRecord record = (MasterStyleRecord) CurrencySymbols.getItem(this.textStyles, i);

            record.accept(visitor);
        }

        if (this.roundTripTextStyles != null) {
            this.roundTripTextStyles.accept(visitor);
        }

        if (this.slideShowInfo != null) {
            this.slideShowInfo.accept(visitor);
        }

        if (this.headersFooters != null) {
            this.headersFooters.accept(visitor);
        }

        this.timing.accept(visitor);
        this.slideLayout.accept(visitor);

        if (this.cString != null) {
            this.cString.accept(visitor);
        }
        if (this.progTags != null) {
            this.progTags.accept(visitor);
        }

        for (int i = 0, count6 = CurrencySymbols.sizeOrZero(this.children6); i < count6; ++i) {
            final MasterAtomFactory record = (MasterAtomFactory) CurrencySymbols.getItem(this.children6, i);

            record.accept(visitor);
        }

        if (this.masterCString != null) {
            this.masterCString.accept(visitor);
        }
    }

    /**
     * Returns the first text style whose header instance maps to itemType, or null when none
     * matches or the list is empty. For example, with styles of instance 0 and 1, asking for the
     * type that instance 1 maps to returns the second style.
     */
    public final MasterStyleRecord findTextStyle(TextType itemType)
    {
        MasterStyleRecord result = null;

        for (int i = 0, count = CurrencySymbols.sizeOrZero(this.textStyles); i < count; ++i) {
            MasterStyleRecord styleRecord = (MasterStyleRecord) CurrencySymbols.getItem(this.textStyles, i);

            if (TextType.fromValue(styleRecord.props.instance) == itemType) {
                result = styleRecord;
                break;
            }
        }

        return result;
    }
}
