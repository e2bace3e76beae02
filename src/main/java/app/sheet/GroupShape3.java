/*
 * Keeps a group of shapes in step with one of two backing stores: a binary slide record
 * (slideAtom) or a shared XML part (sharedInfo). Most add methods first build the shape in the
 * tree, through the superclass or the children list. If slideAtom is set, they then store the
 * returned slide-record handle in the shape's parentGroup. If only sharedInfo is set, they store
 * the XML node in anchorPoint instead. appendChild, insertChild and the four move methods also
 * update the backing store before the superclass changes the tree. The group holds a retained
 * hyperlink and a random style Guid, and m() releases both.
 */
package app.sheet;

public final class GroupShape3 extends ShapeContainer2 {
    public boolean locked = false;
    public SettingsRecord hyperlink = null;
    /**
     * Set in the constructor and non-null until m() releases it, after which getShapeStyle returns
     * null.
     */
    private Guid shapeStyle = null;

    public GroupShape3(ShapeGroup3 shapeGroup) {
        super(shapeGroup);
        this.locked = false;
        this.hyperlink = null;
        this.shapeStyle = new Guid();
        // Randomized at construction, so each group has its own style id before any caller can
        // read it.
        this.shapeStyle.randomize();
    }

    @Override
    public final void m() {
        if (this.hyperlink != null) {
            this.hyperlink.release();
            this.hyperlink = null;
        }
        if (this.shapeStyle != null) {
            this.shapeStyle.release();
            this.shapeStyle = null;
        }
    }

    public final Guid getShapeStyle() {
        return this.shapeStyle;
    }

    public final void setHyperlink(SettingsRecord link) {
        // The same-reference check must come first, or releasing the current hyperlink could drop
        // the last reference to the object about to be stored again.
        if (link == this.hyperlink) {
            return;
        }
        if (this.hyperlink != null) {
            this.hyperlink.release();
            this.hyperlink = null;
        }
        // Keeps the reference returned by retain(), which m() or a later call releases; passing
        // null just clears the hyperlink.
        this.hyperlink = (SettingsRecord) (link == null ? null : link.retain());
    }

    public final void setIgnoreInherited(boolean ignore) {
        // Records the flag in locked and passes it to the slide record if present, else to the
        // shared part, then calls context.enable(); copyTo relies on this to carry locked to a
        // copy.
        boolean flag = ignore;
        GroupShape3 groupShape = this;
        this.locked = flag;
        if (this.slideAtom != null) {
            ChartPartConverter.setFlag((SlideRecord) this.slideAtom, ignore);
        } else if (this.sharedInfo != null) {
            PresentationBuilder.setShowFlag(this.sharedInfo, ignore);
        }
        GroupShape3 groupShape2 = this;
        this.context.enable();
    }

    @Override
    public final ConnectorShape2 addShape(ConnectorType type, double x, double y, double width, double height) {
        // The superclass builds the tree node, and this override only attaches the store object.
        // With neither store set, the connector exists in the tree alone.
        ConnectorShape2 connector = super.addShape(type, x, y, width, height);
        if (this.slideAtom != null) {
            connector.parentGroup = ChartPartConverter.addShapeToSlide(
                    (SlideRecord) this.slideAtom, x, y, width, height, this.context.owner);
        } else if (this.sharedInfo != null) {
            connector.anchorPoint = PresentationBuilder.addLineShape(this.sharedInfo, x, y, width, height);
        }
        return connector;
    }

    @Override
    public final RoundRectShape addRect2(double x, double y, double width, double height) {
        RoundRectShape shape = super.addRect2(x, y, width, height);
        if (this.slideAtom != null) {
            shape.parentGroup = ChartPartConverter.addTextBoxToSlide(
                    (SlideRecord) this.slideAtom, x, y, width, height, this.context.owner);
        } else if (this.sharedInfo != null) {
            shape.anchorPoint = PresentationBuilder.addRectShape(this.sharedInfo, x, y, width, height);
        }
        return shape;
    }

