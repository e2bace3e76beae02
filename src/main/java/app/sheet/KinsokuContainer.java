package app.sheet;

final class KinsokuContainer
extends RecordBase
{
	private KinsokuAtom headAtom = null;
	private CStringCopyRecord leadingRule = null;
	private CStringRecord trailingRule = null;
	public KinsokuContainer()
	{
		super((byte) 15, (char) 2, (char) (RecordType2.RT_Kinsoku).value);
		headAtom = new KinsokuAtom();
		leadingRule = null;
		trailingRule = null;
	}
	@Override
	public void onRelease()
	{
		if (headAtom != null) {
			headAtom.release();
			headAtom = null;
		}
		if (leadingRule != null) {
			leadingRule.release();
			leadingRule = null;
		}
		if (trailingRule != null) {
			trailingRule.release();
			trailingRule = null;
		}
	}
	@Override
	public boolean acceptsWith(ByteArrayStream rdr, IdCounter rrd)
	{
		boolean t;
		RecordHeader2 rh;
		ShapeTable rs;
		rs = (ShapeTable) rrd;
		t = headAtom.canApply(rdr, rs);
		rh = new RecordHeader2();
		if (t) {
			rh.readFrom(rdr);
		}
		if ((rh.recordType == (char) (RecordType2.RT_CString).value) && ((rh.instance == '\u0000'))) {
			leadingRule = new CStringCopyRecord();
			leadingRule.setHeader(rh);
			t = t && leadingRule.acceptsWith(rdr, rs);
			if (t) {
				rh.readFrom(rdr);
			}
		}
		if ((rh.recordType == (char) (RecordType2.RT_CString).value) && ((rh.instance == '\u0001'))) {
			trailingRule = new CStringRecord();
			trailingRule.setHeader(rh);
			t = t && trailingRule.acceptsWith(rdr, rs);
			if (t) {
				rh.readFrom(rdr);
			}
		}
		rdr.alignTo(8);
		rh.release();
		return t;
	}
	@Override
	public int getMode()
	{
		int size = super.getMode();
		size += headAtom.getMode();
		if (leadingRule != null) {
			size += leadingRule.getMode();
		}
		if (trailingRule != null) {
			size += trailingRule.getMode();
		}
		return size;
	}
	@Override
	public boolean isEligibleWith(BufferStream wri, IdCounter wrr)
	{
		boolean t;
		t = headAtom.rejectsWith(wri, wrr);
		if (leadingRule != null) {
			t = t && leadingRule.rejectsWith(wri, wrr);
		}
		if (trailingRule != null) {
			t = t && trailingRule.rejectsWith(wri, wrr);
		}
		return t;
	}
}
