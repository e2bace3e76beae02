package app.sheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import com.valroro.o2.api.R;

import o2.PageLayoutEngine;

/**
 * The "Go to Page" dialog of the word processor: asks for a page number (counted from 1), lays
 * the document out as far as that page and hands the page to onPageFound, or its index to
 * onPageMissing when the document has no such page. onDialogDismissed follows every close.
 */
public abstract class GoToPageDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

	private final Context context;

	private final PageLayoutEngine document;

	private EditText input;

	public GoToPageDialog(Context context, PageLayoutEngine document) {
		this.context = context;
		this.document = document;
	}

	abstract void onPageFound(TextColumn page);

	abstract void onPageMissing(int pageIndex);

	abstract void onDialogDismissed();

	public final void show() {
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setSingleLine();
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.o2__menu_goto).setView(input)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).create();
		dialog.setOnDismissListener(this);
		// The keyboard opens with the dialog so the number can be typed straight away.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * The typed number less one is the page index. Pages are laid out one after the other until
	 * that index; a page that ends nowhere lies past the text, so the index is then missing.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int index;
		try {
			index = Integer.parseInt(input.getText().toString().trim()) - 1;
		} catch (NumberFormatException e) {
			return;
		}
		TextColumn page = null;
		if (index >= 0) {
			for (int i = 0; i <= index; i++) {
				if ((page = document.getPage(i, false)) == null || page.state.getLastRange() == null) {
					page = null;
					break;
				}
			}
		}
		if (page != null) {
			onPageFound(page);
		} else {
			onPageMissing(index);
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		onDialogDismissed();
	}
}