    public final RoundRectShape addPlaceholder(double x, double y, double width, double height,
                                                PlaceholderType placeholder, int index) {
        // addFilledRect is given the right and bottom edges rather than a size, e.g. x=10 and
        // width=30 give a right edge of 40.
        RoundRectShape shape = super.addFilledRect(x, y, x + width, y + height, placeholder);
        if (this.slideAtom != null) {
            shape.parentGroup = ChartPartConverter.addPlaceholderToSlide(
                    this.slideAtom, x, y, width, height, placeholder, index, this.context.owner);
            // On the slide-record path, the placeholder is locked against grouping once its record
            // is created.
            Bits.lockAgainstGrouping(shape.parentGroup);
        } else if (this.sharedInfo != null) {
            shape.anchorPoint = PresentationBuilder.addPlaceholderRect(this.sharedInfo, x, y, width, height, placeholder, index);
        }
        return shape;
    }

    @Override
    public final EllipseShape addTextBox(double x, double y, double width, double height) {
        // Unlike the other add methods, the ellipse comes from children.addEllipse, and
        // context.enable() runs after the store is updated.
        EllipseShape ellipse = this.children.addEllipse(x, y, width, height);
        if (this.slideAtom != null) {
            ellipse.parentGroup = ChartPartConverter.addRectangleToSlide(
                    (SlideRecord) this.slideAtom, x, y, width, height, this.context.owner);
        } else if (this.sharedInfo != null) {
            ellipse.anchorPoint = PresentationBuilder.addEllipseShape(this.sharedInfo, x, y, width, height);
        }
        GroupShape3 groupShape = this;
        this.context.enable();
        return ellipse;
    }

    @Override
    public final PolygonShape addPolygon(double x, double y, double width, double height, int sides) {
        PolygonShape polygon = super.addPolygon(x, y, width, height, sides);
        if (this.slideAtom != null) {
            polygon.parentGroup = ChartPartConverter.addAutoShapeToSlide(
                    (SlideRecord) this.slideAtom, x, y, width, height, sides, this.context.owner);
        } else if (this.sharedInfo != null) {
            polygon.anchorPoint = PresentationBuilder.addPolygonShape(this.sharedInfo, x, y, width, height, sides);
        }
        return polygon;
    }

    @Override
    public final TriangleShape addTriangle(double x, double y, double width, double height) {
        TriangleShape triangle = super.addTriangle(x, y, width, height);
        if (this.slideAtom != null) {
            // addTriangle and addArc make the same store calls and differ only in the last
            // boolean, false here and true in addArc.
            triangle.parentGroup = ChartPartConverter.addShapeToSlideWithFlag(
                    (SlideRecord) this.slideAtom, x, y, width, height, this.context.owner, false);
        } else if (this.sharedInfo != null) {
            triangle.anchorPoint = PresentationBuilder.addTriangleShape(this.sharedInfo, x, y, width, height, false);
        }
        return triangle;
    }

    @Override
    public final TriangleShape addArc(double x, double y, double width, double height, boolean filled) {
        // The filled argument goes only to the superclass, not to either store.
        TriangleShape triangle = super.addArc(x, y, width, height, filled);
        if (this.slideAtom != null) {
            triangle.parentGroup = ChartPartConverter.addShapeToSlideWithFlag(
                    (SlideRecord) this.slideAtom, x, y, width, height, this.context.owner, true);
        } else if (this.sharedInfo != null) {
            triangle.anchorPoint = PresentationBuilder.addTriangleShape(this.sharedInfo, x, y, width, height, true);
        }
        return triangle;
    }

    @Override
    public final GroupShape addGroup() {
        GroupShape group;
        // No store object is created for a new group; it exists only in the tree.
        return group = super.addGroup();
    }

    @Override
    public final TextBuffer3 getFillPaint() {
        ShapeContainer2 root;
        TextBuffer3 result;
        // Fill and line paint are always read from the root parent, so a nested group never
        // supplies its own.
        return result = (root = this.getRootParent()).getFillPaint();
    }

