package app.sheet;

public class DualLinkNode extends RecordGroup3 {
    private RunProperties4 left = null;
    private RunProperties4 right = null;

    public DualLinkNode() {
        super(null);
        left = null;
        right = null;
    }

    // Cleanup
    @Override
    public void dispose() {
        if (left != null) {
            left.release();
            left = null;
        }

        if (right != null) {
            right.release();
            right = null;
        }
    }

    // Link accessors; an unset link is looked up in the containing node
    public final RunProperties4 findFirstLink() {
        return findThirdLink();
    }

    public final RunProperties4 findSecondLink() {
        return findFourthLink();
    }

    private RunProperties4 findThirdLink() {
        RunProperties4 result = null;
        if (left != null) {
            result = left;
        } else {
            DualLinkNode parent = getParent();
            if (parent != null) {
                result = parent.findThirdLink();
            }
        }
        return result;
    }

    private RunProperties4 findFourthLink() {
        RunProperties4 result = null;
        if (right != null) {
            result = right;
        } else {
            DualLinkNode parent = getParent();
            if (parent != null) {
                result = parent.findFourthLink();
            }
        }
        return result;
    }

    public final void setLeft(final RunProperties4 sb) {
        if (sb == left) {
            return;
        }

        if (left != null) {
            left.release();
            left = null;
        }

        left = (RunProperties4) (sb == null ? null : sb.retain());
    }

    public final void setRight(final RunProperties4 sb) {
        if (sb == right) {
            return;
        }

        if (right != null) {
            right.release();
            right = null;
        }

        right = (RunProperties4) (sb == null ? null : sb.retain());
    }

    private DualLinkNode getParent() {
        RecordGroup3 container = super.findContainer();
        return (DualLinkNode)container;
    }

    // Base implementations
    @Override
    public RecordGroup3 createInstance(RefCountedObject v) {
        return new DualLinkNode();
    }

    @Override
    public void copyTo(RecordGroup3 dst) {
        super.copyTo(dst);
        DualLinkNode node = (DualLinkNode)dst;

        if (left != null) {
            node.left = left.copy();
        }

        if (right != null) {
            node.right = right.copy();
        }
    }

    private RunProperties4 ensureLeft() {
        if (left == null) {
            left = new RunProperties4(this);
        }
        return left;
    }

    private RunProperties4 ensureRight() {
        if (right == null) {
            right = new RunProperties4(this);
        }
        return right;
    }

    // Estimation + serialization
    @Override
    public int getSize() {
        int total = super.getSize();

        total += 1;

        if (left != null) {
            total += 15;
        }

        total += 1;

        if (right != null) {
            total += 15;
        }

        return total;
    }

    @Override
    public void readFrom(byte[] data, IntHolder offset) {
        super.readFrom(data, offset);

        boolean hasLeft = (data[offset.value] != 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (hasLeft) {
            ensureLeft();
            left.readFrom(data, offset);
        }

        boolean hasRight = (data[offset.value] != 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (hasRight) {
            ensureRight();
            right.readFrom(data, offset);
        }
    }

    @Override
    public void writeTo(byte[] data, IntHolder offset) {
        super.writeTo(data, offset);

        boolean hasLeft = (left != null);
        data[offset.value] = (byte)(hasLeft ? 1 : 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (left != null) {
            left.writeTo(data, offset);
        }

        boolean hasRight = (right != null);
        data[offset.value] = (byte)(hasRight ? 1 : 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (right != null) {
            right.writeTo(data, offset);
        }
    }
}
