/*
 * Extends ConnectorShape with a preset name, display flags, guide and connection lists, three
 * optional effect settings (shadow, glow, reflection), an extension, picture data, a draw order
 * and a chart style. copyPropertiesToRaw rebuilds a target's lists and effects from this shape.
 * getGuide and getConnection fetch an entry or create it on demand. getRecordSize, readFrom and
 * checkCompatible share one layout after the base record, so all three must change together. The
 * layout is: guide count and guides; connection count and connections; then a presence flag and
 * body for each of shadow, glow and reflection.
 */
package app.sheet;

public class ShapeBase2 extends ConnectorShape {

	public TextBuffer3 presetName = null;

	public boolean filled = false;

	public boolean stroked = false;

	public boolean hidden3 = false;

	public boolean visible = false;

	/**
	 * Holds EmptyEntry items. It is created empty in the constructor and stays non-null until
	 * dispose.
	 */
	public ObjectList guides = null;

	/**
	 * Holds IndexedEntries items and follows the same lifetime as guides.
	 */
	public ObjectList connections = null;

	public EffectSettings shadowEffect = null;

	public EffectSettings glowEffect = null;

	public EffectSettings reflectionEffect = null;

	public ChartSpace extension = null;

	public XmlDeclaration pictureData = null;

	public int drawOrder = 0;

	/**
	 * The chart style (c:style, 1 to 48) of a chart frame, which picks the preset fills and lines
	 * of its chart; 0 when the shape shows no chart.
	 */
	public int shapeKind = 0;

	/**
	 * Both lists start empty, so the accessors and readFrom can append without null checks. The
	 * shape starts visible.
	 */
	public ShapeBase2(RefCountedObject source)
	{
		 super(source);

		this.presetName = null;

		this.filled = false;

		this.stroked = false;

		this.hidden3 = false;

		this.visible = true;

		this.guides = CurrencySymbols.newEmptyList();

		this.connections = CurrencySymbols.newEmptyList();

		this.shadowEffect = null;

		this.glowEffect = null;

		this.reflectionEffect = null;

		this.drawOrder = 0;

		this.extension = null;

		this.pictureData = null;
	}

	@Override
	public void dispose()
	{
		if(this.presetName != null) {
			(this.presetName).release();

			this.presetName = null;
		}

		// Each list's entries are released before the list itself.
		CurrencySymbols.releaseAll(this.guides);

		if(this.guides != null) {
			(this.guides).release();

			this.guides = null;
		}

		CurrencySymbols.releaseAll(this.connections);

		if(this.connections != null) {
			(this.connections).release();

			this.connections = null;
		}

		if(this.shadowEffect != null) {
			(this.shadowEffect).release();

			this.shadowEffect = null;
		}

		if(this.glowEffect != null) {
			(this.glowEffect).release();

			this.glowEffect = null;
		}

		if(this.reflectionEffect != null) {
			(this.reflectionEffect).release();

			this.reflectionEffect = null;
		}

		if(this.extension != null) {
			(this.extension).release();

			this.extension = null;
		}
	}

	@Override
	public void applyChanges(ConnectorShape shape, int operation)
	{
		super.applyChanges(shape, operation);
	}

	/**
	 * Subclasses override this so cloning keeps the concrete type; the base version yields a plain
	 * ShapeBase2 under the same parent.
	 */
	@Override
	public ShapeNode3  createInstance()
	{
		return new ShapeBase2(this.parent);
	}

	@Override
	public void copyPropertiesTo(ShapeNode3 shape)
	{
		super.copyPropertiesTo((ShapeBase2)(shape));
	}

