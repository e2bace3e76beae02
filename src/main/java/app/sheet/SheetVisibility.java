/*
 * Sheet visibility levels numbered 0 to 2; the number is not stored.
 */
package app.sheet;

public enum SheetVisibility{

	_svs_visible(0),
	_svs_hidden(1),
	_svs_very_hidden(2);

SheetVisibility(int visibility)
{
}

}
