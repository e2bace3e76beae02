/*
 * Holds one time-node container: a TimeNode attribute record followed by optional parts, parsed
 * from a byte stream in a fixed order. acceptsWith reads a header after each part and hands it to
 * the next slot only when the record type matches, and for behavior, media and sequence parts only
 * when the node type allows it. The repeating slots (conditions, modifiers, slaves, nested
 * containers) loop while the type stays the same. getMode sums a value over every present part,
 * isEligibleWith passes a stream to each part's rejectsWith in parse order, releaseContents
 * releases and clears each field, and accept walks nested containers with a visitor.
 */
package app.sheet;

final class TimeNodeContainer extends RecordBase
{
    /**
     * Created by the constructor and set to null by releaseContents; acceptsWith, getMode and
     * isEligibleWith use it without a null check, so they must not be called after a release.
     */
    public TimeNode nodeAttributes = null;
    /**
     * Read for any node type when its record comes right after the attributes.
     */
    public TimeBehaviorListAlt propertyList = null;
    /**
     * This and the next seven behavior containers are read only when the node type is
     * TL_TNT_Behavior, and at most one of each is kept.
     */
    public TimeAnimateBehaviorContainer animateBehavior = null;
    public TimeColorBehaviorContainer colorBehavior = null;
    public TimeEffectBehaviorContainer effectBehavior = null;
    public TimeMotionBehaviorContainer motionBehavior = null;
    public TimeRotationBehaviorContainer rotationBehavior = null;
    public TimeScaleBehaviorContainer scaleBehavior = null;
    public TimeSetBehaviorContainer setBehavior = null;
    public TimeCommandBehaviorContainer commandBehavior = null;
    /**
     * Read only when the node type is TL_TNT_Media.
     */
    private TimeClientElement clientVisual = null;
    /**
     * Read for any node type, after the client visual slot.
     */
    private TimeIterateData iterateData = null;
    /**
     * Read only when the node type is TL_TNT_Sequential.
     */
    private TimeSequenceData sequenceData = null;
    /**
     * Null until acceptsWith meets a condition record whose instance is not the end-sync type;
     * from then on it holds each such condition in stream order.
     */
    public ObjectList conditions = null;
    /**
     * Set only for a condition record whose instance is the end-sync control type, which must come
     * after the ordinary conditions.
     */
    private TimeConditionContainer endSyncCondition = null;
    /**
     * Null unless at least one modifier record is present; then it holds them in stream order.
     */
    private ObjectList modifiers = null;
    /**
     * Holds TimeNodeContainer2 items, not instances of this class; it stays null when no slave
     * record is present.
     */
    private ObjectList slaves = null;
    /**
     * Created empty by the constructor, so acceptsWith can add nested containers to it without
     * first creating the list.
     */
    public ObjectList children4 = null;

