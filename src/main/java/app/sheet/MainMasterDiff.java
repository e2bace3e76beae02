/*
 * Reads and writes the main-master diff body: a flags word followed by optional shape-list,
 * table-list and notes diffs. canApply decodes six flag bits into booleans, then reads diff
 * headers through one DiffDocRule and accepts the three diff kinds only in that order. rejectsWith
 * packs the booleans back into a word and writes whichever diffs are present, in the same order.
 */
package app.sheet;

final class MainMasterDiff extends DiffHolder
{
    /**
     * These booleans come from bits 0, 1 and 12 to 15 of the flags word, in declaration order.
     */
    private boolean followMasterBackground;
    private boolean followMasterShapes;
    private boolean followMasterAnimations;
    private boolean followMasterTiming;
    private boolean followMasterHeaders;
    private boolean followMasterNotes;

    private ShapeDiffContainer shapeListDiff;
    private EntryListRecord4 tableListDiff;
    private BoolFlagRecord notesDiff;

    public MainMasterDiff()
    {
        this.followMasterBackground = false;
        this.followMasterShapes = false;
        this.followMasterAnimations = false;
        this.followMasterTiming = false;
        this.followMasterHeaders = false;
        this.followMasterNotes = false;
        this.shapeListDiff = null;
        this.tableListDiff = null;
        this.notesDiff = null;
    }

    @Override
    public final void onRelease()
    {
        if (this.shapeListDiff != null) {
            this.shapeListDiff.release();
            this.shapeListDiff = null;
        }

        if (this.tableListDiff != null) {
            this.tableListDiff.release();
            this.tableListDiff = null;
        }

        if (this.notesDiff != null) {
            this.notesDiff.release();
            this.notesDiff = null;
        }
    }

    @Override
    public final boolean canApply(ByteArrayStream stream, IdCounter collector)
    {
        boolean result = super.canApply(stream, collector);

        if (result) {
            // Only bits 0, 1 and 12 to 15 are kept. Every other bit is dropped, and rejectsWith
            // writes it back as zero.
            int masterFlags = CurrencySymbols.readInt(stream);

            this.followMasterBackground   = ((masterFlags & (1 << 0))    != 0);
            this.followMasterShapes       = ((masterFlags & (1 << 1))    != 0);
            this.followMasterAnimations   = ((masterFlags & (1 << 12))   != 0);
            this.followMasterTiming       = ((masterFlags & (1 << 13))   != 0);
            this.followMasterHeaders      = ((masterFlags & (1 << 14))   != 0);
            this.followMasterNotes        = ((masterFlags & (1 << 15))   != 0);

            DiffDocRule rule = new DiffDocRule();
            // Each branch reads the next header after its diff, so one rule walks the sequence. A
            // kind that appears out of shape-list, table-list, notes order is not parsed. For
            // example, with TableListDiff then NotesDiff, the shape branch is skipped, the table
            // diff is parsed, and the next header read gives NotesDiff, which the notes branch
            // then parses.
            result = (result && rule.canApply(stream, collector));

            if (rule.kind == DiffType.Diff_ShapeListDiff) {
                this.shapeListDiff = new ShapeDiffContainer();
                this.shapeListDiff.setHeader(rule);
                result = (result && this.shapeListDiff.acceptsWith(stream, collector));
                result = (result && rule.canApply(stream, collector));
            }

            if (rule.kind == DiffType.Diff_TableListDiff) {
                this.tableListDiff = new EntryListRecord4();
                this.tableListDiff.setHeader(rule);
                result = (result && this.tableListDiff.acceptsWith(stream, collector));
                result = (result && rule.canApply(stream, collector));
            }

            if (rule.kind == DiffType.Diff_NotesDiff) {
                this.notesDiff = new BoolFlagRecord();
                this.notesDiff.setHeader(rule);
                result = (result && this.notesDiff.acceptsWith(stream, collector));
                result = (result && rule.canApply(stream, collector));
            }

            // After the last header read, the stream is aligned using the rule's mode. This must
            // happen before the rule is released.
            stream.alignTo(rule.getMode());
            rule.release();
        }

        return result;
    }

    @Override
    public final boolean rejectsWith(BufferStream stream, IdCounter collector)
    {
        boolean result = super.rejectsWith(stream, collector);

        if (result) {
            // For example, with only background and notes set, the word is 1 | 32768 = 32769.
            int masterFlags = ((this.followMasterBackground   ? (1 << 0  ) : 0) |
                               (this.followMasterShapes       ? (1 << 1  ) : 0) |
                               (this.followMasterAnimations   ? (1 << 12 ) : 0) |
                               (this.followMasterTiming       ? (1 << 13 ) : 0) |
                               (this.followMasterHeaders      ? (1 << 14 ) : 0) |
                               (this.followMasterNotes        ? (1 << 15 ) : 0));
            result = (result && CurrencySymbols.writeInt(stream, masterFlags));

            if (this.shapeListDiff != null) {
                result = (result && this.shapeListDiff.rejectsWith(stream, collector));
            }

            if (this.tableListDiff != null) {
                result = (result && this.tableListDiff.rejectsWith(stream, collector));
            }

            if (this.notesDiff != null) {
                result = (result && this.notesDiff.rejectsWith(stream, collector));
            }
        }

        return result;
    }
}
