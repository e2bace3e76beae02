package app.sheet;

public final class StyledDualLinkNode extends DualLinkNode {
    private RunProperties4 styleLeft = null;
    private RunProperties4 styleRight = null;

    public StyledDualLinkNode() {
        styleLeft = null;
        styleRight = null;
    }

    @Override
    public final void dispose() {
        if (styleLeft != null) {
            styleLeft.release();
            styleLeft = null;
        }
        if (styleRight != null) {
            styleRight.release();
            styleRight = null;
        }
    }

    public final void replaceTl2br(final RunProperties4 sb) {
        if (sb == styleLeft) {
            return;
        }

        if (styleLeft != null) {
            styleLeft.release();
            styleLeft = null;
        }

        RunProperties4 retained;
        if (sb != null) {
            retained = (RunProperties4) sb.retain();
        } else {
            retained = null;
        }

        styleLeft = retained;
    }

    public final void replaceTr2bl(final RunProperties4 sb) {
        if (sb == styleRight) {
            return;
        }

        if (styleRight != null) {
            styleRight.release();
            styleRight = null;
        }

        RunProperties4 retained;
        if (sb != null) {
            retained = (RunProperties4) sb.retain();
        } else {
            retained = null;
        }

        styleRight = retained;
    }

    @Override
    public final RecordGroup3 createInstance(RefCountedObject v) {
        return new StyledDualLinkNode();
    }

    @Override
    public final void copyTo(final RecordGroup3 dest) {
        super.copyTo(dest);

        StyledDualLinkNode n = (StyledDualLinkNode) dest;

        if (styleLeft != null) {
            n.styleLeft = styleLeft.copy();
        }
        if (styleRight != null) {
            n.styleRight = styleRight.copy();
        }
    }

    private RunProperties4 ensureStyleLeft() {
        if (styleLeft == null) {
            styleLeft = new RunProperties4(this);
        }
        return styleLeft;
    }

    private RunProperties4 ensureStyleRight() {
        if (styleRight == null) {
            styleRight = new RunProperties4(this);
        }
        return styleRight;
    }

    @Override
    public final int getSize() {
        int total = super.getSize();

        total += 1;

        if (styleLeft != null) {
            total += 15;
        }

        total += 1;

        if (styleRight != null) {
            total += 15;
        }

        return total;
    }

    @Override
    public final void readFrom(byte[] data, IntHolder offset) {
        super.readFrom(data, offset);

        boolean hasLeft = (data[offset.value] != 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (hasLeft) {
            ensureStyleLeft();
            styleLeft.readFrom(data, offset);
        }

        boolean hasRight = (data[offset.value] != 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (hasRight) {
            ensureStyleRight();
            styleRight.readFrom(data, offset);
        }
    }

    @Override
    public final void writeTo(byte[] data, IntHolder offset) {
        super.writeTo(data, offset);

        boolean hasLeft = (styleLeft != null);
        data[offset.value] = (byte) (hasLeft ? 1 : 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (styleLeft != null) {
            styleLeft.writeTo(data, offset);
        }

        boolean hasRight = (styleRight != null);
        data[offset.value] = (byte) (hasRight ? 1 : 0);
        if (offset != null) {
            offset.value = offset.value + 1;
        }

        if (styleRight != null) {
            styleRight.writeTo(data, offset);
        }
    }
}
