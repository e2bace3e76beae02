/*
 * Collects preconfigured shapes into a list that callers read through the shapes field. Each add
 * method builds a shape from a shape reference string and sets its size or geometry. Every add
 * method except addConnector then finishes through addShape, which applies stroke width, line
 * color, Y and line visibility before appending. addConnector configures its own line settings and
 * also returns the connector so the caller can adjust it further.
 */
package app.sheet;

import android.graphics.Color;

import java.util.ArrayList;

final class ShapeBuilder {
	ArrayList<ConnectorShape> shapes;
	String name;

	public ShapeBuilder(String name) {
		super();
		this.shapes = new ArrayList();
		this.name = name;
	}

	/**
	 * Shared last step for non-connector shapes: they get Y 1.0 here, while connectors set Y 2.0
	 * on their own.
	 */
	private void addShape(ConnectorShape shape, final int strokeWidth,
			final int strokeColor) {
		shape.setStrokeWidth(strokeWidth);
		shape.setLineColor(strokeColor);
		shape.setY(1.0);
		shape.setLineVisible(true);
		shapes.add(shape);
	}

	public final void addNamedShape(String shapeRef, final int strokeWidth,
			final int strokeColor) {
		ConnectorShape shape = new PathShape(null, new TextBuffer3(shapeRef));
		// The reference is matched case-insensitively; only the two arrow references get explicit
		// sizes, 1.75 by 2.0 for left-right and the swap for up-down, and any other reference
		// keeps the PathShape defaults.
		if (shapeRef.equalsIgnoreCase("leftRightArrow")) {
			shape.setWidth(1.75);
			shape.setHeight(2.0);
		} else if (shapeRef.equalsIgnoreCase("upDownArrow")) {
			shape.setWidth(2.0);
			shape.setHeight(1.75);
		}
		addShape(shape, strokeWidth, Color.BLACK);
	}

	public final ConnectorShape2 addConnector(int x, LineStyle3 style,
			ConnectorType connectorType, ArrowType headArrow, ArrowType tailArrow) {
		// A null connectorType falls back to the straight type, and the onPreview call below is
		// then skipped.
		ConnectorShape2 shape2 = new ConnectorShape2(null,
				connectorType != null ? connectorType : ConnectorType._ct_straight);
		shape2.setLineVisible(true);
		shape2.setLineColor(Color.BLACK);
		shape2.setLineStyle(style);
		shape2.setY(2.0);
		shape2.setWidth(20.0);
		shape2.setHeight(20.0);
		shape2.onScaleX(0.5);
		shape2.setStartArrow(headArrow);
		shape2.setEndArrow(tailArrow);
		if (connectorType != null) {
			shape2.onPreview(connectorType);
		}
		shapes.add(shape2);
		return shape2;
	}

	public final void addRectangle(boolean isRoundedRect, int strokeWidth,
			int strokeColor) {
		String shapeRef = isRoundedRect ? "roundRect" : "rect";
		addShape(new RoundRectShape(null, new TextBuffer3(shapeRef)),
				strokeWidth, Color.BLACK);
	}

	public final void addTransparentRect() {
		RoundRectShape shape = new RoundRectShape(null, new TextBuffer3("rect"));
		// Marked as a text box with rounding turned off at size 0, and both style arguments below
		// are fully transparent white.
		shape.setTextBox(true);
		shape.setRoundedWithSize(false, 0.0);
		addShape(shape, Color.argb(0, 255, 255, 255),
				Color.argb(0, 255, 255, 255));
	}

	public final void addTriangle(boolean isRightAngle, boolean isFlipped,
			int strokeWidth, int strokeColor) {
		String shapeRef = isRightAngle ? "rtTriangle" : "triangle";
		TriangleShape shape = new TriangleShape(null, new TextBuffer3(shapeRef));
		// Only the right-angle triangle computes geometry, with the flag inverted, so an unflipped
		// triangle passes true.
		if (isRightAngle) {
			shape.computeShapeGeometry(!isFlipped);
		}
		addShape(shape, strokeWidth, Color.BLACK);
	}

}
