/*
 * Shared Porter-Duff transfer modes for paint compositing, created once and reused. Destination-in
 * and destination-out keep or cut the destination by the source's alpha; screen, multiply and
 * overlay are blend modes.
 */
package app.sheet;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class XferModes {

	public static final PorterDuffXfermode dstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	public static final PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	public static final PorterDuffXfermode screen = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	public static final PorterDuffXfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	public static final PorterDuffXfermode overlay = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
}
