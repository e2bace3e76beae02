package app.sheet;

final class SlideRecordContainer extends PassThroughRecord
{
   private ShapeAtom shapeAtom = null;
   private ShapeFlags10Atom shapeFlagsAtom = null;
   private ExternalObjectRefAtom externalObjectRef = null;
   private AnimationInfoContainer animationInfo = null;
   private InteractiveInfoRecord interactiveInfo = null;
   private InteractiveInfoRecordAlt interactiveInfoAlt = null;
   public TextSpecInfo placeholderAtom = null;
   private ArrayRecord2 recolorInfo = null;
   public ObjectList children12 = null;

   public SlideRecordContainer ()
   {
      this.shapeAtom = null;
      this.shapeFlagsAtom = null;
      this.externalObjectRef = null;
      this.animationInfo = null;
      this.interactiveInfo = null;
      this.interactiveInfoAlt = null;
      this.placeholderAtom = null;
      this.recolorInfo = null;
      this.children12 = CurrencySymbols.newEmptyList();
   }

   public final void releaseMembers ()
   {
      if (this.shapeAtom != null)
      {
          this.shapeAtom.release();
          this.shapeAtom = null;
      }
      if (this.shapeFlagsAtom != null)
      {
          this.shapeFlagsAtom.release();
          this.shapeFlagsAtom = null;
      }
      if (this.externalObjectRef != null)
      {
          this.externalObjectRef.release();
          this.externalObjectRef = null;
      }
      if (this.animationInfo != null)
      {
          this.animationInfo.release();
          this.animationInfo = null;
      }
      if (this.interactiveInfo != null)
      {
          this.interactiveInfo.release();
          this.interactiveInfo = null;
      }
      if (this.interactiveInfoAlt != null)
      {
          this.interactiveInfoAlt.release();
          this.interactiveInfoAlt = null;
      }
      if (this.placeholderAtom != null)
      {
          this.placeholderAtom.release();
          this.placeholderAtom = null;
      }
      if (this.recolorInfo != null)
      {
          this.recolorInfo.release();
          this.recolorInfo = null;
      }
      CurrencySymbols.releaseAll(this.children12);
      if (this.children12 != null)
      {
          this.children12.release();
          this.children12 = null;
      }
   }

