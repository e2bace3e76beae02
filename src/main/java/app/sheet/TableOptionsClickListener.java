/*
 * On any click of its view, applies the options of the TableOptionsPage given at construction
 * through TableOptionsPage.applyPageOptions.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

public final class TableOptionsClickListener implements View.OnClickListener {
	
	private TableOptionsPage page;

	public TableOptionsClickListener(TableOptionsPage tableOptionsPage) {
		this.page = tableOptionsPage;
	}
	
	@Override
	public final void onClick(View view) {
		TableOptionsPage.applyPageOptions(page);
	}
}
