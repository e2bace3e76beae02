/*
 * Scrollable strip of slide thumbnails laid out vertically or horizontally. Each SlideThumbnail
 * owns an ImageView and a ProgressBar added as child views. Sizes derive from the cross-axis
 * dimension: a slide is 80/140 of it and the selected slot 100/140, plus separation dimens.
 * Offsets, slide rects and the scroll extent are built from these. drawItems paints the highlight
 * and number labels while positioning the child views of the visible range, which it reads from
 * scrollView. Selection, hide, unhide, delete, duplicate and reorder are posted as SlideEvents on
 * the shared EventBus, and the PointAwareView popup offers them while the strip is editable.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.ValueHolder;
import app.sheet.EventBus;
import app.sheet.Callback;
import app.sheet.GroupShape3;
import app.sheet.SlideEvent;
import app.sheet.SlideAction;
import app.sheet.IdentifiedText;
import app.sheet.PointAwareView;
import app.sheet.ScrollHost;
import app.sheet.SlideRenderCallback;
import app.sheet.SlideThumbnail;
import app.sheet.GraphicsUtils;
import app.sheet.Confirmable;
import app.sheet.RefCountedObject;

public class ScrollingSlideList extends OrderedScrollableItemView implements Callback, ScrollHost, SlideRenderCallback {

	public ScrollingSlideList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// menuHelper must exist before setVertical below, which writes to it and may dismiss its
		// popup.
		menuHelper = new PointAwareView(context, this);
		headerEnabled = false;
		setVertical(RefCountedObject.isVerticalLayout(context));
	}

	private static EventBus eventBus = EventBus.getInstance();
	private PointAwareView menuHelper = null;

	public final SlideThumbnail getSlideAt(int slideIndex) {
		return (SlideThumbnail) getItem(slideIndex);
	}

	@Override
	public final void setVertical(boolean vertical) {
		// Only an actual orientation change updates the base class and the helper and closes an
		// open popup.
		if (vertical != isVertical()) {
			super.setVertical(vertical);
			menuHelper.vertical = vertical;
			if (menuHelper.popupWindow.isShowing()) {
				menuHelper.dismiss();
			}
		}
	}

	@Override
	protected final int getBackgroundColor() {
		return getContext().getResources().getColor(R.color.o2__slideList_background_color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int totalWidth = width;
		int totalHeight = height;

		Paint paint = getPaint();
		if (isVertical()) {
			// The vertical height is at least the full content length. For example, with a width
			// of 140, 5 slides and a separation of 10, the slide size is 80 and the footer is 10 +
			// 90 * 5 = 460, so a 300 spec grows to 460. getFooterSize uses the current width, not
			// the spec.
			totalHeight = (int) GraphicsUtils.maxFloat(getFooterSize(), height);
			if (widthMode == MeasureSpec.AT_MOST) {
				totalWidth = width;
			} else if (widthMode == MeasureSpec.EXACTLY) {
				totalWidth = width;
			} else if (widthMode == MeasureSpec.UNSPECIFIED) {
				// With no width constraint, the height falls back to the spec size and the width
				// keeps the previous measurement.
				totalHeight = height;
				totalWidth = getMeasuredWidth();
			}
		} else {
			totalWidth = (int) GraphicsUtils.maxFloat(getHeaderSize(paint), width);
			if (heightMode == MeasureSpec.AT_MOST) {
				totalHeight = height;
			} else if (heightMode == MeasureSpec.EXACTLY) {
				totalHeight = height;
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				totalWidth = width;
				totalHeight = getMeasuredHeight();
			}
		}

		setMeasuredDimension(totalWidth, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	    // Child views are repositioned only when the bounds changed.
	    if (changed) {
	    	layoutSlides();
	    }
	}

	public final void registerEvents() {
		eventBus.registerEnum(this, SlideEvent.class, SlideAction.SELECT);
	}

	public final void unregisterEvents() {
		eventBus.unregister(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (menuHelper.popupWindow.isShowing()) {
			menuHelper.dismiss();
		}
	}

	private boolean editable = true;

	public final void setEditable(boolean editable) {
		this.editable = editable;
		// The same flag also gates the inherited reordering.
		reorderable = editable;
	}

	private ProgressBar createProgressBar2() {
		ProgressBar progressBar = new ProgressBar(getContext());
		addView(progressBar);
		return progressBar;
	}

	private ImageView createImageView() {
		ImageView imageView = new ImageView(getContext());
		addView(imageView);
		return imageView;
	}

	protected final void addSlide(int index, SlideThumbnail slideThumbnail) {
		// A new thumbnail gets fresh child views and is inserted at index. An already present one
		// gets no new views and only clearImageFlag(true).
		if (!items.contains(slideThumbnail)) {
			ImageView imageView = createImageView();
			slideThumbnail.imageView = imageView;
			ProgressBar progressBar = createProgressBar2();
			slideThumbnail.progressBar = progressBar;

			items.add(index, slideThumbnail);
		} else {
			slideThumbnail.clearImageFlag(true);
		}
	}

	@Override
	public final void removeItem(int index) {
		SlideThumbnail slide = getSlideAt(index);
		// The thumbnail's child views are removed before the item itself, and the remaining slides
		// are then laid out again.
		removeView(slide.imageView);
		removeView(slide.progressBar);
		super.removeItem(index);

		layoutSlides();
	}

	private float getSlideSize() {
		// This uses integer arithmetic. For example, a width of 100 gives 8000 / 140 = 57, and
		// getSelectedSize gives 71.
		return isVertical() ? getWidth() * 80 / 140 : getHeight() * 80 / 140;
	}

	final float getSelectedSize() {
		return isVertical() ? getWidth() * 100 / 140 : getHeight() * 100 / 140;
	}

	@Override
	protected final float getItemSize(int index, Paint paint) {
		// Along the scroll axis, a horizontal item is the selected size plus separation. A
		// vertical item spans the full width across.
		return isVertical() ? getWidth() : getSelectedSize() + getHorizontalSeparation2();
	}

	@Override
	protected final float getDefaultItemSize() {
		return isVertical() ? getSlideSize() + getVerticalSeparation2() : getHeight();
	}

	private float getVerticalSeparation2() {
		return getContext().getResources().getDimension(R.dimen.o2__slide_vertical_separation);
	}

	private float getHorizontalSeparation2() {
		return getContext().getResources().getDimension(R.dimen.o2__slide_horizontal_separation);
	}

	@Override
	protected final float getFooterSize() {
		final float verticalSeparation = getVerticalSeparation2();
		// The vertical content length is one leading separation plus one slot per item.
		return isVertical() ? verticalSeparation + (getSlideSize() + this.getVerticalSeparation2()) * (float) items.size() : getHeight();
	}

	@Override
	protected final float getHeaderSize(Paint paint) {
		final float horizontalSeparation = getHorizontalSeparation2();
		return isVertical() ? getWidth() : horizontalSeparation + (getSelectedSize() + getHorizontalSeparation2()) * (float) items.size();
	}

	private void drawSelectedHighlight(CGRect viewRect, Canvas canvas, Paint paint) {
		CGRect selectedRect;
		if (isVertical()) {
			// The highlight covers the whole slot of the selected item, not only the slide.
			selectedRect = CGRect.of(0, this.getFixedOffset(this.selectedIndex, paint), viewRect.width(), getSlideSize() + this.getVerticalSeparation2());
		} else {
			selectedRect = CGRect.of(this.getOffset(this.selectedIndex, paint), 0, getSelectedSize() + this.getHorizontalSeparation2(), viewRect.height());
		}

    	int color1 = getResources().getColor(R.color.o2__selected_slide_color_top);
    	int color2 = getResources().getColor(R.color.o2__selected_slide_color_bottom);
    	// The gradient spans the rect's upper half. CLAMP fills the lower half with the bottom
    	// colour.
    	Shader shader = new LinearGradient(0, selectedRect.top, 0, selectedRect.top + selectedRect.height() / 2, color1, color2, Shader.TileMode.CLAMP);
    	paint.setShader(shader);
    	paint.setStyle(Paint.Style.FILL);
    	canvas.drawRoundRect(selectedRect, 6, 6, paint);
    	// The shader is cleared so the shared paint does not carry it into the label drawing.
    	paint.setShader(null);
	}

	private CGRect measureLabelRect(CGRect slideRect, Paint paint, String label) {
		float labelWidth = paint.measureText(label);
		float labelHeight = paint.descent() - paint.ascent();

		CGRect labelRect;
		if (isVertical()) {
			// Combined with right-aligned text drawn at the rect's right edge, the vertical label
			// ends 5 pixels left of the slide, unless the text is wider. Its bottom lines up with
			// the slide's bottom.
			labelRect = CGRect.of(0, slideRect.top + getSlideSize() - labelHeight, Math.max(slideRect.left - 5, labelWidth), labelHeight);
		} else {
			// Horizontally, the label sits just under the slide, starting at the slide's left
			// edge.
			labelRect = CGRect.of(slideRect.left, slideRect.top + getSlideSize() + labelHeight / 5 - 1, labelWidth, labelHeight);
		}
		return labelRect;
	}

	private void drawSlideAt(Canvas canvas, Paint paint, CGRect slideRect, int index) {
		layoutSlide(slideRect, index, false);
	}

	private void layoutSlide(CGRect slideRect, int index,
			boolean animated) {
		SlideThumbnail slide = getSlideAt(index);
		if (slide != null && slide.imageView != null) {
			// Bringing the views to the front lets a dragged slide show above its neighbours.
			if (animated) {
				slide.imageView.bringToFront();
				slide.progressBar.bringToFront();
			}
			ImageView imageView = slide.imageView;
			imageView.layout((int) slideRect.left, (int) slideRect.top, (int) slideRect.right, (int) slideRect.bottom);

			ProgressBar progressBar = slide.progressBar;
			if (progressBar != null) {
				// The progress bar is inset by a sixth of the slide's width and height.
				CGRect bounds = CGRect.inset(slideRect, slideRect.width() / 6, slideRect.height() / 6);
				progressBar.layout((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
			}
		}
	}

	private CGRect getSlideRect(int index) {
		CGRect slideRect;
		// Vertical offsets come from getFixedOffset and horizontal ones from getOffset. The slide
		// is centred in its slot. For example, with a height of 140 and a separation of 10, index
		// 2 gives a left of 220 + (110 - 100) / 2 = 225, a top of 30, and a size of 100 by 80.
		final float offset = isVertical() ? getFixedOffset(index, null) : getOffset(index, (Paint) null);
		final float itemWidth = getItemSize(index, null);
		final float itemHeight = getDefaultItemSize();
		final float selectedSize = getSelectedSize();
		final float slideSize = getSlideSize();
		if (isVertical()) {
			slideRect = CGRect.of((itemWidth - selectedSize) / 2.0f, offset + (itemHeight - slideSize) / 2.0f, getSelectedSize(), getSlideSize());
		} else {
			slideRect = CGRect.of(offset + (itemWidth - selectedSize) / 2.0f, (itemHeight - slideSize) / 2.0f, getSelectedSize(), getSlideSize());
		}
		return slideRect;
	}

	public final void layoutSlides() {
		// Unlike drawItems, this positions every item. It expects each thumbnail to have an image
		// view.
		for (int i = 0; i < items.size(); ++i) {
			SlideThumbnail slideAt = getSlideAt(i);
			CGRect slideRect = getSlideRect(i);

			ImageView imageView = slideAt.imageView;
			imageView.layout((int) slideRect.left, (int) slideRect.top, (int) slideRect.right, (int) slideRect.bottom);

			ProgressBar progressBar = slideAt.progressBar;
			if (progressBar != null) {
				CGRect bounds = CGRect.inset(slideRect, slideRect.width() / 6, slideRect.height() / 6);
				progressBar.layout((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
			}
		}
	}

	@Override
	protected final void drawItems(Canvas canvas, Paint paint, CGRect viewRect) {
		int firstVisibleIndex = getFirstVisibleIndex();
		int lastVisibleIndex = getLastVisibleIndex();
		// The loop walks backwards, so lower indices are painted after higher ones.
		for (int i = lastVisibleIndex; i >= firstVisibleIndex; i--) {
			CGRect slideRect = getSlideRect(i);
			// The dragged item gets no label or highlight. It is placed only while pendingIndex
			// differs from the selection, at the selected slot's offset plus half a separation,
			// and also plus dragOffset when the selection is the dragged item.
			if (i == this.draggedIndex) {
				int selectedIndex = this.selectedIndex;
				if (this.pendingIndex != selectedIndex) {
					float offset2 = isVertical() ? this.getFixedOffset(selectedIndex, paint) : this.getOffset(selectedIndex, paint);
					if (selectedIndex == this.draggedIndex) {
						offset2 += this.dragOffset;
					}
					float left = isVertical() ? slideRect.left : offset2 + getHorizontalSeparation2() / 2.0f;
					float top = isVertical() ? offset2 + getVerticalSeparation2() / 2.0f : slideRect.top;
					CGRect pendingRect = CGRect.of(left, top, slideRect.width(), slideRect.height());
					// The dragged slide is brought to the front of the others.
					layoutSlide(pendingRect, i, true);
				}
			} else {
				if (i == this.selectedIndex) {
					this.drawSelectedHighlight(viewRect, canvas, paint);
				}

				drawSlideAt(canvas, paint, slideRect, i);

				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// The text size is 12 units converted to pixels for this context.
				paint.setTextSize(RefCountedObject.toPixels(12.0F, getContext()));
				paint.setTextAlign(Paint.Align.RIGHT);

				// Labels are 1-based.
				String label = Integer.toString(i + 1);

				CGRect dt = measureLabelRect(slideRect, paint, label);

				canvas.drawText(label, dt.right, dt.bottom, paint);
			}
		}
	}

	@Override
	protected final void onItemDragStart(int index) {
		eventBus.post(new SlideEvent(SlideAction.DELETE, index));
	}

	@Override
	protected final void onItemDragEnd(int index) {
		eventBus.post(new SlideEvent(SlideAction.DUPLICATE, index));
	}

	@Override
	public final void setPosition(int id) {
		// When not editable, menu choices are ignored.
		if (!editable) {
			return;
		}
		int slideIndex = this.selectedIndex;
		// Menu ids map onto the hooks that post DELETE, HIDE, UNHIDE or DUPLICATE for the selected
		// index.
		if (id == R.id.o2__menu_delete) {
			onItemDragStart(slideIndex);
		} else if (id == R.id.o2__menu_hide) {
			onItemScrolled(slideIndex);
		} else if (id == R.id.o2__menu_unhide) {
			onItemTapped(slideIndex);
		} else if (id == R.id.o2__menu_duplicate) {
			onItemDragEnd(slideIndex);
		}
	}

	@Override
	protected final void onItemClicked() {
		if (!editable) {
			return;
		}
		Paint paint = this.getPaint();
		float popupX;
		float popupY;
		if (isVertical()) {
			// In a vertical strip, the popup anchors at the right edge of the selected slot,
			// halfway down it. In a horizontal one, it anchors at the slot's centre at the top.
			popupX = this.getItemSize(this.selectedIndex, paint);
			popupY = this.getFixedOffset(this.selectedIndex, paint) + this.getDefaultItemSize() / 2.0f;
		} else {
			popupX = this.getOffset(this.selectedIndex, paint) + this.getItemSize(this.selectedIndex, paint) / 2.0f;
			popupY = 0.0f;
		}
		PIXEL_POINT point = PIXEL_POINT.create((int) popupX, (int) popupY);
		menuHelper.getScreenSize(point.toPoint());
	}

	@Override
	public final boolean canScroll() {
		// Menu entries are rebuilt on each call. The middle entry is hide or unhide, depending on
		// the selected slide's hidden state. The method returns true even when not editable and no
		// entries were added.
		menuHelper.reset();

		if (editable) {
			IdentifiedText deleteItem = new IdentifiedText(R.id.o2__menu_delete, this.getContext().getString(R.string.o2__menu_delete));
			IdentifiedText hideItem;
			SlideThumbnail slide = getSelectedSlide();
			if (slide.getHidden()) {
				hideItem = new IdentifiedText(R.id.o2__menu_unhide, this.getContext().getString(R.string.o2__menu_unhide));
			} else {
				hideItem = new IdentifiedText(R.id.o2__menu_hide, this.getContext().getString(R.string.o2__menu_hide));
			}
			IdentifiedText duplicateItem = new IdentifiedText(R.id.o2__menu_duplicate, this.getContext().getString(R.string.o2__menu_duplicate));
			menuHelper.addItem(deleteItem);
			menuHelper.addItem(hideItem);
			menuHelper.addItem(duplicateItem);
		}

		return true;
	}

	public final SlideThumbnail getSelectedSlide() {
		return getSlideAt(this.selectedIndex);
	}

	@Override
	public final void accept(ValueHolder event) {
	}

	@Override
	protected final float getOffset(int index, Paint paint) {
		// The index is clamped to the item count. For example, a horizontal base of 110 with 3
		// items gives 330 for index 5, the end of the list.
		int i = Math.min(index, items.size());
		float base = isVertical() ? getWidth() : getSelectedSize() + getHorizontalSeparation2();
		return base * (float) i;
	}

	@Override
	protected final float getFixedOffset(int index, Paint paint) {
		int i = Math.min(index, items.size());
		return (isVertical() ? getSlideSize() + getVerticalSeparation2() : getHeight()) * (float) i;
	}

	@Override
	protected final void onItemSelected(int index) {
		super.onItemSelected(index);
		eventBus.post(new SlideEvent(SlideAction.SELECT, index));
	}

	@Override
	protected final void onItemScrolled(int index) {
		super.onItemScrolled(index);
		eventBus.post(new SlideEvent(SlideAction.HIDE, index));
	}

	@Override
	protected final void onItemTapped(int index) {
		super.onItemTapped(index);
		eventBus.post(new SlideEvent(SlideAction.UNHIDE, index));
	}

	@Override
	protected final void onItemDropped(int source, int target, boolean copy) {
		if (!editable) {
			return;
		}
		super.onItemDropped(source, target, copy);
		// The reorder is posted only after the base class has applied it.
		eventBus.post(new SlideEvent(SlideAction.REORDER, source, target, copy));
	}

	@Override
	protected final void drawItem(Canvas canvas, Paint paint, CGRect oCGRect,
			Confirmable item, int index) {
		drawSlideAt(canvas, paint, oCGRect, index);
	}

	@Override
	public final void onSlideRendered(SlideThumbnail thumb) {
		ImageView imageView = thumb.imageView;

		// Hidden slides are dimmed before the new thumbnail is applied.
		setImageDimmed(thumb.getHidden(), imageView);

		thumb.applyThumbnail();
		thumb.clearImageFlag(false);
		imageView.invalidate();
	}

	private static void setImageDimmed(boolean dimmed, ImageView imageView) {
		// Before Jelly Bean, the whole view's alpha is set, and only when it changes. Later
		// versions use image alpha, where 127 is about half of 255.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			float alpha = dimmed ? 0.5f : 1.0f;
			if (alpha != imageView.getAlpha()) {
				imageView.setAlpha(alpha);
			}
			return;
		} else {
			imageView.setImageAlpha(dimmed ? 127 : 255);
		}
	}

	public final SlideThumbnail findSlide(GroupShape3 slide) {
		// This is a linear search by equals that returns the first match, or null when none
		// matches.
		for (SlideThumbnail item: (ArrayList<SlideThumbnail>) items) {
			if (item.slide.equals(slide)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * This must be set before drawItems runs, because the visible range reads its size and scroll.
	 */
	FullScrollView scrollView;

	private int firstVisibleIndex, endIndex, itemWidth, itemHeight2, viewportWidth, viewportHeight;

	public final int getFirstVisibleIndex() {
		// The sizes are cached in fields for getLastVisibleIndex.
		itemHeight2 = (int) getDefaultItemSize();
		itemWidth = (int) getItemSize(0, null);
		viewportWidth = scrollView.getWidth();
		viewportHeight = scrollView.getHeight();

		if (isVertical()) {
			int scrollHeight = scrollView.getScrollY();
			// For example, an item height of 90 with scrollY 200 gives a first index of 2.
			firstVisibleIndex = scrollHeight / itemHeight2;
		} else {
			int scrollWidth = scrollView.getScrollX();

			firstVisibleIndex = scrollWidth / itemWidth;
		}

		return firstVisibleIndex;
	}

	// Relies on the sizes stored by getFirstVisibleIndex().
	public final int getLastVisibleIndex() {
		if (isVertical()) {
			// The value is clamped to the last index. For example, first 2, a viewport of 300 and
			// an item of 90 give 2 + 3 + 1 = 6, which becomes 4 with 5 items. An empty list gives
			// -1, so the drawItems loop does not run.
			endIndex = Math.min(firstVisibleIndex + viewportHeight / itemHeight2 + 1, items.size() - 1);
		} else {
			endIndex = Math.min(firstVisibleIndex + viewportWidth / itemWidth + 1, items.size() - 1);
		}

		return endIndex;
	}
}
