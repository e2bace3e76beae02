/*
 * Picks the concrete round-trip atom for a record under a slide: matches switches on the header's
 * record type, stores a new empty atom of that class in child, and returns whether the type was
 * one of the seven listed.
 */
package app.sheet;

final class SlideAtomFactory extends WrapperRecord {
    public SlideAtomFactory() {
    }

    @Override
    public final boolean matches(ByteArrayStream slice, ShapeTable table) {
        boolean r = true;
        RecordType2 type = RecordType2.fromCode(props.recordType);
        switch (type) {
            case RT_RoundTripTheme12Atom:
                child = new ThemeAtom();
                break;
            case RT_RoundTripColorMapping12Atom:
                child = new ColorMappingAtom();
                break;
            case RT_RoundTripCompositeMasterId12Atom:
                child = new CompositeMasterIdAtom();
                break;
            case RT_RoundTripSlideSyncInfo12:
                child = new SlideSyncInfoAtom();
                break;
            case RT_RoundTripAnimationHashAtom12Atom:
                child = new RoundTripHashAtom();
                break;
            case RT_RoundTripAnimationAtom12Atom:
                child = new RoundTripAnimationAtom();
                break;
            case RT_RoundTripContentMasterId12Atom:
                child = new ContentMasterIdAtom();
                break;
            default:
                // Unknown types leave child unchanged and return false.
                r = false;
                break;
        }
        return r;
    }
}
