/*
 * Extends the shape container so that added or inserted shapes also get a backing node in one of
 * two stores. That is NotesShapeFactory when shapeInfo is set, otherwise PresentationBuilder when
 * sharedInfo is set; shapeInfo wins when both are present. Most add methods build the shape
 * through the base class first and then keep the returned node in parentGroup or anchorPoint. When
 * neither store is set, only the base container changes. Fill and line paint are always taken from
 * the root parent.
 */
package app.sheet;

public class ShapeDecorator extends ShapeContainer2 {
	/**
	 * The notes master's page that this notes page follows. Not retained: the master's wrapper
	 * holds it.
	 */
	public CaptionedShape titleShape = null;

	public ShapeDecorator(ShapeGroup3 base) {
		super(base);
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public final void appendChild(ShapeNode3 child) {
		// Only ConnectorShape children get a backing node, and other children go straight to the
		// base list. For a PictureShape its mask is passed as the blip entry; for any other
		// connector the entry is null.
		if (shapeInfo != null) {

			if (child instanceof ConnectorShape) {
				ConnectorShape shape = (ConnectorShape) child;
				BlipStoreEntryRecord blipEntry = null;
				if (child instanceof PictureShape) {
					PictureShape picture = (PictureShape) child;
					blipEntry = picture.mask;
				}
				NotesShapeFactory.attach(this.shapeInfo, shape.parentGroup, blipEntry, context.owner);
			}

		} else if (sharedInfo != null) {

			if (child instanceof ConnectorShape) {
				ConnectorShape shape = (ConnectorShape) child;

				// rotationHandle is preferred and anchorPoint is the fallback. When both are null
				// nothing is appended to sharedInfo.
				XmlNode sh = shape.rotationHandle != null ? shape.rotationHandle : shape.anchorPoint;
				if (sh != null) {
					PresentationBuilder.appendShape(sharedInfo, sh);
				}
			}
		}

		// The base append runs last for every child, whether or not a store was updated.
		super.appendChild(child);
	}

	@Override
	public final void insertChild(ShapeNode3 child, int pos) {
		if (shapeInfo != null) {

			if (child instanceof ConnectorShape) {
				ConnectorShape shape = (ConnectorShape) child;
				// The same pos is given to the store and to the base insert.
				NotesShapeFactory.insert(this.shapeInfo, shape.parentGroup, pos, context.owner);
			}

		} else if (sharedInfo != null) {

			if (child instanceof ConnectorShape) {
				ConnectorShape shape = (ConnectorShape) child;
				// Only anchorPoint is used here, never groupXml as in appendChild.
				PresentationBuilder.insertShapeAt(sharedInfo, shape.anchorPoint, pos);
			}
		}

		super.insertChild(child, pos);
	}

	@Override
	public final ConnectorShape2 addShape(ConnectorType preset, double l, double t, double w, double h) {
		ConnectorShape2 shape = super.addShape(preset, l, t, w, h);

		if (shapeInfo != null) {
			// The factory node goes into parentGroup and the builder node into anchorPoint. Every
			// add method below uses this same split.
			shape.parentGroup = NotesShapeFactory.addShape(this.shapeInfo, l, t, w, h, context.owner);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addLineShape(sharedInfo, l, t, w, h);
		}

		return shape;
	}

	@Override
	public final RoundRectShape addRect2(double l, double t, double w, double h) {
		RoundRectShape shape = super.addRect2(l, t, w, h);
		if (shapeInfo != null) {
			shape.parentGroup = NotesShapeFactory.addRect(this.shapeInfo, l, t, w, h, context.owner);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addRectShape(sharedInfo, l, t, w, h);
		}
		return shape;
	}

	/**
	 * dimmed and side reach only the factory path. The builder path creates a plain rectangle
	 * shape, as addRect2 does.
	 */
	public final RoundRectShape createClippedShape(double l, double t, double w, double h, PlaceholderType dimmed, int side) {
		RoundRectShape shape = super.addFilledRect(l, t, w, h, dimmed);
		if (shapeInfo != null) {
			shape.parentGroup = NotesShapeFactory.addClippedRect(this.shapeInfo, l, t, w, h, dimmed, side, context.owner);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addRectShape(sharedInfo, l, t, w, h);
		}
		return shape;
	}

	@Override
	public final TriangleShape addArc(double l, double t, double w, double h, boolean piPart) {
		TriangleShape shape = super.addArc(l, t, w, h, piPart);

		if (shapeInfo != null) {
			shape.parentGroup = NotesShapeFactory.addArcShape(this.shapeInfo, l, t, w, h, context.owner, true);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addTriangleShape(sharedInfo, l, t, w, h, true);
			// piPart is used only on the builder path, where true gives an effect offset of 0.0
			// and false gives 1.0. The factory path always passes true.
			PresentationBuilder.setEffectOffset(shape.anchorPoint, piPart ? 0.0d : 1.0d);
		}
		return shape;
	}

	@Override
	public final TriangleShape addTriangle(double l, double t, double w, double h) {
		TriangleShape shape = super.addTriangle(l, t, w, h);

		if (shapeInfo != null) {
			// Triangles reuse the arc calls of addArc, with false as the last argument where
			// addArc passes true.
			shape.parentGroup = NotesShapeFactory.addArcShape(this.shapeInfo, l, t, w, h, context.owner, false);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addTriangleShape(sharedInfo, l, t, w, h, false);
		}
		return shape;
	}

	@Override
	public final EllipseShape addTextBox(double l, double t, double w, double h) {
		// Unlike the other add methods, this skips the base class. It is the only one that calls
		// context.enable.
		EllipseShape shape = this.children.addEllipse(l, t, w, h);

		if (shapeInfo != null) {
			shape.parentGroup = NotesShapeFactory.addEllipse(this.shapeInfo, l, t, w, h, context.owner);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addEllipseShape(sharedInfo, l, t, w, h);
		}

		context.enable();
		return shape;
	}

	@Override
	public final PolygonShape addPolygon(double l, double t, double w, double h, int nPoints) {
		PolygonShape shape = super.addPolygon(l, t, w, h, nPoints);

		if (shapeInfo != null) {
			shape.parentGroup = NotesShapeFactory.addPolygon(this.shapeInfo, l, t, w, h, nPoints, context.owner);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addPolygonShape(sharedInfo, l, t, w, h, nPoints);
		}
		return shape;
	}

	@Override
	public final PictureShape addChart(double l, double t, double w, double h, ByteBlock2 image, ImageType type) {
		PictureShape picture = super.addFreeform(l, t, w, h);

		if (shapeInfo != null) {
			ObjectHolder4 data = new ObjectHolder4();
			// The factory and builder take right and bottom edges rather than sizes, so l=10 and
			// w=30 give a right edge of 40. data receives a blip entry, which is detached and kept
			// as the picture's mask.
			picture.parentGroup = NotesShapeFactory.addPicture(this.shapeInfo, l, t, l + w, t + h, context.owner, data);
			picture.mask = (BlipStoreEntryRecord) data.detach();
			picture.setImageData(image, type);

		} else if (sharedInfo != null) {
			// The image is applied first because addPictureShape reads picture.image.
			picture.assignImageData(image, type);
			picture.anchorPoint = PresentationBuilder.addPictureShape(sharedInfo, l, t, l + w, t + h, picture.image);
		}

		return picture;
	}

	@Override
	public final PathShape addCustomShape(double l, double t, double w, double h, TextBuffer3 preset) {
		PathShape shape = super.addCustomShape(l, t, w, h, preset);

		if (shapeInfo != null) {
			// ref starts as msosptNotPrimitive, and matchPrimitive may replace it from the preset
			// text. The resulting type is what the factory receives.
			ShapeTypeHolder ref = new ShapeTypeHolder(ShapeType.msosptNotPrimitive);
			ShapeUtil.matchPrimitive(preset, ref);
			double r = l + w, b = t + h;
			shape.parentGroup = NotesShapeFactory.addCustomShape(this.shapeInfo, l, t, r, b, ref.shapeType, context.owner);

		} else if (sharedInfo != null) {
			shape.anchorPoint = PresentationBuilder.addFilledShape(sharedInfo, l, t, l + w, t + h, preset);
		}
		return shape;
	}

	@Override
	public final GroupShape addGroup() {
		// No backing node is created for a group in either store.
		return super.addGroup();
	}

	@Override
	public TextBuffer3 getFillPaint() {
		// Paint is not held by the decorator. Both getters read it from the root parent.
		ShapeContainer2 base = this.getRootParent();
		return base.getFillPaint();
	}

	@Override
	public TextBuffer3 getLinePaint() {
		ShapeContainer2 base = this.getRootParent();
		return base.getLinePaint();
	}

	@Override
	public void copyTo(ShapeContainer2 to) {
		// The cast throws if the target is not a ShapeDecorator.
		super.copyTo((ShapeDecorator) to);
	}

}
