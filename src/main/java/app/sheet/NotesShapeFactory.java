package app.sheet;

/**
 * Mirrors the shapes of a notes page into its PowerPoint record (the notes container's drawing),
 * as ChartPartConverter does for slides: each add method puts a new shape container of the kind
 * at the end of the drawing's group and returns it; attach and insert put an existing one back and
 * move it. Boxes are given in inches.
 */
final class NotesShapeFactory {

	private NotesShapeFactory() {
	}

	private static DrawingBody drawingOf(NotesContainerRecord notes) {
		return notes.bodyContainer.content;
	}

	/** The place in the drawing's group of the item that holds shape; -1 when it holds none. */
	private static int indexOf(NotesContainerRecord notes, ShapeContainer shape) {
		ObjectList items = drawingOf(notes).getProps().children3;
		int count = CurrencySymbols.sizeOrZero(items);
		for (int i = 0; i < count; i++) {
			if (((ShapeItem) CurrencySymbols.itemAtRaw(items, i)).child == shape) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Puts a shape container back at the end of the notes page's drawing, which counts it again;
	 * the blip store entry of a picture, when given, is referred to once more. A shape the
	 * drawing already holds stays where it is.
	 */
	public static void attach(NotesContainerRecord notes, ShapeContainer shape, BlipStoreEntryRecord blip, ShapeTable table) {
		if (shape != null && indexOf(notes, shape) == -1) {
			DrawingBody drawing = drawingOf(notes);
			SlideMasterContainer item = new SlideMasterContainer();
			item.setChild(shape);
			CurrencySymbols.addItem(drawing.getProps().children3, item, false);
			drawing.header2.width++;
			if (blip != null) {
				blip.uid++;
			}
		}
	}

	/**
	 * Moves a shape of the notes page's drawing to the given place among the shapes of the group,
	 * which come after the group's own shape record.
	 */
	public static void insert(NotesContainerRecord notes, ShapeContainer shape, int index, ShapeTable table) {
		int from = indexOf(notes, shape);
		if (from != -1) {
			CurrencySymbols.moveItem(drawingOf(notes).getProps().children3, from, index + 1);
		}
	}

	/** Adds a line (msosptLine) from the box x, y, width, height. */
	public static ShapeContainer addShape(NotesContainerRecord notes, double x, double y, double width, double height, ShapeTable table) {
		return ChartPartConverter.addDrawingShape(drawingOf(notes), ShapeType.msosptLine, x, y, x + width, y + height, table);
	}

	/** Adds a rectangle (msosptRectangle) with an empty client textbox of other text. */
	public static ShapeContainer addRect(NotesContainerRecord notes, double x, double y, double width, double height, ShapeTable table) {
		ShapeContainer shape = ChartPartConverter.addDrawingShape(drawingOf(notes), ShapeType.msosptRectangle, x, y, x + width, y + height, table);
		SlideMasterBuilder.initTextStyles(shape, TextType.Tx_TYPE_OTHER);
		return shape;
	}

	/**
	 * Adds a placeholder rectangle: its client data holds the placeholder atom (the type, the
	 * index and the size), its client textbox the text records that the type starts with.
	 */
	public static ShapeContainer addClippedRect(NotesContainerRecord notes, double x, double y, double width, double height,
			PlaceholderType type, int index, ShapeTable table) {
		ShapeContainer shape = ChartPartConverter.addDrawingShape(drawingOf(notes), ShapeType.msosptRectangle, x, y, x + width, y + height, table);
		SlideRecordContainer clientData = new SlideRecordContainer();
		clientData.setHeaderFields((byte) 15, (char) 0, '\uf011');
		clientData.placeholderAtom = new TextSpecInfo();
		clientData.placeholderAtom.textType = ChartPartConverter.placementIdOf(type);
		clientData.placeholderAtom.index = index;
		clientData.placeholderAtom.textSize = ChartPartConverter.sizeOf(type);
		shape.clientData = clientData;
		SlideMasterBuilder.initTextBox(shape, type);
		return shape;
	}

	/** Adds a triangle: isosceles, or right-angled with rightAngled set. */
	public static ShapeContainer addArcShape(NotesContainerRecord notes, double x, double y, double width, double height, ShapeTable table,
			boolean rightAngled) {
		return ChartPartConverter.addDrawingShape(drawingOf(notes), rightAngled ? ShapeType.msosptRightTriangle : ShapeType.msosptIsocelesTriangle,
				x, y, x + width, y + height, table);
	}

	/** Adds an ellipse (msosptEllipse). */
	public static ShapeContainer addEllipse(NotesContainerRecord notes, double x, double y, double width, double height, ShapeTable table) {
		return ChartPartConverter.addDrawingShape(drawingOf(notes), ShapeType.msosptEllipse, x, y, x + width, y + height, table);
	}

	/**
	 * Adds a regular polygon: 4 sides a diamond, 5 a pentagon, 6 a hexagon, 8 an octagon. Other
	 * counts add nothing and give null.
	 */
	public static ShapeContainer addPolygon(NotesContainerRecord notes, double x, double y, double width, double height, int sides,
			ShapeTable table) {
		ShapeType type;
		switch (sides) {
		case 4:
			type = ShapeType.msosptDiamond;
			break;
		case 5:
			type = ShapeType.msosptPentagon;
			break;
		case 6:
			type = ShapeType.msosptHexagon;
			break;
		case 8:
			type = ShapeType.msosptOctagon;
			break;
		default:
			return null;
		}
		return ChartPartConverter.addDrawingShape(drawingOf(notes), type, x, y, x + width, y + height, table);
	}

	/**
	 * Adds a picture frame (msosptPictureFrame) with the edges left, top, right, bottom; blip
	 * receives a new blip store entry for the picture's image, which the picture refers to once.
	 */
	public static ShapeContainer addPicture(NotesContainerRecord notes, double left, double top, double right, double bottom, ShapeTable table,
			ObjectHolder4 blip) {
		ShapeContainer shape = ChartPartConverter.addDrawingShape(drawingOf(notes), ShapeType.msosptPictureFrame, left, top, right, bottom, table);
		BlipStoreEntryRecord entry = new BlipStoreEntryRecord();
		entry.uid = 1;
		blip.value = entry;
		return shape;
	}

	/** Adds a shape of the given type with the edges left, top, right, bottom. */
	public static ShapeContainer addCustomShape(NotesContainerRecord notes, double left, double top, double right, double bottom, ShapeType type,
			ShapeTable table) {
		return ChartPartConverter.addDrawingShape(drawingOf(notes), type, left, top, right, bottom, table);
	}
}
