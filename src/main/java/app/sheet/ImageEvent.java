/*
 * Image event carrying either a Uri or a ByteBuffer2, never both, with the other field set to
 * null.
 */
package app.sheet;

import android.net.Uri;

public class ImageEvent extends ValueHolder<ImageAction>
{
  public final Uri uri;
  public final ByteBuffer2 imageData;

  public ImageEvent(ImageAction action, Uri uri)
  {
    super(action);
    this.uri = uri;
    this.imageData = null;
  }

  public ImageEvent(ImageAction action, ByteBuffer2 imageData)
  {
    super(action);
    this.uri = null;
    this.imageData = imageData;
  }

  public ImageEvent(ImageAction action)
  {
    // The cast selects the Uri constructor, because a bare null would match both; uri and
    // imageData both end up null.
    this(action, (Uri)null);
  }
}
