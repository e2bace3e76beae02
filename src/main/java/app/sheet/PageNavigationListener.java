package app.sheet;

import android.content.Context;
import android.widget.Toast;

import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

import o2.PageLayoutEngine;

/**
 * GoTo-page dialog handler.
 */
public final class PageNavigationListener extends GoToPageDialog {

	/**
	 * The view.
	 */
	private WordprocessorView view;

	/**
	 * @param tagsView the view
	 */
	public PageNavigationListener(WordprocessorView tagsView, Context ctx, PageLayoutEngine document) {
		super(ctx, document);
		this.view = tagsView;
	}

	/*
	 * Lay out the pages and scroll to the found page.
	 */
	@Override
	final void onPageFound(TextColumn pageRec) {
		int cp = pageRec.index;
		PageLayoutEngine document = WordprocessorView.getScrollView(view).document;
		int n = document.pages.size();
		// The page count is refreshed and content is laid out before scrolling, so the scroll
		// targets reflect the current pages.
		WordprocessorView.getScrollView(view).updatePages();
		WordprocessorView.getScrollView(view).layoutContent();
		WordprocessorView.getScrollView(view).setCurrentPage(cp);
		// The horizontal scroll is kept and only the vertical position moves to the page.
		WordprocessorView.getScrollView(view).scrollTo(WordprocessorView.getScrollView(view).getScrollX(),
				(int) WordprocessorView.getScrollView(view).pageOffset(cp));
	}

	/*
	 * Report a page that was not found.
	 */
	@Override
	final void onPageMissing(int pageIndex) {
		Context ctx = view.getContext();
		// The page number is shown one-based; index 4 is shown as 5.
		String text = String.format(ctx.getString(R.string.o2__page_not_found), Integer.valueOf(1 + pageIndex));
		// 0x0 is Toast.LENGTH_SHORT.
		Toast.makeText(ctx, text, 0x0).show();
	}

	/*
	 * Clear the menu flag when the dialog is dismissed.
	 */
	@Override
	final void onDialogDismissed() {
		CoreTextScrollView coreTextScrollView = WordprocessorView.getScrollView(view);
		// Only the visibility flag is cleared here; resetMenuState is not called.
		coreTextScrollView.menuVisible = false;
	}
}
