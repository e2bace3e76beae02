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
 * header first); playing keeps the device context of GDI (mapping mode, window and viewport,
 * world transform, selected pen, brush and font, text settings, current position, saved states)
 * and draws the common records: lines, polylines, polygons and Bezier curves (also in paths),
 * rectangles, rounded rectangles and ellipses, text, device-independent bitmaps and clipping
 * rectangles. Records it does not know are passed over.
 */
final class MetafilePlayer {

	/** One metafile record: its type (EMF) or function (WMF) and the bytes after its size. */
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
		holder._handle = BaseBox.read2(new ByteArrayStream(data, limit));
		int pos = 0;
		while (pos + 8 <= limit) {
			int type = int32(data, pos);
			int length = int32(data, pos + 4);
			if (length < 8 || pos + length > limit) {
				break;
			}
			byte[] body = new byte[length - 8];
			System.arraycopy(data, pos + 8, body, 0, body.length);
			CurrencySymbols.addItem(holder._buffer, new Record(type, body), false);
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
		holder.content = RecordReader.readRecord(new ByteArrayStream(data, limit));
		pos += uint16(data, pos + 2) * 2;
		while (pos + 6 <= limit) {
			long words = int32(data, pos) & 0xFFFFFFFFL;
			int function = uint16(data, pos + 4);
			if (words < 3 || pos + words * 2 > limit) {
				break;
			}
			byte[] body = new byte[(int) (words * 2 - 6)];
			System.arraycopy(data, pos + 6, body, 0, body.length);
			CurrencySymbols.addItem(holder.nodes, new Record(function, body), false);
			pos += (int) (words * 2);
			if (function == 0) {
				// META_EOF
				break;
			}
		}
		return holder;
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
			Record r = (Record) CurrencySymbols.itemAtRaw(emf._buffer, i);
			try {
				playEmf(p, r.type, r.data);
			} catch (RuntimeException e) {
				// A malformed record is passed over; the rest of the picture still plays.
			}
		}
		canvas.restoreToCount(saveCount);
	}

	private static void playEmf(Player p, int type, byte[] d) {
		State s = p.state;
		switch (type) {
		case 2: // POLYBEZIER
		case 85: // POLYBEZIER16
			p.line(bezier(d, 16, type == 85, false, p));
			break;
		case 5: // POLYBEZIERTO
		case 88: // POLYBEZIERTO16
			p.line(bezier(d, 16, type == 88, true, p));
			break;
		case 3: // POLYGON
		case 86: // POLYGON16
			p.shape(poly(d, 16, int32(d, 16), type == 86, true, false, p));
			break;
		case 4: // POLYLINE
		case 87: // POLYLINE16
			p.line(poly(d, 16, int32(d, 16), type == 87, false, false, p));
			break;
		case 6: // POLYLINETO
		case 89: // POLYLINETO16
			p.line(poly(d, 16, int32(d, 16), type == 89, false, true, p));
			break;
		case 7: // POLYPOLYLINE
		case 8: // POLYPOLYGON
		case 90: // POLYPOLYLINE16
		case 91: // POLYPOLYGON16
		{
			boolean small = type >= 90;
			boolean closed = type == 8 || type == 91;
			int polys = int32(d, 16);
			int at = 24 + polys * 4;
			Path all = new Path();
			for (int i = 0; i < polys; i++) {
				int n = int32(d, 24 + i * 4);
				all.addPath(poly(d, at - 4, n, small, closed, false, null));
				at += n * (small ? 4 : 8);
			}
			if (closed) {
				p.shape(all);
			} else {
				p.line(all);
			}
			break;
		}
		case 9: // SETWINDOWEXTEX
			s.windowW = nonZero(int32(d, 0));
			s.windowH = nonZero(int32(d, 4));
			break;
		case 10: // SETWINDOWORGEX
			s.windowX = int32(d, 0);
			s.windowY = int32(d, 4);
			break;
		case 11: // SETVIEWPORTEXTEX
			s.viewportW = nonZero(int32(d, 0));
			s.viewportH = nonZero(int32(d, 4));
			break;
		case 12: // SETVIEWPORTORGEX
			s.viewportX = int32(d, 0);
			s.viewportY = int32(d, 4);
			break;
		case 17: // SETMAPMODE
			s.mapMode = int32(d, 0);
			break;
		case 18: // SETBKMODE
			s.opaque = int32(d, 0) == 2;
			break;
		case 19: // SETPOLYFILLMODE
			s.winding = int32(d, 0) == 2;
			break;
		case 22: // SETTEXTALIGN
			s.textAlign = int32(d, 0);
			break;
		case 24: // SETTEXTCOLOR
			s.textColor = colorRef(int32(d, 0));
			break;
		case 25: // SETBKCOLOR
			s.backColor = colorRef(int32(d, 0));
			break;
		case 27: // MOVETOEX
			s.x = int32(d, 0);
			s.y = int32(d, 4);
			if (p.recording != null) {
				p.recording.moveTo(s.x, s.y);
			}
			break;
		case 54: // LINETO
		{
			float x = int32(d, 0);
			float y = int32(d, 4);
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
			p.canvas.clipRect(rect(d, 0));
			break;
		case 33: // SAVEDC
			p.save();
			break;
		case 34: // RESTOREDC
			p.restore(int32(d, 0));
			break;
		case 35: // SETWORLDTRANSFORM
			s.world.set(xform(d, 0));
			break;
		case 36: // MODIFYWORLDTRANSFORM
		{
			int mode = int32(d, 24);
			if (mode == 1) {
				s.world.reset();
			} else if (mode == 2) {
				s.world.preConcat(xform(d, 0));
			} else if (mode == 3) {
				s.world.postConcat(xform(d, 0));
			} else if (mode == 4) {
				s.world.set(xform(d, 0));
			}
			break;
		}
		case 37: // SELECTOBJECT
		{
			int index = int32(d, 0);
			if ((index & 0x80000000) != 0) {
				p.selectStock(index);
			} else if (index < p.objects.size()) {
				p.select(p.objects.get(index));
			}
			break;
		}
		case 38: // CREATEPEN
		{
			int style = int32(d, 4);
			p.addObject(int32(d, 0), new PenObject((style & 0xF) == 5 ? null : pen(style, int32(d, 8), int32(d, 16))));
			break;
		}
		case 95: // EXTCREATEPEN
		{
			int style = int32(d, 20);
			p.addObject(int32(d, 0), new PenObject((style & 0xF) == 5 ? null : pen(style, int32(d, 24), int32(d, 32))));
			break;
		}
		case 39: // CREATEBRUSHINDIRECT
		{
			int style = int32(d, 4);
			p.addObject(int32(d, 0), new BrushObject(style == 1 ? null : fill(colorRef(int32(d, 8)))));
			break;
		}
		case 93: // CREATEDIBPATTERNBRUSHPT
		case 94: // CREATEMONOBRUSH
			// The pattern is drawn as the grey it averages to.
			p.addObject(int32(d, 0), new BrushObject(fill(0xFF808080)));
			break;
		case 82: // EXTCREATEFONTINDIRECTW
			p.addObject(int32(d, 0), font(d, 4, true));
			break;
		case 40: // DELETEOBJECT
		{
			int index = int32(d, 0);
			if (index >= 0 && index < p.objects.size()) {
				p.objects.set(index, null);
			}
			break;
		}
		case 42: // ELLIPSE
		{
			Path e = new Path();
			e.addOval(rect(d, 0), Path.Direction.CW);
			p.shape(e);
			break;
		}
		case 43: // RECTANGLE
		{
			Path r = new Path();
			r.addRect(rect(d, 0), Path.Direction.CW);
			p.shape(r);
			break;
		}
		case 44: // ROUNDRECT
		{
			Path r = new Path();
			r.addRoundRect(rect(d, 0), int32(d, 16) / 2f, int32(d, 20) / 2f, Path.Direction.CW);
			p.shape(r);
			break;
		}
		case 45: // ARC
		case 46: // CHORD
		case 47: // PIE
		{
			RectF box = rect(d, 0);
			float start = angle(box, int32(d, 16), int32(d, 20));
			float end = angle(box, int32(d, 24), int32(d, 28));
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
		{
			float x = int32(d, 16);
			float y = int32(d, 20);
			float w = int32(d, 24);
			float h = int32(d, 28);
			int cbBmi = int32(d, 80);
			if (cbBmi == 0) {
				// No source bitmap: the destination is filled with the brush.
				if (s.brush != null) {
					p.applyMatrix();
					p.canvas.drawRect(x, y, x + w, y + h, s.brush);
				}
			} else {
				p.bitmap(d, int32(d, 76) - 8, cbBmi, int32(d, 84) - 8, int32(d, 88), x, y, w, h, int32(d, 36), int32(d, 40),
						(int) w, (int) h);
			}
			break;
		}
		case 77: // STRETCHBLT
		{
			int cbBmi = int32(d, 80);
			if (cbBmi != 0) {
				p.bitmap(d, int32(d, 76) - 8, cbBmi, int32(d, 84) - 8, int32(d, 88), int32(d, 16), int32(d, 20), int32(d, 24),
						int32(d, 28), int32(d, 36), int32(d, 40), int32(d, 92), int32(d, 96));
			}
			break;
		}
		case 81: // STRETCHDIBITS
			p.bitmap(d, int32(d, 40) - 8, int32(d, 44), int32(d, 48) - 8, int32(d, 52), int32(d, 16), int32(d, 20), int32(d, 64),
					int32(d, 68), int32(d, 24), int32(d, 28), int32(d, 32), int32(d, 36));
			break;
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
		Record r0 = (Record) CurrencySymbols.itemAtRaw(wmf.nodes, 0);
		if (r0.type == -1) {
			left = int16(r0.data, 0);
			top = int16(r0.data, 2);
			width = int16(r0.data, 4) - left;
			height = int16(r0.data, 6) - top;
			first = 1;
		} else {
			for (int i = 0; i < count; i++) {
				Record r = (Record) CurrencySymbols.itemAtRaw(wmf.nodes, i);
				if (r.type == 0x020B) {
					top = int16(r.data, 0);
					left = int16(r.data, 2);
				} else if (r.type == 0x020C) {
					height = int16(r.data, 0);
					width = int16(r.data, 2);
				}
			}
		}
		Canvas canvas = gfx.canvas;
		// Saves the records leave unrestored are undone with this one.
		int saveCount = canvas.save();
		canvas.clipRect(0f, 0f, dest.getWidth(), dest.getHeight());
		Player p = new Player(canvas, baseMatrix(canvas, left, top, width, height, dest));
		for (int i = first; i < count; i++) {
			Record r = (Record) CurrencySymbols.itemAtRaw(wmf.nodes, i);
			try {
				playWmf(p, r.type, r.data);
			} catch (RuntimeException e) {
				// A malformed record is passed over; the rest of the picture still plays.
			}
		}
		canvas.restoreToCount(saveCount);
	}

	private static void playWmf(Player p, int function, byte[] d) {
		State s = p.state;
		switch (function) {
		case 0x020B: // SETWINDOWORG
		case 0x020C: // SETWINDOWEXT
			// The window is the picture's extent, which the base matrix already maps.
			break;
		case 0x0102: // SETBKMODE
			s.opaque = int16(d, 0) == 2;
			break;
		case 0x0106: // SETPOLYFILLMODE
			s.winding = int16(d, 0) == 2;
			break;
		case 0x012E: // SETTEXTALIGN
			s.textAlign = uint16(d, 0);
			break;
		case 0x0209: // SETTEXTCOLOR
			s.textColor = colorRef(int32(d, 0));
			break;
		case 0x0201: // SETBKCOLOR
			s.backColor = colorRef(int32(d, 0));
			break;
		case 0x0214: // MOVETO
			s.y = int16(d, 0);
			s.x = int16(d, 2);
			break;
		case 0x0213: // LINETO
		{
			float y = int16(d, 0);
			float x = int16(d, 2);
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
			p.restore(int16(d, 0));
			break;
		case 0x0416: // INTERSECTCLIPRECT
			p.applyMatrix();
			p.canvas.clipRect(wmfRect(d, 0));
			break;
		case 0x02FA: // CREATEPENINDIRECT
		{
			int style = uint16(d, 0);
			p.addObject(-1, new PenObject((style & 0xF) == 5 ? null : pen(style, int16(d, 2), int32(d, 6))));
			break;
		}
		case 0x02FC: // CREATEBRUSHINDIRECT
		{
			int style = uint16(d, 0);
			p.addObject(-1, new BrushObject(style == 1 ? null : fill(colorRef(int32(d, 2)))));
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
			int index = uint16(d, 0);
			if (index < p.objects.size()) {
				p.select(p.objects.get(index));
			}
			break;
		}
		case 0x01F0: // DELETEOBJECT
		{
			int index = uint16(d, 0);
			if (index < p.objects.size()) {
				p.objects.set(index, null);
			}
			break;
		}
		case 0x061D: // PATBLT
		{
			// The box (height, width, y, x after the raster operation) is filled with the brush,
			// or with black or white for BLACKNESS and WHITENESS.
			int rop = int32(d, 0);
			Paint paint = rop == 0x00000042 ? fill(0xFF000000) : rop == 0x00FF0062 ? fill(0xFFFFFFFF) : s.brush;
			if (paint != null) {
				float x = int16(d, 10);
				float y = int16(d, 8);
				RectF box = new RectF(x, y, x + int16(d, 6), y + int16(d, 4));
				box.sort();
				p.applyMatrix();
				p.canvas.drawRect(box, paint);
			}
			break;
		}
		case 0x0418: // ELLIPSE
		{
			Path e = new Path();
			e.addOval(wmfRect(d, 0), Path.Direction.CW);
			p.shape(e);
			break;
		}
		case 0x041B: // RECTANGLE
		{
			Path r = new Path();
			r.addRect(wmfRect(d, 0), Path.Direction.CW);
			p.shape(r);
			break;
		}
		case 0x061C: // ROUNDRECT
		{
			Path r = new Path();
			r.addRoundRect(wmfRect(d, 4), int16(d, 2) / 2f, int16(d, 0) / 2f, Path.Direction.CW);
			p.shape(r);
			break;
		}
		case 0x0324: // POLYGON
			p.shape(poly(d, -2, int16(d, 0), true, true, false, null));
			break;
		case 0x0325: // POLYLINE
			p.line(poly(d, -2, int16(d, 0), true, false, false, null));
			break;
		case 0x0538: // POLYPOLYGON
		{
			int polys = int16(d, 0);
			int at = 2 + polys * 2;
			Path all = new Path();
			for (int i = 0; i < polys; i++) {
				int n = int16(d, 2 + i * 2);
				all.addPath(poly(d, at - 4, n, true, true, false, null));
				at += n * 4;
			}
			p.shape(all);
			break;
		}
		case 0x0521: // TEXTOUT
		{
			int length = int16(d, 0);
			int padded = (length + 1) & ~1;
			String text = new String(d, 2, length, java.nio.charset.Charset.forName("windows-1252"));
			float y = int16(d, 2 + padded);
			float x = int16(d, 4 + padded);
			p.text(x, y, text, null);
			break;
		}
		case 0x0A32: // EXTTEXTOUT
		{
			float y = int16(d, 0);
			float x = int16(d, 2);
			int length = int16(d, 4);
			int options = uint16(d, 6);
			int at = 8;
			if ((options & 0x0006) != 0) {
				// ETO_OPAQUE or ETO_CLIPPED: a rectangle follows.
				at += 8;
			}
			String text = new String(d, at, length, java.nio.charset.Charset.forName("windows-1252"));
			int dxAt = at + ((length + 1) & ~1);
			float[] dx = null;
			if (dxAt + length * 2 <= d.length) {
				dx = new float[length];
				for (int i = 0; i < length; i++) {
					dx[i] = int16(d, dxAt + i * 2);
				}
			}
			p.text(x, y, text, dx);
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

	/** A pen of the GDI style (dash, end cap and join bits), width in logical units and COLORREF. */
	private static Paint pen(int style, int width, int colorRef) {
		Paint paint = stroke(colorRef(colorRef), width <= 1 ? 0f : width);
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

	// -- Geometry --

	private static float nonZero(int value) {
		return value == 0 ? 1f : value;
	}

	/** A RECTL (left, top, right, bottom as 32-bit values) at at. */
	private static RectF rect(byte[] d, int at) {
		return new RectF(int32(d, at), int32(d, at + 4), int32(d, at + 8), int32(d, at + 12));
	}

	/** A WMF rectangle, given bottom, right, top, left as 16-bit values at at. */
	private static RectF wmfRect(byte[] d, int at) {
		return new RectF(int16(d, at + 6), int16(d, at + 4), int16(d, at + 2), int16(d, at));
	}

	/** A XFORM (eM11, eM12, eM21, eM22, eDx, eDy) at at. */
	private static Matrix xform(byte[] d, int at) {
		Matrix m = new Matrix();
		m.setValues(new float[] { float32(d, at), float32(d, at + 8), float32(d, at + 16), float32(d, at + 4), float32(d, at + 12),
				float32(d, at + 20), 0f, 0f, 1f });
		return m;
	}

	/** The angle (degrees, counter-clockwise from the x axis as GDI counts) of a radial point. */
	private static float angle(RectF box, int x, int y) {
		return (float) Math.toDegrees(Math.atan2(box.centerY() - y, x - box.centerX()));
	}

	/**
	 * n points after the count at countAt (16-bit or 32-bit pairs); with fromCurrent the path
	 * starts at the current position and the position ends at the last point.
	 */
	private static Path poly(byte[] d, int countAt, int n, boolean small, boolean closed, boolean fromCurrent, Player p) {
		Path path = new Path();
		int at = countAt + 4;
		int step = small ? 4 : 8;
		if (fromCurrent) {
			path.moveTo(p.state.x, p.state.y);
		}
		for (int i = 0; i < n; i++) {
			float x = small ? int16(d, at + i * step) : int32(d, at + i * step);
			float y = small ? int16(d, at + i * step + step / 2) : int32(d, at + i * step + 4);
			if (i == 0 && !fromCurrent) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			if (fromCurrent && i == n - 1) {
				p.state.x = x;
				p.state.y = y;
			}
		}
		if (closed) {
			path.close();
		}
		return path;
	}

	/** Cubic Bezier segments after the count (at 16): a start point unless fromCurrent, then triples. */
	private static Path bezier(byte[] d, int countAt, boolean small, boolean fromCurrent, Player p) {
		int n = int32(d, countAt);
		int at = countAt + 4;
		int step = small ? 4 : 8;
		float[] pts = new float[n * 2];
		for (int i = 0; i < n; i++) {
			pts[i * 2] = small ? int16(d, at + i * step) : int32(d, at + i * step);
			pts[i * 2 + 1] = small ? int16(d, at + i * step + 2) : int32(d, at + i * step + 4);
		}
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

	private static float float32(byte[] d, int at) {
		return Float.intBitsToFloat(int32(d, at));
	}

	private static void putInt32(byte[] d, int at, int value) {
		d[at] = (byte) value;
		d[at + 1] = (byte) (value >> 8);
		d[at + 2] = (byte) (value >> 16);
		d[at + 3] = (byte) (value >> 24);
	}
}
