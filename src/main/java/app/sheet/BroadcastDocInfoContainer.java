package app.sheet;

final class BroadcastDocInfoContainer extends RecordBase {
	private ZeroMarker child1 = null;
	private TwoMarker child2 = null;
	private ThreeMarker child3 = null;
	private FourMarker child4 = null;
	private FiveMarker child5 = null;
	private SixMarker child6 = null;
	private SevenMarker child7 = null;
	private BackspaceMarker child8 = null;
	private TabMarker child9 = null;
	private NewlineMarker child10 = null;
	private VerticalTabMarker child11 = null;
	private FormFeedMarker child12 = null;
	private ThirteenMarker child13 = null;
	private FourteenMarker child14 = null;
	private FifteenMarker child15 = null;
	private SixteenMarker child16 = null;
	private CarriageMarker child17 = null;
	private EighteenMarker child18 = null;
	private ReturnMarker child19 = null;
	private TwentyMarker child20 = null;
	private BroadcastDocInfo9Atom broadcastInfoAtom = null;

	public BroadcastDocInfoContainer() {
		super((byte)15, '\u0000', (char)RecordType2.RT_BroadcastDocInfo9.code);
		this.child1 = null;
		this.child2 = null;
		this.child3 = null;
		this.child4 = null;
		this.child5 = null;
		this.child6 = null;
		this.child7 = null;
		this.child8 = null;
		this.child9 = null;
		this.child10 = null;
		this.child11 = null;
		this.child12 = null;
		this.child13 = new ThirteenMarker();
		this.child14 = new FourteenMarker();
		this.child15 = new FifteenMarker();
		this.child16 = new SixteenMarker();
		this.child17 = new CarriageMarker();
		this.child18 = new EighteenMarker();
		this.child19 = new ReturnMarker();
		this.child20 = null;
		this.broadcastInfoAtom = new BroadcastDocInfo9Atom();
	}

	@Override
	public final void onRelease() {
		if(this.child1 != null) {
			this.child1.release();
			this.child1 = null;
		}

		if(this.child2 != null) {
			this.child2.release();
			this.child2 = null;
		}

		if(this.child3 != null) {
			this.child3.release();
			this.child3 = null;
		}

		if(this.child4 != null) {
			this.child4.release();
			this.child4 = null;
		}

		if(this.child5 != null) {
			this.child5.release();
			this.child5 = null;
		}

		if(this.child6 != null) {
			this.child6.release();
			this.child6 = null;
		}

		if(this.child7 != null) {
			this.child7.release();
			this.child7 = null;
		}

		if(this.child8 != null) {
			this.child8.release();
			this.child8 = null;
		}

		if(this.child9 != null) {
			this.child9.release();
			this.child9 = null;
		}

		if(this.child10 != null) {
			this.child10.release();
			this.child10 = null;
		}

		if(this.child11 != null) {
			this.child11.release();
			this.child11 = null;
		}

		if(this.child12 != null) {
			this.child12.release();
			this.child12 = null;
		}

		if(this.child13 != null) {
			this.child13.release();
			this.child13 = null;
		}

		if(this.child14 != null) {
			this.child14.release();
			this.child14 = null;
		}

		if(this.child15 != null) {
			this.child15.release();
			this.child15 = null;
		}

		if(this.child16 != null) {
			this.child16.release();
			this.child16 = null;
		}

		if(this.child17 != null) {
			this.child17.release();
			this.child17 = null;
		}

		if(this.child18 != null) {
			this.child18.release();
			this.child18 = null;
		}

		if(this.child19 != null) {
			this.child19.release();
			this.child19 = null;
		}

		if(this.child20 != null) {
			this.child20.release();
			this.child20 = null;
		}

		if(this.broadcastInfoAtom != null) {
			this.broadcastInfoAtom.release();
			this.broadcastInfoAtom = null;
		}

	}

