/*
 * Keeps the anchor position, size and wrap settings of one floating shape, whose host is a
 * ShapeNode2 held in a paragraph node, and passes shape-format changes to the content through the
 * ShapeBinder in updater. Each axis holds either lengths or fractions, chosen by hRelativeFrom,
 * vRelativeFrom, hPosType and vPosType. The getters turn a fraction into a length by multiplying
 * it by a page or margin dimension read from the host's container. Moving, deleting and converting
 * to inline run with editor.setEnabled(true) and put the previous value back afterwards.
 * getSerializedSize, writeTo and readFrom share one little-endian field order, followed by the
 * content's own record.
 */
package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Anchoring and wrap settings for a floating shape hosted by a ShapeNode2, plus accessors that
 * reach into its content. Each change is written to whichever storage the editor has. When
 * editor.selection is set, that is the per-shape record. Otherwise it is paragraph properties
 * through the format writer. If neither is present, only the fields change. Most undoable setters
 * follow one pattern: suspend the host, add an undo command only when the value differs, then
 * restore the previous suspension state so nested calls keep the caller's state.
 */
public final class FloatingObject extends RefCountedObject {
    /**
     * Taken from ShapeUtil.nextId in the constructor, so a copy gets a new value rather than the
     * source's; copy keeps the source's value in relativeIndex instead.
     */
    public int serialNumber = 0;
    /**
     * Set to null by onHostRemoved. Many methods dereference it through findRoot, startPosition or
     * setTracking, so they need a host.
     */
    public ShapeNode2 host = null;
    /**
     * Holds a length when hRelativeFrom is _dha_absolute and a fraction of a page or margin
     * dimension when it is _dha_percentage. Under any other hRelativeFrom the getters report 0 for
     * it.
     */
    public double hPosition = 0.0;
    /**
     * Same scheme as hPosition, governed by vRelativeFrom.
     */
    public double vPosition = 0.0;
    /**
     * Serves as the shape's width: applyGeometry stores the extent here and setHWrapDistance
     * writes it with WordDocument.setWidth. It is a length under _dwt_absolute and a fraction
     * under _dwt_percentage. getHWrapDistance reports 0 for any other hPosType.
     */
    public double hWrapDistance = 0.0;
    /**
     * The height counterpart of hWrapDistance, governed by vPosType and written with
     * WordDocument.setHeight.
     */
    public double vWrapDistance = 0.0;
    /**
     * setWrapType and applyWrapType also push the value to storage and refresh layout. Assigning
     * the public field directly changes neither.
     */
    public WrapType2 wrapType = WrapType2._wt_wrap_square;
    /**
     * Written by setLayoutInCell, which pushes it to storage on every call.
     */
    public boolean layoutInCell = false;
    /**
     * Created with this object in the constructor. It holds the content shape as its target,
     * carries each format change to it, and is detached in dispose.
     */
    public ShapeBinder updater = null;
    /**
     * Stays 0 for a new object, and copy sets it to the source's serialNumber. writeTo does not
     * serialize it.
     */
    public int relativeIndex = 0;
    public HorizontalAlignment hRelativeFrom = HorizontalAlignment._dha_absolute;
    public VerticalAlignment2 vRelativeFrom = VerticalAlignment2._dva_absolute;
    /**
     * Base for a percentage horizontal position in computeHPosition. Only the margin, page and
     * four margin-side values give a non-zero base, so any other value, such as the default
     * _dhrt_column, gives 0.
     */
    public HorizontalRelativeTo hRelativeTo = HorizontalRelativeTo._dhrt_column;
    public VerticalRelativeTo vRelativeTo = VerticalRelativeTo._dvrt_paragraph;
    public WidthUnitType hPosType = WidthUnitType._dwt_absolute;
    public HeightType vPosType = HeightType._dht_absolute;
    /**
     * Base for a percentage width in computeWidth. The default _dhrt_invalid falls to the switch
     * default, so a percentage width with no base set computes to 0.
     */
    public HorizontalRelativeTo hWrapRelativeTo = HorizontalRelativeTo._dhrt_invalid;
    /**
     * Vertical counterpart of hWrapRelativeTo, read by computeHeight.
     */
    public VerticalRelativeTo vWrapRelativeTo = VerticalRelativeTo._dvrt_invalid;

    public FloatingObject(ShapeNode2 host) {
        // Every field is assigned again with the value its declaration already gives. Only
        // serialNumber and updater depend on this call.
        this.serialNumber = ShapeUtil.nextId();
        this.host = host;
        this.hPosition = 0.0;
        this.vPosition = 0.0;
        this.hWrapDistance = 0.0;
        this.vWrapDistance = 0.0;
        this.wrapType = WrapType2._wt_wrap_square;
        this.layoutInCell = false;
        this.updater = new ShapeBinder(this);
        this.relativeIndex = 0;
        this.hRelativeFrom = HorizontalAlignment._dha_absolute;
        this.vRelativeFrom = VerticalAlignment2._dva_absolute;
        this.hRelativeTo = HorizontalRelativeTo._dhrt_column;
        this.vRelativeTo = VerticalRelativeTo._dvrt_paragraph;
        this.hPosType = WidthUnitType._dwt_absolute;
        this.vPosType = HeightType._dht_absolute;
        this.hWrapRelativeTo = HorizontalRelativeTo._dhrt_invalid;
        this.vWrapRelativeTo = VerticalRelativeTo._dvrt_invalid;
    }

    @Override
    public final void dispose() {
        // Only the binder link is cut here; host is left as it is.
        this.updater.detachChild(this);
    }

    /**
     * Clears host only when the removed node is this object's own host. It calls release on every
     * call, so each call drops one reference whatever node is passed.
     */
    public final void onHostRemoved(ShapeNode2 removed) {
        if (removed == this.host) {
            this.host = null;
        }
        this.release();
    }

    public final ShapeNode3 getContent() {
        // May be null: setContent accepts null, and readFrom passes on whatever createShape
        // returns.
        return this.updater.target;
    }

    public final void setContent(ShapeNode3 shape) {
        // The back pointer is set on the shape before the binder takes it. A null shape is handed
        // to setTarget as is.
        if (shape != null) {
            shape.parent = this;
        }
        this.updater.setTarget(shape);
    }

    public final double getHPosition() {
        // Percentage mode multiplies the stored fraction by the base length. Any other mode goes
        // through getHPositionAbsolute, which yields hPosition only for _dha_absolute. Example:
        // percentage, hPosition 0.25, _dhrt_page on a page 8.5 wide gives 2.125; absolute with
        // hPosition 1.5 gives 1.5.
        if (this.hRelativeFrom == HorizontalAlignment._dha_percentage) {
            return this.computeHPosition();
        }
        return this.getHPositionAbsolute();
    }

    public final double getHTotal() {
        // The far edge along x: position plus width, both resolved to lengths. Example: a position
        // of 1.5 and a width of 2.0 give 3.5.
        return this.getHPosition() + this.getHWrapDistance();
    }

    public final double getHPositionAbsolute() {
        // In percentage mode this returns 0, not the stored fraction; getHPositionPercent is the
        // reading for that mode.
        if (this.hRelativeFrom == HorizontalAlignment._dha_absolute) {
            return this.hPosition;
        }
        return 0.0;
    }

    public final double getHPositionPercent() {
        // The raw fraction, not a length. It is 0 whenever the mode is not percentage.
        if (this.hRelativeFrom == HorizontalAlignment._dha_percentage) {
            return this.hPosition;
        }
        return 0.0;
    }

    public final double getVPosition() {
        // Same choice as getHPosition, made with vRelativeFrom and computeVPosition.
        if (this.vRelativeFrom == VerticalAlignment2._dva_percentage) {
            return this.computeVPosition();
        }
        return this.getVPositionAbsolute();
    }

    public final double getVTotal() {
        // Bottom edge: vertical position plus height. Example: 2.0 + 1.25 = 3.25.
        return this.getVPosition() + this.getVWrapDistance();
    }

    public final double getVPositionAbsolute() {
        if (this.vRelativeFrom == VerticalAlignment2._dva_absolute) {
            return this.vPosition;
        }
        return 0.0;
    }

    public final double getVPositionPercent() {
        if (this.vRelativeFrom == VerticalAlignment2._dva_percentage) {
            return this.vPosition;
        }
        return 0.0;
    }