   public final boolean readBody (ByteArrayStream in)
   {
      int i = in.position;
      boolean flag = super.readBody(in);
      RecordHeader2 header = new RecordHeader2();
      while (in.position - i < this.header.length)
      {
         if (!flag)
            break;
         RecordBase object = null;
         if (flag&true)
            header.readFrom(in);
         flag = true && flag&true;
         if (header.recordType == (char)RecordType2.RT_ShapeAtom.code)
         {
            object = this.shapeAtom = new ShapeAtom();
         }
         else
         {
            if (header.recordType == (char)RecordType2.RT_ShapeFlags10Atom.code)
            {
               object = this.shapeFlagsAtom = new ShapeFlags10Atom();
            }
            else
            {
               if (header.recordType == (char)RecordType2.RT_ExternalObjectRefAtom.code)
               {
                  object = this.externalObjectRef = new ExternalObjectRefAtom();
               }
               else
               {
                  if (header.recordType == (char)RecordType2.RT_AnimationInfo.code)
                  {
                     object = this.animationInfo = new AnimationInfoContainer();
                  }
                  else
                  {
                     if (header.recordType == (char)RecordType2.RT_InteractiveInfo.code && header.instance == '\0')
                     {
                        object = this.interactiveInfo = new InteractiveInfoRecord();
                     }
                     else
                     {
                        if (header.recordType == (char)RecordType2.RT_InteractiveInfo.code && header.instance == '\u0001')
                        {
                           object = this.interactiveInfoAlt = new InteractiveInfoRecordAlt();
                        }
                        else
                        {
                           if (header.recordType == (char)RecordType2.RT_PlaceholderAtom.code)
                           {
                              object = this.placeholderAtom = new TextSpecInfo();
                           }
                           else
                           {
                              if (header.recordType == (char)RecordType2.RT_RecolorInfoAtom.code)
                              {
                                 object = this.recolorInfo = new ArrayRecord2();
                              }
                              else
                              {
                                 if (header.recordType == (char)RecordType2.RT_ProgTags.code)
                                 {
                                    object = new RecordFactory2();
                                    CurrencySymbols.addItem(this.children12, object, false);
                                 }
                                 else
                                 {
                                    if (header.recordType == (char)RecordType2.RT_RoundTripNewPlaceholderId12Atom.code)
                                    {
                                       object = new RecordFactory2();
                                       CurrencySymbols.addItem(this.children12, object, false);
                                    }
                                    else
                                    {
                                       if (header.recordType == (char)RecordType2.RT_RoundTripShapeId12Atom.code)
                                       {
                                          object = new RecordFactory2();
                                          CurrencySymbols.addItem(this.children12, object, false);
                                       }
                                       else
                                       {
                                          if (header.recordType == (char)RecordType2.RT_RoundTripHFPlaceholder12Atom.code)
                                          {
                                             object = new RecordFactory2();
                                             CurrencySymbols.addItem(this.children12, object, false);
                                          }
                                          else
                                          {
                                             if (header.recordType == (char)RecordType2.RT_RoundTripShapeCheckSumForCL12Atom.code)
                                             {
                                                object = new RecordFactory2();
                                                CurrencySymbols.addItem(this.children12, object, false);
                                             }
                                             else
                                             {
                                                // any other record is kept as a generic child
                                                ByteArrayRecord3 record = new ByteArrayRecord3();
                                                record.setHeader(header);
                                                flag = flag && record.readBody(in);
                                                this.children = (this.children == null)? new ObjectList(): this.children;
                                                CurrencySymbols.addItem(this.children, record, false);
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         if (object != null)
         {
             object.setHeader(header);
             flag = flag && object.acceptsWith(in, null);
         }
      }
      header.release();
      return flag;
   }

   public final int getBodySize ()
   {
      int i = super.getBodySize();
      if (this.shapeAtom != null)
         i += this.shapeAtom.getMode();
      if (this.shapeFlagsAtom != null)
         i += this.shapeFlagsAtom.getMode();
      if (this.externalObjectRef != null)
         i += this.externalObjectRef.getMode();
      if (this.animationInfo != null)
         i += this.animationInfo.getMode();
      if (this.interactiveInfo != null)
         i += this.interactiveInfo.getMode();
      if (this.interactiveInfoAlt != null)
         i += this.interactiveInfoAlt.getMode();
      if (this.placeholderAtom != null)
         i += this.placeholderAtom.getMode();
      if (this.recolorInfo != null)
         i += this.recolorInfo.getMode();
      int m = CurrencySymbols.sizeOrZero(this.children12);
      for (int j = 0; j < m; j ++)
      {
         RecordFactory2 node = (RecordFactory2)CurrencySymbols.itemAtRaw(this.children12, j);
         i += node.getMode();
      }
      i += this.getChildrenSize();
      return i;
   }

   public final boolean writeBody (BufferStream out)
   {
      boolean flag = super.writeBody(out);
      if (this.shapeAtom != null)
         flag = flag && this.shapeAtom.rejectsWith(out, null);
      if (this.shapeFlagsAtom != null)
         flag = flag && this.shapeFlagsAtom.rejectsWith(out, null);
      if (this.externalObjectRef != null)
         flag = flag && this.externalObjectRef.rejectsWith(out, null);
      if (this.animationInfo != null)
         flag = flag && this.animationInfo.rejectsWith(out, null);
      if (this.interactiveInfo != null)
         flag = flag && this.interactiveInfo.rejectsWith(out, null);
      if (this.interactiveInfoAlt != null)
         flag = flag && this.interactiveInfoAlt.rejectsWith(out, null);
      if (this.placeholderAtom != null)
         flag = flag && this.placeholderAtom.rejectsWith(out, null);
      if (this.recolorInfo != null)
         flag = flag && this.recolorInfo.rejectsWith(out, null);
      int m = CurrencySymbols.sizeOrZero(this.children12);
      for (int j = 0; j < m; j ++)
      {
         RecordFactory2 node = (RecordFactory2)CurrencySymbols.itemAtRaw(this.children12, j);
         flag = flag && node.rejectsWith(out, null);
      }
      flag = flag && this.writeChildren(out);
      return flag;
   }

   public final void visitBody (ObjectHolder2 out)
   {
      super.visitBody(out);
      if (this.shapeAtom != null)
         this.shapeAtom.accept(out);
      if (this.shapeFlagsAtom != null)
         this.shapeFlagsAtom.accept(out);
      if (this.externalObjectRef != null)
         this.externalObjectRef.accept(out);
      if (this.animationInfo != null)
         this.animationInfo.accept(out);
      if (this.interactiveInfo != null)
         this.interactiveInfo.accept(out);
      if (this.interactiveInfoAlt != null)
         this.interactiveInfoAlt.accept(out);
      if (this.placeholderAtom != null)
         this.placeholderAtom.accept(out);
      if (this.recolorInfo != null)
         this.recolorInfo.accept(out);
      int m = CurrencySymbols.sizeOrZero(this.children12);
      for (int j = 0; j < m; j ++)
      {
         RecordFactory2 node = (RecordFactory2)CurrencySymbols.itemAtRaw(this.children12, j);
         node.accept(out);
      }
   }
}
