/*
 * Base for these effect classes; it adds only an empty onRelease to PassthroughRecord.
 */
package app.sheet;

class EffectNode extends PassthroughRecord {

  public EffectNode(XmlNode node) {
    super(node);

  }

  @Override
  public void onRelease() {

  }
}
