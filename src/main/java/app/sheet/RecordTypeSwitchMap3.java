/*
 * Maps RecordType2 constants to fixed case numbers 1 to 17 in an array indexed by ordinal. A
 * switch over that enum can then branch on plain ints. Constants not listed keep 0. Each entry
 * sits in its own try block that catches NoSuchFieldError, so a constant absent from RecordType2
 * at run time leaves only its own slot at 0 and does not stop class initialization.
 */
package app.sheet;

final class RecordTypeSwitchMap3 {
   /**
    * Sized to the number of RecordType2 constants, so every ordinal is a valid index; entries
    * start at 0.
    */
   static final int[] _recordType_to_ordinal = new int[RecordType2.values().length];

   static {
      try {
         // The numbers follow the order of the cases in TextRecordFactory2.matches, from
         // RT_OutlineTextRefAtom as 1 to RT_MasterTextPropAtom as 17.
         _recordType_to_ordinal[RecordType2.RT_OutlineTextRefAtom.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextHeaderAtom.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextCharsAtom.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextBytesAtom.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_StyleTextPropAtom.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_SlideNumberMetaCharAtom.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_DateTimeMetaCharAtom.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_GenericDateMetaCharAtom.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_HeaderMetaCharAtom.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_FooterMetaCharAtom.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_RtfDateTimeMetaCharAtom.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextBookmarkAtom.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextSpecialInfoAtom.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_InteractiveInfo.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextInteractiveInfoAtom.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_TextRulerAtom.ordinal()] = 16;
      } catch (NoSuchFieldError e) {
      }
      try {
         _recordType_to_ordinal[RecordType2.RT_MasterTextPropAtom.ordinal()] = 17;
      } catch (NoSuchFieldError e) {
      }
   }
}
