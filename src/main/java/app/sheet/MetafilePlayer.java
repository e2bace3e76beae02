package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * Reads and plays Windows metafiles (EMF and WMF pictures) onto the Android canvas of an
 * AndroidCanvas, scaled to a destination size. Reading splits the file into its records (the
 * header first), each read by the record class of its layout (an OffsetBox for EMF, a WmfRecord
 * for WMF); the kinds that no record class reads whole keep their bytes. Playing keeps the device
 * context of GDI (mapping mode, window and viewport, world transform, selected pen, brush and font,
 * text settings, current position, saved states) and draws the common records: lines, polylines,
 * polygons and Bezier curves (also in paths), rectangles, rounded rectangles and ellipses, text,
 * device-independent bitmaps and clipping rectangles. Records it does not know are passed over.
 */
final class MetafilePlayer {

	/**
	 * A metafile record that no record class reads whole: its type (EMF) or function (WMF) and the
	 * bytes after its size.
	 */
	static final class Record extends RefCountedObject {
		final int type;
		final byte[] data;

		Record(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	private MetafilePlayer() {
	}

	// -- Reading --

	/**
	 * The records of an EMF picture of size bytes; the header object of the holder is the EMR_HEADER
	 * as BaseBox reads it. A file that does not start with a header gives no records, and status
	 * tells why.
	 */
	static DisposableHolder parseEmf(byte[] data, int size, StringCache3 status) {
		DisposableHolder holder = new DisposableHolder();
		int limit = Math.min(size, data.length);
		if (limit < 88 || int32(data, 0) != 1 || int32(data, 40) != 0x464D4520) {
			status.setValue(new TextBuffer3("Not an EMF picture"), false);
			return holder;
		}
		ByteArrayStream in = new ByteArrayStream(data, limit);
		holder._handle = BaseBox.read2(in);
		int pos = 0;
		while (pos + 8 <= limit) {
			int type = int32(data, pos);
			int length = int32(data, pos + 4);
			if (length < 8 || pos + length > limit) {
				break;
			}
			add(holder._buffer, emfRecord(type), in, type, pos, 8, length);
			pos += length;
			if (type == 14) {
				// EMR_EOF
				break;
			}
		}
		return holder;
	}

	/**
	 * The records of a WMF picture of size bytes: the holder's content is the header (placeable or
	 * standard) as RecordReader reads it; the records follow. The placeable header's bounds, when
	 * there is one, are kept as the first record (function -1).
	 */
	static ResourceHolder2 parseWmf(byte[] data, int size, StringCache3 status) {
		ResourceHolder2 holder = new ResourceHolder2();
		int limit = Math.min(size, data.length);
		int pos = 0;
		if (limit >= 22 && int32(data, 0) == 0x9AC6CDD7) {
			byte[] bounds = new byte[10];
			System.arraycopy(data, 6, bounds, 0, 10);
			CurrencySymbols.addItem(holder.nodes, new Record(-1, bounds), false);
			pos = 22;
		}
		if (pos + 18 > limit || (uint16(data, pos) != 1 && uint16(data, pos) != 2)) {
			status.setValue(new TextBuffer3("Not a WMF picture"), false);
			return holder;
		}
		ByteArrayStream in = new ByteArrayStream(data, limit);
		holder.content = RecordReader.readRecord(in);
		pos += uint16(data, pos + 2) * 2;
		while (pos + 6 <= limit) {
			long words = int32(data, pos) & 0xFFFFFFFFL;
			int function = uint16(data, pos + 4);
			if (words < 3 || pos + words * 2 > limit) {
				break;
			}
			add(holder.nodes, wmfRecord(function), in, function, pos, 6, (int) (words * 2));
			pos += (int) (words * 2);
			if (function == 0) {
				// META_EOF
				break;
			}
		}
		return holder;
	}

	/**
	 * Adds the record of length bytes at pos to records: read by record (an OffsetBox or a
	 * WmfRecord) when there is one, else as the bytes after its head (type and size). A record that
	 * its class can't read is left out.
	 */
	private static void add(ObjectList records, RefCountedObject record, ByteArrayStream in, int type, int pos, int head, int length) {
		if (record == null) {
			byte[] body = new byte[length - head];
			System.arraycopy(in.data, pos + head, body, 0, body.length);
			CurrencySymbols.addItem(records, new Record(type, body), false);
			return;
		}
		in.seek(pos);
		boolean ok;
		try {
			ok = record instanceof OffsetBox ? ((OffsetBox) record).read(in) : ((WmfRecord) record).read(in);
		} catch (RuntimeException e) {
			ok = false;
		}
		if (ok) {
			CurrencySymbols.addItem(records, record, false);
		} else {
			record.release();
		}
	}

	/** A new record of the class that reads EMF records of type, or null when none reads it whole. */
	private static OffsetBox emfRecord(int type) {
		switch (type) {
		case 2: case 3: case 4: case 5: case 6: // POLYBEZIER, POLYGON, POLYLINE, POLYBEZIERTO, POLYLINETO
			return new TableRecordFalseA();
		case 85: case 86: case 87: case 88: case 89: // their 16-bit forms
			return new TableRecordTrueA();
		case 90: case 91: // POLYPOLYLINE16, POLYPOLYGON16
			return new PolyPolygonRecordA();
		case 9: case 11: // SETWINDOWEXTEX, SETVIEWPORTEXTEX
			return new PaletteEntrySizeRecordB();
		case 10: case 12: case 27: case 54: // SETWINDOWORGEX, SETVIEWPORTORGEX, MOVETOEX, LINETO
			return new PaletteEntryRangeRecordB();
		case 17: case 18: case 19: case 22: // SETMAPMODE, SETBKMODE, SETPOLYFILLMODE, SETTEXTALIGN
		case 34: case 37: case 40: case 67: // RESTOREDC, SELECTOBJECT, DELETEOBJECT, SELECTCLIPPATH
			return new IntRecord();
		case 24: case 25: // SETTEXTCOLOR, SETBKCOLOR
			return new PaletteEntryColorRecordB();
		case 30: case 42: case 43: // INTERSECTCLIPRECT, ELLIPSE, RECTANGLE
			return new RectangleHolderRecord();
		case 44: // ROUNDRECT
			return new RectangleSizeRecord();
		case 45: case 46: case 47: // ARC, CHORD, PIE
			return new IdListBox();
		case 35: // SETWORLDTRANSFORM
			return new BoundsRecord();
		case 38: // CREATEPEN
			return new GroupIndexBox();
		case 39: // CREATEBRUSHINDIRECT
			return new IndexEntryBox();
		case 93: case 94: // CREATEDIBPATTERNBRUSHPT, CREATEMONOBRUSH
			return new NamedDataBox();
		case 33: case 59: case 60: case 61: // SAVEDC, BEGINPATH, ENDPATH, CLOSEFIGURE
			return new EightByteBox();
		case 62: case 63: case 64: // FILLPATH, STROKEANDFILLPATH, STROKEPATH
			return new PassthroughRecord2();
		case 76: case 77: // BITBLT, STRETCHBLT
			return new BitBltRecord();
		case 81: // STRETCHDIBITS
			return new DibBitsRecord();
		default:
			return null;
		}
	}

	/** A new record of the class that reads WMF records of function, or null when none reads it whole. */
	private static WmfRecord wmfRecord(int function) {
		switch (function) {
		case 0x0102: case 0x0106: case 0x012E: // SETBKMODE, SETPOLYFILLMODE, SETTEXTALIGN
		case 0x0127: case 0x012D: case 0x01F0: // RESTOREDC, SELECTOBJECT, DELETEOBJECT
			return new CharValueRecord();
		case 0x0209: case 0x0201: // SETTEXTCOLOR, SETBKCOLOR
			return new ColorHolderRecord();
		case 0x020B: case 0x020C: case 0x0214: case 0x0213: // SETWINDOWORG, SETWINDOWEXT, MOVETO, LINETO
			return new TwoShortRecord();
		case 0x001E: // SAVEDC
			return new WmfRecord();
		case 0x0416: case 0x0418: case 0x041B: // INTERSECTCLIPRECT, ELLIPSE, RECTANGLE
			return new ShortRecord2();
		case 0x061C: // ROUNDRECT
			return new SixShortRecord();
		case 0x061D: // PATBLT
			return new IntShortQuadRecord();
		case 0x02FA: // CREATEPENINDIRECT
			return new ExtendedStyleRecord();
		case 0x02FC: // CREATEBRUSHINDIRECT
			return new LinkedStyleRecord();
		case 0x0324: case 0x0325: // POLYGON, POLYLINE
			return new EntryListRecord2();
		case 0x0521: // TEXTOUT
			return new PolyDataRecord();
		case 0x0A32: // EXTTEXTOUT
			return new StringRecord();
		default:
			return null;
		}
	}

	// -- Playing --

	/** The device context: what the records select and set, saved and restored as a whole. */
	private static final class State {
		int mapMode = 1;
		float windowX, windowY, windowW = 1f, windowH = 1f;
		float viewportX, viewportY, viewportW = 1f, viewportH = 1f;
		final Matrix world = new Matrix();
		Paint pen;
		Paint brush;
		Paint font;
		float fontHeight = 12f;
		float fontAngle;
		int textColor = 0xFF000000;
		int backColor = 0xFFFFFFFF;
		boolean opaque = true;
		int textAlign;
		boolean winding;
		float x, y;

		State() {
			pen = stroke(0xFF000000, 0f);
			brush = fill(0xFFFFFFFF);
			font = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		State copy() {
			State s = new State();
			s.mapMode = mapMode;
			s.windowX = windowX;
			s.windowY = windowY;
			s.windowW = windowW;
			s.windowH = windowH;
			s.viewportX = viewportX;
			s.viewportY = viewportY;
			s.viewportW = viewportW;
			s.viewportH = viewportH;
			s.world.set(world);
			s.pen = pen;
			s.brush = brush;
			s.font = font;
			s.fontHeight = fontHeight;
			s.fontAngle = fontAngle;
			s.textColor = textColor;
			s.backColor = backColor;
			s.opaque = opaque;
			s.textAlign = textAlign;
			s.winding = winding;
			s.x = x;
			s.y = y;
			return s;
		}
	}

	/** What plays one picture: the canvas, the device context and the object table. */
	private static final class Player {
		final Canvas canvas;
		final Matrix base;
		/** Device pixels per millimetre of the reference device, for the metric mapping modes. */
		float pixelsPerMm = 96f / 25.4f;
		State state = new State();
		final ArrayList<State> saved = new ArrayList<State>();
		final ArrayList<Object> objects = new ArrayList<Object>();
		/** The path being recorded between BEGINPATH and ENDPATH, null outside. */
		Path recording;
		/** The last path recorded, for FILLPATH and STROKEPATH. */
		Path path;

		Player(Canvas canvas, Matrix base) {
			this.canvas = canvas;
			this.base = base;
		}

		/** The canvas matrix for drawing in logical units: base, page to device, then world. */
		void applyMatrix() {
			Matrix m = new Matrix(base);
			State s = state;
			float sx;
			float sy;
			switch (s.mapMode) {
			case 2: // MM_LOMETRIC, 0.1 mm
				sx = pixelsPerMm * 0.1f;
				sy = -sx;
				break;
			case 3: // MM_HIMETRIC, 0.01 mm
				sx = pixelsPerMm * 0.01f;
				sy = -sx;
				break;
			case 4: // MM_LOENGLISH, 0.01 inch
				sx = pixelsPerMm * 0.254f;
				sy = -sx;
				break;
			case 5: // MM_HIENGLISH, 0.001 inch
				sx = pixelsPerMm * 0.0254f;
				sy = -sx;
				break;
			case 6: // MM_TWIPS
				sx = pixelsPerMm * 25.4f / 1440f;
				sy = -sx;
				break;
			case 7: // MM_ISOTROPIC: the smaller scale on both axes
				sx = s.viewportW / s.windowW;
				sy = s.viewportH / s.windowH;
				float iso = Math.min(Math.abs(sx), Math.abs(sy));
				sx = Math.signum(sx) * iso;
				sy = Math.signum(sy) * iso;
				break;
			case 8: // MM_ANISOTROPIC
				sx = s.viewportW / s.windowW;
				sy = s.viewportH / s.windowH;
				break;
			default: // MM_TEXT
				sx = 1f;
				sy = 1f;
				break;
			}
			m.preTranslate(s.viewportX, s.viewportY);
			m.preScale(sx, sy);
			m.preTranslate(-s.windowX, -s.windowY);
			m.preConcat(s.world);
			canvas.setMatrix(m);
		}

		void addObject(int index, Object object) {
			if (index < 0) {
				index = objects.indexOf(null);
				if (index < 0) {
					index = objects.size();
				}
			}
			while (objects.size() <= index) {
				objects.add(null);
			}
			objects.set(index, object);
		}

		void select(Object object) {
			if (object instanceof PenObject) {
				state.pen = ((PenObject) object).paint;
			} else if (object instanceof BrushObject) {
				state.brush = ((BrushObject) object).paint;
			} else if (object instanceof FontObject) {
				FontObject f = (FontObject) object;
				state.font = f.paint;
				state.fontHeight = f.height;
				state.fontAngle = f.angle;
			}
		}

		/** The stock objects of GDI (index with the high bit set). */
		void selectStock(int index) {
			switch (index & 0x7FFFFFFF) {
			case 0:
				state.brush = fill(0xFFFFFFFF);
				break;
			case 1:
				state.brush = fill(0xFFC0C0C0);
				break;
			case 2:
				state.brush = fill(0xFF808080);
				break;
			case 3:
				state.brush = fill(0xFF404040);
				break;
			case 4:
				state.brush = fill(0xFF000000);
				break;
			case 5:
				state.brush = null;
				break;
			case 6:
				state.pen = stroke(0xFFFFFFFF, 0f);
				break;
			case 7:
				state.pen = stroke(0xFF000000, 0f);
				break;
			case 8:
				state.pen = null;
				break;
			default:
				break;
			}
		}

		void save() {
			saved.add(state.copy());
			canvas.save();
		}

		void restore(int which) {
			// A negative index counts back from the last save; a positive one names a save.
			int index = which < 0 ? saved.size() + which : which - 1;
			if (index < 0 || index >= saved.size()) {
				return;
			}
			while (saved.size() > index + 1) {
				saved.remove(saved.size() - 1);
				canvas.restore();
			}
			state = saved.remove(index);
			canvas.restore();
		}

		void fillAndStroke(Path p, boolean fill, boolean stroke) {
			p.setFillType(state.winding ? Path.FillType.WINDING : Path.FillType.EVEN_ODD);
			applyMatrix();
			if (fill && state.brush != null) {
				canvas.drawPath(p, state.brush);
			}
			if (stroke && state.pen != null) {
				canvas.drawPath(p, state.pen);
			}
		}

		/** A closed shape; inside a path bracket it is recorded instead of drawn. */
		void shape(Path p) {
			if (recording != null) {
				recording.addPath(p);
			} else {
				fillAndStroke(p, true, true);
			}
		}

		/** An open line; inside a path bracket it is recorded instead of drawn. */
		void line(Path p) {
			if (recording != null) {
				recording.addPath(p);
			} else {
				fillAndStroke(p, false, true);
			}
		}

		void text(float x, float y, String text, float[] dx) {
			if (text.length() == 0) {
				return;
			}
			applyMatrix();
			Paint paint = new Paint(state.font);
			paint.setColor(state.textColor);
			paint.setTextSize(Math.max(1f, Math.abs(state.fontHeight)));
			int align = state.textAlign;
			if ((align & 1) != 0) {
				// TA_UPDATECP: the text starts at the current position.
				x = state.x;
				y = state.y;
			}
			float width = paint.measureText(text);
			if (dx != null) {
				width = 0f;
				for (int i = 0; i < dx.length; i++) {
					width += dx[i];
				}
			}
			float left = x;
			if ((align & 6) == 6) {
				left = x - width / 2f;
			} else if ((align & 2) != 0) {
				left = x - width;
			}
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float baseline = y;
			if ((align & 24) == 0) {
				// TA_TOP
				baseline = y - metrics.ascent;
			} else if ((align & 24) == 8) {
				// TA_BOTTOM
				baseline = y - metrics.descent;
			}
			canvas.save();
			float[] up = { 0f, 1f };
			canvas.getMatrix().mapVectors(up);
			if (up[1] < 0f) {
				// A mapping mode whose y axis points up would draw the glyphs upside down; turned
				// about the reference point, the text keeps its place and reads upright.
				canvas.scale(1f, -1f, x, y);
			}
			if (state.fontAngle != 0f) {
				canvas.rotate(-state.fontAngle, x, y);
			}
			if (state.opaque) {
				Paint back = fill(state.backColor);
				canvas.drawRect(left, baseline + metrics.ascent, left + width, baseline + metrics.descent, back);
			}
			if (dx == null) {
				canvas.drawText(text, left, baseline, paint);
			} else {
				float pen = left;
				for (int i = 0; i < text.length() && i < dx.length; i++) {
					canvas.drawText(text, i, i + 1, pen, baseline, paint);
					pen += dx[i];
				}
			}
			canvas.restore();
			if ((align & 1) != 0) {
				state.x = left + width;
			}
		}

		/**
		 * A DIB (header and colours at bmiAt, bits at bitsAt) drawn into the box x, y, w, h from
		 * its part srcX, srcY, srcW, srcH (rows counted from the bottom for a bottom-up DIB).
		 */
		void bitmap(byte[] d, int bmiAt, int bmiSize, int bitsAt, int bitsSize, float x, float y, float w, float h, int srcX,
				int srcY, int srcW, int srcH) {
			Bitmap image = decodeDib(d, bmiAt, bmiSize, bitsAt, bitsSize);
			if (image == null) {
				return;
			}
			applyMatrix();
			android.graphics.Rect src = null;
			if (srcW > 0 && srcH > 0 && (srcW != image.getWidth() || srcH != image.getHeight())) {
				boolean bottomUp = int32(d, bmiAt) == 12 ? int16(d, bmiAt + 6) > 0 : int32(d, bmiAt + 8) > 0;
				int top = bottomUp ? image.getHeight() - srcY - srcH : srcY;
				src = new android.graphics.Rect(srcX, top, srcX + srcW, top + srcH);
			}
			RectF dst = new RectF(Math.min(x, x + w), Math.min(y, y + h), Math.max(x, x + w), Math.max(y, y + h));
			canvas.save();
			if (w < 0 || h < 0) {
				canvas.scale(w < 0 ? -1f : 1f, h < 0 ? -1f : 1f, dst.centerX(), dst.centerY());
			}
			canvas.drawBitmap(image, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
			canvas.restore();
			image.recycle();
		}
	}

	private static final class PenObject {
		final Paint paint;

		PenObject(Paint paint) {
			this.paint = paint;
		}
	}

	private static final class BrushObject {
		final Paint paint;

		BrushObject(Paint paint) {
			this.paint = paint;
		}
	}

	private static final class FontObject {
		final Paint paint;
		final float height;
		final float angle;

		FontObject(Paint paint, float height, float angle) {
			this.paint = paint;
			this.height = height;
			this.angle = angle;
		}
	}

	/** The matrix that maps the picture's bounds onto the destination, after the canvas's own. */
	private static Matrix baseMatrix(Canvas canvas, float left, float top, float width, float height, FloatSize dest) {
		Matrix m = new Matrix(canvas.getMatrix());
		if (width != 0f && height != 0f) {
			m.preScale(dest.getWidth() / width, dest.getHeight() / height);
		}
		m.preTranslate(-left, -top);
		return m;
	}

	/** Plays an EMF picture read by parseEmf onto gfx, its bounds stretched over dest. */
	static void drawEmf(DisposableHolder emf, AndroidCanvas gfx, FloatSize dest) {
		int count = CurrencySymbols.sizeOrZero(emf._buffer);
		if (count == 0) {
			return;
		}
		// The header's own bytes: the header box keeps its frame and device sizes to itself.
		Record header = (Record) CurrencySymbols.itemAtRaw(emf._buffer, 0);
		byte[] h = header.data;
		// rclBounds, the picture's extent in device units (inclusive).
		float left = int32(h, 0);
		float top = int32(h, 4);
		float right = int32(h, 8) + 1;
		float bottom = int32(h, 12) + 1;
		float pixelsPerMm = 96f / 25.4f;
		if (h.length >= 80 && int32(h, 72) > 0) {
			// szlDevice (pixels) over szlMillimeters.
			pixelsPerMm = int32(h, 64) / (float) int32(h, 72);
		}
		if (right - left <= 1f || bottom - top <= 1f) {
			// Empty bounds: the frame (0.01 mm) in device units.
			left = int32(h, 16) * pixelsPerMm / 100f;
			top = int32(h, 20) * pixelsPerMm / 100f;
			right = int32(h, 24) * pixelsPerMm / 100f;
			bottom = int32(h, 28) * pixelsPerMm / 100f;
		}
		Canvas canvas = gfx.canvas;
		// Saves the records leave unrestored are undone with this one.
		int saveCount = canvas.save();
		canvas.clipRect(0f, 0f, dest.getWidth(), dest.getHeight());
		Player p = new Player(canvas, baseMatrix(canvas, left, top, right - left, bottom - top, dest));
		p.pixelsPerMm = pixelsPerMm;
		for (int i = 1; i < count; i++) {
			try {
				playEmf(p, CurrencySymbols.itemAtRaw(emf._buffer, i));
			} catch (RuntimeException e) {
				// A malformed record is passed over; the rest of the picture still plays.
			}
		}
		canvas.restoreToCount(saveCount);
	}

	/** Plays one EMF record: a record object, or a Record for the kinds that none reads whole. */
	private static void playEmf(Player p, Object r) {
		int type = r instanceof Record ? ((Record) r).type : ((OffsetBox) r).version;
		byte[] d = r instanceof Record ? ((Record) r).data : null;
		State s = p.state;
		switch (type) {
		case 2: // POLYBEZIER
		case 85: // POLYBEZIER16
		case 5: // POLYBEZIERTO
		case 88: // POLYBEZIERTO16
			p.line(bezier(coords(((TableRecord2) r).entries), type == 5 || type == 88, p));
			break;
		case 3: // POLYGON
		case 86: // POLYGON16
		case 4: // POLYLINE
		case 87: // POLYLINE16
		case 6: // POLYLINETO
		case 89: // POLYLINETO16
		{
			float[] xy = coords(((TableRecord2) r).entries);
			boolean closed = type == 3 || type == 86;
			Path path = poly(xy, 0, xy.length / 2, closed, type == 6 || type == 89, p);
			if (closed) {
				p.shape(path);
			} else {
				p.line(path);
			}
			break;
		}
		case 7: // POLYPOLYLINE
		case 8: // POLYPOLYGON
		case 90: // POLYPOLYLINE16
		case 91: // POLYPOLYGON16
		{
			int[] counts;
			float[] xy;
			if (d != null) {
				// The 32-bit forms: after the bounds, the numbers of polygons and of points, the
				// count of each polygon, then the points.
				counts = new int[int32(d, 16)];
				for (int i = 0; i < counts.length; i++) {
					counts[i] = int32(d, 24 + i * 4);
				}
				xy = rawCoords(d, 24 + counts.length * 4, int32(d, 20) * 2, false);
			} else {
				counts = ((PolyPolygonRecord) r).counts;
				xy = coords(((PolyPolygonRecord) r).points);
			}
			boolean closed = type == 8 || type == 91;
			Path all = new Path();
			int first = 0;
			for (int i = 0; i < counts.length; i++) {
				all.addPath(poly(xy, first, counts[i], closed, false, null));
				first += counts[i];
			}
			if (closed) {
				p.shape(all);
			} else {
				p.line(all);
			}
			break;
		}
		case 9: // SETWINDOWEXTEX
			s.windowW = nonZero(((PaletteEntrySizeRecordB) r).child.width);
			s.windowH = nonZero(((PaletteEntrySizeRecordB) r).child.height);
			break;
		case 10: // SETWINDOWORGEX
			s.windowX = ((PaletteEntryRangeRecordB) r).child.lo;
			s.windowY = ((PaletteEntryRangeRecordB) r).child.hi;
			break;
		case 11: // SETVIEWPORTEXTEX
			s.viewportW = nonZero(((PaletteEntrySizeRecordB) r).child.width);
			s.viewportH = nonZero(((PaletteEntrySizeRecordB) r).child.height);
			break;
		case 12: // SETVIEWPORTORGEX
			s.viewportX = ((PaletteEntryRangeRecordB) r).child.lo;
			s.viewportY = ((PaletteEntryRangeRecordB) r).child.hi;
			break;
		case 17: // SETMAPMODE
			s.mapMode = ((IntRecord) r).value;
			break;
		case 18: // SETBKMODE
			s.opaque = ((IntRecord) r).value == 2;
			break;
		case 19: // SETPOLYFILLMODE
			s.winding = ((IntRecord) r).value == 2;
			break;
		case 22: // SETTEXTALIGN
			s.textAlign = ((IntRecord) r).value;
			break;
		case 24: // SETTEXTCOLOR
			s.textColor = color(((PaletteEntryColorRecordB) r).child);
			break;
		case 25: // SETBKCOLOR
			s.backColor = color(((PaletteEntryColorRecordB) r).child);
			break;
		case 27: // MOVETOEX
			s.x = ((PaletteEntryRangeRecordB) r).child.lo;
			s.y = ((PaletteEntryRangeRecordB) r).child.hi;
			if (p.recording != null) {
				p.recording.moveTo(s.x, s.y);
			}
			break;
		case 54: // LINETO
		{
			float x = ((PaletteEntryRangeRecordB) r).child.lo;
			float y = ((PaletteEntryRangeRecordB) r).child.hi;
			if (p.recording != null) {
				p.recording.lineTo(x, y);
			} else {
				Path line = new Path();
				line.moveTo(s.x, s.y);
				line.lineTo(x, y);
				p.fillAndStroke(line, false, true);
			}
			s.x = x;
			s.y = y;
			break;
		}
		case 30: // INTERSECTCLIPRECT
			p.applyMatrix();
			p.canvas.clipRect(rect(((RectangleHolderRecord) r).child));
			break;
		case 33: // SAVEDC
			p.save();
			break;
		case 34: // RESTOREDC
			p.restore(((IntRecord) r).value);
			break;
		case 35: // SETWORLDTRANSFORM
			s.world.set(xform(((BoundsRecord) r).bounds));
			break;
		case 36: // MODIFYWORLDTRANSFORM: an XFORM, then the mode
		{
			BoundsBox x = new BoundsBox();
			x.read(new ByteArrayStream(d, 24));
			Matrix m = xform(x);
			x.release();
			int mode = int32(d, 24);
			if (mode == 1) {
				s.world.reset();
			} else if (mode == 2) {
				s.world.preConcat(m);
			} else if (mode == 3) {
				s.world.postConcat(m);
			} else if (mode == 4) {
				s.world.set(m);
			}
			break;
		}
		case 37: // SELECTOBJECT
		{
			int index = ((IntRecord) r).value;
			if ((index & 0x80000000) != 0) {
				p.selectStock(index);
			} else if (index < p.objects.size()) {
				p.select(p.objects.get(index));
			}
			break;
		}
		case 38: // CREATEPEN
		{
			CharSetRecord pen = ((GroupIndexBox) r).group;
			int style = pen.charSet;
			p.addObject(((GroupIndexBox) r).index, new PenObject((style & 0xF) == 5 ? null : pen(style, pen.range.x, color(pen.color))));
			break;
		}
		case 95: // EXTCREATEPEN
		{
			int style = int32(d, 20);
			p.addObject(int32(d, 0), new PenObject((style & 0xF) == 5 ? null : pen(style, int32(d, 24), colorRef(int32(d, 32)))));
			break;
		}
		case 39: // CREATEBRUSHINDIRECT
		{
			TripleRecord brush = ((IndexEntryBox) r).entries;
			p.addObject(((IndexEntryBox) r).index, new BrushObject(brush.style == 1 ? null : fill(color(brush.color))));
			break;
		}
		case 93: // CREATEDIBPATTERNBRUSHPT
		case 94: // CREATEMONOBRUSH
			// The pattern is drawn as the grey it averages to.
			p.addObject(((NamedDataBox) r).flags3, new BrushObject(fill(0xFF808080)));
			break;
		case 82: // EXTCREATEFONTINDIRECTW
			p.addObject(int32(d, 0), font(d, 4, true));
			break;
		case 40: // DELETEOBJECT
		{
			int index = ((IntRecord) r).value;
			if (index >= 0 && index < p.objects.size()) {
				p.objects.set(index, null);
			}
			break;
		}
		case 42: // ELLIPSE
		{
			Path e = new Path();
			e.addOval(rect(((RectangleHolderRecord) r).child), Path.Direction.CW);
			p.shape(e);
			break;
		}
		case 43: // RECTANGLE
		{
			Path box = new Path();
			box.addRect(rect(((RectangleHolderRecord) r).child), Path.Direction.CW);
			p.shape(box);
			break;
		}
		case 44: // ROUNDRECT
		{
			RectangleSizeRecord round = (RectangleSizeRecord) r;
			Path box = new Path();
			box.addRoundRect(rect(round.child), round.child2.width / 2f, round.child2.height / 2f, Path.Direction.CW);
			p.shape(box);
			break;
		}
		case 45: // ARC
		case 46: // CHORD
		case 47: // PIE
		{
			IdListBox arc = (IdListBox) r;
			RectF box = rect(arc.ids);
			float start = angle(box, arc.first.lo, arc.first.hi);
			float end = angle(box, arc.second.lo, arc.second.hi);
			float sweep = end - start;
			if (sweep <= 0f) {
				sweep += 360f;
			}
			Path a = new Path();
			if (type == 47) {
				a.moveTo(box.centerX(), box.centerY());
			}
			// GDI draws counter-clockwise from the start to the end radial.
			a.arcTo(box, -start, -sweep, type != 47);
			if (type == 45) {
				p.line(a);
			} else {
				a.close();
				p.shape(a);
			}
			break;
		}
		case 59: // BEGINPATH
			p.recording = new Path();
			p.recording.moveTo(s.x, s.y);
			break;
		case 60: // ENDPATH
			p.path = p.recording;
			p.recording = null;
			break;
		case 61: // CLOSEFIGURE
			if (p.recording != null) {
				p.recording.close();
			}
			break;
		case 62: // FILLPATH
		case 63: // STROKEANDFILLPATH
		case 64: // STROKEPATH
			if (p.path != null) {
				p.fillAndStroke(p.path, type != 64, type != 62);
				p.path = null;
			}
			break;
		case 67: // SELECTCLIPPATH
			if (p.path != null) {
				p.applyMatrix();
				p.canvas.clipPath(p.path);
				p.path = null;
			}
			break;
		case 84: // EXTTEXTOUTW
		case 83: // EXTTEXTOUTA
		{
			// EMRTEXT after rclBounds, iGraphicsMode and the two scales.
			int at = 28;
			float x = int32(d, at);
			float y = int32(d, at + 4);
			int chars = int32(d, at + 8);
			int offString = int32(d, at + 12) - 8;
			int offDx = int32(d, at + 36) - 8;
			String text;
			if (type == 84) {
				char[] c = new char[chars];
				for (int i = 0; i < chars; i++) {
					c[i] = (char) uint16(d, offString + i * 2);
				}
				text = new String(c);
			} else {
				text = new String(d, offString, chars, java.nio.charset.Charset.forName("windows-1252"));
			}
			float[] dx = null;
			if (offDx > 0 && offDx + chars * 4 <= d.length) {
				dx = new float[chars];
				for (int i = 0; i < chars; i++) {
					dx[i] = int32(d, offDx + i * 4);
				}
			}
			p.text(x, y, text, dx);
			break;
		}
		case 76: // BITBLT
		case 77: // STRETCHBLT
		{
			// The bitmap info and bits follow each other in the payload; BITBLT copies a part of the
			// destination's size, STRETCHBLT a part of its own.
			BitBltRecord blt = (BitBltRecord) r;
			if (blt.sixthValue != 0) {
				p.bitmap(blt.payload, 0, blt.sixthValue, blt.sixthValue, blt.eighthValue, blt.left, blt.top, blt.right, blt.bottom,
						blt.firstValue, blt.secondValue, type == 76 ? blt.right : blt.thirdValue, type == 76 ? blt.bottom : blt.fourthValue);
			} else if (type == 76 && s.brush != null) {
				// No source bitmap: the destination is filled with the brush.
				p.applyMatrix();
				p.canvas.drawRect(blt.left, blt.top, blt.left + blt.right, blt.top + blt.bottom, s.brush);
			}
			break;
		}
		case 81: // STRETCHDIBITS
		{
			DibBitsRecord dib = (DibBitsRecord) r;
			p.bitmap(dib.payload, 0, dib.sixthValue, dib.sixthValue, dib.eighthValue, dib.x, dib.y, dib.width, dib.height, dib.firstValue,
					dib.secondValue, dib.thirdValue, dib.fourthValue);
			break;
		}
		default:
			break;
		}
	}

	/** Plays a WMF picture read by parseWmf onto gfx, its window (or bounds) stretched over dest. */
	static void drawWmf(ResourceHolder2 wmf, AndroidCanvas gfx, FloatSize dest) {
		int count = CurrencySymbols.sizeOrZero(wmf.nodes);
		if (count == 0) {
			return;
		}
		// The extent: the placeable header's bounds, else the window the records set.
		float left = 0f;
		float top = 0f;
		float width = 0f;
		float height = 0f;
		int first = 0;
		Object r0 = CurrencySymbols.itemAtRaw(wmf.nodes, 0);
		if (r0 instanceof Record && ((Record) r0).type == -1) {
			byte[] bounds = ((Record) r0).data;
			left = int16(bounds, 0);
			top = int16(bounds, 2);
			width = int16(bounds, 4) - left;
			height = int16(bounds, 6) - top;
			first = 1;
		} else {
			for (int i = 0; i < count; i++) {
				Object r = CurrencySymbols.itemAtRaw(wmf.nodes, i);
				if (r instanceof TwoShortRecord && ((TwoShortRecord) r).flags == 0x020B) {
					top = ((TwoShortRecord) r).first;
					left = ((TwoShortRecord) r).second;
				} else if (r instanceof TwoShortRecord && ((TwoShortRecord) r).flags == 0x020C) {
					height = ((TwoShortRecord) r).first;
					width = ((TwoShortRecord) r).second;
				}
			}
		}
		Canvas canvas = gfx.canvas;
		// Saves the records leave unrestored are undone with this one.
		int saveCount = canvas.save();
		canvas.clipRect(0f, 0f, dest.getWidth(), dest.getHeight());
		Player p = new Player(canvas, baseMatrix(canvas, left, top, width, height, dest));
		for (int i = first; i < count; i++) {
			try {
				playWmf(p, CurrencySymbols.itemAtRaw(wmf.nodes, i));
			} catch (RuntimeException e) {
				// A malformed record is passed over; the rest of the picture still plays.
			}
		}
		canvas.restoreToCount(saveCount);
	}

	/** Plays one WMF record: a record object, or a Record for the kinds that none reads whole. */
	private static void playWmf(Player p, Object r) {
		int function = r instanceof Record ? ((Record) r).type : ((WmfRecord) r).flags;
		byte[] d = r instanceof Record ? ((Record) r).data : null;
		State s = p.state;
		switch (function) {
		case 0x020B: // SETWINDOWORG
		case 0x020C: // SETWINDOWEXT
			// The window is the picture's extent, which the base matrix already maps.
			break;
		case 0x0102: // SETBKMODE
			s.opaque = ((CharValueRecord) r).value == 2;
			break;
		case 0x0106: // SETPOLYFILLMODE
			s.winding = ((CharValueRecord) r).value == 2;
			break;
		case 0x012E: // SETTEXTALIGN
			s.textAlign = ((CharValueRecord) r).value;
			break;
		case 0x0209: // SETTEXTCOLOR
			s.textColor = color(((ColorHolderRecord) r).component);
			break;
		case 0x0201: // SETBKCOLOR
			s.backColor = color(((ColorHolderRecord) r).component);
			break;
		case 0x0214: // MOVETO
			s.y = ((TwoShortRecord) r).first;
			s.x = ((TwoShortRecord) r).second;
			break;
		case 0x0213: // LINETO
		{
			float y = ((TwoShortRecord) r).first;
			float x = ((TwoShortRecord) r).second;
			Path line = new Path();
			line.moveTo(s.x, s.y);
			line.lineTo(x, y);
			p.fillAndStroke(line, false, true);
			s.x = x;
			s.y = y;
			break;
		}
		case 0x001E: // SAVEDC
			p.save();
			break;
		case 0x0127: // RESTOREDC
			p.restore((short) ((CharValueRecord) r).value);
			break;
		case 0x0416: // INTERSECTCLIPRECT
			p.applyMatrix();
			p.canvas.clipRect(wmfRect((ShortRecord2) r));
			break;
		case 0x02FA: // CREATEPENINDIRECT
		{
			BrushRecord pen = ((ExtendedStyleRecord) r).extension;
			p.addObject(-1, new PenObject((pen.style & 0xF) == 5 ? null : pen(pen.style, pen.position.x, color(pen.pattern))));
			break;
		}
		case 0x02FC: // CREATEBRUSHINDIRECT
		{
			StyleRecord2 brush = ((LinkedStyleRecord) r).style;
			p.addObject(-1, new BrushObject(brush.flags == 1 ? null : fill(color(brush.style))));
			break;
		}
		case 0x02FB: // CREATEFONTINDIRECT
			p.addObject(-1, font(d, 0, false));
			break;
		case 0x0142: // DIBCREATEPATTERNBRUSH
		case 0x01F9: // CREATEPATTERNBRUSH
			p.addObject(-1, new BrushObject(fill(0xFF808080)));
			break;
		case 0x00F7: // CREATEPALETTE
		case 0x06FF: // CREATEREGION
			// Objects that take a slot in the table but draw nothing here.
			p.addObject(-1, Boolean.TRUE);
			break;
		case 0x012D: // SELECTOBJECT
		{
			int index = ((CharValueRecord) r).value;
			if (index < p.objects.size()) {
				p.select(p.objects.get(index));
			}
			break;
		}
		case 0x01F0: // DELETEOBJECT
		{
			int index = ((CharValueRecord) r).value;
			if (index < p.objects.size()) {
				p.objects.set(index, null);
			}
			break;
		}
		case 0x061D: // PATBLT
		{
			// The box is filled with the brush, or with black or white for BLACKNESS and WHITENESS.
			IntShortQuadRecord blt = (IntShortQuadRecord) r;
			int rop = blt.value;
			Paint paint = rop == 0x00000042 ? fill(0xFF000000) : rop == 0x00FF0062 ? fill(0xFFFFFFFF) : s.brush;
			if (paint != null) {
				// height, width, y, x
				RectF box = new RectF(blt.fourth, blt.third, blt.fourth + blt.second, blt.third + blt.first);
				box.sort();
				p.applyMatrix();
				p.canvas.drawRect(box, paint);
			}
			break;
		}
		case 0x0418: // ELLIPSE
		{
			Path e = new Path();
			e.addOval(wmfRect((ShortRecord2) r), Path.Direction.CW);
			p.shape(e);
			break;
		}
		case 0x041B: // RECTANGLE
		{
			Path box = new Path();
			box.addRect(wmfRect((ShortRecord2) r), Path.Direction.CW);
			p.shape(box);
			break;
		}
		case 0x061C: // ROUNDRECT
		{
			// The corner's height and width, then bottom, right, top and left.
			SixShortRecord round = (SixShortRecord) r;
			Path box = new Path();
			box.addRoundRect(new RectF(round.sixth, round.fifth, round.fourth, round.third), round.second / 2f, round.first / 2f,
					Path.Direction.CW);
			p.shape(box);
			break;
		}
		case 0x0324: // POLYGON
		case 0x0325: // POLYLINE
		{
			float[] xy = coords(((EntryListRecord2) r).entries);
			Path path = poly(xy, 0, xy.length / 2, function == 0x0324, false, null);
			if (function == 0x0324) {
				p.shape(path);
			} else {
				p.line(path);
			}
			break;
		}
		case 0x0538: // POLYPOLYGON
		{
			int polys = int16(d, 0);
			int total = 0;
			for (int i = 0; i < polys; i++) {
				total += int16(d, 2 + i * 2);
			}
			float[] xy = rawCoords(d, 2 + polys * 2, total * 2, true);
			Path all = new Path();
			int first = 0;
			for (int i = 0; i < polys; i++) {
				int n = int16(d, 2 + i * 2);
				all.addPath(poly(xy, first, n, true, false, null));
				first += n;
			}
			p.shape(all);
			break;
		}
		case 0x0521: // TEXTOUT
		{
			// The string, then y and x.
			PolyDataRecord text = (PolyDataRecord) r;
			p.text(text.extraY, text.extraX, new String(text.data, java.nio.charset.Charset.forName("windows-1252")), null);
			break;
		}
		case 0x0A32: // EXTTEXTOUT
		{
			// y, x, the length, the options, the rectangle when they ask for one, the string, then
			// the widths of its characters when the record has them.
			StringRecord text = (StringRecord) r;
			float[] dx = null;
			if (text.chars != null) {
				dx = new float[text.chars.length];
				for (int i = 0; i < dx.length; i++) {
					dx[i] = (short) text.chars[i];
				}
			}
			p.text(text.second, text.first, new String(text.bytes, java.nio.charset.Charset.forName("windows-1252")), dx);
			break;
		}
		case 0x0F43: // STRETCHDIB
		{
			int bmi = dibHeaderSize(d, 22);
			p.bitmap(d, 22, bmi, 22 + bmi, d.length - 22 - bmi, int16(d, 20), int16(d, 18), int16(d, 16), int16(d, 14), int16(d, 12),
					int16(d, 10), int16(d, 8), int16(d, 6));
			break;
		}
		case 0x0B41: // DIBSTRETCHBLT
		{
			// Without a bitmap the record has only its 22 bytes of parameters.
			if (d.length > 22 + 12) {
				int bmi = dibHeaderSize(d, 20);
				p.bitmap(d, 20, bmi, 20 + bmi, d.length - 20 - bmi, int16(d, 18), int16(d, 16), int16(d, 14), int16(d, 12), int16(d, 10),
						int16(d, 8), int16(d, 6), int16(d, 4));
			}
			break;
		}
		case 0x0940: // DIBBITBLT
		{
			// Without a bitmap the record has only its 18 bytes of parameters.
			if (d.length > 18 + 12) {
				int bmi = dibHeaderSize(d, 16);
				float h = int16(d, 8);
				float w = int16(d, 10);
				p.bitmap(d, 16, bmi, 16 + bmi, d.length - 16 - bmi, int16(d, 14), int16(d, 12), w, h, int16(d, 6), int16(d, 4),
						(int) w, (int) h);
			}
			break;
		}
		default:
			break;
		}
	}

	// -- Objects --

	private static Paint stroke(int color, float width) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
		return paint;
	}

	private static Paint fill(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}

	/** A pen of the GDI style (dash, end cap and join bits), width in logical units and colour. */
	private static Paint pen(int style, int width, int color) {
		Paint paint = stroke(color, width <= 1 ? 0f : width);
		float unit = Math.max(1f, width);
		switch (style & 0xF) {
		case 1: // PS_DASH
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 6 * unit, 2 * unit }, 0f));
			break;
		case 2: // PS_DOT
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { unit, unit }, 0f));
			break;
		case 3: // PS_DASHDOT
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 6 * unit, 2 * unit, unit, 2 * unit }, 0f));
			break;
		case 4: // PS_DASHDOTDOT
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 6 * unit, 2 * unit, unit, 2 * unit, unit, 2 * unit }, 0f));
			break;
		default:
			break;
		}
		int cap = style & 0xF00;
		paint.setStrokeCap(cap == 0x100 ? Paint.Cap.SQUARE : cap == 0x200 ? Paint.Cap.BUTT : Paint.Cap.ROUND);
		int join = style & 0xF000;
		paint.setStrokeJoin(join == 0x1000 ? Paint.Join.BEVEL : join == 0x2000 ? Paint.Join.MITER : Paint.Join.ROUND);
		return paint;
	}

	/** A LOGFONT (UTF-16 face name in EMF, bytes in WMF) at at. */
	private static FontObject font(byte[] d, int at, boolean wide) {
		float height;
		float angle;
		int weight;
		boolean italic;
		boolean underline;
		boolean strike;
		String face;
		if (wide) {
			height = int32(d, at);
			angle = int32(d, at + 8) / 10f;
			weight = int32(d, at + 16);
			italic = d[at + 20] != 0;
			underline = d[at + 21] != 0;
			strike = d[at + 22] != 0;
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < 32 && at + 28 + i * 2 + 1 < d.length; i++) {
				char c = (char) uint16(d, at + 28 + i * 2);
				if (c == 0) {
					break;
				}
				name.append(c);
			}
			face = name.toString();
		} else {
			height = int16(d, at);
			angle = int16(d, at + 4) / 10f;
			weight = int16(d, at + 8);
			italic = d[at + 10] != 0;
			underline = d[at + 11] != 0;
			strike = d[at + 12] != 0;
			int end = at + 18;
			while (end < d.length && end < at + 50 && d[end] != 0) {
				end++;
			}
			face = new String(d, at + 18, end - at - 18, java.nio.charset.Charset.forName("windows-1252"));
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int typefaceStyle = (weight >= 600 ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		paint.setTypeface(Typeface.create(face.length() > 0 ? face : null, typefaceStyle));
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strike);
		// A height of 0 asks for the default size.
		return new FontObject(paint, height == 0 ? 12f : height, angle);
	}

	/** An Android colour from a COLORREF (0x00BBGGRR), opaque. */
	private static int colorRef(int value) {
		return 0xFF000000 | ((value & 0xFF) << 16) | (value & 0xFF00) | ((value >> 16) & 0xFF);
	}

	/** An Android colour from the red, green and blue of a COLORREF, opaque. */
	private static int color(ColorRecord c) {
		return 0xFF000000 | (c.red & 0xFF) << 16 | (c.green & 0xFF) << 8 | (c.blue & 0xFF);
	}

	// -- Geometry --

	private static float nonZero(int value) {
		return value == 0 ? 1f : value;
	}

	private static RectF rect(RectangleRecord r) {
		return new RectF(r.left, r.top, r.right, r.bottom);
	}

	/** A WMF rectangle, given as bottom, right, top, left. */
	private static RectF wmfRect(ShortRecord2 r) {
		return new RectF(r.fourth, r.third, r.second, r.first);
	}

	private static Matrix xform(BoundsBox x) {
		Matrix m = new Matrix();
		m.setValues(new float[] { x.m11, x.m21, x.dx, x.m12, x.m22, x.dy, 0f, 0f, 1f });
		return m;
	}

	/** The angle (degrees, counter-clockwise from the x axis as GDI counts) of a radial point. */
	private static float angle(RectF box, int x, int y) {
		return (float) Math.toDegrees(Math.atan2(box.centerY() - y, x - box.centerX()));
	}

	/** The coordinates (x and y in turn) of a list of PointRecord2 (16-bit) or IndexRange (32-bit) points. */
	private static float[] coords(ObjectList points) {
		int n = CurrencySymbols.sizeOrZero(points);
		float[] xy = new float[n * 2];
		for (int i = 0; i < n; i++) {
			Object point = CurrencySymbols.itemAtRaw(points, i);
			if (point instanceof PointRecord2) {
				xy[i * 2] = ((PointRecord2) point).x;
				xy[i * 2 + 1] = ((PointRecord2) point).y;
			} else {
				xy[i * 2] = ((IndexRange) point).x;
				xy[i * 2 + 1] = ((IndexRange) point).y;
			}
		}
		return xy;
	}

	/** n coordinates, 16-bit (small) or 32-bit values from at. */
	private static float[] rawCoords(byte[] d, int at, int n, boolean small) {
		float[] xy = new float[n];
		for (int i = 0; i < n; i++) {
			xy[i] = small ? int16(d, at + i * 2) : int32(d, at + i * 4);
		}
		return xy;
	}

	/**
	 * n points of xy from point first; with fromCurrent the path starts at the current position and
	 * the position ends at the last point.
	 */
	private static Path poly(float[] xy, int first, int n, boolean closed, boolean fromCurrent, Player p) {
		Path path = new Path();
		if (fromCurrent) {
			path.moveTo(p.state.x, p.state.y);
		}
		for (int i = first; i < first + n; i++) {
			if (i == first && !fromCurrent) {
				path.moveTo(xy[i * 2], xy[i * 2 + 1]);
			} else {
				path.lineTo(xy[i * 2], xy[i * 2 + 1]);
			}
		}
		if (fromCurrent && n > 0) {
			p.state.x = xy[(first + n) * 2 - 2];
			p.state.y = xy[(first + n) * 2 - 1];
		}
		if (closed) {
			path.close();
		}
		return path;
	}

	/** Cubic Bezier segments: a start point unless fromCurrent, then triples. */
	private static Path bezier(float[] pts, boolean fromCurrent, Player p) {
		int n = pts.length / 2;
		Path path = new Path();
		int i = 0;
		if (fromCurrent) {
			path.moveTo(p.state.x, p.state.y);
		} else if (n > 0) {
			path.moveTo(pts[0], pts[1]);
			i = 1;
		}
		for (; i + 2 < n; i += 3) {
			path.cubicTo(pts[i * 2], pts[i * 2 + 1], pts[i * 2 + 2], pts[i * 2 + 3], pts[i * 2 + 4], pts[i * 2 + 5]);
		}
		if (fromCurrent && n > 0) {
			p.state.x = pts[n * 2 - 2];
			p.state.y = pts[n * 2 - 1];
		}
		return path;
	}

	// -- Bitmaps --

	/** The size of a DIB's header and colour table at at. */
	private static int dibHeaderSize(byte[] d, int at) {
		int size = int32(d, at);
		if (size == 12) {
			// BITMAPCOREHEADER: three-byte colour entries.
			int bits = uint16(d, at + 10);
			return size + (bits <= 8 ? (1 << bits) * 3 : 0);
		}
		int bits = uint16(d, at + 14);
		int compression = int32(d, at + 16);
		int used = size >= 36 ? int32(d, at + 32) : 0;
		int colors = used != 0 ? used : (bits <= 8 ? 1 << bits : 0);
		int masks = (compression == 3 && size == 40) ? 12 : 0;
		return size + masks + colors * 4;
	}

	/** A bitmap from a DIB (header and colours, then bits) by putting a BMP file header before it. */
	private static Bitmap decodeDib(byte[] d, int bmiAt, int bmiSize, int bitsAt, int bitsSize) {
		if (bmiAt < 0 || bmiSize <= 0 || bmiAt + bmiSize > d.length || bitsAt < 0 || bitsAt > d.length) {
			return null;
		}
		int bits = Math.max(0, Math.min(bitsSize, d.length - bitsAt));
		int total = 14 + bmiSize + bits;
		byte[] file = new byte[total];
		file[0] = 'B';
		file[1] = 'M';
		putInt32(file, 2, total);
		putInt32(file, 10, 14 + bmiSize);
		System.arraycopy(d, bmiAt, file, 14, bmiSize);
		System.arraycopy(d, bitsAt, file, 14 + bmiSize, bits);
		return BitmapFactory.decodeByteArray(file, 0, total);
	}

	// -- Little-endian values --

	private static int int32(byte[] d, int at) {
		return (d[at] & 0xFF) | (d[at + 1] & 0xFF) << 8 | (d[at + 2] & 0xFF) << 16 | (d[at + 3] & 0xFF) << 24;
	}

	private static int uint16(byte[] d, int at) {
		return (d[at] & 0xFF) | (d[at + 1] & 0xFF) << 8;
	}

	private static short int16(byte[] d, int at) {
		return (short) uint16(d, at);
	}

	private static void putInt32(byte[] d, int at, int value) {
		d[at] = (byte) value;
		d[at + 1] = (byte) (value >> 8);
		d[at + 2] = (byte) (value >> 16);
		d[at + 3] = (byte) (value >> 24);
	}
}
