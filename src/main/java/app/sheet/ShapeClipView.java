package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.valroro.wordprocessor.CoreTextPageView;

/**
 * The content layer of a page view: draws the page body (text, inline shapes, marks and review
 * overlays) of the page view that owns it.
 */
public final class ShapeClipView extends View {

	private final CoreTextPageView pageView;

	public ShapeClipView(Context context, CoreTextPageView pageView) {

		super(context);
		this.pageView = pageView;
		// Lets onDraw run for this view.
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		this.pageView.drawPageContent(canvas);
	}
}
