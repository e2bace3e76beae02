package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.valroro.wordprocessor.CoreTextPageView;

/**
 * The underlay layer of a page view: draws the page header and footer, under the body and under
 * every frame of the page.
 */
public final class PageDrawView extends View {

	private final CoreTextPageView pageView;

	public PageDrawView(Context context, CoreTextPageView pageView) {

		super(context);
		this.pageView = pageView;
		// Lets onDraw run for this view.
		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		this.pageView.drawHeaderFooter(canvas);
	}
}
