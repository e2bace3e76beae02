/*
 * Lays out a table shape as a grid of cell views. setShape builds one TableFrameState per table
 * row, holding a CellFrameView for each cell that has path geometry, then the private pass named
 * isTextBox stacks the rows and sizes the cells and the table itself. Row heights grow to fit the
 * tallest cell content, including cells that span several rows. onDraw paints the table fill, the
 * children draw next, and the TableBorderRenderer paints grid borders on top. Clearing the logical
 * bounds runs the layout pass again.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;

import java.util.ArrayList;

import app.sheet.FillFormat;
import app.sheet.GraphicsUtils;
import app.sheet.CurrencySymbols;
import app.sheet.NodeArray;
import app.sheet.RenderMode;
import app.sheet.RoundRectShape;
import app.sheet.ShapeGeometry;
import app.sheet.ShapeGroup2;
import app.sheet.ShapeNode3;
import app.sheet.ShapeRenderer3;
import app.sheet.Table3;
import app.sheet.TableBorderRenderer;
import app.sheet.TableFrameState;

public class TableFrameView extends DiagramContainerView {
	
	/**
	 * One TableFrameState per table row, in table order, each listing that row's cell views; the
	 * list is raw, so entries are cast when read.
	 */
	private ArrayList rows;
	/**
	 * Paints the grid borders in dispatchDraw, after the children have drawn.
	 */
	private TableBorderRenderer gridPainter;
	
	public TableFrameView(Context context) {
		super(context);
		editMode = RenderMode.SELF_DRAWN;
		rows = new ArrayList();
		// A ViewGroup skips onDraw by default; this turns it on so the table fill gets painted.
		setWillNotDraw(false);
		gridPainter = new TableBorderRenderer(this);
	}
	
	@Override
	protected final BaseOfficeDocumentFrameView getEditingRoot() {
		return parentView;
	}
	
	/**
	 * Two passes over the rows. First, each cell's content height, from invalidateOverlay, is
	 * credited to the last row it spans, with cellIndex taken as the span count. A row is as tall
	 * as its own size or as much as its cells need below its top. Example: row sizes 20 and 20,
	 * and one cell in row 0 spanning two rows with height 70, with no other cell taller than 20:
	 * y1[1]=70, rh[0]=20, then rh[1]=max(20, 70-20)=50.
	 */
	private void isTextBox() {
        int rowCount = rows.size();
        double[] rh = new double[rowCount];
        double[] y1 = new double[rowCount];

        double y0 = 0;

        for (int r = 0; r < rowCount; r++) {
        	TableFrameState row = (TableFrameState)rows.get(r);

            int itemCount = row.items.size();
            for (int c = 0; c < itemCount; c++) {
            	CellFrameView cell = (CellFrameView)row.items.get(c);
                double height = cell.invalidateOverlay();
                int vmCount = cell.cellIndex;
                int i = r + vmCount - 1;
                y1[i] = Math.max(y1[i], y0 + height);
            }

            // y1[r] stays 0 when no cell ends in row r, so the difference is zero or negative and
            // row.size wins.
            rh[r] = Math.max(row.size, y1[r] - y0);

            y0 += rh[r];
        }

        // Second pass: r starts at the top of the first cell of the first row, or 0 if that row
        // has no cells, and moves down by each row's height. Each cell keeps its left and width
        // but gets top r and a bottom at r plus the heights of the rows it spans.
        double r = 0;
        for (int y = 0; y < rowCount; y++) {
        	TableFrameState row = (TableFrameState)rows.get(y);

            int itemCount = row.items.size();
            for (int c = 0; c < itemCount; c++) {
            	CellFrameView cell = (CellFrameView)row.items.get(c);

                double height = 0;
                int vmCount = cell.cellIndex;

                for (int j = y; j < y + vmCount; j++) {
                    height += rh[j];
                }

                PIXEL_RECT frame = cell.computePixelBounds();
                if (y == 0 && c == 0) {
                    r = frame.top;
                }

                frame.top = (float) r;
                frame.bottom = (float) (r + height);

                cell.storeLogicalRect((CGRect)frame);
            }

            r += rh[y];
        }

		// The table's bottom is set to r, where the last row ends.
		PIXEL_RECT frame = computePixelBounds();

        frame.bottom = (float) r;
        storeLogicalRect((CGRect)frame);
		
	}

	@Override
	public final void setShape(ShapeNode3 shape) {
		super.setShape(shape);
		callbacks = listener;
		
        Table3 table = (Table3)getShape();
        
        // Rows are rebuilt from scratch, so a second setShape call does not append to the old row
        // list.
        rows.clear();
        int rowCount = CurrencySymbols.sizeOf((NodeArray)table.rows);
        for (int i = 0; i < rowCount; i++) {

            ShapeGroup2 row = table.getRow(i);
            // The row's height in pixels becomes its minimum height in the layout pass.
            TableFrameState rowState = new TableFrameState(this, toPixels(row.scale));
            rows.add(rowState);

            int itemCount = CurrencySymbols.sizeOf((NodeArray)row.items);
            for (int j = 0; j < itemCount; j++) {
            	ShapeGeometry cell = row.getItem(j);
                RoundRectShape cellShape = cell.pathGeometry;
                // Cells without path geometry get no view, so a row state can list fewer cells
                // than the table row has.
                if (cellShape != null) {
                    Context context = getContext();
                    CellFrameView cellView = new CellFrameView(context, cell.pathHeight);
                    initView(cellView, cellShape);
                    cellView.setEnabled(false);

                    rowState.items.add(cellView);
                }
            }

        }
        
        // Layout has to run after the cell views exist, because it reads each cell's height and
        // span.
        isTextBox();
	}
	
	@Override
	public final PIXEL_RECT getFrameRect(BaseOfficeDocumentFrameView v) {
		// Returns v's bounds shifted to the table's origin with its size unchanged: a cell at
		// (110, 240) in a table at (100, 200) gives (10, 40).
		PIXEL_RECT cellRect = v.computePixelBounds();
        PIXEL_RECT tableRect = computePixelBounds();
        return PIXEL_RECT.create(cellRect.left - tableRect.left,
                cellRect.top - tableRect.top, cellRect.width(),
                cellRect.height());
	}
	
	/**
	 * Uses the same offset as getFrameRect, but measured against the pixelBounds field. Returns
	 * null when the cell has no path geometry or when no child view matches it.
	 */
	public final PIXEL_RECT getCellRect(ShapeGeometry cell) {
		PIXEL_RECT cellRect = null;

        RoundRectShape cellShape = cell.pathGeometry;
        if (cellShape != null) {
        	BaseOfficeDocumentFrameView v = findChildByShape(cellShape);
            if (v != null) {
                PIXEL_RECT cellBounds = v.computePixelBounds();
                cellRect =
                        PIXEL_RECT.create(cellBounds.left - pixelBounds.left,
                                cellBounds.top - pixelBounds.top, cellBounds.width(),
                                cellBounds.height());
            }
        }
        return cellRect;
	}
	
	
	@Override
	protected final void applyRectWithRotation(CGRect rect) {
		// After the table's own rect is applied, each child view gets its current bounds
		// re-expressed relative to pixelBounds and applies them in turn.
		super.applyRectWithRotation(rect);

        int cellCount = childViews.size();
        for (int i = 0; i < cellCount; i++) {
        	BaseOfficeDocumentFrameView child = childViews.get(i);
            PIXEL_RECT childBounds = child.computePixelBounds();
            CGRect childRect =
                    CGRect.of(childBounds.left - pixelBounds.left,
                    childBounds.top - pixelBounds.top, childBounds.width(),
                    childBounds.height());
            child.applyRectWithRotation(childRect);
        }
	}
	
	@Override
	public final boolean isEditMode() {
		// Whether the frame enters edit mode depends on the listener's answer to the tap.
		return listener.onFrameTapped(this);
	}
	
	@Override
	public final boolean handleClick(View v) {
		// Clicks are always consumed here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		Table3 table = (Table3)getShape();
        FillFormat fillFormat = table.getFill();
        // With no table fill nothing is painted. Otherwise the whole view rectangle is filled
        // through a ShapeRenderer3 built with toDensityPixels(1.0).
        if (fillFormat != null) {
        	PIXEL_RECT r = new PIXEL_RECT(0, 0, getWidth(), getHeight());
        	Path path = GraphicsUtils.sharedPath();
        	path.addRect(r, Path.Direction.CCW);
        	ShapeRenderer3 renderer = new ShapeRenderer3(getContext(), toDensityPixels(1.0));
        	renderer.bounds = r;
        	renderer.fill = fillFormat;
        	renderer.enabled = false;

            renderer.drawFill(canvas, path, fillFormat, r, 0);
        }
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first so the grid borders lie over the cell content.
		super.dispatchDraw(canvas);

		if (gridPainter != null) {
			gridPainter.draw(canvas);
		}
	}

	@Override
	protected final void clearLogicalBounds() {
	    // The logical bounds are cleared first, then the row layout recomputes the rects of the
	    // cells and the table.
	    super.clearLogicalBounds();
	    isTextBox();
	}
}
