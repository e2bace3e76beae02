/*
 * The three clipboard operations a ClipboardEvent carries as its value.
 */
package app.sheet;

public enum ClipboardAction
{
  COPY, PASTE, CUT;
  ClipboardAction() {}
}
