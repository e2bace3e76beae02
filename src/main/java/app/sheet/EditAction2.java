/*
 * Two edit action kinds: setting background color and setting text font name.
 */
package app.sheet;

public enum EditAction2 {
	SetBackgroundColor, SetTextFontName
}
