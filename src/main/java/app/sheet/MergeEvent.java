/*
 * Event asking to merge or unmerge by its doMerge flag, which toString appends.
 */
package app.sheet;

public class MergeEvent extends ValueHolder<EventType> {

    public final boolean doMerge;

    public MergeEvent(EventType type, boolean merge) {
        super(type);

        this.doMerge = merge;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();
        res.append("::doMerge=").append(this.doMerge);
        return res.toString();
    }
}