	@Override
	public void copyPropertiesToRaw(ShapeNode3 shape)
	{
		// The cast throws ClassCastException when the target is not a ShapeBase2.
		ShapeBase2 target = (ShapeBase2)(shape);

		super.copyPropertiesToRaw(target);

		target.presetName = CurrencySymbols.copyOrDefault(this.presetName, false, TriState._invalid_bool);

		target.filled = this.filled;

		target.stroked = this.stroked;

		target.hidden3 = this.hidden3;

		target.visible = this.visible;

		target.drawOrder = this.drawOrder;

		target.shapeKind = this.shapeKind;

		// The target's guide and connection lists are replaced by lists holding the source's
		// entries; each list keeps its own reference to every entry.
		CurrencySymbols.releaseAll(target.guides);

		if(target.guides != null) {
			(target.guides).release();
		}

		target.guides = CurrencySymbols.newEmptyList();

		int guideCount = CurrencySymbols.sizeOrZero((NodeArray)(this.guides));

		int index = 0;

		while(index < guideCount) {
			// Inserting at the same index preserves the source order in the fresh list.
			CurrencySymbols.insertItem(target.guides, index, (EmptyEntry)(CurrencySymbols.listItemAt(this.guides, index)));

			++(index);
		}

		CurrencySymbols.releaseAll(target.connections);

		if(target.connections != null) {
			(target.connections).release();
		}

		target.connections = CurrencySymbols.newEmptyList();

		int connectionCount = CurrencySymbols.sizeOrZero((NodeArray)(this.connections));

		index = 0;

		while(index < connectionCount) {
			CurrencySymbols.insertItem(target.connections, index, (IndexedEntries)(CurrencySymbols.listItemAt(this.connections, index)));

			++(index);
		}

		// Each effect mirrors the source's presence. The target's object is reused or created and
		// then filled when the source has one, and released and cleared when the source has none.
		if(this.shadowEffect != null) {
			target.shadowEffect = (target.shadowEffect == null ? new EffectSettings() : target.shadowEffect);

			(this.shadowEffect).copyTo(target.shadowEffect);
		} else if(target.shadowEffect != null) {
			(target.shadowEffect).release();

			target.shadowEffect = null;
		}

		if(this.glowEffect != null) {
			target.glowEffect = (target.glowEffect == null ? new EffectSettings() : target.glowEffect);

			(this.glowEffect).copyTo(target.glowEffect);
		} else if(target.glowEffect != null) {
			(target.glowEffect).release();

			target.glowEffect = null;
		}

		if(this.reflectionEffect != null) {
			target.reflectionEffect = (target.reflectionEffect == null ? new EffectSettings() : target.reflectionEffect);

			(this.reflectionEffect).copyTo(target.reflectionEffect);
		} else if(target.reflectionEffect != null) {
			(target.reflectionEffect).release();

			target.reflectionEffect = null;
		}
	}

	/**
	 * Returns the entry at index, creating and inserting an empty one when the lookup yields null.
	 * The list owns the result, so callers must not release it.
	 */
	public final IndexedEntries getConnection(int index)
	{
		IndexedEntries __return = null;

		IndexedEntries connection = (IndexedEntries)(CurrencySymbols.itemAt((NodeArray)(this.connections), index));

		if(connection == null) {
			connection = new IndexedEntries();

			CurrencySymbols.insertItem(this.connections, index, connection);

			// the list now holds its own reference
			connection.release();
		}

		__return = connection;

		return __return;
	}

	/**
	 * Follows the same fetch-or-create rule as getConnection, applied to the guide list.
	 */
	public final EmptyEntry getGuide(int index)
	{
		EmptyEntry __return = null;

		EmptyEntry guide = (EmptyEntry)(CurrencySymbols.itemAt((NodeArray)(this.guides), index));

		if(guide == null) {
			guide = new EmptyEntry();

			CurrencySymbols.insertItem(this.guides, index, guide);

			// the list now holds its own reference
			guide.release();
		}

		__return = guide;

		return __return;
	}

	@Override
	public int getRecordSize()
	{
		// Example: with no guides, no connections and no effects, the size is base + 2 + 2 + 3.
		// Adding a shadow that has a box adds 34 more.
		int size = super.getRecordSize();

		// Two bytes for the guide count, matching the char that checkCompatible writes.
		size += 2;

		int guideCount = CurrencySymbols.sizeOrZero((NodeArray)(this.guides));

		int index = 0;

		while(index < guideCount) {
			EmptyEntry guide = ((EmptyEntry)(CurrencySymbols.listItemAt(this.guides, index)));

			size += (guide).getDataSize();

			++(index);
		}

		size += 2;

		int connectionCount = CurrencySymbols.sizeOrZero((NodeArray)(this.connections));

		index = 0;

		while(index < connectionCount) {
			IndexedEntries connection = ((IndexedEntries)(CurrencySymbols.listItemAt(this.connections, index)));

			size += (connection).getDataSize();

			++(index);
		}

		// One presence byte per effect, counted whether or not the effect exists.
		++(size);

		if(this.shadowEffect != null) {
			size += (this.shadowEffect).computeSize();
		}

		++(size);

		if(this.glowEffect != null) {
			size += (this.glowEffect).computeSize();
		}

		++(size);

		if(this.reflectionEffect != null) {
			size += (this.reflectionEffect).computeSize();
		}

		return size;
	}

