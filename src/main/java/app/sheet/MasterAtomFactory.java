/*
 * Picks the concrete round-trip atom for a record under a master: matches switches on the header's
 * record type, stores a new empty atom of that class in child, and reports whether the type was
 * known.
 */
package app.sheet;

final class MasterAtomFactory extends WrapperRecord {
    public MasterAtomFactory() {
    }

    @Override
    public final boolean matches(ByteArrayStream slice, ShapeTable table) {
        boolean flag = true;
        RecordType2 type = RecordType2.fromCode(props.recordType);
        // Unlike SlideAtomFactory, this list includes OriginalMainMasterIdAtom,
        // ContentMasterInfoAtom and OArtTextStylesAtom but not SlideSyncInfoAtom or
        // ContentMasterIdAtom.
        switch (type) {
            case RT_RoundTripOriginalMainMasterId12Atom:
                child = new OriginalMainMasterIdAtom();
                break;
            case RT_RoundTripTheme12Atom:
                child = new ThemeAtom();
                break;
            case RT_RoundTripColorMapping12Atom:
                child = new ColorMappingAtom();
                break;
            case RT_RoundTripContentMasterInfo12Atom:
                child = new ContentMasterInfoAtom();
                break;
            case RT_RoundTripOArtTextStyles12Atom:
                child = new OArtTextStylesAtom();
                break;
            case RT_RoundTripAnimationHashAtom12Atom:
                child = new RoundTripHashAtom();
                break;
            case RT_RoundTripAnimationAtom12Atom:
                child = new RoundTripAnimationAtom();
                break;
            case RT_RoundTripCompositeMasterId12Atom:
                child = new CompositeMasterIdAtom();
                break;
            default:
                // Unknown types leave child unchanged.
                flag = false;
                break;
        }
        return flag;
    }
}
