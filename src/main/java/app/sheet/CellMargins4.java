/*
 * Holds four integer cell margins plus lock and auto-fit flags.
 */
package app.sheet;

/**
 * Container for cell margins
 * 
 */
public final class CellMargins4 {
  public int left;
  public int top;
  public int right;
  public int bottom;

  public boolean locked;
  public boolean autoFit;
}
