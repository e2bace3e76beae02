/*
 * Lays styled text out into lines inside the bounding box of a path, keeping clear of exclusion
 * rectangles, and draws those lines to an Android Canvas. layoutParagraph splits a paragraph into
 * measured LayoutChar runs queued in pendingRuns, and addExclusions registers blocked rectangles.
 * layoutLines then fills rows top-down from that queue, splits rows around exclusions, aligns the
 * lines and empties the queue. drawLines paints each run's highlight, shadow, glyphs, underline,
 * strikethrough and tab graphics through the TextRenderer from GraphicsUtils.stateCache, whose
 * font, color and shader are set before each draw. getLines, collectPoints and getTextRange read
 * the finished lines.
 */
package app.sheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;

public final class LineLayout
{
	/**
	 * Text whose ranges (rangeAt) supply paragraph settings during layout, and whose text is
	 * sliced for word underlines.
	 */
	public StyledText source;
	/**
	 * Outer box, taken from the path's bounds with exact set to false. Rows start at its top and
	 * stop before its bottom, and collectPoints reports positions relative to its top-left corner.
	 */
	public TEXT_RECT bounds = new TEXT_RECT();
	/**
	 * Rectangles that lines must avoid. addExclusions sets this list, and overlapsExclusion reads
	 * it without a null check, so it must be set before layoutLines runs.
	 */
	public ArrayList exclusions;
	/**
	 * Top of the next row while layoutLines is running.
	 */
	private float cursorY;
	/**
	 * Measured runs queued by layoutParagraph and consumed by layoutLines, which clears the list
	 * when it finishes.
	 */
	private ArrayList pendingRuns = new ArrayList();
	/**
	 * Finished lines, including the extra pieces made when a row is split around exclusions.
	 */
	private ArrayList lines = new ArrayList();

	/**
	 * Scratch list that TextRectSubtractor fills with the parts of a row left free by exclusions.
	 */
	private ArrayList tempRects = new ArrayList();

	public LineLayout(StyledText text, Path path) 
	{
		source = text;
		path.computeBounds(bounds, false);
	}

	/**
	 * Wraps text[start, end) in a LayoutChar and measures it with the shared renderer. The ascent
	 * and descent from drawRunNoAdjust go into leftMargin and rightMargin. The run is measured for
	 * width unless it has a delegate (width 0) or is a break run starting with '\r' or U+2028 (no
	 * width is assigned).
	 */
	private void addRun(String text, int start, int end, RunProperties2 props, boolean wrapFlag, boolean runFlag, int runLevel)
	{
		LayoutChar ch = new LayoutChar(start, end - start, text, wrapFlag, props, runFlag, runLevel);
		TextRenderer renderer = GraphicsUtils.stateCache();
		renderer.drawRunNoAdjust(props, props.fontSize);
		ch.leftMargin = renderer.ascent;
		ch.rightMargin = renderer.descent;
		if (props.runDelegate == null)
		{
			// A non-normal script position or small caps re-applies the font through drawRun
			// before measuring, while the margins above keep the drawRunNoAdjust metrics.
			if (props.scriptStyle != ScriptPosition._dsss_normal || props.smallCaps)
				renderer.drawRun(props, props.fontSize);

			boolean trackWidth = true;
			if (wrapFlag)
			{
				char c = text.charAt(start);
				trackWidth = (c != '\r' && c != '\u2028');
			}

			if (trackWidth)
			{
				float width = renderer.measureRange(text, start, end);
				ch.width = width;
			}
		}
		else
			ch.width = 0;

		pendingRuns.add(ch);
	}

