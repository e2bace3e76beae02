/*
 * Turns formula text into an ArrayExpression when Bits.parseReference accepts it, using the parsed
 * start, end and two flags plus the sheet and shared setting from the options. Returns null when
 * parsing fails; with no owning sheet, the expression is still made but is invalidated.
 */
package app.sheet;

final class ShapeFactory extends MatchFactory 
{
	@Override
	public RefCountedObject create(TextBuffer3 formula, MatchState state, ParseOptions options) 
	{
		Object result = null;
		ReferenceHolder3 holder = (ReferenceHolder3)options;
		Sheet2 sheet = (holder != null ? holder.owner : null);
		TextBuffer3 t = state.getText(formula);
		IntHolder start = new IntHolder(0); 
		IntHolder end = new IntHolder(0);
		BoolFlag firstFlag = new BoolFlag(false);
		BoolFlag secondFlag = new BoolFlag(false);
		boolean done = Bits.parseReference(t, start, end, firstFlag, secondFlag); 
		if (done) 
		{
			boolean sharing = (holder != null ? holder.shared : false);
			result = new ArrayExpression(null, sheet, false, start.value, end.value, firstFlag.value, secondFlag.value, sharing);
			if (sheet == null) 
			{
				((ArrayExpression)result).invalidate(false);
			}
		}
		if (t != null) 
		{
			t.release();
			t = null;
		}
		return (RefCountedObject)result;
	}
}
