package app.sheet;

final class KinsokuContainerReader extends
        RecordBase
{

   public KinsokuCountAtom countAtom = null;
   private CStringCopyRecord leadingRule = null;
   private CStringRecord trailingRule = null;

   public KinsokuContainerReader() {
      super((byte) 15, (char) 2, (char) (RecordType2.RT_Kinsoku).value);
      this.countAtom = new KinsokuCountAtom();
      this.leadingRule = null;
      this.trailingRule = null;
   }

   public void onRelease() {
      if (this.countAtom != null) {
         this.countAtom.release();
         this.countAtom = null;
      }
      if (this.leadingRule != null) {
         this.leadingRule.release();
         this.leadingRule = null;
      }
      if (this.trailingRule != null) {
         this.trailingRule.release();
         this.trailingRule = null;
      }
   }

   public boolean acceptsWith(ByteArrayStream rdr, IdCounter rrd) {
      int start = rdr.position;
      ShapeTable rs = (ShapeTable) rrd;
      boolean t = this.countAtom.canApply(rdr, rs);
      if ((rdr.position - start) < this.props.length) {
         RecordHeader2 rh = new RecordHeader2();
         if (t) {
            rh.readFrom(rdr);
         }
         if (rh.instance == '\u0000') {
            this.leadingRule = new CStringCopyRecord();
            this.leadingRule.setHeader(rh);
            t = t && this.leadingRule.acceptsWith(rdr, rs);
            if ((rdr.position - start) < this.props.length) {
               if (t) {
                  rh.readFrom(rdr);
               }
            } else {
               rh.release();
               rh = null;
            }
         }
         if (rh != null) {
            this.trailingRule = new CStringRecord();
            this.trailingRule.setHeader(rh);
            t = t && this.trailingRule.acceptsWith(rdr, rs);
            if (rh != null) {
               rh.release();
            }
         }
      }
      return t;
   }

   public int getMode() {
      int size = super.getMode();
      size += this.countAtom.getMode();
      if (this.leadingRule != null) {
         size += this.leadingRule.getMode();
      }
      if (this.trailingRule != null) {
         size += this.trailingRule.getMode();
      }
      return size;
   }

   public boolean isEligibleWith(BufferStream wri, IdCounter wrr) {
      boolean t = true;
      t = this.countAtom.rejectsWith(wri, wrr);
      if (this.leadingRule != null) {
         t = t && this.leadingRule.rejectsWith(wri, wrr);
      }
      if (this.trailingRule != null) {
         t = t && this.trailingRule.rejectsWith(wri, wrr);
      }
      return t;
   }

}
