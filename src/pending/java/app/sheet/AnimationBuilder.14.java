/*
 * Builds date and time text for placeholder fields and reads slide transition and timing markup.
 * The write helpers append year, month, day and clock pieces to a caller's TextBuffer2 and release
 * each temporary TextBuffer3 they get from CurrencySymbols. formatDateTime and formatDateTimeAlt
 * read the current timestamp once, pick a layout for each PlaceholderFieldType and copy the result
 * into a new MutableText. formatDateTimeStyle chooses between those two by a style number.
 * parseTransition walks a transition element's attributes and its first child, and gathers speed,
 * duration, kind, direction and flags into a SettingsRecord. The timing methods pass a timing
 * element, the shape root and the name map on to further helpers.
 */
package app.sheet;

/**
 * All members are static, so the class is used as a set of helpers and never needs an instance.
 */
public class AnimationBuilder extends ChartPartConverter {

   /**
    * Appends the month abbreviation for j, a hyphen and then the day taken from k. When withYear
    * is set, year i and a hyphen come first, so the text is year-month-day.
    */
   public static void writeDate(TextBuffer2 buffer, int i, int j, int k, boolean withYear)
   {
      TextBuffer3 text = CurrencySymbols.monthAbbreviation(j);
      // Taking k%100 keeps only the last two digits, so 107 becomes 7 while 7 stays 7.
      TextBuffer3 day = CurrencySymbols.formatIntPair(k%100,0);

      if(withYear) {
         TextBuffer3 year = CurrencySymbols.formatIntPair(i,0);
         buffer.appendText(year);
         buffer.appendChar('-');
         // The year piece is released as soon as it has been appended, before the month and day
         // are written. The null test only skips the release call when there is no result.
         if(year!=null)
            year.release();
      }
      
      buffer.appendText(text);
      buffer.appendChar('-');
      buffer.appendText(day);

      // Month and day are released only after both have been appended, because both are read by
      // the appends above.
      if(text!=null)
         text.release();
      if(day!=null)
         day.release();
   }

   /**
    * Appends the full month name for j and the day from k, separated by a space. When withYear is
    * set, year i and a space come first.
    */
   public static void writeShortDate(TextBuffer2 buffer, int i, int j, int k, boolean withYear)
   {
      if(withYear) {
         TextBuffer3 year = CurrencySymbols.formatIntPair(i,0);
         buffer.appendText(year);
         buffer.appendChar(' ');
         if(year!=null)
            year.release();
      }

      TextBuffer3 month = CurrencySymbols.monthName(j);
      buffer.appendText(month);
      buffer.appendChar(' ');

      // The modulo is applied only when no year is written. For k=123, withYear true appends 123
      // and withYear false appends 23.
      TextBuffer3 day = CurrencySymbols.formatIntPair(withYear? k: k%100,0);
      buffer.appendText(day);

      if(month!=null)
         month.release();
      if(day!=null)
         day.release();
   }

   /**
    * Appends a 12-hour clock time: hour, colon and minutes, then seconds when b is set, then a
    * morning or afternoon suffix. shortIt picks the dotted lower-case suffix over AM/PM.
    */
   public static void writeTime12(TextBuffer2 buffer, int i, int j, int k, boolean b, boolean shortIt)
   {
      // Folds the 24-hour value i onto 1..12. For i=0, n is 0 and becomes 12. For i=14, n is 2.
      // For i=12, n is 0 and becomes 12 again.
      int n = i % 12;
      if(n==0)
         n = 12;

      TextBuffer3 hours = CurrencySymbols.formatIntPair(n,0);
      // Hours use 0 as the second argument to formatIntPair, while minutes and seconds use 2.
      TextBuffer3 minutes = CurrencySymbols.formatIntPair(j,2);

      buffer.appendText(hours);
      buffer.appendChar(':');
      buffer.appendText(minutes);

      // Seconds are released inside this branch because they exist only when b is set. Hours and
      // minutes are released at the end.
      if(b) {
         TextBuffer3 seconds = CurrencySymbols.formatIntPair(k,2);
         buffer.appendChar(':');
         buffer.appendText(seconds);
         if(seconds!=null)
            seconds.release();
      }

      // The suffix depends on the unfolded i, not on n. i from 0 to 11 gives AM, and 12 to 23
      // gives PM, so i=12 appears as 12 PM and i=0 as 12 AM.
      if(shortIt) buffer.append6(i<12? " a.m.": " p.m."); else buffer.append6(i<12? " AM": " PM");

      if(hours!=null)
         hours.release();
      if(minutes!=null)
         minutes.release();
   }

