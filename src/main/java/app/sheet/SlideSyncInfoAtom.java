/*
 * Builds the slide sync info round-trip record from three sub-records, which are read, sized and
 * written in a fixed order: a SpacerRecord2, a CStringAtom and a RoundTripSlideSyncInfoAtom12.
 * Each read or write step runs only if the previous one succeeded, and getMode adds the sizes of
 * all three to the base value.
 */
package app.sheet;

final class SlideSyncInfoAtom extends RecordBase {
    private SpacerRecord2 slideInfo = null;
    private CStringAtom syncInfo = null;
    private RoundTripSlideSyncInfoAtom12 extraInfo = null;

    public SlideSyncInfoAtom() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_RoundTripSlideSyncInfo12.typeId);
        slideInfo = new SpacerRecord2();
        syncInfo = new CStringAtom();
        extraInfo = new RoundTripSlideSyncInfoAtom12();
    }

    @Override
    public final void releaseContents() {
        // The sub-records are released and set to null, so the atom must not be read, sized or
        // written afterwards.
        if (slideInfo != null) {
            slideInfo.release();
            slideInfo = null;
        }
        if (syncInfo != null) {
            syncInfo.release();
            syncInfo = null;
        }
        if (extraInfo != null) {
            extraInfo.release();
            extraInfo = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        // This order must match isEligibleWith, because each sub-record takes its bytes from the
        // same slice in turn.
        boolean b = slideInfo.canApply(slice, idCounter);
        b = b && syncInfo.canApply(slice, idCounter);
        b = b && extraInfo.canApply(slice, idCounter);
        return b;
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r += slideInfo.getMode();
        r += syncInfo.getMode();
        r += extraInfo.getMode();
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        boolean b = slideInfo.rejectsWith(out, idCounter);
        b = b && syncInfo.rejectsWith(out, idCounter);
        b = b && extraInfo.rejectsWith(out, idCounter);
        return b;
    }
}
