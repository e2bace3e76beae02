package app.sheet;

final class TimeNodeContainer2 extends RecordBase {
    private TimeNode timeNodeProps;
    private TimeBehaviorListAlt propertyList;
    private TimeColorBehaviorContainer colorBehavior;
    private TimeSetBehaviorContainer setBehavior;
    private TimeCommandBehaviorContainer commandBehavior;
    private TimeClientElement clientVisual;
    private ObjectList conditions;
    private ObjectList modifiers;

    public TimeNodeContainer2() {
        super((byte) 15, '\u0001', (char) RecordType2.RT_TimeSlaveContainer.code);
        this.timeNodeProps = null;
        this.propertyList = null;
        this.colorBehavior = null;
        this.setBehavior = null;
        this.commandBehavior = null;
        this.clientVisual = null;
        this.conditions = null;
        this.modifiers = null;
        this.timeNodeProps = new TimeNode();
        this.propertyList = null;
        this.colorBehavior = null;
        this.setBehavior = null;
        this.commandBehavior = null;
        this.clientVisual = null;
        this.conditions = null;
        this.modifiers = null;
    }

    @Override
    public final void m() {
        if (this.timeNodeProps != null) {
            this.timeNodeProps.release();
            this.timeNodeProps = null;
        }
        if (this.propertyList != null) {
            this.propertyList.release();
            this.propertyList = null;
        }
        if (this.colorBehavior != null) {
            this.colorBehavior.release();
            this.colorBehavior = null;
        }
        if (this.setBehavior != null) {
            this.setBehavior.release();
            this.setBehavior = null;
        }
        if (this.commandBehavior != null) {
            this.commandBehavior.release();
            this.commandBehavior = null;
        }
        if (this.clientVisual != null) {
            this.clientVisual.release();
            this.clientVisual = null;
        }
        CurrencySymbols.releaseAll(this.conditions);
        if (this.conditions != null) {
            this.conditions.release();
            this.conditions = null;
        }
        CurrencySymbols.releaseAll(this.modifiers);
        if (this.modifiers != null) {
            this.modifiers.release();
            this.modifiers = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        ShapeTable table = (ShapeTable) counter;
        boolean valid = this.timeNodeProps.canApply(stream, table);
        NodeType nodeType = this.timeNodeProps.flag8 ? this.timeNodeProps.nodeType : NodeType.TL_TNT_Parallel;
        RecordHeader2 header = new RecordHeader2();
        if (valid) {
            header.readFrom(stream);
        }
        if (header.recordType == (char) RecordType2.RT_TimePropertyList.code) {
            this.propertyList = new TimeBehaviorListAlt();
            this.propertyList.setHeader(header);
            valid = valid && this.propertyList.acceptsWith(stream, table);
            if (valid) {
                header.readFrom(stream);
            }
        }
        if (header.recordType == (char) RecordType2.RT_TimeColorBehaviorContainer.code && nodeType == NodeType.TL_TNT_Behavior) {
            this.colorBehavior = new TimeColorBehaviorContainer();
            this.colorBehavior.setHeader(header);
            valid = valid && this.colorBehavior.acceptsWith(stream, table);
            if (valid) {
                header.readFrom(stream);
            }
        }
        if (header.recordType == (char) RecordType2.RT_TimeSetBehaviorContainer.code && nodeType == NodeType.TL_TNT_Behavior) {
            this.setBehavior = new TimeSetBehaviorContainer();
            this.setBehavior.setHeader(header);
            valid = valid && this.setBehavior.acceptsWith(stream, table);
            if (valid) {
                header.readFrom(stream);
            }
        }
        if (header.recordType == (char) RecordType2.RT_TimeCommandBehaviorContainer.code && nodeType == NodeType.TL_TNT_Behavior) {
            this.commandBehavior = new TimeCommandBehaviorContainer();
            this.commandBehavior.setHeader(header);
            valid = valid && this.commandBehavior.acceptsWith(stream, table);
            if (valid) {
                header.readFrom(stream);
            }
        }
        if (header.recordType == (char) RecordType2.RT_TimeClientVisualElement.code && nodeType == NodeType.TL_TNT_Media) {
            this.clientVisual = new TimeClientElement();
            this.clientVisual.setHeader(header);
            valid = valid && this.clientVisual.acceptsWith(stream, table);
            if (valid) {
                header.readFrom(stream);
            }
        }
        if (header.recordType == (char) RecordType2.RT_TimeConditionContainer.code
                && header.instance != (char) TimelineControlType.TL_CT_EndSync.value) {
            this.conditions = CurrencySymbols.newEmptyList();
            // the header only advances while records parse successfully
            while (valid && header.recordType == (char) RecordType2.RT_TimeConditionContainer.code
                    && header.instance != (char) TimelineControlType.TL_CT_EndSync.value) {
                TimeConditionContainer condition = new TimeConditionContainer();
                CurrencySymbols.addItem(this.conditions, condition, false);
                condition.setHeader(header);
                valid = valid && condition.acceptsWith(stream, table);
                if (valid) {
                    header.readFrom(stream);
                }
            }
        }
        if (header.recordType == (char) RecordType2.RT_TimeModifier.code) {
            this.modifiers = CurrencySymbols.newEmptyList();
            while (valid && header.recordType == (char) RecordType2.RT_TimeModifier.code) {
                TimeModifier modifier = new TimeModifier();
                CurrencySymbols.addItem(this.modifiers, modifier, false);
                modifier.setHeader(header);
                valid = valid && modifier.acceptsWith(stream, table);
                if (valid) {
                    header.readFrom(stream);
                }
            }
        }
        stream.alignTo(8);
        header.release();
        return valid;
    }

    @Override
    public final int getMode() {
        int total = super.getMode() + this.timeNodeProps.getMode();
        if (this.propertyList != null) {
            total += this.propertyList.getMode();
        }
        if (this.colorBehavior != null) {
            total += this.colorBehavior.getMode();
        }
        if (this.setBehavior != null) {
            total += this.setBehavior.getMode();
        }
        if (this.commandBehavior != null) {
            total += this.commandBehavior.getMode();
        }
        if (this.clientVisual != null) {
            total += this.clientVisual.getMode();
        }
        if (this.conditions != null) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.conditions);
            for (int i = 0; i < count; i++) {
                TimeConditionContainer cond = (TimeConditionContainer) CurrencySymbols.itemAtRaw(this.conditions, i);
                total += cond.getMode();
            }
        }
        if (this.modifiers != null) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.modifiers);
            for (int i = 0; i < count; i++) {
                TimeModifier mod = (TimeModifier) CurrencySymbols.itemAtRaw(this.modifiers, i);
                total += mod.getMode();
            }
        }
        return total;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter counter) {
        boolean rejected = this.timeNodeProps.rejectsWith(stream, counter);
        if (this.propertyList != null) {
            rejected = rejected && this.propertyList.rejectsWith(stream, counter);
        }
        if (this.colorBehavior != null) {
            rejected = rejected && this.colorBehavior.rejectsWith(stream, counter);
        }
        if (this.setBehavior != null) {
            rejected = rejected && this.setBehavior.rejectsWith(stream, counter);
        }
        if (this.commandBehavior != null) {
            rejected = rejected && this.commandBehavior.rejectsWith(stream, counter);
        }
        if (this.clientVisual != null) {
            rejected = rejected && this.clientVisual.rejectsWith(stream, counter);
        }
        if (this.conditions != null) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.conditions);
            for (int i = 0; i < count; i++) {
                TimeConditionContainer cond = (TimeConditionContainer) CurrencySymbols.itemAtRaw(this.conditions, i);
                rejected = rejected && cond.rejectsWith(stream, counter);
            }
        }
        if (this.modifiers != null) {
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.modifiers);
            for (int i = 0; i < count; i++) {
                TimeModifier mod = (TimeModifier) CurrencySymbols.itemAtRaw(this.modifiers, i);
                rejected = rejected && mod.rejectsWith(stream, counter);
            }
        }
        return rejected;
    }
}