   /**
    * Appends a 24-hour clock time with hour i as given and no suffix. Seconds follow only when b
    * is set.
    */
   public static void writeTime24(TextBuffer2 buffer, int i, int j, int k, boolean b, boolean extraSpace)
   {
      TextBuffer3 hours = CurrencySymbols.formatIntPair(i,2);
      TextBuffer3 minutes = CurrencySymbols.formatIntPair(j,2);

      buffer.appendText(hours);
      buffer.appendChar(':');
      buffer.appendText(minutes);

      if(b) {
         TextBuffer3 seconds = CurrencySymbols.formatIntPair(k,2);
         buffer.appendChar(':');
         buffer.appendText(seconds);
         if(seconds!=null)
            seconds.release();
      }

      if(hours!=null)
         hours.release();
      if(minutes!=null)
         minutes.release();
   }

   /**
    * Formats the current date or time in the layout chosen by pft and returns it as a new
    * MutableText, or null when that pft writes nothing.
    */
   public static TextBuffer3 formatDateTime(PlaceholderFieldType pft)
   {
      TextBuffer3 text = null;
      // Every field is read from ts before ts is released just below. Nothing reads ts after the
      // release, so all the getters must stay above it.
      Timestamp ts = CurrencySymbols.getCalendarInstance();
      int d = CurrencySymbols.getDay(ts,false);
      int mo = CurrencySymbols.getMonth(ts,false);
      int y = CurrencySymbols.getYear(ts,false);
      int wd = CurrencySymbols.getDayOfWeek(ts,false);
      int h = CurrencySymbols.getHour(ts,false);
      int m = CurrencySymbols.getMinute(ts,false);
      int s = CurrencySymbols.getSecond(ts,false);

      if(ts!=null)
         ts.release();

      TextBuffer2 buffer = new TextBuffer2();

      // Each case writes into the shared buffer. The date helpers receive day, month and year in
      // the argument order shown, and the time cases pass h, m and s straight through.
      switch(pft) {
      case _pft_datetime:
      case _pft_datetime1:
         appendDate(buffer,mo,d,y,true);
         break;

      case _pft_datetime3:
         appendDayMonthYear(buffer,wd,mo,d,y);
         break;

      case _pft_datetime4:
         writeShortDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime5:
         // Builds month name, space, day, comma and space, then year inline, and releases the
         // three pieces afterwards.
         TextBuffer3 month = CurrencySymbols.monthName(mo);
         TextBuffer3 day = CurrencySymbols.formatIntPair(d,0);
         TextBuffer3 year = CurrencySymbols.formatIntPair(y,0);
         buffer.appendText(month);
         buffer.appendChar(' ');
         buffer.appendText(day);
         buffer.append6(", ");
         buffer.appendText(year);
         if(day!=null)
            day.release();
         if(month!=null)
            month.release();
         if(year!=null)
            year.release();
         break;

      case _pft_datetime6:
         writeDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime7:
         writeShortDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime8:
         writeDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime9:
      case _pft_datetime10:
         appendDate(buffer,mo,d,y,true);
         buffer.appendChar(' ');
         // Only _pft_datetime9 sets the seconds flag, so 9 ends with seconds and 10 stops at
         // minutes. Both use the AM/PM suffix.
         writeTime12(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime9,false);
         break;

      case _pft_datetime11:
      case _pft_datetime12:
         // _pft_datetime11 includes seconds and _pft_datetime12 does not. Neither has a date part.
         writeTime24(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime11,true);
         break;

      case _pft_datetime13:
      case _pft_datetime14:
         // As with 9 and 10, only 13 shows seconds. These cases give a time with no date.
         writeTime12(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime13,false);
         break;

      // Unlisted field types write nothing, which leaves the buffer empty so that null is returned
      // below.
      default:
         break;
      }

      // Text is built only when something was written. For example, the default case reaches here
      // with length 0 and text stays null.
      if(buffer.getLength()>0) {
         MutableText appender = CurrencySymbols.newEmptyBuilder();
         CurrencySymbols.appendString(appender,buffer.toText());
         text = appender;
      }

      // The buffer is released on both paths after its content has been copied out through toText.
      buffer.release();
      return text;
   }

