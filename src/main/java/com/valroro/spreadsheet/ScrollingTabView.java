/*
 * Draws a scrolling strip of worksheet tabs on top of OrderedScrollableItemView, which keeps the
 * items, selected and dragged indexes and offsets. Tab widths come from measureTab, and
 * getHeaderSize adds them up along with an optional add-new tab. User actions become
 * OperationEvent posts on the shared EventBus; all but selection are posted only while editable.
 * An incoming SELECT event changes the selection and is posted back as SELECTED, and canScroll and
 * setPosition build and answer a delete/rename menu held in a PointAwareView.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.o2.api.R;

import app.sheet.Callback;
import app.sheet.Confirmable;
import app.sheet.EventBus;
import app.sheet.IdentifiedText;
import app.sheet.OperationEvent;
import app.sheet.OperationType;
import app.sheet.PointAwareView;
import app.sheet.ScrollHost;
import app.sheet.SheetItem;
import app.sheet.ValueHolder;

public class ScrollingTabView extends OrderedScrollableItemView implements Callback, ScrollHost {

	private static EventBus eventBus = EventBus.getInstance();
	private String addNewLabel;
	/**
	 * Fill colour of the add-new item.
	 */
	int defaultColor;
	/**
	 * Horizontal slant of each tab side and the padding around a label, both from dimension
	 * resources.
	 */
	private final float diagonalOffset, margin;
	private float labelFontSize;
	private PointAwareView pointAwareView = null;
	/**
	 * Gates every edit post and, through setParentIntercept, whether tabs can be reordered.
	 */
	private boolean editable = true;
	/**
	 * The light icon is drawn on dark tabs, the other on light ones.
	 */
	private final Bitmap lockIcon, lockIconLight;

	public ScrollingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final Resources resources = context.getResources();

		pointAwareView = new PointAwareView(context, this);

		labelFontSize = resources.getDimension(R.dimen.o2__worksheet_tab_label_fontsize);

		margin = resources.getDimension(R.dimen.o2__worksheet_tab_margin);
		diagonalOffset = resources.getDimension(R.dimen.o2__worksheet_tab_diagonal_offset);
		defaultColor = resources.getColor(R.color.o2__worksheet_tab_default_color);
		addNewLabel = resources.getString(R.string.o2__add_new);
		lockIcon = BitmapFactory.decodeResource(resources, R.drawable.o2__protected);
		lockIconLight = BitmapFactory.decodeResource(resources, R.drawable.o2__protected_light);
	}

	private SheetItem createAddNewItem() {
		// A new item is made on each call, with the add-new label and defaultColor.
		return new SheetItem(null, getContext().getResources().getString(R.string.o2__add_new), defaultColor);
	}

	public final void registerListeners() {
		eventBus.registerEnum(this, OperationEvent.class, OperationType.SELECT);
	}

	public final void unregisterListeners() {
		eventBus.unregister(this);
	}

	/**
	 * Width of the tab at the given index
	 */
	@Override
	protected final float getItemSize(int index, Paint p) {
		return measureTab((SheetItem) getItem(index), p);
	}

	/**
	 * Null gives 0. Example: label 40 px, slant 10, margin 4 gives 40 + 20 + 8 = 68; a locked tab
	 * with a 16 px icon adds 20 for 88. The text size is set first so the measurement matches
	 * drawTab.
	 */
	private float measureTab(SheetItem item, Paint p) {
		if (item == null)
			return 0;
		p.setTextSize(labelFontSize);
		float result = p.measureText(item.name) + (2 * diagonalOffset + 2 * margin);
		if (item.locked) {
			result += lockIcon.getWidth() + margin;
		}
		return result;
	}

	/**
	 * Turns editing and reordering on or off together.
	 */
	public final void setParentIntercept(boolean parentIntercept) {
		editable = parentIntercept;
		reorderable = editable;
	}

	@Override
	protected final float getDefaultItemSize() {
		// Equals the view height, so a default item is square.
		return getHeight();
	}

	@Override
	protected final float getHeaderSize(Paint p) {
		// total width of all tabs, plus the add-new tab when it is shown
		p.setTextSize(labelFontSize);
		float result = 0;
		for (int i = 0; i < items.size(); i++) {
			result += getItemSize(i, p);
		}
		if (headerEnabled) {
			// Add-new width: label plus the normal slant and margins, one more slant and 15 px.
			result += p.measureText(addNewLabel) + 2 * diagonalOffset + 2 * margin + diagonalOffset + 15.0F;
		}
		return result;
	}

	@Override
	protected final float getFooterSize() {
		// No footer space is reserved.
		return 0;
	}

	/**
	 * Outline with 15 px-radius corners (30 px ovals): it starts 13.5 px left of the rect's top,
	 * slants down by diagonalOffset, runs along the bottom to itemSize, then slants up to itemSize
	 * + diagonalOffset.
	 */
	private Path buildTabPath(CGRect itemRect, float itemSize, float itemHeight, boolean close) {
		Path p = new Path();

		p.moveTo(itemRect.left - 13.5F, itemRect.top);
		p.arcTo(CGRect.of(itemRect.left - 15.0F - 13.5F, itemRect.top, 30.0F, 30.0F), 270, 75);
		p.lineTo(itemRect.left + 15.0F - 13.5F + diagonalOffset, itemRect.top + itemHeight - 15.0F);
		p.arcTo(CGRect.of(itemRect.left + 15.0F - 13.5F + diagonalOffset, itemRect.top + itemHeight - 30.0F, 30.0F,
				30.0F), 165, -75);
		p.lineTo(itemRect.left + itemSize, itemRect.top + itemHeight);
		p.arcTo(CGRect.of(itemRect.left + itemSize - 30.0F, itemRect.top + itemHeight - 30.0F, 30.0F, 30.0F), 90, -90);
		p.lineTo(itemRect.left + itemSize + diagonalOffset, itemRect.top + 15.0F);
		p.arcTo(CGRect.of(itemRect.left + itemSize + diagonalOffset, itemRect.top, 30.0F, 30.0F), 180, 90);
		// Without close the top edge is not part of the path, so a stroke leaves the top open.
		if (close) {
			p.close();
		}

		return p;
	}

	private void drawTab(Canvas canvas, Paint p, CGRect itemRect, SheetItem item, int itemIndex) {
		// Compared against the base view's selected and dragged indexes.
		boolean selected = selectedIndex == itemIndex, beingMoved = draggedIndex == itemIndex;
		int oldFlags = p.getFlags();
		float itemSize;
		String label;
		int backColor, labelColor;
		float size;

		p.setTextSize(labelFontSize);
		label = item.name;
		// The item's index field is used as the fill colour.
		backColor = item.index;
		size = p.measureText(label);
		itemSize = measureTab(item, p);
		float textHeight = p.descent() - p.ascent();

		float itemHeight = getHeight();

		// Selected or dragged tabs get a vertical gradient from a resource top colour down to the
		// fill colour.
		boolean fill = selected || beingMoved;

		p.setStyle(Paint.Style.FILL);
		p.setColor(backColor);
		if (fill) {
			int topColor = getResources().getColor(
					beingMoved ? R.color.o2__worksheet_tab_being_moved_top_color : R.color.o2__worksheet_tab_top_color);
			p
					.setShader(new LinearGradient(0, itemRect.top, 0, itemRect.bottom, topColor, backColor,
							Shader.TileMode.CLAMP));
			p.setStyle(Paint.Style.FILL);
			// A selected tab is filled and stroked with its top edge open; a tab that is only
			// being dragged is closed.
			canvas.drawPath(buildTabPath(itemRect, itemSize, itemHeight, !selected), p);
			// The shader is cleared before stroking, or the black outline would also use the
			// gradient.
			p.setShader(null);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.BLACK);
			canvas.drawPath(buildTabPath(itemRect, itemSize, itemHeight, !selected), p);
		} else {
			canvas.drawPath(buildTabPath(itemRect, itemSize, itemHeight, true), p);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.BLACK);
			canvas.drawPath(buildTabPath(itemRect, itemSize, itemHeight, true), p);
		}
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(1);

		p.setAntiAlias(true);
		// Centres the label in the tab width plus one slant, minus the lock icon and its margin
		// when locked.
		float x = (itemSize + diagonalOffset - size - (item.locked ? (lockIcon.getWidth() + margin) : 0)) / 2.f
				+ itemRect.left;
		// Centres the ascent height vertically: height 40 and ascent 12 give a baseline at 14 + 12
		// = 26.
		float y = (itemHeight - (-p.ascent())) / 2.f + (-p.ascent());
		float shadowOffset = (textHeight / 12.f);

		p.setFakeBoldText(selected);
		// calculate luminosity of the tab and set text color based on
		// that
		double lum = 0.299 * Color.red(backColor) + 0.587 * Color.green(backColor) + 0.114 * Color.blue(backColor);
		if (lum < 120.0) {
			p.setColor(Color.DKGRAY);
			// The shadow copy is drawn first, textHeight / 12 lower, so the label lands on top of
			// it.
			canvas.drawText(label, x, y + shadowOffset, p);
			labelColor = (selected && !beingMoved) ? Color.WHITE : 0xFFEEEEEE;
			p.setColor(labelColor);
		} else {
			p.setColor(Color.LTGRAY);
			canvas.drawText(label, x, y + shadowOffset, p);
			labelColor = selected && !beingMoved ? Color.BLACK : 0xFF222222;
			p.setColor(labelColor);
		}
		canvas.drawText(label, x, y, p);
		if (item.locked) {
			// The icon sits right-aligned inside the slant and margin, centred vertically.
			float lockleft = itemRect.left + itemSize - lockIcon.getWidth() - margin - diagonalOffset;
			float lockTop = itemRect.top + (itemHeight - lockIcon.getHeight()) / 2.f;
			if (lum < 120.0) {
				canvas.drawBitmap(lockIconLight, lockleft, lockTop, p);
			} else {
				canvas.drawBitmap(lockIcon, lockleft, lockTop, p);
			}
		}
		// Only the flags changed here, anti-alias and fake bold, are restored; colour, style and
		// text size stay as last set.
		p.setFlags(oldFlags);
	}

	@Override
	protected final void onItemSelected(int index) {
		// Selection is posted even when not editable.
		eventBus.post(new OperationEvent(OperationType.SELECTED, (SheetItem) getItem(index)));
	}

	@Override
	protected final void onItemDragStart(int index) {
		// Posts a DELETE event for the item.
		if (editable)
			eventBus.post(new OperationEvent(OperationType.DELETE, (SheetItem) getItem(index)));
	}

	@Override
	protected final void onItemDropped(int from, int to, boolean moved) {
		if (editable)
			eventBus.post(OperationEvent.reorder(from, to, moved));
	}

	@Override
	protected final void onHeaderClicked() {
		if (editable)
			eventBus.post(OperationEvent.createInstance);
	}

	@Override
	protected final void onItemSwapped(int index) {
		// Posts a RENAME event for the item.
		if (editable)
			eventBus.post(new OperationEvent(OperationType.RENAME, (SheetItem) getItem(index)));
	}

	@Override
	protected final void onItemClicked() {
		if (!editable)
			return;
		Paint paint = getPaint();
		// Middle of the selected tab: offset 100 and width 80 give x 140, with y 0.
		float left = getOffset(selectedIndex, paint);
		float middle = left + getItemSize(selectedIndex, paint) / 2;
		PIXEL_POINT location = PIXEL_POINT.create((int) middle, 0.0F);
		pointAwareView.getScreenSize(location.toPoint());
	}

	@Override
	public final void accept(ValueHolder event) {
		if (event instanceof OperationEvent && ((OperationEvent) event).value == OperationType.SELECT) {
			// setSelectedItem updates selectedIndex before it is reported, so the echoed SELECTED
			// names the new tab.
			setSelectedItem(((OperationEvent) event).target);
			onItemSelected(selectedIndex);
		}
	}

	@Override
	public final void setPosition(int position) {
		if (!editable)
			return;
		// The ids match the menu entries added in canScroll; any other id is ignored.
		if (position == R.id.o2__menu_delete) {
			onItemDragStart(selectedIndex);
		} else if (position == R.id.o2__menu_rename) {
			onItemSwapped(selectedIndex);
		}
	}

	@Override
	public final boolean canScroll() {
		// The menu is rebuilt on each call and left empty when not editable; the method always
		// returns true.
		pointAwareView.reset();
		if (editable) {
			IdentifiedText delete = new IdentifiedText(R.id.o2__menu_delete, getContext().getString(
					R.string.o2__menu_delete));
			pointAwareView.addItem(delete);
			IdentifiedText rename = new IdentifiedText(R.id.o2__menu_rename, getContext().getString(
					R.string.o2__menu_rename));
			pointAwareView.addItem(rename);
		}
		return true;
	}

	@Override
	protected final void drawItem(Canvas canvas, Paint paint, CGRect itemRect, Confirmable item, int itemIndex) {
		// Every item drawn here is assumed to be a SheetItem.
		drawTab(canvas, paint, itemRect, (SheetItem) item, itemIndex);
	}

	@Override
	protected final Confirmable getHeaderItem() {
		// A new add-new item is built each time the header is asked for.
		return createAddNewItem();
	}

}
