/*
 * The slide operations, with their completed forms, that a SlideEvent carries.
 */
package app.sheet;

public enum SlideAction
{
  SELECT, SELECTED, DELETE, RENAME, REORDER, CREATE, CREATED,
  DUPLICATE, DUPLICATED, HIDE, UNHIDE, BACKGROUND_CHANGE;
  SlideAction() {}
}
