/*
 * Maps each 16-bit record type number to one enum constant and back. Every constant stores its
 * number in each alias field through the constructor. The static block then registers every
 * constant of values() in BY_CODE under that number, so the lookup table is complete as soon as
 * the class is initialised. fromCode consults the map and falls back to RT_Unknown, and fromValue
 * and byValue only delegate to it. All three therefore return the same constant for the same
 * number, and none returns null.
 */
package app.sheet;

import java.util.HashMap;
import java.util.Map;

/**
 * The record types of the PowerPoint binary file format ([MS-PPT] RecordType), as found in the
 * recType field of a record header. The number of a type can be read under any of the names
 * code, typeCode, typeId, recordId, value, id, getCode() or getOrder(); fromCode, fromValue and
 * byValue find the constant of a number.
 */
public enum RecordType2 {
    /**
     * Each argument is the recType value as a record header stores it; lookups use only this
     * number, never the constant's name or its place in the list.
     */
    RT_Document(0x03E8),
    RT_DocumentAtom(0x03E9),
    RT_EndDocumentAtom(0x03EA),
    RT_Slide(0x03EE),
    RT_SlideAtom(0x03EF),
    RT_Notes(0x03F0),
    RT_NotesAtom(0x03F1),
    RT_Environment(0x03F2),
    RT_SlidePersistAtom(0x03F3),
    RT_MainMaster(0x03F8),
    RT_SlideShowSlideInfoAtom(0x03F9),
    RT_SlideViewInfo(0x03FA),
    RT_GuideAtom(0x03FB),
    RT_ViewInfoAtom(0x03FD),
    RT_SlideViewInfoAtom(0x03FE),
    RT_VbaInfo(0x03FF),
    RT_VbaInfoAtom(0x0400),
    RT_SlideShowDocInfoAtom(0x0401),
    RT_Summary(0x0402),
    RT_DocRoutingSlipAtom(0x0406),
    RT_SorterViewInfo(0x0408),
    RT_ExternalObjectList(0x0409),
    RT_ExternalObjectListAtom(0x040A),
    RT_DrawingGroup(0x040B),
    RT_Drawing(0x040C),
    RT_GridSpacing10Atom(0x040D),
    RT_RoundTripTheme12Atom(0x040E),
    RT_RoundTripColorMapping12Atom(0x040F),
    RT_NamedShows(0x0410),
    RT_NamedShow(0x0411),
    RT_NamedShowSlidesAtom(0x0412),
    RT_NotesTextViewInfo9(0x0413),
    RT_NormalViewSetInfo9(0x0414),
    RT_NormalViewSetInfo9Atom(0x0415),
    RT_RoundTripOriginalMainMasterId12Atom(0x041C),
    RT_RoundTripCompositeMasterId12Atom(0x041D),
    RT_RoundTripContentMasterInfo12Atom(0x041E),
    RT_RoundTripShapeId12Atom(0x041F),
    RT_RoundTripHFPlaceholder12Atom(0x0420),
    RT_RoundTripContentMasterId12Atom(0x0422),
    RT_RoundTripOArtTextStyles12Atom(0x0423),
    RT_RoundTripHeaderFooterDefaults12Atom(0x0424),
    RT_RoundTripDocFlags12Atom(0x0425),
    RT_RoundTripShapeCheckSumForCL12Atom(0x0426),
    RT_RoundTripNotesMasterTextStyles12Atom(0x0427),
    RT_RoundTripCustomTableStyles12Atom(0x0428),
    RT_List(0x07D0),
    RT_FontCollection(0x07D5),
    RT_FontCollection10(0x07D6),
    RT_BookmarkCollection(0x07E3),
    RT_SoundCollection(0x07E4),
    RT_SoundCollectionAtom(0x07E5),
    RT_Sound(0x07E6),
    RT_SoundDataBlob(0x07E7),
    RT_BookmarkSeedAtom(0x07E9),
    RT_ColorSchemeAtom(0x07F0),
    RT_BlipCollection9(0x07F8),
    RT_BlipEntity9Atom(0x07F9),
    RT_ExternalObjectRefAtom(0x0BC1),
    RT_PlaceholderAtom(0x0BC3),
    RT_ShapeAtom(0x0BDB),
    RT_ShapeFlags10Atom(0x0BDC),
    RT_RoundTripNewPlaceholderId12Atom(0x0BDD),
    RT_OutlineTextRefAtom(0x0F9E),
    RT_TextHeaderAtom(0x0F9F),
    RT_TextCharsAtom(0x0FA0),
    RT_StyleTextPropAtom(0x0FA1),
    RT_MasterTextPropAtom(0x0FA2),
    RT_TextMasterStyleAtom(0x0FA3),
    RT_TextCharFormatExceptionAtom(0x0FA4),
    RT_TextParagraphFormatExceptionAtom(0x0FA5),
    RT_TextRulerAtom(0x0FA6),
    RT_TextBookmarkAtom(0x0FA7),
    RT_TextBytesAtom(0x0FA8),
    RT_TextSpecialInfoDefaultAtom(0x0FA9),
    RT_TextSpecialInfoAtom(0x0FAA),
    RT_DefaultRulerAtom(0x0FAB),
    RT_StyleTextProp9Atom(0x0FAC),
    RT_TextMasterStyle9Atom(0x0FAD),
    RT_OutlineTextProps9(0x0FAE),
    RT_TextDefaults9Atom(0x0FB0),
    RT_StyleTextProp10Atom(0x0FB1),
    RT_TextMasterStyle10Atom(0x0FB2),
    RT_TextDefaults10Atom(0x0FB4),
    RT_OutlineTextProps11(0x0FB5),
    RT_StyleTextProp11Atom(0x0FB6),
    RT_FontEntityAtom(0x0FB7),
    RT_FontEmbedDataBlob(0x0FB8),
    RT_CString(0x0FBA),
    RT_MetaFile(0x0FC1),
    RT_ExternalOleObjectAtom(0x0FC3),
    RT_Kinsoku(0x0FC8),
    RT_Handout(0x0FC9),
    RT_ExternalOleEmbed(0x0FCC),
    RT_ExternalOleEmbedAtom(0x0FCD),
    RT_ExternalOleLink(0x0FCE),
    RT_BookmarkEntityAtom(0x0FD0),
    RT_ExternalOleLinkAtom(0x0FD1),
    RT_KinsokuAtom(0x0FD2),
    RT_ExternalHyperlinkAtom(0x0FD3),
    RT_ExternalHyperlink(0x0FD7),
    RT_SlideNumberMetaCharAtom(0x0FD8),
    RT_HeadersFooters(0x0FD9),
    RT_HeadersFootersAtom(0x0FDA),
    RT_TextInteractiveInfoAtom(0x0FDF),
    RT_ExternalHyperlink9(0x0FE4),
    RT_RecolorInfoAtom(0x0FE7),
    RT_ExternalOleControl(0x0FEE),
    RT_SlideListWithText(0x0FF0),
    RT_AnimationInfoAtom(0x0FF1),
    RT_InteractiveInfo(0x0FF2),
    RT_InteractiveInfoAtom(0x0FF3),
    RT_UserEditAtom(0x0FF5),
    RT_CurrentUserAtom(0x0FF6),
    RT_DateTimeMetaCharAtom(0x0FF7),
    RT_GenericDateMetaCharAtom(0x0FF8),
    RT_HeaderMetaCharAtom(0x0FF9),
    RT_FooterMetaCharAtom(0x0FFA),
    RT_ExternalOleControlAtom(0x0FFB),
    RT_ExternalMediaAtom(0x1004),
    RT_ExternalVideo(0x1005),
    RT_ExternalAviMovie(0x1006),
    RT_ExternalMciMovie(0x1007),
    RT_ExternalMidiAudio(0x100D),
    RT_ExternalCdAudio(0x100E),
    RT_ExternalWavAudioEmbedded(0x100F),
    RT_ExternalWavAudioLink(0x1010),
    RT_ExternalOleObjectStg(0x1011),
    RT_ExternalCdAudioAtom(0x1012),
    RT_ExternalWavAudioEmbeddedAtom(0x1013),
    RT_AnimationInfo(0x1014),
    RT_RtfDateTimeMetaCharAtom(0x1015),
    RT_ExternalHyperlinkFlagsAtom(0x1018),
    RT_Unknown4125(0x101D),
    RT_ProgTags(0x1388),
    RT_ProgStringTag(0x1389),
    RT_ProgBinaryTag(0x138A),
    RT_BinaryTagDataBlob(0x138B),
    RT_PrintOptionsAtom(0x1770),
    RT_PresentationAdvisorFlags9Atom(0x177A),
    RT_HtmlDocInfo9Atom(0x177B),
    RT_HtmlPublishInfoAtom(0x177C),
    RT_HtmlPublishInfo9(0x177D),
    RT_BroadcastDocInfo9(0x177E),
    RT_BroadcastDocInfo9Atom(0x177F),
    RT_EnvelopeFlags9Atom(0x1784),
    RT_EnvelopeData9Atom(0x1785),
    RT_VisualShapeAtom(0x2AFB),
    RT_HashCodeAtom(0x2B00),
    RT_VisualPageAtom(0x2B01),
    RT_BuildList(0x2B02),
    RT_BuildAtom(0x2B03),
    RT_ChartBuild(0x2B04),
    RT_ChartBuildAtom(0x2B05),
    RT_DiagramBuild(0x2B06),
    RT_DiagramBuildAtom(0x2B07),
    RT_ParaBuild(0x2B08),
    RT_ParaBuildAtom(0x2B09),
    RT_LevelInfoAtom(0x2B0A),
    RT_RoundTripAnimationAtom12Atom(0x2B0B),
    RT_RoundTripAnimationHashAtom12Atom(0x2B0D),
    RT_Comment10(0x2EE0),
    RT_Comment10Atom(0x2EE1),
    RT_CommentIndex10(0x2EE4),
    RT_CommentIndex10Atom(0x2EE5),
    RT_LinkedShape10Atom(0x2EE6),
    RT_LinkedSlide10Atom(0x2EE7),
    RT_SlideFlags10Atom(0x2EEA),
    RT_SlideTime10Atom(0x2EEB),
    RT_Diff10(0x2EED),
    RT_Diff10Atom(0x2EEE),
    RT_SlideListTableSize10Atom(0x2EEF),
    RT_SlideListEntry10Atom(0x2EF0),
    RT_SlideListTable10(0x2EF1),
    RT_CryptSession10Container(0x2F14),
    /**
     * 0x32C8 here comes before the smaller 0x3036 below, so declaration order is not numeric
     * order; the map does not depend on that order.
     */
    RT_FontEmbedFlags10Atom(0x32C8),
    RT_FilterPrivacyFlags10Atom(0x3036),
    RT_DocToolbarStates10Atom(0x36B1),
    RT_PhotoAlbumInfo10Atom(0x36B2),
    RT_SmartTagStore11Container(0x36B3),
    RT_RoundTripSlideSyncInfo12(0x3714),
    RT_RoundTripSlideSyncInfoAtom12(0x3715),
    /**
     * The Time constants run from 0xF125 to 0xF145 with one gap, 0xF126, which has no constant and
     * so maps to RT_Unknown.
     */
    RT_TimeConditionContainer(0xF125),
    RT_TimeNode(0xF127),
    RT_TimeCondition(0xF128),
    RT_TimeModifier(0xF129),
    RT_TimeBehaviorContainer(0xF12A),
    RT_TimeAnimateBehaviorContainer(0xF12B),
    RT_TimeColorBehaviorContainer(0xF12C),
    RT_TimeEffectBehaviorContainer(0xF12D),
    RT_TimeMotionBehaviorContainer(0xF12E),
    RT_TimeRotationBehaviorContainer(0xF12F),
    RT_TimeScaleBehaviorContainer(0xF130),
    RT_TimeSetBehaviorContainer(0xF131),
    RT_TimeCommandBehaviorContainer(0xF132),
    RT_TimeBehavior(0xF133),
    RT_TimeAnimateBehavior(0xF134),
    RT_TimeColorBehavior(0xF135),
    RT_TimeEffectBehavior(0xF136),
    RT_TimeMotionBehavior(0xF137),
    RT_TimeRotationBehavior(0xF138),
    RT_TimeScaleBehavior(0xF139),
    RT_TimeSetBehavior(0xF13A),
    RT_TimeCommandBehavior(0xF13B),
    RT_TimeClientVisualElement(0xF13C),
    RT_TimePropertyList(0xF13D),
    RT_TimeVariantList(0xF13E),
    RT_TimeAnimationValueList(0xF13F),
    RT_TimeIterateData(0xF140),
    RT_TimeSequenceData(0xF141),
    RT_TimeVariant(0xF142),
    RT_TimeAnimationValue(0xF143),
    RT_TimeExtTimeNodeContainer(0xF144),
    RT_TimeSlaveContainer(0xF145),
    /**
     * Stands for any number that has no constant here, so that a switch over fromCode reaches its
     * default branch.
     */
    RT_Unknown(0);

