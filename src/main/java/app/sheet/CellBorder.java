/*
 * Models a cell border style held in an XML element: seven sides (left, right, top, bottom,
 * diagonal, horizontal, vertical) as BorderSide objects, plus two tri-state diagonal flags. init
 * fills the fields from the inherited extra node, and each getter and setter calls ensureInit
 * before it touches them. Side getters can hide a side whose element is empty, and getSide maps a
 * numeric index onto those getters. The diagonal setters write through to extra so the node and
 * the fields agree, isSameAs compares two borders side by side, and onRelease releases the sides
 * it holds.
 */
package app.sheet;

final class CellBorder extends LazyProperties {

 /**
  * Both flags start as INVALID_BOOL, which the setters treat as "no attribute" and remove from
  * extra.
  */
 private TriState diagonalUp;
 private TriState diagonalDown;
 /**
  * Each side stays null until init finds a child element of that name; onRelease releases whatever
  * side objects are held here.
  */
 private BorderSide left;
 private BorderSide right;
 private BorderSide top;
 private BorderSide bottom;
 private BorderSide diagonal;
 private BorderSide horizontal;
 private BorderSide vertical;


 public CellBorder(StyleSheet parent) {
  super(parent);
  // Clearing first means a getter that runs before init sees null sides and INVALID_BOOL flags
  // rather than plain null flags.
  reset();
 }


 /**
  * Copies each side that source supplies, which holds them as the reader gives them: left in its
  * top, right in its bottom, top in its left and bottom in its right. A side the source lacks stays null, and both diagonal
  * flags stay INVALID_BOOL.
  */
 public CellBorder(BorderSet3 source) {
  reset();
  BorderSide3 side;
  if ((side = source.getTop()) != null) {
   left = new BorderSide(side);
  }
  if ((side = source.getLeft()) != null) {
   top = new BorderSide(side);
  }
  if ((side = source.getBottom()) != null) {
   right = new BorderSide(side);
  }
  if ((side = source.getRight()) != null) {
   bottom = new BorderSide(side);
  }
 }


 /**
  * Puts the object in its empty state; it does not release sides, so it is only called at the
  * start of a constructor, before any side is assigned.
  */
 private void reset() {
  diagonalUp = TriState.INVALID_BOOL;
  diagonalDown = TriState.INVALID_BOOL;
  left = null;
  right = null;
  top = null;
  bottom = null;
  diagonal = null;
  horizontal = null;
  vertical = null;
 }


 @Override
 public final void onRelease() {
  // Each held side is released and its field nulled, so a second call finds nothing left to
  // release; the diagonal flags are left as they are.
  if (left != null) {
   left.release();
   left = null;
  }
  if (right != null) {
   right.release();
   right = null;
  }
  if (top != null) {
   top.release();
   top = null;
  }
  if (bottom != null) {
   bottom.release();
   bottom = null;
  }
  if (diagonal != null) {
   diagonal.release();
   diagonal = null;
  }
  if (horizontal != null) {
   horizontal.release();
   horizontal = null;
  }
  if (vertical != null) {
   vertical.release();
   vertical = null;
  }
 }


 @Override
 public final void init() {
  // The flags come from extra's attributes as TriState values; setDiagonalUp and setDiagonalDown
  // write the same attribute names back.
  diagonalUp = ChartPartConverter.getBoolAttrState(extra, "diagonalUp");
  diagonalDown = ChartPartConverter.getBoolAttrState(extra, "diagonalDown");
  int i;
  XmlNode child;
  ObjectList buffer = extra.children;
  int l = CurrencySymbols.sizeOrZero(buffer);
  // Walks the children in document order and builds a BorderSide for each recognized name by
  // attaching the child element and letting readStyle parse it; other names are skipped, and a
  // later child with the same name replaces the field.
  for (i = 0; i < l; i++) {
   child = (XmlNode)CurrencySymbols.itemAtRaw(buffer, i);
   if (child.equalsString("left")) {
    left = new BorderSide();
    left.attributes = child;
    left.readStyle();
   }
   else if (child.equalsString("right")) {
    right = new BorderSide();
    right.attributes = child;
    right.readStyle();
   }
   else if (child.equalsString("top")) {
    top = new BorderSide();
    top.attributes = child;
    top.readStyle();
   }
   else if (child.equalsString("bottom")) {
    bottom = new BorderSide();
    bottom.attributes = child;
    bottom.readStyle();
   }
   else if (child.equalsString("diagonal")) {
    diagonal = new BorderSide();
    diagonal.attributes = child;
    diagonal.readStyle();
   }
   else if (child.equalsString("vertical")) {
    vertical = new BorderSide();
    vertical.attributes = child;
    vertical.readStyle();
   }
   else if (child.equalsString("horizontal")) {
    horizontal = new BorderSide();
    horizontal.attributes = child;
    horizontal.readStyle();
   }
  }
 }


 /**
  * Maps an index to a side: 1 left, 2 bottom, 3 right, 4 diagonal, 5 vertical, 6 horizontal, and
  * any other value (0 or 7, say) top. Each getter is called with forced true, so the stored side
  * comes back even when its element is empty, and null when that side was never read.
  */
 public final BorderSide getSide(int index, boolean ignoreEmpty) {
  BorderSide r;
  switch (index) {
   case 1: r = getLeft(true); break;
   case 2: r = getBottom(true); break;
   case 3: r = getRight(true); break;
   case 4: r = getDiagonal(true); break;
   case 5: r = getVertical(true); break;
   case 6: r = getHorizontal(true); break;
   default: r = getTop(true); break;
  }
  return r;
 }