	/**
	 * Splits a paragraph into runs and queues them through addRun; empty text queues nothing. A
	 * run ends at the nearest of: the next line-break opportunity, a formatting toggle position, a
	 * bidi run limit, or whitespace (any char <= ' ' or U+2028). Each whitespace char becomes a
	 * one-char run. Example "ab cd": runs "ab" (flagged, it ends at a space), " " (flagged), "cd"
	 * (flagged, it ends on the break opportunity at 5).
	 */
	public final void layoutParagraph(StyledText para)
	{
		String text = para.text.toString();

		final int textLen = text.length();
		if (textLen > 0)
		{
			// props accumulates toggles as the walk passes them. Each run gets its own copy, so
			// later toggles do not change runs already queued.
			RunProperties2 props = new RunProperties2();
			para.applyTo(props);

			// This local BreakIterator, not the lines field, supplies the break opportunities.
			// lineStart holds the next one at or ahead of the cursor.
			BreakIterator lines = GraphicsUtils.lineBreaker();
			lines.setText(text);
			int lineStart = lines.first();

			int runPos = 0;
			final ArrayList runs = para.runs;
			final int runCount = para.runs.size();
			int runIndex = 0;
			FormattingToggle toggle;
			// The cleared flag of the range at position 0 picks the paragraph's base direction for
			// Bidi.
			TabStops boundary = para.rangeAt(0);
			boolean bidiFlag = (boundary != null ? boundary.cleared : false);
			Bidi bidi = new Bidi(text, (bidiFlag ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT));
			int bidiRun = -1;
			int bidiCount = 0;
			boolean rtlFlag = false;
			int runIndex2;
			int flagPass = 0;

			int start = 0;
			runIndex2 = 0;
			while (runIndex2 < textLen)
			{
				char c;

				// Reaching a break opportunity moves lineStart on to the next one.
				if (runIndex2 == lineStart)
					lineStart = lines.next();

				// At a formatting boundary, every toggle at or before the cursor is applied.
				// runPos becomes the next toggle's position, or textLen if none remain.
				if (runIndex2 == runPos)
				{
					runPos = textLen;
					for (; runIndex < runCount; runIndex++)
					{
						toggle = (FormattingToggle)runs.get(runIndex);
						if (toggle.position > runIndex2)
						{
							runPos = toggle.position;
							break;
						}

						props.applyProperty(toggle);
					}
				}

				// On entering a new bidi run, bidiCount becomes its limit, and an odd embedding
				// level marks it right-to-left.
				if (runIndex2 == bidiCount)
				{
					bidiRun++;
					bidiCount = bidi.getRunLimit(bidiRun);
					rtlFlag = (bidi.getRunLevel(bidiRun) & 1) != 0;
				}

				flagPass = 0;
				// Advances over non-whitespace up to the nearest of the three limits. A whitespace
				// char is consumed on its own only when it starts the run; otherwise it ends the
				// current run.
				while (runIndex2 < lineStart && runIndex2 < runPos && runIndex2 < bidiCount)
				{
					c = text.charAt(runIndex2);
					if (c <= ' ' || c == '\u2028')
					{
						if (runIndex2 == start)
							runIndex2++;

						flagPass = 1;
						break;
					}
					else
						runIndex2++;
				}

				// When no character was consumed, nothing is emitted and the boundaries are
				// checked again at the same position.
				if (runIndex2 <= start)
					continue;

				// A run that stops exactly on a break opportunity is also flagged.
				if (runIndex2 == lineStart)
					flagPass = 1;

				addRun(text, start, runIndex2, props.copy(), flagPass != 0, rtlFlag, bidiRun);
				start = runIndex2;
			}
		}
	}

