/*
 * Click handler that applies the page options of the table options page it was built with,
 * whatever view was clicked.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

public final class TableOptionsClickListener3 implements View.OnClickListener {

	private TableOptionsPage page;


	public TableOptionsClickListener3(TableOptionsPage page) {

		this.page = page;

	}

	public final void onClick(View view) {

		TableOptionsPage.applyPageOptions(this.page);

	}


}