    public final double getHWrapDistance() {
        // Percentage type multiplies hWrapDistance by the base that hWrapRelativeTo selects;
        // absolute type returns it as is. Example: 0.5 against a margin width of 6.5 gives 3.25.
        if (this.hPosType == WidthUnitType._dwt_percentage) {
            return this.computeWidth();
        }
        return this.getHWrapAbsolute();
    }

    public final double getHWrapAbsolute() {
        // Returns 0 in percentage mode, where getHWrapPercent gives the stored fraction.
        if (this.hPosType == WidthUnitType._dwt_absolute) {
            return this.hWrapDistance;
        }
        return 0.0;
    }

    public final double getHWrapPercent() {
        if (this.hPosType == WidthUnitType._dwt_percentage) {
            return this.hWrapDistance;
        }
        return 0.0;
    }

    public final double getVWrapDistance() {
        // Same choice as getHWrapDistance, made with vPosType, computeHeight and vWrapDistance.
        if (this.vPosType == HeightType._dht_percentage) {
            return this.computeHeight();
        }
        return this.getVWrapAbsolute();
    }

    public final double getVWrapAbsolute() {
        if (this.vPosType == HeightType._dht_absolute) {
            return this.vWrapDistance;
        }
        return 0.0;
    }

    public final double getVWrapPercent() {
        if (this.vPosType == HeightType._dht_percentage) {
            return this.vWrapDistance;
        }
        return 0.0;
    }