    /**
     * Starts with a fresh TimeNode and an empty nested list; every optional part stays null until
     * acceptsWith reads it.
     */
    public TimeNodeContainer()
    {
        super((byte) 15, (char) 1, (char) RecordType2.RT_TimeExtTimeNodeContainer.typeCode);
        nodeAttributes = new TimeNode();
        propertyList = null;
        animateBehavior = null;
        colorBehavior = null;
        effectBehavior = null;
        motionBehavior = null;
        rotationBehavior = null;
        scaleBehavior = null;
        setBehavior = null;
        commandBehavior = null;
        clientVisual = null;
        iterateData = null;
        sequenceData = null;
        conditions = null;
        endSyncCondition = null;
        modifiers = null;
        slaves = null;
        children4 = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseContents()
    {
        // Each part is released and its field nulled, so a second call finds nothing left to
        // release.
        if (nodeAttributes != null)
        {
            nodeAttributes.release();
            nodeAttributes = null;
        }
        if (propertyList != null)
        {
            propertyList.release();
            propertyList = null;
        }
        if (animateBehavior != null)
        {
            animateBehavior.release();
            animateBehavior = null;
        }
        if (colorBehavior != null)
        {
            colorBehavior.release();
            colorBehavior = null;
        }
        if (effectBehavior != null)
        {
            effectBehavior.release();
            effectBehavior = null;
        }
        if (motionBehavior != null)
        {
            motionBehavior.release();
            motionBehavior = null;
        }
        if (rotationBehavior != null)
        {
            rotationBehavior.release();
            rotationBehavior = null;
        }
        if (scaleBehavior != null)
        {
            scaleBehavior.release();
            scaleBehavior = null;
        }
        if (setBehavior != null)
        {
            setBehavior.release();
            setBehavior = null;
        }
        if (commandBehavior != null)
        {
            commandBehavior.release();
            commandBehavior = null;
        }
        if (clientVisual != null)
        {
            clientVisual.release();
            clientVisual = null;
        }
        if (iterateData != null)
        {
            iterateData.release();
            iterateData = null;
        }
        if (sequenceData != null)
        {
            sequenceData.release();
            sequenceData = null;
        }
        // For each list, releaseAll is called before the list itself is released and the field
        // cleared.
        CurrencySymbols.releaseAll(conditions);
        if (conditions != null)
        {
            conditions.release();
            conditions = null;
        }
        if (endSyncCondition != null)
        {
            endSyncCondition.release();
            endSyncCondition = null;
        }
        CurrencySymbols.releaseAll(modifiers);
        if (modifiers != null)
        {
            modifiers.release();
            modifiers = null;
        }
        CurrencySymbols.releaseAll(slaves);
        if (slaves != null)
        {
            slaves.release();
            slaves = null;
        }
        CurrencySymbols.releaseAll(children4);
        if (children4 != null)
        {
            children4.release();
            children4 = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter idCounter)
    {
        boolean success = true;
        // Start position of this container's data, used by the nested-container loop to measure
        // how far reading has got.
        int i = stream.position;
        // idCounter must be a ShapeTable, because the cast is unchecked and any other type throws
        // a ClassCastException.
        ShapeTable shapeTable = (ShapeTable)idCounter;

        // TimeNode
        success = success && nodeAttributes.canApply(stream, shapeTable);
        // When flag8 is clear the stored node type is ignored and TL_TNT_Parallel is used, which
        // matches none of the behavior, media or sequence tests below, so records of those kinds
        // are taken by no slot.
        NodeType nodeType = nodeAttributes.flag8 ? nodeAttributes.nodeType : NodeType.TL_TNT_Parallel;

        // One header object is reused throughout: after a part succeeds the next header is read
        // into it, and the following test looks at that header.
        RecordHeader2 recordHeader = new RecordHeader2();
        // Once success is false no further header is read, and the success && guard in each block
        // keeps later parts from parsing.
        if (success)
            recordHeader.readFrom(stream);

        // TimePropertyList
        if (recordHeader.recordType == (char) RecordType2.RT_TimePropertyList.typeCode)
        {
            // The slot is assigned before it parses, so a part whose parse fails stays attached
            // and is released later by releaseContents.
            this.propertyList = new TimeBehaviorListAlt();
            this.propertyList.setHeader(recordHeader);
            success = success && this.propertyList.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeAnimateBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeAnimateBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.animateBehavior = new TimeAnimateBehaviorContainer();
            this.animateBehavior.setHeader(recordHeader);
            success = success && this.animateBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeColorBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeColorBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.colorBehavior = new TimeColorBehaviorContainer();
            this.colorBehavior.setHeader(recordHeader);
            success = success && this.colorBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeEffectBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeEffectBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.effectBehavior = new TimeEffectBehaviorContainer();
            this.effectBehavior.setHeader(recordHeader);
            success = success && this.effectBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeMotionBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeMotionBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.motionBehavior = new TimeMotionBehaviorContainer();
            this.motionBehavior.setHeader(recordHeader);
            success = success && this.motionBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeRotationBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeRotationBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.rotationBehavior = new TimeRotationBehaviorContainer();
            this.rotationBehavior.setHeader(recordHeader);
            success = success && this.rotationBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeScaleBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeScaleBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.scaleBehavior = new TimeScaleBehaviorContainer();
            this.scaleBehavior.setHeader(recordHeader);
            success = success && this.scaleBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeSetBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeSetBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.setBehavior = new TimeSetBehaviorContainer();
            this.setBehavior.setHeader(recordHeader);
            success = success && this.setBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeCommandBehaviorContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeCommandBehaviorContainer.typeCode && nodeType == NodeType.TL_TNT_Behavior)
        {
            this.commandBehavior = new TimeCommandBehaviorContainer();
            this.commandBehavior.setHeader(recordHeader);
            success = success && this.commandBehavior.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeClientElement
        if (recordHeader.recordType == (char) RecordType2.RT_TimeClientVisualElement.typeCode && nodeType == NodeType.TL_TNT_Media)
        {
            this.clientVisual = new TimeClientElement();
            this.clientVisual.setHeader(recordHeader);
            success = success && this.clientVisual.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeIterateData
        if (recordHeader.recordType == (char) RecordType2.RT_TimeIterateData.typeCode)
        {
            this.iterateData = new TimeIterateData();
            this.iterateData.setHeader(recordHeader);
            success = success && this.iterateData.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // SequenceData
        if (recordHeader.recordType == (char) RecordType2.RT_TimeSequenceData.typeCode && nodeType == NodeType.TL_TNT_Sequential)
        {
            this.sequenceData = new TimeSequenceData();
            this.sequenceData.setHeader(recordHeader);
            success = success && this.sequenceData.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeConditionContainer
        if (recordHeader.recordType == (char) RecordType2.RT_TimeConditionContainer.typeCode && recordHeader.instance != (char) TimelineControlType.TL_CT_EndSync.value)
        {
            // The list is created only when at least one ordinary condition is present, so
            // conditions stays null otherwise.
            this.conditions = CurrencySymbols.newEmptyList();
            // a failed read leaves the header in place, so the loop has to stop
            while (success && recordHeader.recordType == (char) RecordType2.RT_TimeConditionContainer.typeCode && recordHeader.instance != (char) TimelineControlType.TL_CT_EndSync.value)
            {
                TimeConditionContainer condition = new TimeConditionContainer();
                // Each item joins the list before it parses, so a failing item stays in the list
                // and is released with it.
                CurrencySymbols.addItem(this.conditions, condition, false);
                condition.setHeader(recordHeader);
                success = success && condition.acceptsWith(stream, shapeTable);
                if (success)
                    recordHeader.readFrom(stream);
            }
        }

        // TimeEndSyncCond
        if (recordHeader.recordType == (char) RecordType2.RT_TimeConditionContainer.typeCode && recordHeader.instance == (char) TimelineControlType.TL_CT_EndSync.value)
        {
            // At most one end-sync condition is read; another one right after it is matched by
            // none of the later tests.
            this.endSyncCondition = new TimeConditionContainer();
            this.endSyncCondition.setHeader(recordHeader);
            success = success && this.endSyncCondition.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }

        // TimeModifier
        if (recordHeader.recordType == (char) RecordType2.RT_TimeModifier.typeCode)
        {
            // Modifiers follow the same pattern as conditions: the list exists only if one is
            // present, and items join it before parsing.
            this.modifiers = CurrencySymbols.newEmptyList();
            while (success && recordHeader.recordType == (char) RecordType2.RT_TimeModifier.typeCode)
            {
                TimeModifier modifier = new TimeModifier();
                CurrencySymbols.addItem(this.modifiers, modifier, false);
                modifier.setHeader(recordHeader);
                success = success && modifier.acceptsWith(stream, shapeTable);
                if (success)
                    recordHeader.readFrom(stream);
            }
        }

        // TimeSlave
        if (recordHeader.recordType == (char) RecordType2.RT_TimeSlaveContainer.typeCode)
        {
            this.slaves = CurrencySymbols.newEmptyList();
            while (success && recordHeader.recordType == (char) RecordType2.RT_TimeSlaveContainer.typeCode)
            {
                // Slave records are parsed as TimeNodeContainer2 and not as this class.
                TimeNodeContainer2 slave = new TimeNodeContainer2();
                CurrencySymbols.addItem(this.slaves, slave, false);
                slave.setHeader(recordHeader);
                success = success && slave.acceptsWith(stream, shapeTable);
                if (success)
                    recordHeader.readFrom(stream);
            }
        }

        // TimeNodeContainer (Behav.)
        while (success && recordHeader.recordType == (char) RecordType2.RT_TimeExtTimeNodeContainer.typeCode && stream.position - i - 8 < props.length)
        {
            // Nested nodes are read recursively, one call level per nesting depth. Reading
            // continues while the header type matches and the bytes consumed since the start, less
            // 8, stay below props.length. Example: a start of 100 and a position
            // of 180 give 72, so the loop stops once props.length is 72 or less.
            TimeNodeContainer child = new TimeNodeContainer();
            // children4 is never replaced in this method, so it still holds the list made by the
            // constructor.
            CurrencySymbols.addItem(this.children4, child, false);
            child.setHeader(recordHeader);
            success = success && child.acceptsWith(stream, shapeTable);
            if (success)
                recordHeader.readFrom(stream);
        }
        // move back over the last record header read
        stream.alignTo(8);
        // The header is released on every path, after its last use.
        recordHeader.release();

        // False when any part failed; parts after the failure were not parsed.
        return success;
    }

    /**
     * Adds the base value to the value of each present part, including every list item and every
     * nested container, whose own getMode recurses further.
     */
    @Override
    public final int getMode()
    {
        int i = super.getMode();
        i += this.nodeAttributes.getMode();
        if (this.propertyList != null)
            i += this.propertyList.getMode();
        if (this.animateBehavior != null)
            i += this.animateBehavior.getMode();
        if (this.colorBehavior != null)
            i += this.colorBehavior.getMode();
        if (this.effectBehavior != null)
            i += this.effectBehavior.getMode();
        if (this.motionBehavior != null)
            i += this.motionBehavior.getMode();
        if (this.rotationBehavior != null)
            i += this.rotationBehavior.getMode();
        if (this.scaleBehavior != null)
            i += this.scaleBehavior.getMode();
        if (this.setBehavior != null)
            i += this.setBehavior.getMode();
        if (this.commandBehavior != null)
            i += this.commandBehavior.getMode();
        if (this.clientVisual != null)
            i += this.clientVisual.getMode();
        if (this.iterateData != null)
            i += this.iterateData.getMode();
        if (this.sequenceData != null)
            i += this.sequenceData.getMode();
        // count is reused for each list in turn.
        int count;
        if (this.conditions != null)
        {
            count = CurrencySymbols.sizeOrZero(this.conditions);
            for (int index = 0; index < count; index++)
            {
                TimeConditionContainer condition = (TimeConditionContainer)CurrencySymbols.getItem(this.conditions, index);
                i += condition.getMode();
            }
        }
        if (this.endSyncCondition != null)
            i += this.endSyncCondition.getMode();
        if (this.modifiers != null)
        {
            count = CurrencySymbols.sizeOrZero(this.modifiers);
            for (int index = 0; index < count; index++)
            {
                TimeModifier modifier = (TimeModifier)CurrencySymbols.getItem(this.modifiers, index);
                i += modifier.getMode();
            }
        }
        if (this.slaves != null)
        {
            count = CurrencySymbols.sizeOrZero(this.slaves);
            for (int index = 0; index < count; index++)
            {
                TimeNodeContainer2 slave = (TimeNodeContainer2)CurrencySymbols.getItem(this.slaves, index);
                i += slave.getMode();
            }
        }
        // Nested containers are summed with no null check on children4, unlike the optional lists
        // above.
        count = CurrencySymbols.sizeOrZero(this.children4);
        for (int index = 0; index < count; index++)
        {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.getItem(this.children4, index);
            i += child.getMode();
        }
        return i;
    }

    /**
     * Calls rejectsWith on each present part, in the same order acceptsWith reads them, all on the
     * same stream.
     */
    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter idCounter)
    {
        boolean success = true;

        // TimeNode
        success = this.nodeAttributes.rejectsWith(stream, idCounter);

        // TimePropertyList
        if (this.propertyList != null)
            success = success && this.propertyList.rejectsWith(stream, idCounter);

        // TimeAnimateBehaviorContainer
        if (this.animateBehavior != null)
            success = success && this.animateBehavior.rejectsWith(stream, idCounter);

        // TimeColorBehaviorContainer
        if (this.colorBehavior != null)
            success = success && this.colorBehavior.rejectsWith(stream, idCounter);

        // TimeEffectBehaviorContainer
        if (this.effectBehavior != null)
            success = success && this.effectBehavior.rejectsWith(stream, idCounter);

        // TimeMotionBehaviorContainer
        if (this.motionBehavior != null)
            success = success && this.motionBehavior.rejectsWith(stream, idCounter);

        // TimeRotationBehaviorContainer
        if (this.rotationBehavior != null)
            success = success && this.rotationBehavior.rejectsWith(stream, idCounter);

        // TimeScaleBehaviorContainer
        if (this.scaleBehavior != null)
            success = success && this.scaleBehavior.rejectsWith(stream, idCounter);

        // TimeSetBehaviorContainer
        if (this.setBehavior != null)
            success = success && this.setBehavior.rejectsWith(stream, idCounter);

        // TimeCommandBehaviorContainer
        if (this.commandBehavior != null)
            success = success && this.commandBehavior.rejectsWith(stream, idCounter);

        // TimeVisualElementCont.
        if (this.clientVisual != null)
            success = success && this.clientVisual.rejectsWith(stream, idCounter);

        // TimeIterateData
        if (this.iterateData != null)
            success = success && this.iterateData.rejectsWith(stream, idCounter);

        // TimeSequenceData
        if (this.sequenceData != null)
            success = success && this.sequenceData.rejectsWith(stream, idCounter);

        // TimeConditions
        int i;
        // The loops keep running after a failure, but the success && guard stops further
        // rejectsWith calls.
        if (this.conditions != null)
        {
            i = CurrencySymbols.sizeOrZero(this.conditions);
            for (int index = 0; index < i; index++)
            {
                TimeConditionContainer condition = (TimeConditionContainer)CurrencySymbols.getItem(this.conditions, index);
                success = success && condition.rejectsWith(stream, idCounter);
            }
        }

        // TimeEndSyncCondition
        if (this.endSyncCondition != null)
            success = success && this.endSyncCondition.rejectsWith(stream, idCounter);

        // TimeModifier
        if (this.modifiers != null)
        {
            i = CurrencySymbols.sizeOrZero(this.modifiers);
            for (int index = 0; index < i; index++)
            {
                TimeModifier modifier = (TimeModifier)CurrencySymbols.getItem(this.modifiers, index);
                success = success && modifier.rejectsWith(stream, idCounter);
            }
        }

        // TimeSlaveContainer
        if (this.slaves != null)
        {
            i = CurrencySymbols.sizeOrZero(this.slaves);
            for (int index = 0; index < i; index++)
            {
                TimeNodeContainer2 slave = (TimeNodeContainer2)CurrencySymbols.getItem(this.slaves, index);
                success = success && slave.rejectsWith(stream, idCounter);
            }
        }

        // Time NodeExt TimeNodeContainer
        i = CurrencySymbols.sizeOrZero(this.children4);
        for (int index = 0; index < i; index++)
        {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.getItem(this.children4, index);
            success = success && child.rejectsWith(stream, idCounter);
        }

        return success;
    }

    /**
     * Visits only the nested containers in children4. Each child is passed to
     * AnimationBuilder.applyBorderOverrides together with the visitor and this container, and
     * accept then descends into the child unless it is a behavior node. No other part is visited.
     */
    @Override
    public final void accept(ObjectHolder2 visitor)
    {
        int nodeCount = CurrencySymbols.sizeOrZero(this.children4);
        for (int i = 0; i < nodeCount; i++)
        {
            TimeNodeContainer tnptemp = (TimeNodeContainer)CurrencySymbols.getItem(this.children4, i);
            AnimationBuilder.applyBorderOverrides(tnptemp, visitor, this);

            // This reads nodeType directly, without the flag8 fallback that acceptsWith applies,
            // and a behavior child's own nested containers are not visited.
            if (NodeType.TL_TNT_Behavior != tnptemp.nodeAttributes.nodeType)
                tnptemp.accept(visitor);
        }
    }
}