   /**
    * Follows the same steps as formatDateTime with different layouts: 1 and 9/10 use
    * appendShortDate, 9/10 use the 24-hour clock, 4 puts the day first inline, and 13/14 pass
    * shortIt true, so they end with a.m. or p.m.
    */
   public static TextBuffer3 formatDateTimeAlt(PlaceholderFieldType pft)
   {
      TextBuffer3 text = null;
      Timestamp ts = CurrencySymbols.getCalendarInstance();
      int d = CurrencySymbols.getDay(ts,false);
      int mo = CurrencySymbols.getMonth(ts,false);
      int y = CurrencySymbols.getYear(ts,false);
      int wd = CurrencySymbols.getDayOfWeek(ts,false);
      int h = CurrencySymbols.getHour(ts,false);
      int m = CurrencySymbols.getMinute(ts,false);
      int s = CurrencySymbols.getSecond(ts,false);

      if(ts!=null)
         ts.release();

      TextBuffer2 buffer = new TextBuffer2();

      switch(pft) {
      case _pft_datetime:
      case _pft_datetime1:
         appendShortDate(buffer,mo,d,y);
         break;

      case _pft_datetime3:
         appendMonthDayYear(buffer,wd,mo,d,y);
         break;

      case _pft_datetime4:
         // Builds day, space, month name, comma and space, then year. This is the day-first form
         // of formatDateTime's _pft_datetime5 layout.
         TextBuffer3 day = CurrencySymbols.formatIntPair(d,0);
         TextBuffer3 month = CurrencySymbols.monthName(mo);
         TextBuffer3 year = CurrencySymbols.formatIntPair(y,0);
         buffer.appendText(day);
         buffer.appendChar(' ');
         buffer.appendText(month);
         buffer.append6(", ");
         buffer.appendText(year);
         if(day!=null)
            day.release();
         if(month!=null)
            month.release();
         if(year!=null)
            year.release();
         break;

      case _pft_datetime5:
         writeShortDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime6:
         writeDate(buffer,d,mo,y,true);
         break;

      case _pft_datetime7:
         writeShortDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime8:
         writeDate(buffer,d,mo,y,false);
         break;

      case _pft_datetime9:
      case _pft_datetime10:
         appendShortDate(buffer,mo,d,y);
         buffer.appendChar(' ');
         // The seconds flag is true only for _pft_datetime9, so 10 gives the date followed by
         // hours and minutes.
         writeTime24(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime9,true);
         break;

      case _pft_datetime11:
      case _pft_datetime12:
         writeTime24(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime11,true);
         break;

      case _pft_datetime13:
      case _pft_datetime14:
         writeTime12(buffer,h,m,s,pft==PlaceholderFieldType._pft_datetime13,true);
         break;

      default:
         break;
      }

      if(buffer.getLength()>0) {
         MutableText appender = CurrencySymbols.newEmptyBuilder();
         CurrencySymbols.appendString(appender,buffer.toText());
         text = appender;
      }

      buffer.release();
      return text;
   }

   /**
    * Maps style 1 to formatDateTime and style 2 to formatDateTimeAlt. Any other value falls to
    * default and returns null. For example, style 0 gives a switch value of -1.
    */
   public static TextBuffer3 formatDateTimeStyle(PlaceholderFieldType pft, int style)
   {
      TextBuffer3 text = null;

      switch(style - 1) {
      case 0:
         text = formatDateTime(pft);
         break;

      case 1:
         text = formatDateTimeAlt(pft);
         break;

      default:
         break;
      }

      return text;
   }