	@Override
	public final boolean acceptsWith(ByteArrayStream wrapper, IdCounter document) {
		ShapeTable wrapper1 = (ShapeTable)document;
		RecordHeader2 header = new RecordHeader2();
		header.readFrom(wrapper);
		boolean result = true;
		int b1 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b1 && header.instance == 1) {
			this.child1 = new ZeroMarker();
			this.child1.setHeader(header);
			if(this.child1.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b2 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b2 && header.instance == 2) {
			this.child2 = new TwoMarker();
			this.child2.setHeader(header);
			if(result && this.child2.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b3 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b3 && header.instance == 3) {
			this.child3 = new ThreeMarker();
			this.child3.setHeader(header);
			if(result && this.child3.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b4 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b4 && header.instance == 4) {
			this.child4 = new FourMarker();
			this.child4.setHeader(header);
			if(result && this.child4.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b5 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b5 && header.instance == 5) {
			this.child5 = new FiveMarker();
			this.child5.setHeader(header);
			if(result && this.child5.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b6 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b6 && header.instance == 6) {
			this.child6 = new SixMarker();
			this.child6.setHeader(header);
			if(result && this.child6.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b7 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b7 && header.instance == 7) {
			this.child7 = new SevenMarker();
			this.child7.setHeader(header);
			if(result && this.child7.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b8 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b8 && header.instance == 8) {
			this.child8 = new BackspaceMarker();
			this.child8.setHeader(header);
			if(result && this.child8.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b9 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b9 && header.instance == 9) {
			this.child9 = new TabMarker();
			this.child9.setHeader(header);
			if(result && this.child9.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b10 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b10 && header.instance == 10) {
			this.child10 = new NewlineMarker();
			this.child10.setHeader(header);
			if(result && this.child10.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b11 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b11 && header.instance == 11) {
			this.child11 = new VerticalTabMarker();
			this.child11.setHeader(header);
			if(result && this.child11.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		int b12 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b12 && header.instance == 12) {
			this.child12 = new FormFeedMarker();
			this.child12.setHeader(header);
			if(result && this.child12.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				result = true;
			} else {
				result = false;
			}
		}

		this.child13.setHeader(header);
		boolean childrenOk;
		if(result && this.child13.acceptsWith(wrapper, wrapper1) && this.child14.canApply(wrapper, wrapper1) && this.child15.canApply(wrapper, wrapper1) && this.child16.canApply(wrapper, wrapper1) && this.child17.canApply(wrapper, wrapper1) && this.child18.canApply(wrapper, wrapper1) && this.child19.canApply(wrapper, wrapper1)) {
			header.readFrom(wrapper);
			childrenOk = true;
		} else {
			childrenOk = false;
		}

		int b13 = RecordType2.RT_CString.code;
		if(header.recordType == (char)b13 && header.instance == 20) {
			this.child20 = new TwentyMarker();
			this.child20.setHeader(header);
			if(childrenOk && this.child20.acceptsWith(wrapper, wrapper1)) {
				header.readFrom(wrapper);
				childrenOk = true;
			} else {
				childrenOk = false;
			}
		}

		this.broadcastInfoAtom.setHeader(header);
		if(childrenOk && this.broadcastInfoAtom.acceptsWith(wrapper, wrapper1)) {
			result = true;
		} else {
			result = false;
		}

		header.release();
		return result;
	}

	@Override
	public final boolean isEligibleWith(BufferStream writer, IdCounter document) {
		boolean result = true;
		if(this.child1 != null) {
			result = this.child1.rejectsWith(writer, document);
		}

		if(this.child2 != null) {
			result = result && this.child2.rejectsWith(writer, document);
		}

		if(this.child3 != null) {
			result = result && this.child3.rejectsWith(writer, document);
		}

		if(this.child4 != null) {
			result = result && this.child4.rejectsWith(writer, document);
		}

		if(this.child5 != null) {
			result = result && this.child5.rejectsWith(writer, document);
		}

		if(this.child6 != null) {
			result = result && this.child6.rejectsWith(writer, document);
		}

		if(this.child7 != null) {
			result = result && this.child7.rejectsWith(writer, document);
		}

		if(this.child8 != null) {
			result = result && this.child8.rejectsWith(writer, document);
		}

		if(this.child9 != null) {
			result = result && this.child9.rejectsWith(writer, document);
		}

		if(this.child10 != null) {
			result = result && this.child10.rejectsWith(writer, document);
		}

		if(this.child11 != null) {
			result = result && this.child11.rejectsWith(writer, document);
		}

		if(this.child12 != null) {
			result = result && this.child12.rejectsWith(writer, document);
		}

		result = result && this.child13.rejectsWith(writer, document) && this.child14.rejectsWith(writer, document) && this.child15.rejectsWith(writer, document) && this.child16.rejectsWith(writer, document) && this.child17.rejectsWith(writer, document) && this.child18.rejectsWith(writer, document) && this.child19.rejectsWith(writer, document);
		if(this.child20 != null) {
			result = result && this.child20.rejectsWith(writer, document);
		}

		result = result && this.broadcastInfoAtom.rejectsWith(writer, document);
		return result;
	}
}