	@Override
	public boolean readFrom(BinaryReader reader, LinkedSource linked)
	{
		// The read order mirrors what checkCompatible writes. Entries are appended to the existing
		// lists.
		boolean result = super.readFrom(reader, linked);

		// Counts are read as 16-bit chars, so at most 65535 entries per list.
		char guideCount = (CurrencySymbols.readCharValue(reader));

		int index = 0;

		while(index < guideCount) {
			EmptyEntry guide = new EmptyEntry();

			// Once result turns false it stays false, and the && skips any further reads.
			result = result && (guide).readFrom(reader);

			CurrencySymbols.addItem(this.guides, guide, false);

			++(index);
		}

		char connectionCount = (CurrencySymbols.readCharValue(reader));

		index = 0;

		while(index < connectionCount) {
			IndexedEntries connection = new IndexedEntries();

			result = result && (connection).readFrom(reader);

			CurrencySymbols.addItem(this.connections, connection, false);

			++(index);
		}

		// Each effect follows its own presence flag, in the order shadow, glow, reflection.
		boolean hasShadow = (CurrencySymbols.readBoolean(reader));

		if(hasShadow) {
			this.shadowEffect = new EffectSettings();

			result = result && (this.shadowEffect).readFrom(reader, linked);
		}

		boolean hasGlow = (CurrencySymbols.readBoolean(reader));

		if(hasGlow) {
			this.glowEffect = new EffectSettings();

			result = result && (this.glowEffect).readFrom(reader, linked);
		}

		boolean hasReflection = (CurrencySymbols.readBoolean(reader));

		if(hasReflection) {
			this.reflectionEffect = new EffectSettings();

			result = result && (this.reflectionEffect).readFrom(reader, linked);
		}

		return result;
	}

	@Override
	public boolean checkCompatible(AlignedReader target, LinkedSource linked)
	{
		// Despite its name, this method writes the record: the base part first, then the fields in
		// the order readFrom reads them.
		boolean result = super.checkCompatible(target, linked) && CurrencySymbols.writeCharValue(target, (char)(CurrencySymbols.sizeOf((NodeArray)(this.guides))));

		int guideCount = CurrencySymbols.sizeOrZero((NodeArray)(this.guides));

		int index = 0;

		while(index < guideCount) {
			EmptyEntry guide = ((EmptyEntry)(CurrencySymbols.listItemAt(this.guides, index)));

			result = result && (guide).writeTo(target);

			++(index);
		}

		// The count is cast to char, so it wraps. For example, 65536 connections would write a
		// count of 0.
		result = result && CurrencySymbols.writeCharValue(target, (char)(CurrencySymbols.sizeOf((NodeArray)(this.connections))));

		int connectionCount = CurrencySymbols.sizeOrZero((NodeArray)(this.connections));

		index = 0;

		while(index < connectionCount) {
			IndexedEntries connection = ((IndexedEntries)(CurrencySymbols.listItemAt(this.connections, index)));

			result = result && (connection).writeTo(target);

			++(index);
		}

		// The presence flag goes before each effect body, matching readFrom.
		result = result && CurrencySymbols.writeBoolean(target, this.shadowEffect != null);

		if(this.shadowEffect != null) {
			result = result && (this.shadowEffect).writeTo(target, linked);
		}

		result = result && CurrencySymbols.writeBoolean(target, this.glowEffect != null);

		if(this.glowEffect != null) {
			result = result && (this.glowEffect).writeTo(target, linked);
		}

		result = result && CurrencySymbols.writeBoolean(target, this.reflectionEffect != null);

		if(this.reflectionEffect != null) {
			result = result && (this.reflectionEffect).writeTo(target, linked);
		}

		return result;
	}
}
