/*
 * Holds one shape's layout: anchor settings, six coordinate values, wrapping, z order, and
 * horizontal and vertical positioning. Setters change single fields, copy builds a separate record
 * with all sixteen fields assigned, and readFields and writeFields move those fields through a
 * byte array in one fixed order, advancing idx past each. The layout takes 61 bytes: nine one-byte
 * flags or codes, six little-endian eight-byte doubles and one four-byte little-endian int for the
 * z order.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ShapeLayoutRecord extends RefCountedObject {
	private boolean anchorLocked;
	private DropCapMode anchorType;
	private double left;
	private HorizontalRelativeTo2 horzPosition;
	private LineSpacingRule wrapSide;
	private double top;
	private int zOrder;
	private VertPositionKind vertPosition;
	private double right;
	private boolean behindText;
	private double bottom;
	private TextWrapType wrapType;
	private double width;
	private HorizontalAlignmentOption horzRelative;
	private double height;
	private VerticalPositionOption vertRelative;
	
	/**
	 * Defaults are z order 1 and every coordinate 0, with the other fields set to fixed enum
	 * constants.
	 */
	public ShapeLayoutRecord() {
		anchorLocked = false;
		anchorType = DropCapMode._ddct_none;
		left = 0.0;
		horzPosition = HorizontalRelativeTo2._dtp_horz_position_page;
		wrapSide = LineSpacingRule._dhrt_auto;
		top = 0.0;
		zOrder = 1;
		vertPosition = VertPositionKind._dtp_vert_position_page;
		right = 0.0;
		behindText = false;
		bottom = 0.0;
		wrapType = TextWrapType._dwt_around;
		width = 0.0;
		horzRelative = HorizontalAlignmentOption._dtp_horz_position_none;
		height = 0.0;
		vertRelative = VerticalPositionOption._dtp_vert_position_none;
	}

	public final void setAnchorLocked(boolean anchorLocked) {
		this.anchorLocked = anchorLocked;
	}

	public final void setAnchorType(DropCapMode anchorType) {
		this.anchorType = anchorType;
	}

	public final void setLeft(double left) {
		this.left = left;
	}

	public final void setHorzPosition(HorizontalRelativeTo2 horzPosition) {
		this.horzPosition = horzPosition;
	}

	public final void setWrapSide(LineSpacingRule wrapSide) {
		this.wrapSide = wrapSide;
	}

	public final void setTop(double top) {
		this.top = top;
	}

	public final void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public final void setVertPosition(VertPositionKind vertPosition) {
		this.vertPosition = vertPosition;
	}

	public final void setRight(double right) {
		this.right = right;
	}

	public final void setBehindText(boolean behindText) {
		this.behindText = behindText;
	}

	public final void setBottom(double bottom) {
		this.bottom = bottom;
	}

	public final void setWrapType(TextWrapType wrapType) {
		this.wrapType = wrapType;
	}

	public final void setWidth(double width) {
		this.width = width;
	}

	public final HorizontalAlignmentOption getHorzRelative() {
		return horzRelative;
	}

	public final void setHorzRelative(HorizontalAlignmentOption horzRelative) {
		this.horzRelative = horzRelative;
	}

	public final void setHeight(double height) {
		this.height = height;
	}

	public final void setVertRelative(VerticalPositionOption vertRelative) {
		this.vertRelative = vertRelative;
	}

	@Override
	public final void releaseMembers() {
	}

	public final ShapeLayoutRecord copy() {
		final ShapeLayoutRecord copy = new ShapeLayoutRecord();
		// Fields are assigned one by one onto a fresh record, so later setter calls on either
		// record leave the other unchanged.
		copyFieldsFrom(copy);
		return copy;
	}

	// Copies every field of this record into the given record.
	private void copyFieldsFrom(final ShapeLayoutRecord copy) {
		copy.anchorLocked = anchorLocked;
		copy.anchorType = anchorType;
		copy.left = left;
		copy.horzPosition = horzPosition;
		copy.wrapSide = wrapSide;
		copy.top = top;
		copy.zOrder = zOrder;
		copy.vertPosition = vertPosition;
		copy.right = right;
		copy.behindText = behindText;
		copy.bottom = bottom;
		copy.wrapType = wrapType;
		copy.width = width;
		copy.horzRelative = horzRelative;
		copy.height = height;
		copy.vertRelative = vertRelative;
	}

	public final void readFields(final byte[] b, final IntHolder idx) {
		// Any nonzero byte reads as true, while writeFields always emits 1 or 0.
		anchorLocked = (b[idx.value] != 0);
		if (idx != null) {
			++idx.value;
		}
		// b holds signed bytes, so a code of 128 or more reaches fromValue as a negative number.
		anchorType = DropCapMode.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
		// ByteBuffer.wrap starts at idx.value and throws IndexOutOfBoundsException if fewer than 8
		// bytes remain; the double is read as little-endian IEEE 754.
		left = ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (idx != null) {
			idx.value += 8;
		}
		horzPosition = HorizontalRelativeTo2.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
		wrapSide = LineSpacingRule.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
		top = ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (idx != null) {
			idx.value += 8;
		}
		// Little-endian int: bytes 0x02 0x01 0x00 0x00 give 2 + (1 << 8) = 258, and masking each
		// byte with 0xFF stops sign extension.
		zOrder = (b[idx.value] & 0xFF) + ((b[idx.value + 1] & 0xFF) << 8) + ((b[idx.value + 2] & 0xFF) << 16) + ((b[idx.value + 3] & 0xFF) << 24);
		if (idx != null) {
			idx.value += 4;
		}
		vertPosition = VertPositionKind.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
		right = ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (idx != null) {
			idx.value += 8;
		}
		behindText = (b[idx.value] != 0);
		if (idx != null) {
			++idx.value;
		}
		bottom = ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (idx != null) {
			idx.value += 8;
		}
		wrapType = TextWrapType.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
		width = ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (idx != null) {
			idx.value += 8;
		}
		horzRelative = HorizontalAlignmentOption.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
		height = ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (idx != null) {
			idx.value += 8;
		}
		vertRelative = VerticalPositionOption.fromValue(b[idx.value]);
		if (idx != null) {
			++idx.value;
		}
	}

	public final void writeFields(final byte[] b, final IntHolder idx) {
		// Must mirror readFields field for field and byte for byte, or a written record will not
		// read back the same.
		b[idx.value] = (byte)(anchorLocked ? 1 : 0);
		if (idx != null) {
			++idx.value;
		}
		// The cast keeps only the low 8 bits of the code.
		b[idx.value] = (byte)anchorType.value;
		if (idx != null) {
			++idx.value;
		}
		ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(left);
		if (idx != null) {
			idx.value += 8;
		}
		b[idx.value] = (byte)horzPosition.value;
		if (idx != null) {
			++idx.value;
		}
		b[idx.value] = (byte)wrapSide.value;
		if (idx != null) {
			++idx.value;
		}
		ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(top);
		if (idx != null) {
			idx.value += 8;
		}
		// Writes zOrder low byte first, so 258 becomes 0x02 0x01 0x00 0x00, matching the read in
		// readFields.
		b[idx.value] = (byte)zOrder;
		b[idx.value + 1] = (byte)(zOrder >>> 8 & 0xFF);
		b[idx.value + 2] = (byte)(zOrder >>> 16 & 0xFF);
		// The arithmetic shift leaves sign bits above bit 7, but the byte cast drops them, so -1
		// still yields 0xFF.
		b[idx.value + 3] = (byte)((zOrder & 0xFF000000) >> 24);
		if (idx != null) {
			idx.value += 4;
		}
		b[idx.value] = (byte)vertPosition.value;
		if (idx != null) {
			++idx.value;
		}
		ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(right);
		if (idx != null) {
			idx.value += 8;
		}
		b[idx.value] = (byte)(behindText ? 1 : 0);
		if (idx != null) {
			++idx.value;
		}
		ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(bottom);
		if (idx != null) {
			idx.value += 8;
		}
		b[idx.value] = (byte)wrapType.value;
		if (idx != null) {
			++idx.value;
		}
		ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(width);
		if (idx != null) {
			idx.value += 8;
		}
		b[idx.value] = (byte)horzRelative.value;
		if (idx != null) {
			++idx.value;
		}
		ByteBuffer.wrap(b, idx.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(height);
		if (idx != null) {
			idx.value += 8;
		}
		b[idx.value] = (byte)vertRelative.value;
		if (idx != null) {
			++idx.value;
		}
	}
}
