package app.sheet;

public final class ShapeTypeHolder {

  ShapeType shapeType;

  /**
   * Starts as msosptNotPrimitive, the constant ShapeType.fromCode returns for unknown codes.
   */
  public ShapeTypeHolder() {
    this.shapeType = ShapeType.msosptNotPrimitive;
  }

  public ShapeTypeHolder(ShapeType shapeType) {
    this.shapeType = shapeType;
  }

}