    @Override
    public final TextBuffer3 getLinePaint() {
        ShapeContainer2 root;
        TextBuffer3 result;
        return result = (root = this.getRootParent()).getLinePaint();
    }

    @Override
    public final PictureShape addFreeform(double x, double y, double width, double height) {
        PictureShape picture = super.addFreeform(x, y, width, height);
        // The picture call takes edges rather than a size, e.g. x=5 and width=20 give right=25.
        double right = x + width;
        double bottom = y + height;
        if (this.slideAtom != null) {
            // Out-parameter: addPictureToSlide leaves a blip store entry in it, detach() hands it
            // to picture.mask, and appendChild later passes that mask to removeShape.
            ObjectHolder4 holder = new ObjectHolder4();
            picture.parentGroup = ChartPartConverter.addPictureToSlide(
                    (SlideRecord) this.slideAtom, x, y, right, bottom, this.context.owner, holder);
            picture.mask = (BlipStoreEntryRecord) holder.detach();
        }
        return picture;
    }

    @Override
    public final PictureShape addChart(double x, double y, double width, double height,
                                        ByteBlock2 imageData, ImageType imageType) {
        // Builds the tree node the same way as addFreeform. On the shared-part path the image is
        // assigned before addPictureShape reads picture.image.
        PictureShape picture = super.addFreeform(x, y, width, height);
        double right = x + width;
        double bottom = y + height;
        if (this.slideAtom != null) {
            ObjectHolder4 holder = new ObjectHolder4();
            picture.parentGroup = ChartPartConverter.addPictureToSlide(
                    (SlideRecord) this.slideAtom, x, y, right, bottom, this.context.owner, holder);
            picture.mask = (BlipStoreEntryRecord) holder.detach();
            picture.setImageData(imageData, imageType);
        } else if (this.sharedInfo != null) {
            picture.assignImageData(imageData, imageType);
            picture.anchorPoint = PresentationBuilder.addPictureShape(
                    this.sharedInfo, x, y, right, bottom, picture.image);
        }
        return picture;
    }

    @Override
    public final PathShape addCustomShape(double x, double y, double width, double height, TextBuffer3 text) {
        PathShape path = super.addCustomShape(x, y, width, height, text);
        if (this.slideAtom != null) {
            // Starts the shape type at msosptNotPrimitive, and matchPrimitive may replace it based
            // on text, so unmatched text yields a non-primitive shape.
            Bits.clearFlags(path);
            double right = x + width;
            double bottom = y + height;
            ShapeTypeHolder typeHolder = new ShapeTypeHolder(ShapeType.msosptNotPrimitive);
            ShapeUtil.matchPrimitive(text, typeHolder);
            SlideRecord slide = (SlideRecord) this.slideAtom;
            ShapeTypeHolder shapeTypeCopy = typeHolder;
            path.parentGroup = ChartPartConverter.addTypedShapeToSlide(
                    slide, x, y, right, bottom, typeHolder.shapeType, this.context.owner);
        } else if (this.sharedInfo != null) {
            // The edges are computed inline here, the same way as right and bottom above.
            path.anchorPoint = PresentationBuilder.addFilledShape(this.sharedInfo, x, y, x + width, y + height, text);
        }
        return path;
    }

    @Override
    public final void appendChild(ShapeNode3 child) {
        if (this.slideAtom != null) {
            // On the slide-record path, a ConnectorShape's record is removed from the slide, along
            // with its picture's blip entry if any. parentGroup is cleared before the tree move;
            // other child types skip the store step.
            if (child instanceof ConnectorShape) {
                BlipStoreEntryRecord blipEntry = null;
                if (child instanceof PictureShape) {
                    blipEntry = ((PictureShape) child).mask;
                }
                ChartPartConverter.removeShape(
                        (SlideRecord) this.slideAtom,
                        ((ConnectorShape) child).parentGroup,
                        blipEntry,
                        this.context.owner);
                ((ConnectorShape) child).parentGroup = null;
            }
        } else if (this.sharedInfo != null && child instanceof ConnectorShape) {
            ConnectorShape shape;
            XmlNode node;
            // The rotationHandle node takes priority over anchorPoint. Whichever is non-null is
            // appended to the part, then both fields are cleared.
            if ((node = (shape = (ConnectorShape) child).rotationHandle != null
                    ? shape.rotationHandle : shape.anchorPoint) != null) {
                PresentationBuilder.appendShape(this.sharedInfo, node);
            }
            shape.rotationHandle = null;
            shape.anchorPoint = null;
        }
        // The tree update runs last for every child type, after any store change.
        super.appendChild(child);
    }

