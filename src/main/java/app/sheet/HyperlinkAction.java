/*
 * Lists eleven hyperlink targets with no numeric codes, so each constant is identified only by its
 * name and ordinal.
 */
package app.sheet;

public enum HyperlinkAction
{
  _hyperlink_none,  _hyperlink_url,  _hyperlink_top,  _hyperlink_bookmark,  _hyperlink_first_slide,  _hyperlink_last_slide,  _hyperlink_next_slide,  _hyperlink_previous_slide,  _hyperlink_specific_slide,  _hyperlink_cell,  _hyperlink_defined_name;
  
  private HyperlinkAction() {}
}
