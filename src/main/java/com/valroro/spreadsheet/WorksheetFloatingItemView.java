package com.valroro.spreadsheet;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.FloatingItemContainerView;

import app.sheet.CurrencySymbols;
import app.sheet.ObjectAnchor;
import app.sheet.Sheet2;

/**
 * The frame for a sheet's drawings, charts and pictures over the grid: one view for each, placed
 * over the cells its anchor names. It takes no touches.
 */
public class WorksheetFloatingItemView extends FullScrollView {
	FrameLayout contentFrame;

	/** The sheet whose drawings are shown, and the frame that holds one view for each of them. */
	private Sheet2 sheet;
	private SheetDrawings drawings;

	/** Where the sheet's first cell is in this view, in pixels. */
	private float originX, originY;

	public WorksheetFloatingItemView(Context context) {
		super(context);

		setWillNotDraw(false);
		setClipChildren(true);
		disableClamp(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		contentFrame = new FrameLayout(context);
		contentFrame.setWillNotDraw(false);
		// The single child frame. All floating frames are added to it.
		addView(contentFrame);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Never consumes touches, so they reach the views beneath.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The frame is laid out from the origin to r and b, at that size, and so are the frames in it.
		contentFrame.measure(MeasureSpec.makeMeasureSpec(r, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b, MeasureSpec.EXACTLY));
		contentFrame.layout(0, 0, r, b);
	}

	public final void addFrame(BaseOfficeDocumentFrameView frame) {
		contentFrame.addView(frame);
	}

	/**
	 * Shows the drawings, charts and pictures of sheet, each over the cells its anchor names: dpi
	 * pixels an inch, the sheet's first cell at x, y of this view. The views are made again only
	 * when the sheet changes.
	 */
	public final void setSheet(Sheet2 sheet, float dpi, float x, float y) {
		if (sheet != this.sheet) {
			this.sheet = sheet;
			if (this.drawings != null) {
				this.drawings.detachChildren();
				contentFrame.removeView(this.drawings);
			}
			this.drawings = new SheetDrawings(getContext());
			addFrame(this.drawings);
			for (int i = 0, count = CurrencySymbols.sizeOrZero(sheet.anchors); i < count; i++) {
				ObjectAnchor anchor = (ObjectAnchor) CurrencySymbols.itemAtRaw(sheet.anchors, i);
				if (anchor.target != null) {
					this.drawings.createView(anchor.target);
				}
			}
		}
		if (dpi != this.drawings.dpi || x != this.originX || y != this.originY) {
			this.originX = x;
			this.originY = y;
			this.drawings.setScale2(dpi);
			this.drawings.requestLayout();
		}
	}

	/** The frame of a sheet's drawings: each is placed at the cells its anchor names. */
	private final class SheetDrawings extends FloatingItemContainerView {
		SheetDrawings(Context context) {
			super(context);
		}

		@Override
		public PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView frame) {
			ObjectAnchor anchor = (ObjectAnchor) frame.getShape().parent;
			return PIXEL_RECT.create(originX + toPixels(anchor.getAbsoluteLeft()), originY + toPixels(anchor.getAbsoluteTop()),
					toPixels(anchor.getWidth()), toPixels(anchor.getHeight()));
		}
	}
}
