/*
 * Plain holder pairing a text label with a float width and height.
 */
package app.sheet;

final class LabeledSize {
  String label;
  float width;
  float height;

  public LabeledSize(String label, float width, float height) {
    this.label = label;
    this.width = width;
    this.height = height;
  }
}
