/*
 * SeriesDataHolder subtype whose dispose does nothing, since it holds no resources of its own.
 */
package app.sheet;

class PassthroughRecord extends SeriesDataHolder {
  public PassthroughRecord(XmlNode requester) {
    super(requester);
  }

  @Override
  public void dispose() {}
}
