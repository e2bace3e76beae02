/*
 * Keeps a package relationships part as two views held in step: an XML tree under part with one
 * Relationship element per link, and a list of RelationshipEntry objects holding copies of each
 * Id, Type and Target together with its element. Lookups scan the list in order and return the
 * first match. addRelationship and the two remove methods use part directly, so getPart must have
 * created it before they are called. newUniqueId and nextFreeId search for a number not yet taken,
 * for targets and for ids respectively.
 */
package app.sheet;

public class RelationshipsPart extends RefCountedObject 
{
	public ObjectList relationships = null;
	public XmlDeclaration part = null;
	
	@Override
	public void dispose() 
	{
		CurrencySymbols.releaseAll(relationships);
		if (relationships != null) 
		{
			relationships.release();
			relationships = null;
		}
		if (part != null) 
		{
			part.release();
			part = null;
		}
	}
	
	public RelationshipsPart() 
	{
		relationships = CurrencySymbols.newEmptyList();
		part = null;
	}
	
	public final XmlDeclaration getPart() 
	{
		// Built on first request only: an XML declaration whose root is a Relationships element in
		// the package relationships namespace.
		if (part == null) 
		{
			part = new XmlDeclaration();
			ChartPartConverter.writeXmlDeclaration(part.encodingAttr);
			((ShapeProps)part.standaloneAttr).setHandle(new TextBuffer3("Relationships"));
			part.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/package/2006/relationships"));
		}
		return part;
	}
	
	public final TextBuffer3 getTarget(TextBuffer3 rid) 
	{
		TextBuffer3 result = null;
		if (rid != null) 
		{
			int count = CurrencySymbols.sizeOrZero(relationships);
			for (int index = 0; index < count; index++) 
			{
				RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index);
				if (CurrencySymbols.isSameText(r.id, rid)) 
				{
					// Returns the entry's own text, not a copy, so it stays owned by the entry.
					result = r.target;
					return result;
				}
			}
		}
		return result;
	}
	
	public final TextBuffer3 getIdByTarget(TextBuffer3 target) 
	{
		TextBuffer3 result = null;
		if (target != null) 
		{
			int count = CurrencySymbols.sizeOrZero(relationships);
			for (int index = 0; index < count; index++) 
			{
				RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index);
				if (CurrencySymbols.isSameText(r.target, target)) 
				{
					result = r.id;
					return result;
				}
			}
		}
		return result;
	}
	
	public final TextBuffer3 getTargetByType(TextBuffer3 type) 
	{
		TextBuffer3 result = null;
		int count = CurrencySymbols.sizeOrZero(relationships);
		for (int index = 0; index < count; index++) 
		{
			RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index);
			if (CurrencySymbols.isSameText(r.type, type)) 
			{
				result = r.target;
				break;
			}
		}
		return result;
	}
	
	public final ObjectList getTargetsByType(TextBuffer3 type) 
	{
		// Stays null when no entry matches; otherwise a new list of copies of each matching
		// target, so the caller owns it.
		ObjectList result = null;
		int count = CurrencySymbols.sizeOrZero(relationships);
		for (int index = 0; index < count; index++) 
		{
			RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index);
			if (CurrencySymbols.isSameText(r.type, type)) 
			{
				if (result == null) 
				{
					result = CurrencySymbols.newEmptyList();
				}
				CurrencySymbols.addItem(result, (r.target != null ? (TextBuffer3)r.target.copy() : null), false);
			}
		}
		return result;
	}
	
	public final void removeById(TextBuffer3 rid) 
	{
		if (rid != null) 
		{
			int count = CurrencySymbols.sizeOrZero(relationships);
			for (int index = 0; index < count; index++) 
			{
				RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index);
				if (CurrencySymbols.isSameText(r.id, rid)) 
				{
					// Only the first matching entry is removed, from both the XML tree and the
					// list.
					part.standaloneAttr.removeChild(r.element);
					CurrencySymbols.takeItem(relationships, index, true);
					return;
				}
			}
		}
	}
	
	public final void removeByType(TextBuffer3 type) 
	{
		int count = CurrencySymbols.sizeOrZero(relationships);
		for (int index = 0; index < count; index++) 
		{
			RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index);
			if (CurrencySymbols.isSameText(r.type, type)) 
			{
				// At most one entry goes per call; removing every match of a type takes repeated
				// calls.
				part.standaloneAttr.removeChild(r.element);
				CurrencySymbols.takeItem(relationships, index, true);
				return;
			}
		}
	}
	
	public final TextBuffer3 newUniqueId(TextBuffer3 format, TextBuffer3 type) 
	{
		TextBuffer3 result = null;
		// Counts from 2 upward until no entry of the given type has that target; for example, with
		// format x%d and targets x2 and x3 of that type, the result is x4. Each rejected candidate
		// is released before the next try.
		for (int index = 2; ; ) 
		{
			boolean is_unique = true;
			result = (new TextBuffer3()).format(format, index);
			int count = CurrencySymbols.sizeOrZero(relationships);
			for (int index2 = 0; index2 < count; index2++) 
			{
				RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index2);
				if (CurrencySymbols.isSameText(r.type, type) && CurrencySymbols.isEqualTo(r.target, result)) 
				{
					is_unique = false;
					break;
				}
			}
			if (is_unique) 
			{
				break;
			}
			else
			{
				index++;
				if (result != null) 
				{
					result.release();
					result = null;
				}
			}
		}
		return result;
	}
	
	public final TextBuffer3 addRelationship(TextBuffer3 type, TextBuffer3 target, int index) 
	{
		// The id is chosen before the element is created, so the element's Id attribute and the
		// entry's copy carry the same value, which is also returned.
		TextBuffer3 rid = nextFreeId(index);
		XmlNode relationship = part.standaloneAttr.createChild("Relationship", false);
		relationship.setAttribute("Id", rid);
		relationship.setAttribute("Type", type);
		relationship.setAttribute("Target", target);
		RelationshipEntry entry = new RelationshipEntry();
		entry.id = (rid != null ? (TextBuffer3)rid.copy() : null);
		entry.type = (type != null ? (TextBuffer3)type.copy() : null);
		entry.target = (target != null ? (TextBuffer3)target.copy() : null);
		entry.element = relationship;
		CurrencySymbols.addItem(relationships, entry, false);
		return rid;
	}
	
	private TextBuffer3 nextFreeId(int identifier) 
	{
		TextBuffer3 result = null;
		// Starts at the caller's number and counts up past every id in use; for example,
		// identifier 1 with rId1 and rId2 present gives rId3.
		for (int index = identifier; ; ) 
		{
			boolean is_unique = true;
			result = (new TextBuffer3()).format(new TextBuffer3("rId%d"), index);
			int count = CurrencySymbols.sizeOrZero(relationships);
			for (int index2 = 0; index2 < count; index2++) 
			{
				RelationshipEntry r = (RelationshipEntry)CurrencySymbols.itemAtRaw(relationships, index2);
				if (CurrencySymbols.isSameText(r.id, result)) 
				{
					is_unique = false;
					break;
				}
			}
			if (is_unique) 
			{
				break;
			}
			else
			{
				index++;
				if (result != null) 
				{
					result.release();
					result = null;
				}
			}
		}
		return result;
	}
}
