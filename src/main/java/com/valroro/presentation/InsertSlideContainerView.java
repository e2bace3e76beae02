/*
 * Shows one slide template as a rendered thumbnail above a title. After inflation the frame, image
 * and title views are looked up once. setSlideTemplate then wraps the template's value in a
 * SlideThumbnail, draws it through a temporary SingleSlideView sized to the thumbnail width, and
 * hands that view to the thumbnail before setting the label.
 */
package com.valroro.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import app.sheet.EventBus;
import app.sheet.ShapeGroup3;
import app.sheet.ThumbnailListener;
import app.sheet.SlideThumbnail;
import app.sheet.Entry;

public class InsertSlideContainerView extends LinearLayout {

	private TextView titleView;
	private FrameLayout frameLayout;
	private ImageView slideImageView;
	private SlideThumbnail slideItem;
	private Entry slideTemplate;

	static {
		EventBus.getInstance();
	}

	public InsertSlideContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The image view is searched only inside the frame layout. Inflation must finish before
		// setSlideTemplate, because bindSlide writes to titleView.
		frameLayout = (FrameLayout) findViewById(R.id.o2__slide_framelayout);
		slideImageView = (ImageView) frameLayout.findViewById(R.id.o2__slide_imageview);
		titleView = (TextView) findViewById(R.id.o2__title);
	}

	public final void setSlideTemplate(Entry slideTemplate, int slideIndex) {
		// Passing an equal template returns early, so the thumbnail is rebuilt only on a change.
		// The argument must be non-null, since equals is called on it.
		if (slideTemplate.equals(this.slideTemplate)) {
			return;
		}

		this.slideTemplate = slideTemplate;

		slideItem = new SlideThumbnail(this.slideTemplate.value, slideIndex,
				new ThumbnailListener(this));

		bindSlide(slideItem, this.slideTemplate.label);
	}

	private boolean bindSlide(SlideThumbnail slideItem,
			String label) {
		SingleSlideView slide = new SingleSlideView(getContext(), true);
		ShapeGroup3 template = slideItem.slide.context;
		int templateWidth = (int) slideItem.scale;
		slide.setScale2((float) (templateWidth / template._width));
		// The height keeps the template's aspect ratio. For example, a thumbnail width of 200 and
		// an 800 by 600 template give 200 * 600 / 800 = 150.
		slide.setPixelRect(PIXEL_RECT.create(0.0F, 0.0F, templateWidth, (int) (template._height * templateWidth / template._width)));
		slide.setActive(true);
		slide.setSlide(slideItem.slide);
		slide.setActive(false);
		slide.invalidate();
		slideItem.updateThumbnail(slide);
		titleView.setText(label);
		return true;
	}

	public static ImageView getSlideImageView(InsertSlideContainerView view) {
		return view.slideImageView;
	}
}
