/*
 * A ShapeWrapper record that adds two little-endian doubles and a one-byte flag after the base
 * fields. readFrom and writeTo move a shared offset forward in the same order (first, second,
 * enabled), and getRecordSize counts the same 17 extra bytes.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DoubleFlagRecord extends ShapeWrapper {
    public double first = 0.0d;
    public double second = 0.0d;
    public boolean enabled = false;

    public DoubleFlagRecord(RefCountedObject child) {
        super(child);
        // A new record starts enabled, overriding the field's false initial value.
        this.enabled = true;
        this.first = 0.0d;
        this.second = 0.0d;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final ShapeWrapper getParentWrapper() {
        // Returns a new record wrapping the same child, with all three fields copied into it.
        DoubleFlagRecord instance = new DoubleFlagRecord(this.child);
        copyTo(instance);
        return instance;
    }

    @Override
    public final void copyTo(ShapeWrapper to) {
        super.copyTo(to);
        DoubleFlagRecord flags = (DoubleFlagRecord) to;
        flags.first = this.first;
        flags.second = this.second;
        flags.enabled = this.enabled;
    }

    @Override
    public final int getRecordSize(LinkedSource from) {
        // The fields add 8 + 8 + 1 = 17 bytes to the base size; for example, a base of 10 gives
        // 27.
        int size = super.getRecordSize(from) + 8;
        return (size + 8) + 1;
    }

    @Override
    public final void readFrom(byte[] from, IntHolder offset, LinkedSource stash) {
        // The base fields come first, and this order must match writeTo.
        super.readFrom(from, offset, stash);
        IntHolder holder = offset;
        // offset.value is read before any null check, so offset must not be null. The array also
        // needs 8 bytes from that point, or ByteBuffer.wrap throws IndexOutOfBoundsException.
        this.first = ByteBuffer.wrap(from, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            holder = offset;
            holder.value += 8;
        }
        holder = offset;
        this.second = ByteBuffer.wrap(from, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            holder = offset;
            holder.value += 8;
        }
        holder = offset;
        // Any nonzero byte reads as true, while writeTo always stores 1 or 0.
        this.enabled = from[offset.value] != (byte) 0;
        if (offset != null) {
            holder = offset;
            holder.value++;
        }
    }

    @Override
    public final void writeTo(byte[] to, IntHolder offset, LinkedSource stash) {
        super.writeTo(to, offset, stash);
        IntHolder holder = offset;
        // Writes in the same order and byte order that readFrom expects.
        ByteBuffer.wrap(to, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.first);
        if (offset != null) {
            holder = offset;
            holder.value += 8;
        }
        holder = offset;
        ByteBuffer.wrap(to, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.second);
        if (offset != null) {
            holder = offset;
            holder.value += 8;
        }
        holder = offset;
        to[offset.value] = (byte) (this.enabled ? 1 : 0);
        if (offset != null) {
            holder = offset;
            holder.value++;
        }
    }
}