    /**
     * Declared before the static block because static initialisers run in text order; the other
     * way round, the block would meet a null map. An enum constructor may not touch this
     * non-constant static field, so filling happens in the block and not in the constructor.
     */
    private static final Map<Integer, RecordType2> BY_CODE = new HashMap<Integer, RecordType2>();

    static {
        // values() lists the constants in declaration order, RT_Unknown last; put keeps the later
        // entry for a repeated key, so if two constants ever shared a number, fromCode would give
        // the one declared later.
        for (RecordType2 type : values()) {
            BY_CODE.put(type.code, type);
        }
    }

    /** The record type number. */
    public final int code;
    /**
     * Aliases of code; each holds the same number, so reading any of them gives the same result.
     */
    public final int typeCode;
    public final int typeId;
    public final int recordId;
    public final int value;
    public final int id;

    private RecordType2(int code) {
        // All six fields come from the one argument, so they always agree; a new alias field has
        // to be set here too, since a final field must be assigned in the constructor.
        this.code = code;
        this.typeCode = code;
        this.typeId = code;
        this.recordId = code;
        this.value = code;
        this.id = code;
    }

    /** The record type number. */
    public int getOrder() {
        // The record number, not ordinal(): for RT_Document this is 0x03E8, while its ordinal is
        // 0.
        return code;
    }

    /** The record type number. */
    public int getCode() {
        return code;
    }

    /**
     * The constant of a record type number, or RT_Unknown when the number has none.
     */
    public static RecordType2 fromCode(int code) {
        // The int is boxed to an Integer for the lookup, matching the keys that put boxed. Any
        // number without a constant, negatives included, gives null here and RT_Unknown on return;
        // for example 0x0FA0 gives RT_TextCharsAtom and 0x0001 gives RT_Unknown. fromCode(0) gives
        // RT_Unknown either way, as that constant is registered under 0.
        RecordType2 type = BY_CODE.get(code);
        return type != null ? type : RT_Unknown;
    }

    public static RecordType2 fromValue(int value) {
        // Same lookup as fromCode, including the RT_Unknown fallback.
        return fromCode(value);
    }

    public static RecordType2 byValue(int value) {
        // Another entry point to fromCode, so the three lookups never disagree.
        return fromCode(value);
    }
}
