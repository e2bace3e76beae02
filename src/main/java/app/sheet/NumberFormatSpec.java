/*
 * Editable NumberFormat6 that moves a format between categories and fills in its settings.
 * setDataType changes the category only when it differs, passing -1 or the invalid markers so that
 * the setters keep current values or fall back to defaults. resolve instead reapplies the current
 * category with fixed values: 2 decimals, no thousands separator, minus-sign negatives and locale
 * currency. Each category setter writes type and its own fields, then calls load; setCustom goes
 * through setPattern and sets resolved instead.
 */
package app.sheet;

public final class NumberFormatSpec extends NumberFormat6 {
   public NumberFormatSpec() {
      super();
   }

   public NumberFormatSpec(NumberFormat6 format) {
      super(format);
      this.afterCopy();
   }

   @Override
   public final void onRelease() {
   }

   public final void setDataType(NumberFormatCategory category) {
      if(this.type != category) {
         switch(category) {
         case _dt_general:
            this.setGeneral();
            return;
         case _dt_special:
         // Special and unlisted categories leave the format unchanged.
         default:
            return;
         case _dt_number:
            // The -1 and invalid markers mean keep the current value. For example, moving from
            // currency with 3 decimals to number keeps 3 decimals.
            this.setNumber(-1, TriState._invalid_bool, NegativeNumberStyle._nfns_invalid);
            return;
         case _dt_currency:
            this.setCurrency(-1, CurrencyType.currency_invalid, NegativeNumberStyle._nfns_invalid);
            return;
         case _dt_accounting:
            this.setAccounting(-1, CurrencyType.currency_invalid);
            return;
         case _dt_date:
            this.setDate((TextBuffer3)null);
            return;
         case _dt_time:
            this.setTime((TextBuffer3)null);
            return;
         case _dt_percentage:
            this.setPercentage(-1);
            return;
         case _dt_fraction:
            this.setFraction(FractionType._ft_up_to_two_digit);
            return;
         case _dt_scientific:
            this.setScientific(-1);
            return;
         case _dt_text:
            this.setText();
            return;
         case _dt_custom:
            this.setCustom((TextBuffer3)null);
         }
      }
   }

   /**
    * Unlike setDataType, this passes explicit values, so current settings are overwritten. For
    * example, a number format with 4 decimals becomes 2. Special and custom formats are left
    * unchanged.
    */
   public final void resolve() {
      switch(this.type) {
      case _dt_general:
         this.setGeneral();
         return;
      case _dt_special:
      default:
         return;
      case _dt_number:
         this.setNumber(2, TriState._false, NegativeNumberStyle._nfns_minus);
         return;
      case _dt_currency:
         this.setCurrency(2, CurrencyType.currency_locale_specific, NegativeNumberStyle._nfns_minus);
         return;
      case _dt_accounting:
         this.setAccounting(2, CurrencyType.currency_locale_specific);
         return;
      case _dt_date:
         this.setDate((TextBuffer3)null);
         return;
      case _dt_time:
         this.setTime((TextBuffer3)null);
         return;
      case _dt_percentage:
         this.setPercentage(2);
         return;
      case _dt_fraction:
         this.setFraction(FractionType._ft_up_to_two_digit);
         return;
      case _dt_scientific:
         this.setScientific(2);
         return;
      case _dt_text:
         this.setText();
         return;
      case _dt_custom:
      }
   }

   private void setGeneral() {
      this.type = NumberFormatCategory._dt_general;
      this.load();
   }

   public final void setNumber(int digits, TriState flag, NegativeNumberStyle style) {
      this.type = NumberFormatCategory._dt_number;
      // Picks decimals in order: digits when it is not -1, else the current value, else 2. For
      // example, digits -1 with current -1 gives 2, with current 4 gives 4, and digits 0 gives 0.
      this.decimals = digits != -1?digits:(this.decimals != -1?this.decimals:2);
      // The invalid marker keeps the current separator; otherwise the separator is on only for
      // _true.
      this.thousandsSeparator = flag == TriState._invalid_bool?this.thousandsSeparator:(flag == TriState._true);
      this.negativeStyle = style != NegativeNumberStyle._nfns_invalid?style:(this.negativeStyle != NegativeNumberStyle._nfns_invalid?this.negativeStyle:NegativeNumberStyle._nfns_minus);
      this.load();
   }

   public final void setCurrency(int digits, CurrencyType currencyType, NegativeNumberStyle style) {
      this.type = NumberFormatCategory._dt_currency;
      // Currency always turns the thousands separator on, whatever it was before.
      this.thousandsSeparator = true;
      this.decimals = digits != -1?digits:(this.decimals != -1?this.decimals:2);
      this.currency = currencyType != CurrencyType.currency_invalid?currencyType:(this.currency != CurrencyType.currency_invalid?this.currency:CurrencyType.currency_locale_specific);
      this.negativeStyle = style != NegativeNumberStyle._nfns_invalid?style:(this.negativeStyle != NegativeNumberStyle._nfns_invalid?this.negativeStyle:NegativeNumberStyle._nfns_minus);
      this.load();
   }

   public final void setAccounting(int digits, CurrencyType currencyType) {
      this.type = NumberFormatCategory._dt_accounting;
      this.thousandsSeparator = true;
      this.decimals = digits != -1?digits:(this.decimals != -1?this.decimals:2);
      this.currency = currencyType != CurrencyType.currency_invalid?currencyType:(this.currency != CurrencyType.currency_invalid?this.currency:CurrencyType.currency_locale_specific);
      // Accounting always shows negatives in brackets and drops any earlier negative style.
      this.negativeStyle = NegativeNumberStyle._nfns_brackets;
      this.load();
   }

   public final void setDate(TextBuffer3 value) {
      this.type = NumberFormatCategory._dt_date;
      // Retains the new pattern and releases the old one unless both are the same object; a null
      // value clears the pattern.
      if(value != this.pattern) {
         if(this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
         }

         this.pattern = (TextBuffer3)(value == null?null:value.retain());
      }

      this.load();
   }

   public final void setTime(TextBuffer3 value) {
      this.type = NumberFormatCategory._dt_time;
      if(value != this.pattern) {
         if(this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
         }

         this.pattern = (TextBuffer3)(value == null?null:value.retain());
      }

      this.load();
   }

   public final void setPercentage(int digits) {
      this.type = NumberFormatCategory._dt_percentage;
      this.decimals = digits != -1?digits:(this.decimals != -1?this.decimals:2);
      // Percentage always turns the thousands separator off.
      this.thousandsSeparator = false;
      this.load();
   }

   private void setFraction(FractionType fraction) {
      this.type = NumberFormatCategory._dt_fraction;
      this.fractionType = fraction;
      this.load();
   }

   public final void setScientific(int digits) {
      this.type = NumberFormatCategory._dt_scientific;
      // Scientific sets only decimals and leaves the separator and negative style as they were.
      this.decimals = digits != -1?digits:(this.decimals != -1?this.decimals:2);
      this.load();
   }

   private void setText() {
      this.type = NumberFormatCategory._dt_text;
      this.load();
   }

   public final void setCustom(TextBuffer3 value) {
      this.type = NumberFormatCategory._dt_custom;
      this.setPattern(value);
      // Custom marks itself resolved directly instead of calling load.
      this.resolved = true;
   }

   public final void applyPattern2(TextBuffer3 value) {
      super.applyPattern(value);
   }
}
