package app.sheet;

public class DualLinkNode extends RecordGroup3 {
    private BorderSide2 left = null;
    private BorderSide2 right = null;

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
    public final BorderSide2 findFirstLink() {
        return findThirdLink();
    }

    public final BorderSide2 findSecondLink() {
        return findFourthLink();
    }

    private BorderSide2 findThirdLink() {
        BorderSide2 result = null;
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

    private BorderSide2 findFourthLink() {
        BorderSide2 result = null;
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

    public final void setLeft(final BorderSide2 sb) {
        if (sb == left) {
            return;
        }

        if (left != null) {
            left.release();
            left = null;
        }

        left = (BorderSide2) (sb == null ? null : sb.retain());
    }

    public final void setRight(final BorderSide2 sb) {
        if (sb == right) {
            return;
        }

        if (right != null) {
            right.release();
            right = null;
        }

        right = (BorderSide2) (sb == null ? null : sb.retain());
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

    private BorderSide2 ensureLeft() {
        if (left == null) {
            left = new BorderSide2(this);
        }
        return left;
    }

    private BorderSide2 ensureRight() {
        if (right == null) {
            right = new BorderSide2(this);
        }
        return right;
    }

    // Estimation + serialization
    @Override
    public int estimateSize() {
        int total = super.estimateSize();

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