    @Override
    public final void insertChild(ShapeNode3 child, int index) {
        // Moves the child's slide record to index before the tree move; child types other than
        // GroupShape and ConnectorShape move in the tree only.
        if (this.slideAtom != null) {
            if (child instanceof GroupShape) {
                ChartPartConverter.reorderShape(
                        (SlideRecord) this.slideAtom,
                        ((GroupShape) child).parentGroup,
                        index, this.context.owner);
            } else if (child instanceof ConnectorShape) {
                ChartPartConverter.reorderShape(
                        (SlideRecord) this.slideAtom,
                        ((ConnectorShape) child).parentGroup,
                        index, this.context.owner);
            }
        } else if (this.sharedInfo != null) {
            // A shape without its element in the part (anchorPoint null) moves in the tree only.
            if (child instanceof GroupShape && ((GroupShape) child).anchorPoint != null) {
                PresentationBuilder.insertShapeAt(
                        this.sharedInfo, ((GroupShape) child).anchorPoint, index);
            } else if (child instanceof ConnectorShape && ((ConnectorShape) child).anchorPoint != null) {
                PresentationBuilder.insertShapeAt(
                        this.sharedInfo, ((ConnectorShape) child).anchorPoint, index);
            }
        }
        super.insertChild(child, index);
    }

    @Override
    public final void copyTo(ShapeContainer2 target) {
        // target must be a GroupShape3 or the cast throws. locked is applied through
        // setIgnoreInherited so the copy's backing store also receives the flag.
        GroupShape3 copy = (GroupShape3) target;
        super.copyTo(copy);
        copy.setIgnoreInherited(this.locked);
    }

    public final void moveForward(ShapeNode3 child) {
        int index;
        // A child not found (-1) is ignored, and getDepth() bounds the move: with a depth of 4,
        // index 3 stays put while index 1 moves to 2.
        if ((index = this.indexOf(child)) != -1 && index + 1 < this.getDepth()) {
            this.insertChild(child, index + 1);
        }
    }

    public final void moveBackward(ShapeNode3 child) {
        int index;
        // Index 0 or a child not found leaves the order unchanged; otherwise the child moves one
        // step toward 0.
        if ((index = this.indexOf(child)) != -1 && index > 0) {
            this.insertChild(child, index - 1);
        }
    }

    public final void moveToFront(ShapeNode3 child) {
        int index;
        if ((index = this.indexOf(child)) != -1 && index + 1 < this.getDepth()) {
            // Inserts at the last position, e.g. with a depth of 5 the child at index 2 goes to 4;
            // a child already last is left alone.
            this.insertChild(child, this.getDepth() - 1);
        }
    }

    public final void moveToBack(ShapeNode3 child) {
        int index;
        if ((index = this.indexOf(child)) != -1 && index > 0) {
            // Moves the child to index 0 unless it is already there or not found.
            this.insertChild(child, 0);
        }
    }

    public final ReferenceHolder2 buildFill(ConnectorShape shape, DocumentEditor editor) {
        // Returns null when neither store is set. The slide-record path uses only the editor,
        // while the shared-part path casts sharedInfo to SlidePart and also passes the shape.
        ReferenceHolder2 result = null;
        if (this.slideAtom != null) {
            result = AnimationBuilder.buildFromEditor(editor);
        } else if (this.sharedInfo != null) {
            result = AnimationBuilder.buildBulletList((SlidePart) this.sharedInfo, shape, editor);
        }
        return result;
    }
}