    public final void setWrapType(WrapType2 type) {
        // setTracking(true) returns the previous state. That state goes back at the end whether or
        // not the value changed.
        boolean wasLocked = this.host.setTracking(true);
        // An equal type leaves storage, layout and the undo list untouched.
        if (this.wrapType != type) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                // The command is queued only while the undo list is enabled. The change itself is
                // applied either way.
                editor.lineStyle.addShape((ObjectHandler) new SetWrapTypeCommand(editor, this, type));
            }
            this.applyWrapType(type);
        }
        this.host.setTracking(wasLocked);
    }

    public final void applyWrapType(WrapType2 type) {
        // The field must be set before applyWrapToLayout, because its record path encodes
        // this.wrapType rather than its argument, while the writer path uses the argument. In the
        // other order the record would get the previous wrap code.
        this.wrapType = type;
        WrapSide wrapSide = ((type == WrapType2._wt_wrap_square) || (type == WrapType2._wt_wrap_tight)
                || (type == WrapType2._wt_wrap_through)) ? WrapSide._dwtt_both_sides : WrapSide._dwtt_none;
        this.applyWrapToLayout(type);
        this.host.refreshLayout(true, true);
    }

    /**
     * The record path stores the encoded code in the host's record, when it has one (an object
     * floated since the model was read has none until saving builds the model again, from this
     * object's wrap). The writer path writes at the host's offset within its paragraph: a host at
     * 130 in a paragraph starting at 100 is offset 30.
     */
    private void applyWrapToLayout(WrapType2 value) {
        DocumentEditor editor = this.host.findRoot();
        if (editor.selection != null) {
            int recordIndex = this.host.getRecordIndex();
            FormatRecord3 format = editor.selection.getRecord(recordIndex);
            if (format != null) {
                format.modeC = Bits.toWrapCode(this.wrapType);
            }
        } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
            int charOffset = this.host.startPosition();
            Document document = editor.document;
            ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
            // Requires the paragraph node found at the host's offset to hold a Paragraph.
            Paragraph paragraph = (Paragraph) paragraphNode.child;
            int paraOffset = charOffset - paragraphNode.startPosition();
            ((ListOverrideHolder) editor.effect).paragraphList.setWrapType(paragraph, paraOffset, value);
        }
    }

    public final void setLayoutInCell(boolean value) {
        // There is no tracking lock, comparison or undo command here. The field, storage and
        // layout change on every call, even with an equal value.
        this.layoutInCell = value;
        this.applyLayoutInCell(value);
        this.host.refreshLayout(true, true);
    }

    private void applyLayoutInCell(boolean flag) {
        DocumentEditor editor = this.host.findRoot();
        if (editor.selection != null) {
            int index = this.host.getRecordIndex();
            FormatRecord3 format = editor.selection.getRecord(index);
            // Record mode writes the flag through the content's parentGroup, not the record looked
            // up above. The content must be a ConnectorShape here or the cast throws. Without a
            // parentGroup, nothing is stored.
            if (((ConnectorShape) this.getContent()).parentGroup != null) {
                FormulaBuffer.setLayoutInCell(((ConnectorShape) this.getContent()).parentGroup, flag);
            }
        } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
            int charOffset = this.host.startPosition();
            Document document = editor.document;
            ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
            // Writer mode writes at the host's offset inside its paragraph, computed as in
            // applyWrapToLayout.
            WordDocument.setLayoutInCell((Paragraph) paragraphNode.child, charOffset - paragraphNode.startPosition(), flag);
        }
    }

    public final ShapeNode2 moveTo(int charPosition, double offsetX, double offsetY, double extentX, double extentY) {
        // Stays null when isValidIndex rejects the position, so a refused move can be told apart
        // from one that returns the host.
        ShapeNode2 result = null;
        DocumentEditor editor = this.host.findRoot();
        // editor.setEnabled returns its previous state, which is put back before returning on both
        // paths.
        boolean wasEnabled = editor.setEnabled(true);
        if (this.isValidIndex(charPosition)) {
            if (editor.lineStyle.enabled) {
                // The command is built from the target position and all four geometry values,
                // before insertAt applies them.
                editor.lineStyle.addShape((ObjectHandler) new SetExtentAction(editor, this, charPosition, offsetX, offsetY, extentX, extentY));
            }
            result = this.insertAt(charPosition, offsetX, offsetY, extentX, extentY);
        }
        editor.setEnabled(wasEnabled);
        return result;
    }

    private boolean isValidIndex(int index) {
        // A position is valid when findParagraphAt, called with the same flags used throughout
        // this class, finds a paragraph node there.
        DocumentEditor editor = this.host.findRoot();
        Document document = editor.document;
        ParagraphNode paragraph = document.findParagraphAt(index, false, true);
        return paragraph != null;
    }

    public final ShapeNode2 insertAt(int charPosition, double offsetX, double offsetY, double extentX, double extentY) {
        // The host is returned unchanged: moveToIndex reparents the node but never replaces it.
        ShapeNode2 relation = this.host;
        DocumentEditor editor = this.host.findRoot();
        // The anchor moves first because applyGeometry's writer path reads the host's start
        // position, which must already be the new one. One layout update then covers both steps.
        this.moveToIndex(charPosition);
        this.applyGeometry(offsetX, offsetY, extentX, extentY);
        editor.updateLayout();
        return relation;
    }

    public final void moveToIndex(int position) {
        // Moving to the current position is a no-op.
        int currentCp = this.host.startPosition();
        if (currentCp != position) {
            // Storage moves before the node does. removeFromIndex reads the host's start position
            // as the source, which must still be the old one; after insertAtIndex it would already
            // be the target.
            this.removeFromIndex(position);
            this.insertAtIndex(position);
        }
    }

    private void removeFromIndex(int position) {
        DocumentEditor editor = this.host.findRoot();
        if (editor.selection != null) {
            // Record mode passes the record index, the editor offset computed for the target
            // position, and the host's record end to moveRecord.
            int recordIndex = this.host.getRecordIndex();
            int targetPosition = editor.computeOffset(position, null, true);
            int recordEnd = this.host.getRecordEnd();
            editor.selection.moveRecord(recordIndex, targetPosition, recordEnd);
        } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
            // Writer mode calls findItem twice: once for the current start and once for the
            // target. Each call returns an offset and, through its holder, the item there.
            // moveAnchor then moves host.length() characters between the two.
            int charPos = this.host.startPosition();
            ObjectHolder4 endHolder = new ObjectHolder4();
            int fromOffset = editor.findItem(charPos, endHolder);
            ShapeBase fromItem = (ShapeBase) endHolder.value;
            ObjectHolder4 newEndHolder = new ObjectHolder4();
            int toOffset = editor.findItem(position, newEndHolder);
            WordDocument.moveAnchor(fromItem, fromOffset, (ShapeBase) newEndHolder.value, toOffset, this.host.length());
        }
    }

    private void insertAtIndex(int position) {
        // The source paragraph is read before the tree changes; removeChildAt below uses it.
        ParagraphNode paragraph = (ParagraphNode) this.host.parent;
        DocumentEditor editor = this.host.findRoot();
        ParagraphNode targetParagraph;
        Cursor positionCursor = editor.getLineAt(position);
        TriState isEndTrue = TriState._invalid_bool;
        // The target paragraph comes from the line cursor at the position, and the cursor is
        // released right after.
        targetParagraph = positionCursor.findSpan();
        if (positionCursor != null) {
            positionCursor.release();
        }
        BaseShapeNode item = (BaseShapeNode) targetParagraph.findChild(position, null, true);
        // With no child at the position, the insertion index stays at Integer.MAX_VALUE.
        int itemPosition = Integer.MAX_VALUE;
        if (item != null) {
            itemPosition = targetParagraph.indexOfChild(item);
        }
        // The host's index in its old paragraph, taken before the insertion.
        int selfIndex = this.host.indexInParent();
        if (targetParagraph == paragraph) {
            // Insertion comes before removal, so within one paragraph an insertion ahead of the
            // host pushes it one place right. Example: host at 3 inserted at 1 leaves the old
            // entry at 4, which is removed; inserted at 5, it stays at 3.
            if (itemPosition < selfIndex) {
                ++selfIndex;
            }
        }
        targetParagraph.insertChild((DocNode) this.host, itemPosition);
        paragraph.removeChildAt(selfIndex);
        this.host.refreshLayout(true, true);
    }

    private void applyGeometry(double offsetX, double offsetY, double extentX, double extentY) {
        // All four modes become absolute, so the getters return the new values as lengths.
        // hRelativeTo and vRelativeTo, which applyGeometryToContent reads, keep their values.
        this.hRelativeFrom = HorizontalAlignment._dha_absolute;
        this.vRelativeFrom = VerticalAlignment2._dva_absolute;
        this.hPosType = WidthUnitType._dwt_absolute;
        this.vPosType = HeightType._dht_absolute;
        this.applyGeometryToContent(offsetX, offsetY, extentX, extentY);
        ShapeNode3 shape = this.getContent();
        // The content's own bounds start at its origin and take only the size; the offset is kept
        // in this object.
        shape.setBounds(0.0, 0.0, extentX, extentY);
        // The fields change last, after storage and content, and getHPosition now returns offsetX
        // directly.
        this.hPosition = offsetX;
        this.vPosition = offsetY;
        this.hWrapDistance = extentX;
        this.vWrapDistance = extentY;
    }

    /**
     * Only ConnectorShape content is written. The record path updates the record bounds in twips, and
     * only when both the record and its bounds exist. The writer path sets both offsets against
     * the current relative bases, plus the size. In either case the shape's own record, when
     * present, gets the same values.
     */
    private void applyGeometryToContent(double offsetX, double offsetY, double extentX, double extentY) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            ConnectorShape shapeNode = (ConnectorShape) shape;
            if (editor.selection != null) {
                int recordIndex = this.host.getRecordIndex();
                FormatRecord3 format = editor.selection.getRecord(recordIndex);
                if (format != null) {
                    if (format.payload != null) {
                        IntQuad q = format.payload;
                        // Inches to twips, rounded half away from zero.
                        q.first = (short) (int) (offsetX * 1440.0 < 0.0 ? offsetX * 1440.0 - 0.5 : offsetX * 1440.0 + 0.5);
                        q.second = (short) (int) (offsetY * 1440.0 < 0.0 ? offsetY * 1440.0 - 0.5 : offsetY * 1440.0 + 0.5);
                        // The third and fourth values are edges: start plus size, each rounded on
                        // its own. Example: offsetX 1.0 and extentX 2.5 give first 1440 and third
                        // 1440 + 3600 = 5040. Each count passes through a short cast, so counts
                        // outside -32768..32767 wrap around.
                        q.third = q.first + (short) (int) (extentX * 1440.0 < 0.0 ? extentX * 1440.0 - 0.5 : extentX * 1440.0 + 0.5);
                        q.fourth = q.second + (short) (int) (extentY * 1440.0 < 0.0 ? extentY * 1440.0 - 0.5 : extentY * 1440.0 + 0.5);
                        format.modeA = 2;
                        format.modeB = 2;
                    }
                }
            } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                int charOffset = this.host.startPosition();
                Document document = editor.document;
                ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                int offsetInParagraph = charOffset - paragraphNode.startPosition();
                // Both offsets are written against the stored relative bases, which applyGeometry
                // leaves unchanged.
                WordDocument.setHorizontalOffset((Paragraph) paragraphNode.child, offsetInParagraph, offsetX, this.hRelativeTo);
                WordDocument.setVerticalOffset((Paragraph) paragraphNode.child, offsetInParagraph, offsetY, this.vRelativeTo);
                WordDocument.setWidth((Paragraph) paragraphNode.child, offsetInParagraph, extentX);
                WordDocument.setHeight((Paragraph) paragraphNode.child, offsetInParagraph, extentY);
            }
            // The group record gets the same offset and extent in either storage mode, and also
            // when neither storage is present.
            if (shapeNode.parentGroup != null) {
                Bits.setOffset(shapeNode.parentGroup, offsetX, offsetY);
                Bits.setExtent(shapeNode.parentGroup, extentX, extentY);
            }
        }
    }

    /**
     * Writes the fill, outline and rotation that were set on the content itself (as a copy of
     * another shape's format) to the content's drawing, in a document read from Word XML.
     */
    public final void applyFormatToWriter() {
        DocumentEditor editor = this.host.findRoot();
        // Runs only in writer mode. Record mode, and a document with neither storage, are left
        // unchanged.
        if (editor.selection == null && ((ListOverrideHolder) editor.effect).paragraphList != null) {
            int charOffset = this.host.startPosition();
            ParagraphNode paragraphNode = editor.document.findParagraphAt(charOffset, false, true);
            // Only a Paragraph child is written; another node type is skipped rather than cast.
            if (paragraphNode.child instanceof Paragraph) {
                ((ListOverrideHolder) editor.effect).paragraphList.applyShapeFormat((Paragraph) paragraphNode.child,
                        charOffset - paragraphNode.startPosition(), this);
            }
        }
    }

    public final void setHorizontalRelative(final HorizontalAlignment align, final HorizontalRelativeTo relativeTo) {
        // Storage is written first, then the fields. Record mode, or content that is not a
        // ConnectorShape, changes only the fields.
        this.applyHorizontalRelative(align, relativeTo);
        this.hRelativeFrom = align;
        this.hRelativeTo = relativeTo;
    }

    private void applyHorizontalRelative(HorizontalAlignment align, HorizontalRelativeTo relativeTo) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // Nothing is written in record mode.
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    ((ListOverrideHolder) editor.effect).paragraphList.setHorizontalAlignment((Paragraph) paragraphNode.child, offsetInParagraph, align, relativeTo);
                }
            }
        }
    }

    public final void setHorizontalOffset(final double offset, final HorizontalRelativeTo relativeTo) {
        // An offset switches the horizontal axis back to absolute mode. Like the alignment setter,
        // this records no undo command.
        this.applyHorizontalOffset(offset, relativeTo);
        this.hRelativeFrom = HorizontalAlignment._dha_absolute;
        this.hPosition = offset;
        this.hRelativeTo = relativeTo;
    }

    private void applyHorizontalOffset(double offsetX, HorizontalRelativeTo relativeTo) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    WordDocument.setHorizontalOffset((Paragraph) paragraphNode.child, offsetInParagraph, offsetX, relativeTo);
                }
            }
        }
    }

    public final void setHorizontalPercent(final double percent, HorizontalRelativeTo hRelativeTo) {
        // The fields change before the writer call because its third argument, getHPosition,
        // resolves the new fraction against the new base. Example: 0.5 with _dhrt_page on a page
        // 8.5 wide passes 4.25; resolving it earlier would use the old mode.
        this.hRelativeFrom = HorizontalAlignment._dha_percentage;
        this.hPosition = percent;
        this.hRelativeTo = hRelativeTo;
        this.applyHorizontalPercent(percent, hRelativeTo, this.getHPosition());
    }

    private void applyHorizontalPercent(double percent, HorizontalRelativeTo relativeTo, double absolute) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    // The writer receives both the fraction and its resolved length.
                    WordDocument.setHorizontalPercent((Paragraph) paragraphNode.child, offsetInParagraph, percent, relativeTo, absolute);
                }
            }
        }
    }

    public final void setVerticalRelative(VerticalAlignment2 align, VerticalRelativeTo relativeTo) {
        // As on the horizontal axis, storage is written before the fields, and only in writer mode
        // with ConnectorShape content.
        this.applyVerticalRelative(align, relativeTo);
        this.vRelativeFrom = align;
        this.vRelativeTo = relativeTo;
    }

    private void applyVerticalRelative(VerticalAlignment2 align, VerticalRelativeTo relativeTo) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    ((ListOverrideHolder) editor.effect).paragraphList.setVerticalAlignment((Paragraph) paragraphNode.child, offsetInParagraph, align, relativeTo);
                }
            }
        }
    }

    public final void setVerticalOffset(final double offset, final VerticalRelativeTo relativeTo) {
        // An offset switches the vertical axis back to absolute mode.
        this.applyVerticalOffset(offset, relativeTo);
        this.vRelativeFrom = VerticalAlignment2._dva_absolute;
        this.vPosition = offset;
        this.vRelativeTo = relativeTo;
    }

    private void applyVerticalOffset(double offsetY, VerticalRelativeTo relativeTo) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    WordDocument.setVerticalOffset((Paragraph) paragraphNode.child, offsetInParagraph, offsetY, relativeTo);
                }
            }
        }
    }

    public final void setVerticalPercent(final double percent, VerticalRelativeTo vRelativeTo) {
        // The fields are set first, as in setHorizontalPercent, so getVPosition resolves against
        // the new vRelativeTo. Example: 0.25 of _dvrt_page on a page 11 high passes 2.75.
        this.vRelativeFrom = VerticalAlignment2._dva_percentage;
        this.vPosition = percent;
        this.vRelativeTo = vRelativeTo;
        this.applyVerticalPercent(percent, vRelativeTo, this.getVPosition());
    }

    private void applyVerticalPercent(double percent, VerticalRelativeTo vRelativeTo, double actualOffset) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    WordDocument.setVerticalPercent((Paragraph) paragraphNode.child, offsetInParagraph, percent, vRelativeTo, actualOffset);
                }
            }
        }
    }

    public final void setHWrapDistance(final double distance) {
        // Switches the width to absolute mode. The order of these lines has no effect, because
        // applyHWrapDistance uses only its argument.
        this.hPosType = WidthUnitType._dwt_absolute;
        this.hWrapDistance = distance;
        this.applyHWrapDistance(distance);
    }

    private void applyHWrapDistance(double distance) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    // The width goes through WordDocument.setWidth, the same call that
                    // applyGeometryToContent uses for the extent.
                    WordDocument.setWidth((Paragraph) paragraphNode.child, offsetInParagraph, distance);
                }
            }
        }
    }

    public final void setHWrapPercent(final double percent, final HorizontalRelativeTo relativeTo) {
        // The fields are set first so getHWrapDistance resolves the fraction against the new
        // hWrapRelativeTo. Example: 0.5 of _dhrt_margin on a page 8.5 wide with side margins of 1
        // and 1 passes 3.25.
        this.hPosType = WidthUnitType._dwt_percentage;
        this.hWrapDistance = percent;
        this.hWrapRelativeTo = relativeTo;
        this.applyHWrapPercent(percent, relativeTo, this.getHWrapDistance());
    }

    private void applyHWrapPercent(final double percent, final HorizontalRelativeTo relativeTo, final double actualWidth) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    ((ListOverrideHolder) editor.effect).paragraphList.setWidthPercent((Paragraph) paragraphNode.child, offsetInParagraph, percent, relativeTo, actualWidth);
                }
            }
        }
    }

    public final void setVWrapDistance(final double distance) {
        // Storage comes before the fields here, the other way round from setHWrapDistance.
        // applyVWrapDistance uses only its argument, so the outcome is the same.
        this.applyVWrapDistance(distance);
        this.vPosType = HeightType._dht_absolute;
        this.vWrapDistance = distance;
    }

    private void applyVWrapDistance(final double distance) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    WordDocument.setHeight((Paragraph) paragraphNode.child, offsetInParagraph, distance);
                }
            }
        }
    }

    public final void setVWrapPercent(final double percent, final VerticalRelativeTo relativeTo) {
        // The fields are set first, as in setHWrapPercent, so getVWrapDistance resolves against
        // the new vWrapRelativeTo.
        this.vPosType = HeightType._dht_percentage;
        this.vWrapDistance = percent;
        this.vWrapRelativeTo = relativeTo;
        this.applyVWrapPercent(percent, relativeTo, this.getVWrapDistance());
    }

    private void applyVWrapPercent(final double percent, final VerticalRelativeTo relativeTo, final double actualHeight) {
        DocumentEditor editor = this.host.findRoot();
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.selection == null) {
                if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                    int charOffset = this.host.startPosition();
                    Document document = editor.document;
                    ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                    int offsetInParagraph = charOffset - paragraphNode.startPosition();
                    ((ListOverrideHolder) editor.effect).paragraphList.setHeightPercent((Paragraph) paragraphNode.child, offsetInParagraph, percent, relativeTo, actualHeight);
                }
            }
        }
    }

    public final double getRotation() {
        // Returns 0 when there is no content.
        ShapeNode3 shape = this.getContent();
        if (shape != null) {
            return shape.rotation;
        }
        return 0.0;
    }

    /**
     * Compared against the current rotation, which is 0 with no content. An equal value adds
     * no undo entry.
     */
    public final void setRotation(final double rotation) {
        boolean wasLocked = this.host.setTracking(true);
        if (this.getRotation() != rotation) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetRotationCommand(editor, this, rotation));
            }
            this.updater.setRotation(rotation);
        }
        this.host.setTracking(wasLocked);
    }

    /**
     * Only ConnectorShape content has a border. Other content leaves everything unchanged.
     */
    public final void setBorderEnabled(boolean enabled) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            final ShapeStyle style = ((ConnectorShape) shape).lineStyleOrCreate();
            // An unchanged visibility adds no undo entry; tracking is still restored below.
            if (style.visible != enabled) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetBorderVisibilityCommand(editor, this, enabled));
                }
                this.updater.setLineVisible(enabled);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final int getBorderColor() {
        // ConnectorShape content reports its line style's packed colour. Other content gets the
        // fixed value below.
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            final ShapeStyle style = ((ConnectorShape) shape).lineStyleOrCreate();
            return style.packColor();
        }
        return 255;
    }

    /**
     * The colour is converted by Bits.normalizeAlpha before both the comparison and the stored
     * value, as the line keeps it; its alpha is left to setBorderOpacity.
     */
    public final void setBorderColor(int colour) {
        boolean wasLocked = this.host.setTracking(true);
        this.applyBorderColor(Bits.normalizeAlpha(colour));
        this.host.setTracking(wasLocked);
    }

    private void applyBorderColor(int colour) {
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // The normalized colour is compared with the packed line colour, and an equal value
            // adds no undo entry.
            if (this.getBorderColor() != colour) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    // The command holds the normalized colour, the same value handed to the
                    // binder.
                    editor.lineStyle.addShape((ObjectHandler) new SetBorderColorCommand(editor, this, colour));
                }
                this.updater.setLineColor(colour);
            }
        }
    }

    public final double getBorderWidth() {
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            ShapeStyle style = ((ConnectorShape) shape).lineStyleOrCreate();
            return style.width;
        }
        return 0.0;
    }

    public final void setBorderWidth(double width) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // An exact double comparison, so any difference at all counts as a change.
            if (this.getBorderWidth() != width) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetBorderWidthCommand(editor, this, width));
                }
                this.updater.setLineWidth(width);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final LineStyle3 getBorderStyle() {
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            ShapeStyle style = ((ConnectorShape) shape).lineStyleOrCreate();
            return style.lineStyle;
        }
        return LineStyle3._ls_solid;
    }

    public final void setBorderStyle(LineStyle3 type) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // Styles are compared as enum constants.
            if (this.getBorderStyle() != type) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetBorderStyleCommand(editor, this, type));
                }
                this.updater.setLineStyle(type);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final double getBorderOpacity() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            final ShapeStyle style = ((ConnectorShape) shape).lineStyleOrCreate();
            // Returns 1.0 for content that is not a ConnectorShape.
            return style.opacity;
        }
        return 1.0;
    }

    public final void setBorderOpacity(double opacity) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // The value is clamped to 0..1 before the comparison: 1.4 becomes 1.0 and -0.2 becomes
            // 0.0. So 1.4 on a line already at 1.0 adds no undo entry.
            double limitedOpacity = MathUtils.minDouble(MathUtils.maxDouble(opacity, 0.0), 1.0);
            if (this.getBorderOpacity() != limitedOpacity) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetBorderOpacityCommand(editor, this, limitedOpacity));
                }
                this.updater.setLineOpacity(limitedOpacity);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final double getOpacity() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // Reads the inherited fill, so a fill the shape does not own still counts. Returns 1.0
            // when there is none.
            final FillFormat fill = ((ConnectorShape) shape).getInheritedFill();
            if (fill != null) {
                return fill.getOpacity();
            }
        }
        return 1.0;
    }

    public final void setFillOpacity(double opacity) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            double limitedOpacity = MathUtils.minDouble(MathUtils.maxDouble(opacity, 0.0), 1.0);
            // Compared with getOpacity, the inherited fill's opacity, after the same clamping as
            // the border opacity.
            if (this.getOpacity() != limitedOpacity) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetOpacityCommand(editor, this, limitedOpacity));
                }
                this.updater.setOpacity(limitedOpacity);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final FillType2 getFillType() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // The inherited fill's type, or _ft_empty when there is no fill.
            final FillFormat fill = ((ConnectorShape) shape).getInheritedFill();
            if (fill != null) {
                return fill.fillType;
            }
        }
        return FillType2._ft_empty;
    }

    public final int getFillColor() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            final FillFormat fill = ((ConnectorShape) shape).getInheritedFill();
            // The inherited fill's colour, or the fixed fallback below.
            if (fill != null) {
                return fill.getColor();
            }
        }
        return -256;
    }

    public final ArrowType getStartArrowheadStyle() {
        final ShapeNode3 shape = this.getContent();
        // Arrow and connector values exist only on ConnectorShape2 content. The getters below
        // return none, 0 or _ct_straight for anything else.
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).getStartArrow();
        }
        return ArrowType._as_none;
    }

    public final double getStartArrowWidth() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).getStartArrowWidth();
        }
        return 0.0;
    }

    public final double getStartArrowLength() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).getStartArrowLength();
        }
        return 0.0;
    }

    public final ArrowType getEndArrowheadStyle() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).getEndArrow();
        }
        return ArrowType._as_none;
    }

    public final double getEndArrowWidth() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).getEndArrowWidth();
        }
        return 0.0;
    }

    public final double getEndArrowLength() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).getEndArrowLength();
        }
        return 0.0;
    }

    public final ConnectorType getConnectorType() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).connectorType;
        }
        return ConnectorType._ct_straight;
    }

    public final double getConnectionPoint() {
        final ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2) {
            return ((ConnectorShape2) shape).adjustment;
        }
        return 0.0;
    }

    public final void setFlipHorizontal(boolean value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // Compared with the flag on the content itself.
            if (shape.flipHorizontal != value) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetFlipXCommand(editor, this, value));
                }
                this.updater.setFlipHorizontal(value);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final double getApex() {
        final ShapeNode3 shape = this.getContent();
        // Only TriangleShape content has an apex; anything else reports 0.
        if (shape instanceof TriangleShape) {
            return ((TriangleShape) shape).apexPosition;
        }
        return 0.0;
    }

    public final double getCornerRadius() {
        ShapeNode3 shape = this.getContent();
        // Only RoundRectShape content has a corner size; anything else reports 0.
        if (shape instanceof RoundRectShape) {
            return ((RoundRectShape) shape).getCornerSize();
        }
        return 0.0;
    }

    public final int getZOrder() {
        // Read from the host, which keeps the order; this object holds no copy.
        return this.host.zOrder;
    }

    public final void setFlipVertical(boolean value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // Same test as setFlipHorizontal, made on the vertical flag.
            if (shape.flipVertical != value) {
                DocumentEditor editor = this.host.findRoot();
                if (editor.lineStyle.enabled) {
                    editor.lineStyle.addShape((ObjectHandler) new SetFlipYCommand(editor, this, value));
                }
                this.updater.setFlipVertical(value);
            }
        }
        this.host.setTracking(wasLocked);
    }

    public final void setFillType(FillType2 type) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            // Compared with the content's own fill from getFill, not the inherited one that
            // getFillType reports. A shape with no own fill therefore always records the change.
            FillFormat fill = ((ConnectorShape) shape).getFill();
            if (fill != null) {
                if (fill.fillType == type) {
                    // The early return restores tracking first, so leaving here keeps the caller's
                    // state.
                    this.host.setTracking(wasLocked);
                    return;
                }
            }
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetFillTypeCommand(editor, this, type));
            }
            this.updater.setFillType(type);
        }
        this.host.setTracking(wasLocked);
    }

    /**
     * A change is recorded when there is no own fill yet or its colour differs. The colour comes
     * as 0xRRGGBBAA; a change of its alpha byte alone is left to setFillOpacity.
     */
    public final void setFillColor(int colour) {
        ShapeNode3 shape = this.getContent();
        FillFormat fill;
        // The stored colour is compared with the new one after its low byte is forced to 0xFF. For
        // example, 0x11223380 is compared as 0x112233FF. This setter takes no tracking lock.
        if (shape instanceof ConnectorShape && ((fill = ((ConnectorShape) shape).getFill()) == null || fill.unpackColor() != (colour | 0xFF))) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetFillColorCommand(editor, this, colour));
            }
            this.updater.setFillColor(colour);
        }
    }

    public final void setStartArrow(ArrowType style) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // Only ConnectorShape2 content is changed, and an equal style adds nothing.
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).getStartArrow() != style) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetStartArrowheadStyleCommand(editor, this, style));
            }
            this.updater.setStartArrow(style);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setStartArrowWidth(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // An exact double comparison, as with the border width.
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).getStartArrowWidth() != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetStartArrowWidthCommand(editor, this, value));
            }
            this.updater.setStartArrowWidth(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setStartArrowLength(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).getStartArrowLength() != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetStartArrowLengthCommand(editor, this, value));
            }
            this.updater.setStartArrowLength(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setEndArrow(ArrowType style) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // Mirrors the start-arrow setters for the end of the line.
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).getEndArrow() != style) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetEndArrowheadStyleCommand(editor, this, style));
            }
            this.updater.setEndArrow(style);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setEndArrowWidth(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).getEndArrowWidth() != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetEndArrowWidthCommand(editor, this, value));
            }
            this.updater.setEndArrowWidth(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setEndArrowLength(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).getEndArrowLength() != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetEndArrowLengthCommand(editor, this, value));
            }
            this.updater.setEndArrowLength(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setConnectorType(ConnectorType type) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // The connector type is compared as an enum constant.
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).connectorType != type) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetLineConnectorTypeCommand(editor, this, type));
            }
            this.updater.setConnectorType(type);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setConnectionPoint(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // Compared with the shape's adjustment field.
        if (shape instanceof ConnectorShape2 && ((ConnectorShape2) shape).adjustment != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetLineConnectionPointCommand(editor, this, value));
            }
            this.updater.setConnectionPoint(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setApex(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // Only TriangleShape content is changed.
        if (shape instanceof TriangleShape && ((TriangleShape) shape).apexPosition != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetApexCommand(editor, this, value));
            }
            ((TriangleShape) shape).setApexValue(value);
            // The apex is written to the shape directly by setApexValue and then again through the
            // binder, both after the command is queued.
            this.updater.setApex(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setRoundedCorners(boolean value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // Compared with the RoundRectShape's rounded flag. Other content is left alone.
        if (shape instanceof RoundRectShape && ((RoundRectShape) shape).rounded != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetRoundedCornersCommand(editor, this, value));
            }
            this.updater.setRoundedCorners(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setCornerRadius(double value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // Compared with getCornerSize, the same value getCornerRadius reports.
        if (shape instanceof RoundRectShape && ((RoundRectShape) shape).getCornerSize() != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetCornerRadiusCommand(editor, this, value));
            }
            this.updater.setCornerRadius(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setTextBox(boolean value) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // The text-box flag exists only on RoundRectShape content.
        if (shape instanceof RoundRectShape && ((RoundRectShape) shape).textBox != value) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetTextBoxCommand(editor, this, value));
            }
            this.updater.setTextBox(value);
        }
        this.host.setTracking(wasLocked);
    }

    /**
     * Picture content is excluded. For other ConnectorShape content the fill is recorded and applied
     * without comparing it to the current fill, so every call adds an undo entry.
     */
    public final void setText(BulletParagraph fill) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        if (!(shape instanceof PictureShape) && shape instanceof ConnectorShape) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetShapeTextCommand(editor, this, fill));
            }
            this.updater.setText(fill);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setTextAlignment(Fill fill) {
        boolean wasLocked = this.host.setTracking(true);
        ShapeNode3 shape = this.getContent();
        // As in setText, pictures are excluded and there is no comparison, so each call on other
        // ConnectorShape content adds an undo entry.
        if (!(shape instanceof PictureShape) && shape instanceof ConnectorShape) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetShapeTextAlignmentCommand(editor, this, fill));
            }
            this.updater.setTextAlignment(fill);
        }
        this.host.setTracking(wasLocked);
    }

    public final void applyZOrder(int value) {
        boolean wasLocked = this.host.setTracking(true);
        // Compared with the host's current order; an equal value adds nothing.
        if (value != this.getZOrder()) {
            DocumentEditor editor = this.host.findRoot();
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new SetZOrderCommand(editor, this, value));
            }
            this.setZOrder(value);
        }
        this.host.setTracking(wasLocked);
    }

    public final void setZOrder(int value) {
        // The raw path, with no undo entry: the host's order first, then every floating shape's
        // order is pushed to storage, then the host refreshes.
        this.storeZOrder(value);
        this.updateZOrders();
        this.host.refreshLayout(true, true);
    }

    /**
     * Every floating shape's content must be a ConnectorShape, or the cast throws. In record mode,
     * shapes without a record are skipped.
     */
    private void updateZOrders() {
        DocumentEditor editor = this.host.findRoot();
        // Each floating shape is written, not just this one, each with its own host's order.
        ObjectList shapes = editor.document.getFloatingShapes();
        int count = CurrencySymbols.size(shapes);
        for (int index = 0; index < count; index++) {
            ShapeNode2 other = (ShapeNode2) CurrencySymbols.get(shapes, index);
            ConnectorShape shape = (ConnectorShape) other.textInfo.getContent();
            int zIndex = other.zOrder;
            if (editor.selection != null) {
                if (shape.parentGroup != null) {
                    FormulaBuffer.setZOrder(shape.parentGroup, zIndex);
                }
            } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
                int charOffset = other.startPosition();
                Document document = editor.document;
                ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
                Paragraph paragraph = (Paragraph) paragraphNode.child;
                int offsetInParagraph = charOffset - paragraphNode.startPosition();
                // Writer mode writes at each shape's own paragraph offset.
                WordDocument.setZOrder(paragraph, offsetInParagraph, zIndex);
            }
        }
    }

    private void storeZOrder(int value) {
        this.host.setZOrder(value);
    }

    /**
     * Under one editor lock, records a delete command and removes the host's range, then restores
     * the previous lock state. Non-ConnectorShape content leaves the document unchanged. inline
     * tells a shape put in line, whose Word drawing stays as an inline one, from a deleted one.
     */
    public final void selectFloating(boolean inline) {
        DocumentEditor editor = this.host.findRoot();
        boolean wasLocked = editor.setEnabled(true);
        ShapeNode3 shape = this.getContent();
        if (shape instanceof ConnectorShape) {
            if (editor.lineStyle.enabled) {
                editor.lineStyle.addShape((ObjectHandler) new DeleteFloatingItemCommand(editor, this, inline));
            }
            this.selectAndRender(inline);
        }
        editor.setEnabled(wasLocked);
    }

    public final void selectAndRender(boolean inline) {
        DocumentEditor editor = this.host.findRoot();
        // The cursor pair spans the host's full length from its start. It is taken before
        // applyToLayout changes storage.
        int length = this.host.length();
        Cursor from = this.host.newCursor(0, false);
        Cursor toCursor = from.moveWithMode(length, TriState._invalid_bool);
        this.applyToLayout(inline);
        ObjectList items = CurrencySymbols.createList();
        // The references inside that span are collected and released, then the list itself.
        editor.document.collectRefs(from, toCursor, items);
        CurrencySymbols.releaseAll(items);
        if (items != null) {
            items.release();
        }
        // One layout update follows the storage change, before the cursors are released.
        editor.updateLayout();
        if (from != null) {
            from.release();
        }
        if (toCursor != null) {
            toCursor.release();
        }
    }

    /**
     * Requires ConnectorShape content. shapeId is 0 when the shape has no record. Only picture content
     * passes chart data.
     */
    private void applyToLayout(boolean inline) {
        ConnectorShape shape = (ConnectorShape) this.getContent();
        DocumentEditor editor = this.host.findRoot();
        // The branches are tried in order, so record mode wins over the inline flag. Outside
        // record mode, a deletion removes one character of Word content at the host start even
        // when there is no paragraph list.
        if (editor.selection != null) {
            int recordIndex = this.host.getRecordIndex();
            int shapeId = shape.parentGroup != null ? shape.parentGroup.shapeData.value : 0;
            BlipStoreEntryRecord recHolder = null;
            if (shape instanceof PictureShape) {
                recHolder = ((PictureShape) shape).mask;
            }
            editor.selection.convertRecord(recordIndex, shapeId, recHolder);
        } else if (!inline) {
            // A deleted shape leaves its Word paragraph too, as Document.removeShape does.
            editor.document.removeWordContent(this.host.startPosition(), 1);
        } else if (((ListOverrideHolder) editor.effect).paragraphList != null) {
            int charOffset = this.host.startPosition();
            Document document = editor.document;
            ParagraphNode paragraphNode = document.findParagraphAt(charOffset, false, true);
            Paragraph paragraph = (Paragraph) paragraphNode.child;
            int offsetInParagraph = charOffset - paragraphNode.startPosition();
            ((ListOverrideHolder) editor.effect).paragraphList.convertToInline(paragraph, offsetInParagraph);
        }
    }

    public final ChartRecord convertToInline() {
        DocumentEditor editor = this.host.findRoot();
        // Stays enabled for the whole conversion; the earlier state is restored after the batch
        // closes.
        boolean wasLocked = editor.setEnabled(true);
        if (editor.lineStyle.enabled) {
            // With undo enabled, the delete and insert commands recorded inside are grouped into
            // one batch under the label below. endBatch runs in both cases.
            editor.lineStyle.beginBatch();
        }
        ChartRecord inlineShape = this.createInlineCopy();
        editor.lineStyle.endBatch(ArrayUtil.mapText(new TextBuffer3("Convert to Inline Image")));
        editor.setEnabled(wasLocked);
        return inlineShape;
    }

    private ChartRecord createInlineCopy() {
        DocumentEditor editor = this.host.findRoot();
        DocNode hostNode = this.host;
        // The insertion point is the start of the host's block, taken before the host is removed.
        Cursor at = hostNode.newCursor(0, true);
        at.moveToBlockStart();
        ShapeNode3 shape = this.getContent();
        if (shape != null) {
            // Retained so the content outlives its removal by selectFloating; it is released at
            // the end.
            shape.retain();
        }
        // Where the shape floats and its order, which the inline record keeps for floating it again.
        double left = this.getHPosition();
        double top = this.getVPosition();
        int zOrder = this.host.zOrder;
        // Deletes the floating shape, for ConnectorShape content only, before the inline one is
        // inserted.
        this.selectFloating(true);
        ChartRecord inlineRecord = null;
        if (shape instanceof PictureShape) {
            // A picture becomes a field that holds its image, and its other settings are copied
            // onto it with applyChanges.
            ChartRecord created = editor.insertField(at, ((PictureShape) shape).image);
            inlineRecord = created;
            PictureShape target = (PictureShape) created.controller.target;
            target.applyChanges((PictureShape) shape, -644);
        } else if (!(shape instanceof ShapeBase2) && !(shape instanceof CompositeNode)) {
            ChartRecord created = editor.insertImage(at, ShapeNode3.getShapeType(shape), shape.getWidth(), shape.getHeight());
            inlineRecord = created;
            ShapeNode3 target = created.controller.target;
            if (target != null && target instanceof ConnectorShape && shape instanceof ConnectorShape) {
                ((ConnectorShape) target).applyChanges((ConnectorShape) shape, -516);
            }
        }
        if (inlineRecord != null) {
            inlineRecord.floatingLeft = left;
            inlineRecord.floatingTop = top;
            inlineRecord.zOrder = zOrder;
        }
        if (at != null) {
            at.release();
        }
        if (shape != null) {
            shape.release();
        }
        return inlineRecord;
    }

    public final FloatingObject copy() {
        // The copy shares this host and gets a fresh serialNumber. relativeIndex links it back to
        // the source's serialNumber.
        final FloatingObject copy = new FloatingObject(this.host);
        copy.relativeIndex = this.serialNumber;
        copy.hPosition = this.hPosition;
        copy.vPosition = this.vPosition;
        copy.hWrapDistance = this.hWrapDistance;
        copy.vWrapDistance = this.vWrapDistance;
        copy.wrapType = this.wrapType;
        copy.layoutInCell = this.layoutInCell;
        copy.hRelativeFrom = this.hRelativeFrom;
        copy.vRelativeFrom = this.vRelativeFrom;
        copy.hRelativeTo = this.hRelativeTo;
        copy.vRelativeTo = this.vRelativeTo;
        copy.hPosType = this.hPosType;
        copy.vPosType = this.vPosType;
        copy.hWrapRelativeTo = this.hWrapRelativeTo;
        copy.vWrapRelativeTo = this.vWrapRelativeTo;
        ShapeNode3 content = this.getContent();
        if (content != null) {
            // Through the raw setters: the copy's properties reach neither the undo steps nor the
            // Word drawing of the host it still shares.
            ShapeNode3 contentCopy = content.wrapInNewNodeNoUpdate(copy);
            // setContent makes the copy the new content's parent; the local reference is released
            // right after.
            copy.setContent(contentCopy);
            if (contentCopy != null) {
                contentCopy.release();
            }
        }
        return copy;
    }

    public final int getSerializedSize() {
        // The fixed part is 57 bytes: four doubles (32), wrap type 2, layoutInCell 1, eight enum
        // codes 16, shape type 2 and a 4-byte content size. The content's record size is added
        // when there is content. The order matches writeTo and readFrom.
        int totalSize = 0;
        totalSize += 8; // hPosition
        totalSize += 8; // vPosition
        totalSize += 8; // hWrapDistance
        totalSize += 8; // vWrapDistance
        totalSize += 2; // wrapType
        totalSize++; // layoutInCell
        totalSize += 2; // hRelativeFrom
        totalSize += 2; // hRelativeTo
        totalSize += 2; // vRelativeFrom
        totalSize += 2; // vRelativeTo
        totalSize += 2; // hPosType
        totalSize += 2; // vPosType
        totalSize += 2; // hWrapRelativeTo
        totalSize += 2; // vWrapRelativeTo
        totalSize += 2; // shape type
        totalSize += 4; // content size
        ShapeNode3 content = this.getContent();
        if (content != null) {
            totalSize += content.getRecordSize();
        }
        return totalSize;
    }

    public final void readFrom(byte[] buffer, IntHolder offset, LinkedSource resources) {
        // offset must not be null, because it is read here before any of the null checks below.
        // Fields come in the order getSerializedSize lists, little-endian.
        this.hPosition = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        this.vPosition = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        this.hWrapDistance = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        this.vWrapDistance = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
        if (offset != null) {
            offset.value += 8;
        }
        // Two-byte codes are stored low byte first: bytes 0x03, 0x00 give 3, and 0x01, 0x02 give
        // 0x0201 = 513.
        this.wrapType = WrapType2.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.layoutInCell = buffer[offset.value] != 0;
        if (offset != null) {
            offset.value += 1;
        }
        this.hRelativeFrom = HorizontalAlignment.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.hRelativeTo = HorizontalRelativeTo.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vRelativeFrom = VerticalAlignment2.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vRelativeTo = VerticalRelativeTo.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.hPosType = WidthUnitType.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vPosType = HeightType.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.hWrapRelativeTo = HorizontalRelativeTo.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        this.vWrapRelativeTo = VerticalRelativeTo.fromValue((char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8)));
        if (offset != null) {
            offset.value += 2;
        }
        char shapeTypeValue = (char) ((buffer[offset.value] & 0xFF) + ((buffer[offset.value + 1] & 0xFF) << 8));
        ShapeType2 shapeType = ShapeType2.fromValue(shapeTypeValue);
        if (offset != null) {
            offset.value += 2;
        }
        // The content is created from the stored type with its preset geometry and this object as
        // owner. It is attached before its record is read.
        ShapeNode3 shape = ShapeNode3.createShape(shapeType, ChartPartConverter.presetGeometry(shapeType), this);
        this.setContent(shape);
        // Four bytes, low byte first: 0x10, 0x01, 0x00, 0x00 give 272.
        int size = (buffer[offset.value] & 0xFF)
                + ((buffer[offset.value + 1] & 0xFF) << 8)
                + ((buffer[offset.value + 2] & 0xFF) << 16)
                + ((buffer[offset.value + 3] & 0xFF) << 24);
        if (offset != null) {
            offset.value += 4;
        }
        // The stream is limited to size bytes from offset. offset then advances by size however
        // much the shape read, so the next record starts in the right place. With no shape, the
        // payload is skipped.
        final ByteArrayStream shapeStream = new ByteArrayStream(buffer, offset.value, size);
        if (shape != null) {
            shape.readFrom(shapeStream, resources);
        }
        if (offset != null) {
            offset.value += size;
        }
        if (shape != null) {
            // The local reference from createShape is released after attaching and reading.
            shape.release();
        }
        shapeStream.release();
    }

    public final void writeTo(byte[] buffer, IntHolder offset, LinkedSource resources) {
        ShapeNode3 content = this.getContent();
        // Writes in the order readFrom reads. offset must not be null, and buffer needs room for
        // getSerializedSize bytes from offset.
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.hPosition);
        if (offset != null) {
            offset.value += 8;
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.vPosition);
        if (offset != null) {
            offset.value += 8;
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.hWrapDistance);
        if (offset != null) {
            offset.value += 8;
        }
        ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.vWrapDistance);
        if (offset != null) {
            offset.value += 8;
        }
        // Codes are written low byte first: 0x0201 writes 0x01 then 0x02, and only 16 bits are
        // kept.
        buffer[offset.value] = (byte) (short) this.wrapType.value;
        buffer[offset.value + 1] = (byte) ((short) this.wrapType.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (this.layoutInCell ? 1 : 0);
        if (offset != null) {
            offset.value += 1;
        }
        buffer[offset.value] = (byte) (short) this.hRelativeFrom.value;
        buffer[offset.value + 1] = (byte) ((short) this.hRelativeFrom.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.hRelativeTo.value;
        buffer[offset.value + 1] = (byte) ((short) this.hRelativeTo.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.vRelativeFrom.value;
        buffer[offset.value + 1] = (byte) ((short) this.vRelativeFrom.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.vRelativeTo.value;
        buffer[offset.value + 1] = (byte) ((short) this.vRelativeTo.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.hPosType.value;
        buffer[offset.value + 1] = (byte) ((short) this.hPosType.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.vPosType.value;
        buffer[offset.value + 1] = (byte) ((short) this.vPosType.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.hWrapRelativeTo.value;
        buffer[offset.value + 1] = (byte) ((short) this.hWrapRelativeTo.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        buffer[offset.value] = (byte) (short) this.vWrapRelativeTo.value;
        buffer[offset.value + 1] = (byte) ((short) this.vWrapRelativeTo.value >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        // The type comes from ShapeNode3.getShapeType for the content; readFrom passes the same
        // code to createShape.
        final ShapeType2 shapeType = ShapeNode3.getShapeType(content);
        buffer[offset.value] = (byte) (short) shapeType.code;
        buffer[offset.value + 1] = (byte) ((short) shapeType.code >>> 8 & 0xFF);
        if (offset != null) {
            offset.value += 2;
        }
        // The size field holds getRecordSize, or 0 with no content. Example: 70000 (0x011170)
        // writes 0x70, 0x11, 0x01, 0x00.
        int size = content != null ? content.getRecordSize() : 0;
        buffer[offset.value] = (byte) size;
        buffer[offset.value + 1] = (byte) (size >>> 8 & 0xFF);
        buffer[offset.value + 2] = (byte) (size >>> 16 & 0xFF);
        buffer[offset.value + 3] = (byte) ((size & ~0xFFFFFF) >> 24);
        if (offset != null) {
            offset.value += 4;
        }
        final BufferStream shapeStream = new BufferStream(size);
        if (content != null) {
            // checkCompatible writes the content's bytes into shapeStream. With no content,
            // nothing is written to it.
            content.checkCompatible(shapeStream, resources);
        }
        final IntHolder byteArrayLength = new IntHolder(0);
        final byte[] shapeBytes = shapeStream.toBytes(byteArrayLength);
        // The bytes copied are the stream's own length, not the size field above. readFrom
        // advances by the size field, so the two must match for the next field to line up.
        ArrayUtil.copyBytesAt(buffer, offset.value, shapeBytes, 0, byteArrayLength.value);
        if (offset != null) {
            offset.value += byteArrayLength.value;
        }
        shapeStream.release();
    }

    public final void bringToFront() {
        // Example: floating orders 2, 5 and 7 give 8, so a shape at 5 or at 7 moves to 8 through
        // the undoable applyZOrder.
        int zIndex = this.nextZOrder();
        int currentZIndex = this.getZOrder();
        if (currentZIndex < zIndex) {
            this.applyZOrder(zIndex);
        }
    }

    public final boolean isLocked(boolean ignoreFill) {
        // Sets the host's tracking to the flag and returns what setTracking returns, which the
        // setters keep as their previous state. It changes state as well as reading it.
        return this.host.setTracking(ignoreFill);
    }

    private int nextZOrder() {
        // Because max starts at 0, an empty list gives 1 and negative orders never win.
        int max = 0;
        DocumentEditor editor = this.host.findRoot();
        ObjectList shapes = editor.document.getFloatingShapes();
        int count = CurrencySymbols.size(shapes);
        for (int index = 0; index < count; index++) {
            final ShapeNode2 other = (ShapeNode2) CurrencySymbols.get(shapes, index);
            if (max < other.zOrder) {
                max = other.zOrder;
            }
        }
        return ++max;
    }

    private double computeHPosition() {
        // A cursor at the host's start gives its container, whose range and cursor supply the page
        // size and margins. All three are released before returning.
        Cursor content = this.host.newCursor(0, false);
        Sheet doc = content.getContainer();
        DoubleFlagRecord sectProps = doc.getRange();
        ParagraphSpacing margins = doc.getCursor();
        double width = 0.0;
        switch (this.hRelativeTo) {
            case _dhrt_margin:
                // Margin width is the page width minus spaceBefore and spaceAfter. Example: 8.5 -
                // (1 + 1.25) = 6.25, so a fraction of 0.4 gives 2.5.
                width = sectProps.first - (margins.getSpaceBefore() + margins.getSpaceAfter());
                break;
            case _dhrt_page:
                width = sectProps.first;
                break;
            case _dhrt_leftMargin:
                width = margins.getSpaceBefore();
                break;
            case _dhrt_rightMargin:
                width = margins.getSpaceAfter();
                break;
            // The inside margin uses spaceAfter and the outside margin uses spaceBefore.
            case _dhrt_insideMargin:
                width = margins.getSpaceAfter();
                break;
            case _dhrt_outsideMargin:
                width = margins.getSpaceBefore();
                break;
            default:
                // Any other base, such as _dhrt_column, leaves the width at 0, so the result is 0.
                break;
        }
        if (margins != null) {
            margins.release();
        }
        if (sectProps != null) {
            sectProps.release();
        }
        if (content != null) {
            content.release();
        }
        // The result is the base length times the stored fraction.
        return width * this.hPosition;
    }

    private double computeVPosition() {
        Cursor content = this.host.newCursor(0, false);
        Sheet doc = content.getContainer();
        DoubleFlagRecord sectProps = doc.getRange();
        ParagraphSpacing margins = doc.getCursor();
        double height = 0.0;
        switch (this.vRelativeTo) {
            case _dvrt_margin:
                // Margin height is the page height minus getLineSpacing and getIndent. Example: 11
                // - (1 + 1) = 9, so a fraction of 0.5 gives 4.5.
                height = sectProps.second - (margins.getLineSpacing() + margins.getIndent());
                break;
            case _dvrt_page:
                height = sectProps.second;
                break;
            case _dvrt_topMargin:
                height = margins.getLineSpacing();
                break;
            case _dvrt_bottomMargin:
                height = margins.getIndent();
                break;
            // The inside margin uses getIndent and the outside margin uses getLineSpacing.
            case _dvrt_insideMargin:
                height = margins.getIndent();
                break;
            case _dvrt_outsideMargin:
                height = margins.getLineSpacing();
                break;
            default:
                // Any other base, such as the default _dvrt_paragraph, gives 0.
                break;
        }
        if (margins != null) {
            margins.release();
        }
        if (sectProps != null) {
            sectProps.release();
        }
        if (content != null) {
            content.release();
        }
        return height * this.vPosition;
    }

    private double computeWidth() {
        Cursor content = this.host.newCursor(0, false);
        Sheet doc = content.getContainer();
        DoubleFlagRecord sectProps = doc.getRange();
        ParagraphSpacing margins = doc.getCursor();
        double width = 0.0;
        // Uses the same bases as computeHPosition, chosen by hWrapRelativeTo and applied to
        // hWrapDistance.
        switch (this.hWrapRelativeTo) {
            case _dhrt_margin:
                width = sectProps.first - (margins.getSpaceBefore() + margins.getSpaceAfter());
                break;
            case _dhrt_page:
                width = sectProps.first;
                break;
            case _dhrt_leftMargin:
                width = margins.getSpaceBefore();
                break;
            case _dhrt_rightMargin:
                width = margins.getSpaceAfter();
                break;
            case _dhrt_insideMargin:
                width = margins.getSpaceAfter();
                break;
            case _dhrt_outsideMargin:
                width = margins.getSpaceBefore();
                break;
            default:
                // The default _dhrt_invalid lands here and gives 0.
                break;
        }
        if (margins != null) {
            margins.release();
        }
        if (sectProps != null) {
            sectProps.release();
        }
        if (content != null) {
            content.release();
        }
        return width * this.hWrapDistance;
    }

    private double computeHeight() {
        Cursor content = this.host.newCursor(0, false);
        Sheet doc = content.getContainer();
        DoubleFlagRecord sectProps = doc.getRange();
        ParagraphSpacing margins = doc.getCursor();
        double height = 0.0;
        // Uses the same bases as computeVPosition, chosen by vWrapRelativeTo and applied to
        // vWrapDistance.
        switch (this.vWrapRelativeTo) {
            case _dvrt_margin:
                height = sectProps.second - (margins.getLineSpacing() + margins.getIndent());
                break;
            case _dvrt_page:
                height = sectProps.second;
                break;
            case _dvrt_topMargin:
                height = margins.getLineSpacing();
                break;
            case _dvrt_bottomMargin:
                height = margins.getIndent();
                break;
            case _dvrt_insideMargin:
                height = margins.getIndent();
                break;
            case _dvrt_outsideMargin:
                height = margins.getLineSpacing();
                break;
            default:
                // The default _dvrt_invalid lands here and gives 0.
                break;
        }
        if (margins != null) {
            margins.release();
        }
        if (sectProps != null) {
            sectProps.release();
        }
        if (content != null) {
            content.release();
        }
        // Example: 0.2 of a margin height of 9 gives 1.8.
        return height * this.vWrapDistance;
    }
}