 /**
  * With forced true the stored field is returned as is, possibly null. With forced false a side
  * counts only if its element has at least one attribute or child, so an empty left element read
  * by init gives a non-null field yet null here. The six getters below follow the same rule.
  */
 public final BorderSide getLeft(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || left != null &&
   (CurrencySymbols.sizeOrZero(left.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(left.attributes.children) != 0)) {
   s = left;
  }
  return s;
 }


 public final BorderSide getRight(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || right != null &&
   (CurrencySymbols.sizeOrZero(right.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(right.attributes.children) != 0)) {
   s = right;
  }
  return s;
 }


 public final BorderSide getTop(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || top != null &&
   (CurrencySymbols.sizeOrZero(top.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(top.attributes.children) != 0)) {
   s = top;
  }
  return s;
 }


 public final BorderSide getBottom(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || bottom != null &&
   (CurrencySymbols.sizeOrZero(bottom.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(bottom.attributes.children) != 0)) {
   s = bottom;
  }
  return s;
 }


 public final BorderSide getDiagonal(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || diagonal != null &&
   (CurrencySymbols.sizeOrZero(diagonal.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(diagonal.attributes.children) != 0)) {
   s = diagonal;
  }
  return s;
 }


 public final BorderSide getHorizontal(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || horizontal != null &&
   (CurrencySymbols.sizeOrZero(horizontal.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(horizontal.attributes.children) != 0)) {
   s = horizontal;
  }
  return s;
 }


 public final BorderSide getVertical(boolean forced) {
  ensureInit();
  BorderSide s = null;
  if (forced || vertical != null &&
   (CurrencySymbols.sizeOrZero(vertical.attributes.attributes) != 0 ||
    CurrencySymbols.sizeOrZero(vertical.attributes.children) != 0)) {
   s = vertical;
  }
  return s;
 }


 public final TriState getDiagonalUp() {
  ensureInit();
  return diagonalUp;
 }


 /**
  * Stores the flag and mirrors it into extra: INVALID_BOOL removes the diagonalUp attribute, TRUE
  * writes true, and any other value writes false.
  */
 public final void setDiagonalUp(TriState value) {
  ensureInit();
  diagonalUp = value;
  if (TriState.INVALID_BOOL == value) {
   extra.setAttribute("diagonalUp", (TextBuffer3)null);
  }
  else {
   boolean subject;
   subject = value == TriState.TRUE;
   ChartPartConverter.setBoolAttr(extra, "diagonalUp", subject);
  }
 }


 public final TriState getDiagonalDown() {
  ensureInit();
  return diagonalDown;
 }


 /**
  * Same write-through as setDiagonalUp, for the diagonalDown attribute.
  */
 public final void setDiagonalDown(TriState value) {
  ensureInit();
  diagonalDown = value;
  if (TriState.INVALID_BOOL == value) {
   extra.setAttribute("diagonalDown", (TextBuffer3)null);
  }
  else {
   boolean subject;
   subject = value == TriState.TRUE;
   ChartPartConverter.setBoolAttr(extra, "diagonalDown", subject);
  }
 }


 /**
  * Returns true when all seven sides match; the diagonal flags are not compared. A null target is
  * compared as if all its sides were null. This border's fields are read directly after
  * ensureInit, while the target's come through its forced getters, which run the target's own
  * ensureInit.
  */
 public final boolean isSameAs(CellBorder target) {
  BorderSide otherLeft = null;
  BorderSide otherRight = null;
  BorderSide otherTop = null;
  BorderSide otherBottom = null;
  BorderSide otherDiagonal = null;
  BorderSide otherHorizontal = null;
  BorderSide otherVertical = null;
  boolean r = true;
  //prepare
  ensureInit();
  if (target != null) {
   otherLeft = target.getLeft(true);
   otherRight = target.getRight(true);
   otherTop = target.getTop(true);
   otherBottom = target.getBottom(true);
   otherDiagonal = target.getDiagonal(true);
   otherHorizontal = target.getHorizontal(true);
   otherVertical = target.getVertical(true);
  }
  //compare
  if (left != null) {
   if (!left.matches(otherLeft)) {
    r = false;
   }
  }
  else if (otherLeft != null) {
   if (!otherLeft.matches(left)) {
    r = false;
   }
  }
  // Each later pair is checked only while r is still true, so after the first mismatch the
  // remaining sides are not compared.
  if (r) {
   if (right != null) {
    if (!right.matches(otherRight)) {
     r = false;
    }
   }
   else if (otherRight != null) {
    if (!otherRight.matches(right)) {
     r = false;
    }
   }
  }
  if (r) {
   if (top != null) {
    if (!top.matches(otherTop)) {
     r = false;
    }
   }
   else if (otherTop != null) {
    if (!otherTop.matches(top)) {
     r = false;
    }
   }
  }
  if (r) {
   if (bottom != null) {
    if (!bottom.matches(otherBottom)) {
     r = false;
    }
   }
   else if (otherBottom != null) {
    if (!otherBottom.matches(bottom)) {
     r = false;
    }
   }
  }
  if (r) {
   if (diagonal != null) {
    if (!diagonal.matches(otherDiagonal)) {
     r = false;
    }
   }
   else if (otherDiagonal != null) {
    if (!otherDiagonal.matches(diagonal)) {
     r = false;
    }
   }
  }
  if (r) {
   if (horizontal != null) {
    if (!horizontal.matches(otherHorizontal)) {
     r = false;
    }
   }
   else if (otherHorizontal != null) {
    if (!otherHorizontal.matches(horizontal)) {
     r = false;
    }
   }
  }
  if (r) {
   if (vertical != null) {
    if (!vertical.matches(otherVertical)) {
     r = false;
    }
   }
   else if (otherVertical != null) {
    if (!otherVertical.matches(vertical)) {
     r = false;
    }
   }
  }
  return r;
 }

}
