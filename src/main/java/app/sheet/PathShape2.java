package app.sheet;

/**
 * One a:path of a custom geometry's path list: its own size (w, h) when given, the fill mode and
 * stroke switch, and its drawing commands in document order.
 */
final class PathShape2 extends RefCountedObject
{
    private CustomGeometry owner;
    public double width;
    public double height;
    /**
     * True when the path gives w or h, so its coordinates are in its own units.
     */
    public boolean sizeSet;
    public TextBuffer3 fill;
    public boolean stroke;
    public ObjectList commands;

    public PathShape2(CustomGeometry owner)
    {
        this.owner = owner;
        this.width = 0.0;
        this.height = 0.0;
        this.sizeSet = false;
        this.fill = null;
        this.stroke = true;
        this.commands = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        if (fill != null) {
            fill.release();
            fill = null;
        }
        CurrencySymbols.releaseAll(commands);
        if (commands != null) {
            commands.release();
            commands = null;
        }
    }

    /**
     * Reads w, h, fill and stroke, then one command per child. Children of an unknown kind are
     * skipped.
     */
    public final void readAttributes(XmlNode node)
    {
        TextValue value;
        if ((value = node.findAttribute("w")) != null) {
            TextBuffer3 text = value.getText(false);
            width = text.toDouble();
            text.release();
            sizeSet = true;
        }
        if ((value = node.findAttribute("h")) != null) {
            TextBuffer3 text = value.getText(false);
            height = text.toDouble();
            text.release();
            sizeSet = true;
        }
        if ((value = node.findAttribute("fill")) != null) {
            fill = value.getText(false);
        }
        if ((value = node.findAttribute("stroke")) != null) {
            TextBuffer3 text = value.getText(false);
            stroke = ChartPartConverter.isTrue(text);
            text.release();
        }
        ObjectList children = node.children;
        int count = CurrencySymbols.sizeOrZero(children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            PathCommand command = null;
            if (child.equalsString("close")) {
                command = new PathCommand(0);
            } else if (child.equalsString("arcTo")) {
                command = new PathCommand(1);
                ArcSegment arc = new ArcSegment(owner);
                arc.readFrom(child);
                CurrencySymbols.addItem(command.segments, arc, false);
            } else if (child.equalsString("quadBezTo")) {
                command = readPoints(child, 2);
            } else if (child.equalsString("cubicBezTo")) {
                command = readPoints(child, 3);
            } else if (child.equalsString("lnTo")) {
                command = readPoints(child, 4);
            } else if (child.equalsString("moveTo")) {
                command = readPoints(child, 5);
            }
            if (command != null) {
                CurrencySymbols.addItem(commands, command, false);
            }
        }
    }

    /**
     * A command of the given type with one PointSegment per a:pt child.
     */
    private PathCommand readPoints(XmlNode node, int type)
    {
        PathCommand command = new PathCommand(type);
        ObjectList points = node.children;
        int count = CurrencySymbols.sizeOrZero(points);
        for (int i = 0; i < count; i++) {
            XmlNode pt = (XmlNode)CurrencySymbols.itemAtRaw(points, i);
            if (pt.equalsString("pt")) {
                PointSegment point = new PointSegment(owner);
                point.readFrom(pt);
                CurrencySymbols.addItem(command.segments, point, false);
            }
        }
        return command;
    }
}