   // Reads a slide transition: speed, duration, advance settings, the transition kind
   // from the first child element and that kind's options.
   public static SettingsRecord parseTransition(XmlElement transitionNode, TextBuffer3 elementName)
   {
      // Defaults used when attributes or the child are missing: no transition, fast speed, no
      // direction, duration 0 and all flags false.
      int mode = TransitionType.NONE,kind = SpeedLevels.FAST;
      TransitionDirection target = TransitionDirection.TEO_None;
      int index = 0;
      boolean enabled = false,visible = false,locked = false;

      ObjectHolder4 holder = new ObjectHolder4();
      // One holder serves every lookup. Each lookup's text is taken out with takeText and released
      // before the holder is used for the next attribute.
      transitionNode.findAttribute("spd",holder);
      TextBuffer3 attr = holder.takeText();

      if(attr!=null) {
         // Only slow, med and fast are recognised. Any other spd value keeps the FAST default.
         if(CurrencySymbols.isSameTextAsString(attr,"slow"))
            kind = SpeedLevels.SLOW;
         else if(CurrencySymbols.isSameTextAsString(attr,"med"))
            kind = SpeedLevels.MEDIUM;
         else if(CurrencySymbols.isSameTextAsString(attr,"fast"))
            kind = SpeedLevels.FAST;

         if(attr!=null)
            attr.release();
         attr = null;
      }

      // The duration is looked up first under the name qualified by elementName. The literal p:dur
      // is tried only when the holder is still empty afterwards, and the qualified lookup is
      // skipped entirely when elementName is null.
      if(elementName!=null)
         transitionNode.findNamedAttribute(elementName,"dur",holder);
      if(holder.isEmpty())
         transitionNode.findAttribute("p:dur",holder);

      attr = holder.takeText();
      if(attr!=null) {
         // The duration text is converted with toInt and stored as the record's index. Without a
         // dur attribute, index stays 0.
         index = ChartPartConverter.toInt(attr);
         if(attr!=null)
            attr.release();
         attr = null;
      }

      // advance settings are parsed but not kept
      transitionNode.findAttribute("advTm",holder);
      attr = holder.takeText();
      if(attr!=null) {
         ChartPartConverter.toInt(attr);
         if(attr!=null)
            attr.release();
         attr = null;
      }

      transitionNode.findAttribute("advClick",holder);
      attr = holder.takeText();
      if(attr!=null) {
         ChartPartConverter.isTrue(attr);
         if(attr!=null)
            attr.release();
         attr = null;
      }

      // Only the first child is examined, and its element name decides the transition kind.
      XmlElement child = transitionNode.getChild(0);
      if(child!=null) {
         // Each test accepts the name qualified by elementName or the literal p: form, and the
         // first match wins. An unmatched name leaves mode NONE, but the dir parsing below still
         // runs on that child.
         if(((XmlNode) child).matchesQualified(elementName,"blinds") || ((XmlNode) child).equalsString("p:blinds")) {
            // The kinds that set locked here start out locked unless a later orient or dir value
            // of vert clears it.
            mode = TransitionType.BLINDS;
            locked = true;
         } else if(((XmlNode) child).matchesQualified(elementName,"checker") || ((XmlNode) child).equalsString("p:checker")) {
            mode = TransitionType.CHECKER;
            target = TransitionDirection.TEO_Right;
         } else if(((XmlNode) child).matchesQualified(elementName,"circle") || ((XmlNode) child).equalsString("p:circle")) {
            mode = TransitionType.CIRCLE;
         } else if(((XmlNode) child).matchesQualified(elementName,"comb") || ((XmlNode) child).equalsString("p:comb")) {
            mode = TransitionType.COMB;
         } else if(((XmlNode) child).matchesQualified(elementName,"conveyor") || ((XmlNode) child).equalsString("p:conveyor")) {
            mode = TransitionType.CONVEYOR;
         } else if(((XmlNode) child).matchesQualified(elementName,"cover") || ((XmlNode) child).equalsString("p:cover")) {
            mode = TransitionType.COVER;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"cut") || ((XmlNode) child).equalsString("p:cut")) {
            mode = TransitionType.CUT;
         } else if(((XmlNode) child).matchesQualified(elementName,"doors") || ((XmlNode) child).equalsString("p:doors")) {
            mode = TransitionType.DOORS;
            locked = true;
         } else if(((XmlNode) child).matchesQualified(elementName,"diamond") || ((XmlNode) child).equalsString("p:diamond")) {
            mode = TransitionType.DIAMOND;
         } else if(((XmlNode) child).matchesQualified(elementName,"dissolve") || ((XmlNode) child).equalsString("p:dissolve")) {
            mode = TransitionType.DISSOLVE;
         } else if(((XmlNode) child).matchesQualified(elementName,"fade") || ((XmlNode) child).equalsString("p:fade")) {
            mode = TransitionType.FADE;
         } else if(((XmlNode) child).matchesQualified(elementName,"ferris") || ((XmlNode) child).equalsString("p:ferris")) {
            mode = TransitionType.FERRIS;
         } else if(((XmlNode) child).matchesQualified(elementName,"flash") || ((XmlNode) child).equalsString("p:flash")) {
            mode = TransitionType.FLASH;
         } else if(((XmlNode) child).matchesQualified(elementName,"flip") || ((XmlNode) child).equalsString("p:flip")) {
            mode = TransitionType.FLIP;
         } else if(((XmlNode) child).matchesQualified(elementName,"flythrough") || ((XmlNode) child).equalsString("p:flythrough")) {
            mode = TransitionType.FLYTHROUGH;
            target = TransitionDirection.TEO_In;
         } else if(((XmlNode) child).matchesQualified(elementName,"gallery") || ((XmlNode) child).equalsString("p:gallery")) {
            mode = TransitionType.GALLERY;
         } else if(((XmlNode) child).matchesQualified(elementName,"glitter") || ((XmlNode) child).equalsString("p:glitter")) {
            mode = TransitionType.GLITTER;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"honeycomb") || ((XmlNode) child).equalsString("p:honeycomb")) {
            mode = TransitionType.HONEYCOMB;
            target = TransitionDirection.TEO_RightDown;
         } else if(((XmlNode) child).matchesQualified(elementName,"newsflash") || ((XmlNode) child).equalsString("p:newsflash")) {
            mode = TransitionType.NEWSFLASH;
         } else if(((XmlNode) child).matchesQualified(elementName,"pan") || ((XmlNode) child).equalsString("p:pan")) {
            mode = TransitionType.PAN;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"plus") || ((XmlNode) child).equalsString("p:plus")) {
            mode = TransitionType.PLUS;
         } else if(((XmlNode) child).matchesQualified(elementName,"prism") || ((XmlNode) child).equalsString("p:prism")) {
            mode = TransitionType.PRISM;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"pull") || ((XmlNode) child).equalsString("p:pull")) {
            mode = TransitionType.PULL;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"push") || ((XmlNode) child).equalsString("p:push")) {
            mode = TransitionType.PUSH;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"random") || ((XmlNode) child).equalsString("p:random")) {
            mode = TransitionType.RANDOM;
         } else if(((XmlNode) child).matchesQualified(elementName,"randomBar") || ((XmlNode) child).equalsString("p:randomBar")) {
            mode = TransitionType.RANDOM_BAR;
            locked = true;
         } else if(((XmlNode) child).matchesQualified(elementName,"reveal") || ((XmlNode) child).equalsString("p:reveal")) {
            mode = TransitionType.REVEAL;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"ripple") || ((XmlNode) child).equalsString("p:ripple")) {
            mode = TransitionType.RIPPLE;
            target = TransitionDirection.TEO_Center;
         } else if(((XmlNode) child).matchesQualified(elementName,"shred") || ((XmlNode) child).equalsString("p:shred")) {
            mode = TransitionType.SHRED;
            target = TransitionDirection.TEO_In;
         } else if(((XmlNode) child).matchesQualified(elementName,"split") || ((XmlNode) child).equalsString("p:split")) {
            mode = TransitionType.SPLIT;
            target = TransitionDirection.TEO_Out;
            locked = true;
         } else if(((XmlNode) child).matchesQualified(elementName,"strips") || ((XmlNode) child).equalsString("p:strips")) {
            mode = TransitionType.STRIPS;
            target = TransitionDirection.TEO_LeftUp;
         } else if(((XmlNode) child).matchesQualified(elementName,"warp") || ((XmlNode) child).equalsString("p:warp")) {
            // warp and zoom produce the same mode and the same default direction, so the record
            // cannot tell them apart.
            mode = TransitionType.ZOOM;
            target = TransitionDirection.TEO_Out;
         } else if(((XmlNode) child).matchesQualified(elementName,"wedge") || ((XmlNode) child).equalsString("p:wedge")) {
            mode = TransitionType.WEDGE;
         } else if(((XmlNode) child).matchesQualified(elementName,"wheel") || ((XmlNode) child).equalsString("p:wheel")) {
            mode = TransitionType.WHEEL;
         } else if(((XmlNode) child).matchesQualified(elementName,"wheelReverse") || ((XmlNode) child).equalsString("p:wheelReverse")) {
            mode = TransitionType.WHEEL_REVERSE;
         } else if(((XmlNode) child).matchesQualified(elementName,"window") || ((XmlNode) child).equalsString("p:window")) {
            mode = TransitionType.WINDOW;
            locked = true;
         } else if(((XmlNode) child).matchesQualified(elementName,"wipe") || ((XmlNode) child).equalsString("p:wipe")) {
            mode = TransitionType.WIPE;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"switch") || ((XmlNode) child).equalsString("p:switch")) {
            mode = TransitionType.SWITCH;
         } else if(((XmlNode) child).matchesQualified(elementName,"vortex") || ((XmlNode) child).equalsString("p:vortex")) {
            mode = TransitionType.VORTEX;
            target = TransitionDirection.TEO_Left;
         } else if(((XmlNode) child).matchesQualified(elementName,"zoom") || ((XmlNode) child).equalsString("p:zoom")) {
            mode = TransitionType.ZOOM;
            target = TransitionDirection.TEO_Out;
         }

         // Kind-specific options are read next. Some of them replace the mode with a variant, so
         // later comparisons against the plain mode would no longer match.
         if(TransitionType.REVEAL==mode) {
            child.findAttribute("thruBlk",holder);
            attr = holder.takeText();
            // enabled is set only for the exact value 1. Any other value leaves it false, but the
            // text is still held for the release after this chain.
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"1"))
               enabled = true;
         } else if(TransitionType.SPLIT==mode) {
            child.findAttribute("orient",holder);
            attr = holder.takeText();
            // SPLIT starts locked, and only orient=vert unlocks it. The dir pass below can change
            // locked again.
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"vert"))
               locked = false;
         } else if(TransitionType.BOUNCING==mode) {
            child.findAttribute("hasBounce",holder);
            attr = holder.takeText();
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"1"))
               visible = true;
         } else if(TransitionType.GLITTER==mode) {
            child.findAttribute("pattern",holder);
            attr = holder.takeText();
            // Only the hexagon pattern switches GLITTER to its variant. Any other pattern keeps
            // plain GLITTER.
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"hexagon"))
               mode = TransitionType.GLITTER_HEXAGON;
         } else if(TransitionType.SHRED==mode) {
            child.findAttribute("pattern",holder);
            attr = holder.takeText();
            if(attr!=null && CurrencySymbols.isSameTextAsString(attr,"rectangle"))
               mode = TransitionType.SHRED_RECTANGLE;
         } else if(TransitionType.PRISM==mode) {
            boolean inverted = false,_content = false;

            child.findAttribute("isInverted",holder);
            attr = holder.takeText();
            if(attr!=null) {
               if(CurrencySymbols.isSameTextAsString(attr,"1"))
                  inverted = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }

            child.findAttribute("isContent",holder);
            attr = holder.takeText();
            if(attr!=null) {
               if(CurrencySymbols.isSameTextAsString(attr,"1"))
                  _content = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }

            // Both flags together select the combined variant. Otherwise whichever flag is set
            // picks its own variant, and with neither set the mode stays PRISM.
            if(inverted && _content)
               mode = TransitionType.PRISM_INVERTED_CONTENT;
            else if(inverted)
               mode = TransitionType.PRISM_INVERTED;
            else if(_content)
               mode = TransitionType.PRISM_CONTENT;
         } else if(TransitionType.CUT==mode || TransitionType.FADE==mode) {
            // Unlike REVEAL, any thruBlk value, including 0, sets enabled for CUT and FADE,
            // because only the attribute's presence is tested.
            child.findAttribute("thruBlk",holder);
            attr = holder.takeText();
            if(attr!=null) {
               enabled = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }
         } else if(TransitionType.FLYTHROUGH==mode) {
            // For FLYTHROUGH, visible is set whenever hasBounce is present, whatever its value.
            child.findAttribute("hasBounce",holder);
            attr = holder.takeText();
            if(attr!=null) {
               visible = true;
               if(attr!=null)
                  attr.release();
               attr = null;
            }

            // Sets the out direction early. The general dir pass below reads the same attribute
            // again and also maps out to TEO_Out, so the result agrees.
            child.findAttribute("dir",holder);
            attr = holder.takeText();

            if(attr!=null) {
               if(CurrencySymbols.isSameTextAsString(attr,"out"))
                  target = TransitionDirection.TEO_Out;
               if(attr!=null)
                  attr.release();
               attr = null;
            }
         }

         // Releases text left by the REVEAL, SPLIT, BOUNCING, GLITTER and SHRED branches, which
         // test the value without releasing it.
         if(attr!=null)
            attr.release();

         child.findAttribute("spokes",holder);
         attr = holder.takeText();
         if(attr!=null) {
            attr.toInt();
            if(attr!=null)
               attr.release();
            attr = null;
         }

         // This pass applies to every kind and overrides its default direction. For example, push
         // with dir=u ends as TEO_Up instead of TEO_Left. horz and vert change locked instead of
         // the direction, and unknown values change nothing.
         child.findAttribute("dir",holder);
         attr = holder.takeText();
         if(attr!=null) {
            if(CurrencySymbols.isSameTextAsString(attr,"l"))
               target = TransitionDirection.TEO_Left;
            else if(CurrencySymbols.isSameTextAsString(attr,"r"))
               target = TransitionDirection.TEO_Right;
            else if(CurrencySymbols.isSameTextAsString(attr,"t"))
               target = TransitionDirection.TEO_Top;
            else if(CurrencySymbols.isSameTextAsString(attr,"b"))
               target = TransitionDirection.TEO_Bottom;
            else if(CurrencySymbols.isSameTextAsString(attr,"horz"))
               locked = true;
            else if(CurrencySymbols.isSameTextAsString(attr,"vert"))
               locked = false;
            else if(CurrencySymbols.isSameTextAsString(attr,"out"))
               target = TransitionDirection.TEO_Out;
            else if(CurrencySymbols.isSameTextAsString(attr,"in"))
               target = TransitionDirection.TEO_In;
            else if(CurrencySymbols.isSameTextAsString(attr,"u"))
               target = TransitionDirection.TEO_Up;
            else if(CurrencySymbols.isSameTextAsString(attr,"d"))
               target = TransitionDirection.TEO_Down;
            else if(CurrencySymbols.isSameTextAsString(attr,"lu"))
               target = TransitionDirection.TEO_LeftUp;
            else if(CurrencySymbols.isSameTextAsString(attr,"ld"))
               target = TransitionDirection.TEO_LeftDown;
            else if(CurrencySymbols.isSameTextAsString(attr,"ru"))
               target = TransitionDirection.TEO_RightUp;
            else if(CurrencySymbols.isSameTextAsString(attr,"rd"))
               target = TransitionDirection.TEO_RightDown;
            else if(CurrencySymbols.isSameTextAsString(attr,"center"))
               target = TransitionDirection.TEO_Center;
            // Every dir value is released here whether or not it matched.
            if(attr!=null)
               attr.release();
         }
      }

      // The holder is released only after the last lookup, since every attribute read above shares
      // it.
      holder.release();

      SettingsRecord record = new SettingsRecord();
      // mode and target come from the child, kind from spd, and index from dur. enabled comes from
      // thruBlk, visible from hasBounce, and locked from the kind, orient and dir values.
      record.mode = mode; record.target = target; record.kind = kind; record.index = index;
      record.enabled = enabled; record.visible = visible; record.locked = locked;

      return record;
   }

   public static void applyTiming(BasePart node, ShapeContainer2 root, NamedObjectMap shape)
   {
      // node.cachedPart and its node are dereferenced without checks, so both must be present
      // before this call.
      XmlElement element = node.cachedPart.node;
      // Only the first child named p:timing is used. When there is none, the method returns
      // without touching root or shape.
      XmlElement timing = element.getChildByName("p:timing",0);

      if(timing!=null)
         applyTnLst(timing,root,shape);
   }

   public static void applyTimingNode(XmlElement timing, ShapeContainer2 root, NamedObjectMap shape)
   {
      // The same timing element, root and map go to the par helper first and then to the seq
      // helper.
      applyParNode(timing,root,shape);
      applySeqNode(timing,root,shape);
   }

}