	/**
	 * Draws each line left to right from line.bounds.left, with the baseline at bounds.top minus
	 * line.left; each run's getDescent() is its horizontal advance. For each run, the highlight is
	 * drawn first, then the shadow, then the glyphs with their decorations, so the glyphs paint
	 * over the shadow. whitespaceFlag turns on wrap markers and tab arrows.
	 */
	public final void drawLines(Canvas canvas, float scale, boolean whitespaceFlag)
	{
		TextRenderer renderer = GraphicsUtils.stateCache();

		final int lineCount = lines.size();
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
		{
			TextLayout line = (TextLayout)lines.get(lineIndex);
			float leftX = line.bounds.left;
			float baseY = line.bounds.top - line.left;

			final int runCount = line.runs.size();
			for (int runIndex = 0; runIndex < runCount; runIndex++)
			{
				LayoutChar ch = (LayoutChar)line.runs.get(runIndex);
				float descent = ch.getDescent();
				// A run with no advance draws nothing, but may show a wrap marker on any line
				// except the last.
				if (descent <= 0)
				{
					if (whitespaceFlag && ch.isLineBreak() && lineIndex + 1 < lineCount)
						drawWrapMarker(canvas, renderer, ch, leftX, baseY, scale);

					continue;
				}

				// A highlight with non-zero alpha fills the run's advance over the full line
				// height.
				if (Color.alpha(ch.style.highlight) != 0)
				{
					Paint paint = GraphicsUtils.fillPaint(ch.style.highlight);
					canvas.drawRect(leftX * scale, line.bounds.top * scale, (leftX + descent) * scale, line.bounds.bottom * scale, paint);
				}

				if (ch.style.shadow != null)
					drawTextEffects(canvas, renderer, line, ch, runIndex, leftX, baseY, scale);

				drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX, baseY, scale, 0, whitespaceFlag);
				leftX += descent;
			}
		}
	}

	/**
	 * Draws the shadow by redrawing the run in the shadow color at an offset. The distance is
	 * shadow.skewY * fontSize / 72, along the angle -shadow.width degrees; for example, skewY 3,
	 * fontSize 24 and angle 0 give dx 1, dy 0. With blur (skewX / 3) the run is drawn five times:
	 * at the offset, and one blur step up, down, left and right. Each draw uses a fifth of the
	 * alpha (255 becomes 51).
	 */
	private void drawTextEffects(Canvas canvas, TextRenderer renderer, TextLayout line, LayoutChar ch, int runIndex, float leftX, float baseY, float scale)
	{
		RunProperties2 props = ch.style;
		StrokeStyle shadow = props.shadow;

		float offsetY = (float)(shadow.skewY * props.fontSize / 72.0);
		float dx = (float)(offsetY * Math.cos(Math.toRadians(-shadow.width)));
		float dy = (float)(offsetY * Math.sin(Math.toRadians(-shadow.width)));
		float blur = (float)(shadow.skewX / 3.0);

		int argb = Bits.toArgb(shadow.getPaint().value);
		int alpha = Color.alpha(argb) / 5;
		// With no blur, or when a fifth of the alpha rounds down to 0, the run is drawn once in
		// the full shadow color; a color of exactly 0 draws nothing.
		if (blur == 0 || alpha == 0)
		{
			if (argb != 0)
				drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX + dx, baseY + dy, scale, argb, false);
			return;
		}

		int shadowColor = (argb & 0xffffff) | (alpha << 24);
		leftX += dx; baseY += dy;
		drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX, baseY, scale, shadowColor, false);
		drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX, baseY - blur, scale, shadowColor, false);
		drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX, baseY + blur, scale, shadowColor, false);
		drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX - blur, baseY, scale, shadowColor, false);
		drawRunGlyphs(canvas, renderer, line, ch, runIndex, leftX + blur, baseY, scale, shadowColor, false);
	}

	/**
	 * Draws one run: underline first, then glyphs, then strikethrough. A fillColor of 0 is a
	 * normal pass that uses the run's color and gradient. A non-zero fillColor is a shadow pass:
	 * it forces that color onto glyphs, underline and strikethrough, and leaves out the gradient.
	 * selFlag is passed on to drawTabStop.
	 */
	private void drawRunGlyphs(Canvas canvas, TextRenderer renderer, TextLayout line, LayoutChar ch, int runIndex, float leftX, float baseY, float scale, int fillColor, boolean selFlag)
	{
		RunProperties2 props = ch.style;

		float offsetY = baseY;
		// Script-positioned text moves the glyph baseline by 35% of the run's ascent for
		// superscript, and by 35% of its getHeight() otherwise.
		if (props.scriptStyle != ScriptPosition._dsss_normal)
		{
			float ascent = ch.getAscent();
			float desc = ch.getHeight();

			if (props.isSuperscript())
				offsetY += ascent - (ascent * 0.65f);
			else
				offsetY += desc - (desc * 0.65f);
		}

		// Positions so far are in layout units; from here on they are device units, multiplied by
		// scale.
		float scaledX = leftX * scale;
		baseY *= scale;
		offsetY *= scale;

		if (props.underline != UnderlineStyle._dus_none)
		{
			int underlineColor = (props.underlineColor == 0 ? props.color : props.underlineColor);
			if (fillColor != 0)
				underlineColor = fillColor;
			drawRunDecorations(canvas, renderer, line, runIndex, scale, scaledX, baseY, underlineColor);
		}

		int start = ch.start;
		int length = ch.type;
		String text = ch.text;

		int color = (fillColor == 0 ? props.color : fillColor);
		// A one-char whitespace or delegate run draws no glyph. A tab mark draws its tab graphics
		// instead, and an empty delegate draws its label text.
		if (length == 1 && (text.charAt(start) <= ' ' || ch.style.runDelegate != null))
		{
			length = 0;

			if (ch.tabMark)
				drawTabStop(line, ch, leftX, canvas, scale, color, selFlag);

			if (ch.style.runDelegate != null && ch.style.runDelegate.isEmpty())
			{
				text = ch.style.runDelegate.getLabel();
				start = 0;
				length = text.length();
			}
		}

		if (length > 0)
		{
			renderer.setColor(color);
			renderer.drawRun(props, props.fontSize * scale);

			Shader shader = null;
			// Gradients apply only to normal passes. The shader is removed after drawing because
			// the same renderer draws the later runs.
			boolean gradient = (props.gradient != null && fillColor == 0);
			if (gradient)
			{
				shader = createGradientShader(scale, renderer, line, props.gradient, offsetY);
				renderer.setShader(shader);
			}

			// ch.wrapFlag selects the right-to-left text drawing call.
			if (ch.wrapFlag)
				renderer.drawRtlText(text, start, start + length, scaledX, offsetY, canvas);
			else
				renderer.drawText(text, start, start + length, scaledX, offsetY, canvas);

			if (gradient)
				renderer.setShader((Shader)null);
		}

		if (props.strikethrough > 0)
			drawTextDecoration(canvas, ch, props, scale, scaledX, offsetY, color);
	}

	/**
	 * The gradient box spans the line's used width from its left edge. Its top is the glyph
	 * baseline plus the renderer's ascent, and its height is the renderer's lineGap.
	 */
	public static Shader createGradientShader(float scale, TextRenderer renderer, TextLayout line, GradientFill2 fill, float offsetY)
	{
		CGRect rect = CGRect.of(line.bounds.left * scale, offsetY + renderer.ascent, line.usedWidth * scale, renderer.lineGap);
		return RefCountedObject.createShader(fill, rect);
	}

	/**
	 * Draws the underline for one run. The vertical band y0..y1 starts from the run's ascent and
	 * height. For script-positioned text the band is scaled by 0.65 and shifted by offsetY, so the
	 * line follows the smaller glyphs. Otherwise it is widened over neighbouring runs so that
	 * adjacent runs share one underline position.
	 */
	private void drawRunDecorations(Canvas canvas, TextRenderer renderer, TextLayout line, int runIndex, float scale, float leftX, float baseY, int decorationColor)
	{
		LayoutChar ch = (LayoutChar)line.runs.get(runIndex);
		RunProperties2 props = ch.style;
		boolean runRenderable = props.isRenderable();

		float y0 = ch.getAscent();
		float y1 = ch.getHeight();
		float offsetY = 0;

		// A run that is not renderable takes its metrics from the renderer after its font is
		// applied.
		if (!runRenderable)
		{
			renderer.drawRun(props, props.fontSize);
			y0 = renderer.ascent;
			y1 = renderer.descent;
		}

		if (runRenderable && props.isSubscript())
		{
			y0 *= 0.65f;
			y1 *= 0.65f;
			offsetY = ch.getHeight() - y1;
		}
		else if (!runRenderable || !props.isSuperscript() || props.underline != UnderlineStyle._dus_words)
		{
			// This branch covers every case except a renderable superscript run with a word
			// underline. The scans widen the band over neighbours in both directions and stop at a
			// subscript neighbour. fixedLevel stays false only while this run and every neighbour
			// reached is a renderable superscript; only then is the band scaled.
			boolean fixedLevel = !props.isSuperscript();
			for (int prevRunIndex = runIndex - 1; prevRunIndex >= 0; prevRunIndex--)
			{
				LayoutChar prev = (LayoutChar)line.runs.get(prevRunIndex);
				if (prev.style.isRenderable())
				{
					if (prev.style.isSubscript())
						break;

					if (!prev.style.isSuperscript())
						fixedLevel = true;

					y0 = Math.min(y0, prev.getAscent());
					y1 = Math.max(y1, prev.getHeight());
				}
				else
				{
					fixedLevel = true;
					renderer.drawRun(prev.style, prev.style.fontSize);
					y0 = Math.min(y0, renderer.ascent);
					y1 = Math.max(y1, renderer.descent);
				}
			}

			final int runCount = line.runs.size();
			for (int nextRunIndex = runIndex + 1; nextRunIndex < runCount; nextRunIndex++)
			{
				LayoutChar next = (LayoutChar)line.runs.get(nextRunIndex);
				if (next.style.isRenderable())
				{
					if (next.style.isSubscript())
						break;

					if (!next.style.isSuperscript())
						fixedLevel = true;

					y0 = Math.min(y0, next.getAscent());
					y1 = Math.max(y1, next.getHeight());
				}
				else
				{
					fixedLevel = true;
					renderer.drawRun(next.style, next.style.fontSize);
					y0 = Math.min(y0, renderer.ascent);
					y1 = Math.max(y1, renderer.descent);
				}
			}

			if (!fixedLevel)
			{
				// this run and its neighbours are all superscript
				y0 *= 0.65f;
				y1 *= 0.65f;
				offsetY = ch.getAscent() - y0;
			}
		}
		else
		{
			// superscript run with word underline
			y0 *= 0.65f;
			y1 *= 0.65f;
			offsetY = ch.getAscent() - y0;
		}

		renderer.setColor(decorationColor);

		String wordRun = null;
		// A word underline passes the run's own text so the renderer can find its words, after the
		// font is set to the scaled size.
		if (props.underline == UnderlineStyle._dus_words)
		{
			wordRun = source.text.toString().substring(ch.start, ch.start + ch.type);
			renderer.drawRun(props, props.fontSize * scale);
		}

		renderer.drawLineDecoration(wordRun, props.underline, ch.getDescent() * scale, y0 * scale, y1 * scale, leftX, baseY + offsetY * scale, canvas);
	}

	private static void drawTextDecoration(Canvas canvas, LayoutChar ch, RunProperties2 props, float scale, float leftX, float baseY, int color)
	{
		float ascent = ch.getAscent() * scale;
		float height = ch.getHeight() * scale;
		float width = ch.getDescent() * scale;

		// Script-positioned text scales the metrics by 0.65, the same factor used for the
		// underline band.
		if (props.scriptStyle != ScriptPosition._dsss_normal)
		{
			ascent *= 0.65f;
			height *= 0.65f;
		}

		baseY += ascent * 0.25f;

		float lineWidth = GraphicsUtils.maxFloat(1, (height - ascent) * 0.04f);
		Paint paint = GraphicsUtils.strokePaint(color, lineWidth);

		if (props.strikethrough == 1)
			canvas.drawLine(leftX, baseY, leftX + width, baseY, paint);
		else
			if (props.strikethrough == 2)
		{
			float gap = lineWidth * 1.1f;
			canvas.drawLine(leftX, baseY - gap, leftX + width, baseY - gap, paint);
			canvas.drawLine(leftX, baseY + gap, leftX + width, baseY + gap, paint);
		}
	}

	/**
	 * Draws tab graphics. With selFlag, an arrow 5 units long is drawn at mid line, with 1.5 by 2
	 * heads; it points left when line.hasSeparators is set and right otherwise. ch.flags then
	 * picks a leader inset 2 units from each end of the run: 1 is dotted at the baseline, 2 is
	 * dashed at top + getWidth()/2, 3 is solid at top + getWidth(), and 0 draws none.
	 */
	private static void drawTabStop(TextLayout line, LayoutChar ch, float leftX, Canvas canvas, float scale, int color, boolean selFlag)
	{
		if (selFlag)
		{
			Paint paint = GraphicsUtils.strokePaint(0xFF6FB4DB, scale);
			float midY = (line.bounds.top + (line.getWidth() / 2)) * scale;
			float endX = (leftX + (5 + ch.getDescent()) / 2) * scale;
			float startX = endX - 5 * scale;

			Path path = GraphicsUtils.sharedPath();
			path.moveTo(startX, midY);
			path.lineTo(endX, midY);

			float cx = 1.5f * scale;
			float cy = 2 * scale;
			if (line.hasSeparators)
			{
				path.moveTo(startX + cx, midY - cy);
				path.lineTo(startX, midY);
				path.lineTo(startX + cx, midY + cy);
			}
			else
			{
				path.moveTo(endX - cx, midY - cy);
				path.lineTo(endX, midY);
				path.lineTo(endX - cx, midY + cy);
			}

			canvas.drawPath(path, paint);
		}

		if (ch.flags != 0)
		{
			Paint paint = GraphicsUtils.strokePaint(color, scale);
			float y = line.bounds.top;
			switch (ch.flags)
			{
				case 1:
					y -= line.left;
					paint.setPathEffect(new DashPathEffect(new float[]
					{	scale, scale * 2}, 0));
					break;

				case 2:
					y += line.getWidth() / 2;
					paint.setPathEffect(new DashPathEffect(new float[]
					{	scale * 3, scale * 2}, 0));
					break;

				case 3:
					y += line.getWidth();
					break;
			}
			y *= scale;

			canvas.drawLine((leftX + 2) * scale, y, (leftX + ch.getDescent() - 2) * scale, y, paint);
			// The dash effect is cleared after the stroke.
			paint.setPathEffect(null);
		}
	}

	/**
	 * Draws the paragraph mark in the last run's style; a font size of 0 falls back to -line.left.
	 * When hasSeparators is set, the mark ends at the line's left edge, shifted left by its own
	 * width; otherwise it follows usedWidth. rtlFlag picks the mark character.
	 */
	public static void drawParagraphMark(TextLayout line, float scale, boolean rtlFlag, Canvas canvas)
	{
		String pmark = rtlFlag ? "\u00A4" : "\u00B6";

		final ArrayList runs = line.runs;
		LayoutChar ch = (LayoutChar)runs.get(runs.size() - 1);
		float fontSize = ch.style.fontSize;
		if (fontSize == 0)
			fontSize = -line.left;

		TextRenderer renderer = GraphicsUtils.stateCache();
		renderer.drawRunNoAdjust(ch.style, fontSize * scale);
		renderer.setColor(0xFF6FB4DB);

		float width = (line.hasSeparators ? 0 : line.usedWidth);
		float leftX = line.bounds.left + width, baseY = line.bounds.top - line.left;

		float offsetX = 0;
		if (line.hasSeparators)
			offsetX = renderer.measureText(pmark);

		renderer.drawText(pmark, 0, 1, leftX * scale - offsetX, baseY * scale, canvas);
	}

	/**
	 * Draws a marker for a break run; a carriage return uses the same mark as drawParagraphMark.
	 * For wrapFlag runs the mark is shifted past the run's advance and then back by its own width,
	 * so it ends at the run's right edge.
	 */
	private static void drawWrapMarker(Canvas canvas, TextRenderer renderer, LayoutChar ch, float leftX, float baseY, float scale)
	{
		String wrapMark = (ch.wrapFlag ? "\u21B3" : "\u21B2");
		if (ch.isCarriageReturn())
			wrapMark = "\u00B6";

		renderer.drawRun(ch.style, ch.style.fontSize * scale);
		renderer.setColor(0xFF6FB4DB);

		float offsetX = 0;
		if (ch.wrapFlag)
		{
			offsetX = renderer.measureText(wrapMark);
			leftX += ch.getDescent();
		}

		renderer.drawText(wrapMark, 0, 1, leftX * scale - offsetX, baseY * scale, canvas);
	}

	/**
	 * The first call keeps the caller's list object itself. Later calls append into that same
	 * list, so the first list passed in grows.
	 */
	public final void addExclusions(ArrayList rects)
	{
		if (exclusions == null)
			exclusions = rects;
		else
			exclusions.addAll(rects);
	}

	/**
	 * Returns false only for justified ranges, where callers skip mergeRuns.
	 */
	private static boolean allowsBreakAfter(TabStops boundary)
	{
		if (boundary != null && boundary.alignment == TabAlignment.JUSTIFY)
			return false;
		return true;
	}

	/**
	 * Fills lines from pendingRuns, top-down from bounds.top, until the runs are used up or the
	 * next row would pass bounds.bottom. It then aligns every line and clears pendingRuns. A row
	 * that touches an exclusion is replaced by one line per free piece, all at the same cursorY,
	 * and the cursor then advances by the tallest piece.
	 */
	public final void layoutLines()
	{
		cursorY = bounds.top;

		int index = 0;
		TabStops boundary = null;
		for (; cursorY < bounds.bottom && index < pendingRuns.size();)
		{
			// A paragraph starts at the first run or after a carriage-return run. Only then is the
			// range re-read, and that range sets the row's side insets.
			boolean paraStart = index == 0 || ((LayoutChar)pendingRuns.get(index - 1)).isCarriageReturn();
			if (paraStart)
				boundary = source.rangeAt(((LayoutChar)pendingRuns.get(index)).start);

			TEXT_RECT lineRect = lineRect(cursorY, paraStart, boundary);
			TextLayout line = createLine(lineRect, pendingRuns, index, true);
			TEXT_RECT lineBounds = line.bounds;
			float height = lineBounds.height();
			final float lineHeight = height;
			// A row too tall for the remaining space ends layout, and any unplaced runs are
			// dropped when pendingRuns is cleared.
			if (cursorY + height > bounds.bottom)
				break;

			// A row with no overlap consumes its runs; merging is skipped for justified ranges.
			if (!overlapsExclusion(line.bounds))
			{
				index += line.runs.size();
				if (allowsBreakAfter(boundary))
					line.mergeRuns();
				lines.add(line);
			}
			else
			{
				// height restarts at 0 and becomes the height of the tallest piece placed.
				height = 0;
				TextRectSubtractor.subtractRects(tempRects, lineBounds, exclusions);
				final int testCount = tempRects.size();
				// When every part of the row is blocked, the cursor moves down one row height and
				// the same runs are tried again.
				if (testCount <= 0)
				{
					// blocked out, no room
					cursorY += lineHeight;
					continue;
				}

				TextLayout first = null;
				boolean foundFits = false;

				// When hasSeparators is set, the pieces are filled in reverse order.
				if (line.hasSeparators)
					GraphicsUtils.reverseList(tempRects);

				for (int i = 0; i < testCount; i++)
				{
					TEXT_RECT rect = (TEXT_RECT)tempRects.get(i);
					// noLimitFlag is true only for the last piece, and only when no earlier piece
					// has taken runs.
					boolean atLimit = (first == null && i == testCount - 1);

					TextLayout next = createLine(rect, pendingRuns, index, atLimit);
					// A piece that took no characters is skipped. If the last piece fails and none
					// fit, the cursor moves down one row height, since height stays 0.
					if (next.tabStop.second <= 0)
					{
						if (!foundFits && i == testCount - 1)
							cursorY += lineHeight;
						continue;
					}

					foundFits = true;

					// Later pieces become children of the first piece, and every piece is also
					// added to lines.
					if (first == null)
						first = next;
					else
						first.addChild(next);

					index += next.runs.size();
					if (allowsBreakAfter(boundary))
						next.mergeRuns();

					height = GraphicsUtils.maxFloat(height, next.bounds.height());
					lines.add(next);
				}
			}

			cursorY += height;
		}

		alignLines();
		pendingRuns.clear();
	}

	private void alignLines()
	{
		int lineCount = lines.size();
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
		{
			TextLayout line = (TextLayout)lines.get(lineIndex);
			// Each line is aligned with the range at its first character, and the last line is
			// flagged as last.
			TabStops boundary = source.rangeAt(line.tabStop.first);
			line.layoutLine(boundary, lineIndex == lineCount - 1);
		}
	}

	private boolean overlapsExclusion(TEXT_RECT bounds)
	{
		boolean result = false;

		int length = exclusions.size();
		for (int i = 0; i < length; i++)
		{
			TEXT_RECT exclBounds = (TEXT_RECT)exclusions.get(i);
			if (TEXT_RECT.intersects(exclBounds, bounds))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Builds a line in lineRect and fills it with runs starting at runIndex, using the range at
	 * that run. hasSeparators copies the range's cleared flag; there is no range when runIndex is
	 * past the end.
	 */
	private TextLayout createLine(TEXT_RECT lineRect, ArrayList pendingRuns, int runIndex, boolean noLimitFlag)
	{
		TabStops boundary = null;

		if (runIndex < pendingRuns.size())
			boundary = source.rangeAt(((LayoutChar)pendingRuns.get(runIndex)).start);

		TextLayout line = new TextLayout(lineRect);
		line.hasSeparators = (boundary != null ? boundary.cleared : false);
		line.layoutRuns(pendingRuns, runIndex, boundary, this, noLimitFlag);
		return line;
	}

	/**
	 * Row box: the layout bounds with top set to lineY, inset by the range. The rtlFlag argument
	 * (paraStart in layoutLines) chooses boundary.left over boundary.right as the start inset.
	 * That inset goes on the left when the range is not cleared and on the right when it is, and
	 * boundary.width is taken from the other side.
	 */
	private TEXT_RECT lineRect(float lineY, boolean rtlFlag, TabStops boundary)
	{
		TEXT_RECT sub = new TEXT_RECT(bounds);
		sub.top = lineY;

		if (boundary != null)
		{
			if (boundary.cleared)
			{
				sub.right -= (rtlFlag ? boundary.left : boundary.right);
				sub.left += boundary.width;
			}
			else
			{
				sub.left += (rtlFlag ? boundary.left : boundary.right);
				sub.right -= boundary.width;
			}
		}

		return sub;
	}

	/**
	 * Returns the live lines list; flag is not used.
	 */
	public static ArrayList getLines(LineLayout layout, boolean flag)
	{
		return layout.lines;
	}

	public static void collectPoints(LineLayout layout, IntPair range, ArrayList results, boolean indexFlag)
	{
		results.clear();

		final int lineCount = layout.lines.size();

		final float cx = layout.bounds.left, cy = layout.bounds.top;
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
		{
			if (lineIndex < range.first || lineIndex >= range.first + range.second)
				continue;

			TextLayout line = (TextLayout)layout.lines.get(lineIndex);
			TextLayout source = line;
			if (line.nested && !indexFlag)
				source = layout.findPreviousLine(line);

			results.add(CGPoint.of(source.bounds.left - cx, source.bounds.top - cy));
		}
	}

	/**
	 * Searches backwards from the line's position for the nearest line that is not nested,
	 * returning null when there is none.
	 */
	private TextLayout findPreviousLine(TextLayout line)
	{
		TextLayout result = null;
		int lineIndex = lines.indexOf(line);

		while (--lineIndex >= 0)
		{
			TextLayout other = (TextLayout)lines.get(lineIndex);
			if (!other.nested)
			{
				result = other;
				break;
			}
		}

		return result;
	}

	/**
	 * Character range covered by the lines, from 0 to the end (first + second) of the last line's
	 * tabStop; it is (-1, 0) when nothing was laid out.
	 */
	public final IntPair getTextRange()
	{
		IntPair result;
		TextLayout line = (TextLayout)GraphicsUtils.lastElement(lines);
		if (line != null)
			result = IntPair.of(0, line.tabStop.first + line.tabStop.second);
		else
			result = IntPair.of(-1, 0);
		return result;
	}
}
