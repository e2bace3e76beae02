/*
 * Passes its table options page to TableOptionsPage.applyPageOptions on every click, whichever
 * view was clicked.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

public final class TableOptionsClickListener2 implements View.OnClickListener {
	private TableOptionsPage page;
	
	public TableOptionsClickListener2(TableOptionsPage page)
	{
		this.page = page;
	}
	
    @Override
    public void onClick(View view) {
    	TableOptionsPage.applyPageOptions(page);
    }
}
