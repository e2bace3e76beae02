/*
 * Shows a shape's text as a watermark. setShape reads the text and the first character's color,
 * font, bold and italic, then measures the text's width at size 100. drawContent scales the canvas
 * so that text fills the given rect in both directions.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;

import com.valroro.iphone.CGRect;

import app.sheet.BulletParagraph;
import app.sheet.CharacterStyle;
import app.sheet.Document;
import app.sheet.DocumentEditor;
import app.sheet.GraphicsUtils;
import app.sheet.LayoutNode3;
import app.sheet.RoundRectShape;
import app.sheet.ShapeNode3;
import app.sheet.TextRenderer;

public class WatermarkTextFrameView extends ShapeFrameView {

	private String text;
	private int fontIndex;
	private String fontName;
	private boolean bold;
	private boolean italic;
	private float textWidth;
	
	public WatermarkTextFrameView(Context context) {
		super(context);
	}

	@Override
	public final void setShape(ShapeNode3 shape) {

		super.setShape(shape);
		
		RoundRectShape shape2 = (RoundRectShape)shape;
		
        LayoutNode3 editor = shape2.setHidden(false);
        DocumentEditor e = editor != null ? editor.content : null;
        Document document = e != null ? ((BulletParagraph) e).document : null;
        // Cleared first, so a shape with no editor or document leaves nothing to draw.
        text = null;

        if (document != null) {
            text = document.collectText(true).toString();
            // The font and color come from the first run only: the style of the first character.
            CharacterStyle style = e.getLineAt(1).findPrecedingText();
			fontIndex = style.getTextColour();
			fontName = style.getFontValue().toString();
			bold = style.isBold();
			italic = style.isItalic();
			
			TextRenderer r = GraphicsUtils.stateCache();
			r.drawTextWithFlags(fontName, bold, italic, 100.f);
			textWidth = r.measureText(text);
        }
	}

	@Override
	public final boolean isTextFrame() {
		return false;
	}

	@Override
	final void drawContent(CGRect rect, Canvas canvas) {
		if (text != null) {
			TextRenderer r = GraphicsUtils.stateCache();
			r.drawTextWithFlags(fontName, bold, italic, 100.f);
			r.setColor(fontIndex);
			
			// The text is drawn at size 100 and stretched: with a 400x100 rect, a textWidth of 200
			// and a line height of 120, the scale is 2 across and about 0.83 down.
			float x = rect.width() / textWidth;
			float y = rect.height() / (r.descent - r.ascent);
			canvas.scale(x,  y);
			// Drawing the baseline at -ascent puts the top of the line box at the top of the rect.
			r.drawText(text, 0, text.length(), 0, -r.ascent,canvas);
		}
	}

}
