/*
 * Extends RecordGroup3 with two more optional, ref-counted RunProperties4 links, primary and
 * secondary. Size, read and write each handle the base's four links first, then append these two.
 * Each is stored as a presence byte followed by the link data when set. Lookup of the secondary
 * link falls back to the LinkedShape found through the base's findContainer, and copies deep-copy
 * both links via copy().
 */
package app.sheet;

public final class LinkedShape extends RecordGroup3 {
    private RunProperties4 primaryLink = null;
    private RunProperties4 secondaryLink = null;

    public LinkedShape(RefCountedObject parent) {
        super(parent);
        primaryLink = null;
        secondaryLink = null;
    }

    @Override
    public final void releaseResources() {
        if (primaryLink != null) {
            primaryLink.release();
            primaryLink = null;
        }
        if (secondaryLink != null) {
            secondaryLink.release();
            secondaryLink = null;
        }
    }

    /**
     * Returns the result of the secondary-link lookup, not primaryLink.
     */
    public final RunProperties4 findFirstLink() {
        return findSecondLink();
    }

    /**
     * Walks up the containers until one has secondaryLink set, and returns null if the chain ends
     * without one.
     */
    private RunProperties4 findSecondLink() {
        RunProperties4 result = null;
        if (secondaryLink != null) {
            result = secondaryLink;
        } else {
            LinkedShape parentGroup;
            // findContainer only ever returns a LinkedShape or null, so the cast in
            // getParentContainer holds.
            if ((parentGroup = getParentContainer()) != null) {
                result = parentGroup.findSecondLink();
            }
        }
        return result;
    }

    public final void setPrimaryLink(RunProperties4 link) {
        // Passing the link already held does nothing, so it is not released and then retained
        // again. Otherwise the old link is released and the new one retained.
        if (link != primaryLink) {
            if (primaryLink != null) {
                primaryLink.release();
                primaryLink = null;
            }
            primaryLink = (link == null ? null : (RunProperties4) link.retain());
        }
    }

    public final void setSecondaryLink(RunProperties4 link) {
        if (link != secondaryLink) {
            if (secondaryLink != null) {
                secondaryLink.release();
                secondaryLink = null;
            }
            secondaryLink = (link == null ? null : (RunProperties4) link.retain());
        }
    }

    /**
     * Lazily creates a primaryLink owned by this shape so readFrom has an object to read into.
     * Unlike findSecondLink, it never consults a container.
     */
    private RunProperties4 findThirdLink() {
        if (primaryLink == null) {
            primaryLink = new RunProperties4(this);
        }
        return primaryLink;
    }

    private RunProperties4 findFourthLink() {
        if (secondaryLink == null) {
            secondaryLink = new RunProperties4(this);
        }
        return secondaryLink;
    }

    private LinkedShape getParentContainer() {
        return (LinkedShape) super.findContainer();
    }

    @Override
    public final RecordGroup3 createInstance(RefCountedObject parent) {
        return new LinkedShape(parent);
    }

    @Override
    public final void copyTo(RecordGroup3 target) {
        // The base copies its four links first. The two links here are copied only when set;
        // otherwise the target keeps its own values.
        super.copyTo(target);
        LinkedShape copy = (LinkedShape) target;
        if (primaryLink != null) {
            copy.primaryLink = primaryLink.copy();
        }
        if (secondaryLink != null) {
            copy.secondaryLink = secondaryLink.copy();
        }
    }

    @Override
    public final int getSize() {
        // With both links set, the total is the base size plus 1 + 15 + 1 + 15, that is 32 more
        // bytes; with neither set it is 2 more.
        int total = super.getSize();
        total += 1;
        // a stored link takes 15 bytes
        if (primaryLink != null) {
            total += 15;
        }
        total += 1;
        if (secondaryLink != null) {
            total += 15;
        }
        return total;
    }

    @Override
    public final void readFrom(byte[] data, IntHolder offset) {
        super.readFrom(data, offset);
        // Any nonzero presence byte counts as set. The order here must mirror writeTo and getSize.
        boolean hasPrimary = data[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        // When the flag is 0, an existing primaryLink is kept, not cleared.
        if (hasPrimary) {
            findThirdLink();
            primaryLink.readFrom(data, offset);
        }
        boolean hasSecondary = data[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        if (hasSecondary) {
            findFourthLink();
            secondaryLink.readFrom(data, offset);
        }
    }

    @Override
    public final void writeTo(byte[] data, IntHolder offset) {
        super.writeTo(data, offset);
        // Presence is always written as 1 or 0.
        data[offset.value] = (byte) (primaryLink != null ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        if (primaryLink != null) {
            primaryLink.writeTo(data, offset);
        }
        data[offset.value] = (byte) (secondaryLink != null ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        if (secondaryLink != null) {
            secondaryLink.writeTo(data, offset);
        }
    }
}
