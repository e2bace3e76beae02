/*
 * Adapts number, date and currency formatting to the device locale and maps fixed English labels
 * to localized text. configure installs a new translator as the global string mapper. It then sets
 * date, decimal, thousand and list separators and converts the locale's short and full date
 * patterns and short and long time patterns into brace tokens. Finally it picks a currency type
 * from the locale's currency symbol and logs the results. map looks labels up in a table that the
 * constructor fills once, and returns the input unchanged when no entry exists.
 */
package app.sheet;

import android.content.Context;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public final class LocaleTranslator implements StringMapper {
	
	/**
	 * Writes c the given number of times inside braces; for example, 3 and 'd' give {ddd}, and 0
	 * gives {}.
	 */
	private static void appendRepeated(StringBuilder value, int times, char c) {
		value.append('{');
		for (int i = 0; i < times; i++)
			value.append(c);
		value.append('}');
	}
	
	/**
	 * Quoted text is copied literally and a doubled quote becomes one quote. Each run of a letter
	 * becomes one token; unlisted letters are dropped and other characters are copied. Example:
	 * "M/d/yy h:mm a" gives {m}/{d}/{yy} {h}:{MM} {tt}, so month and minute letters swap case.
	 */
	private static TextBuffer3 convertPattern(String pattern) {
		StringBuilder converted = new StringBuilder();
		int n = pattern.length();
		int i = 0;
		while (i < n) {
			char c = pattern.charAt(i++);
			if (c == '\'') {
				if (i < n && pattern.charAt(i) == '\'') {
					converted.append('\'');
					i++;
					continue;
				}
				while (i < n && pattern.charAt(i) != '\'')
					converted.append(pattern.charAt(i++));
				i++;
				continue;
			}
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				int count = 1;
				while (i < n && pattern.charAt(i) == c)
				{
					count++;
					i++;
				}
				switch (c) {
					case 'E':
						converted.append((count <= 3) ? "{ddd}" : "{dddd}");
						break;
					case 'd':
						appendRepeated(converted, count, c);
						break;
					case 'H':
						converted.append("{HH}");
						break;
					case 'M':
						// Month runs are capped at four, so MMMMM still gives {mmmm}.
						appendRepeated(converted, Math.min(count, 4), 'm');
						break;
					case 'm':
						converted.append("{MM}");
						break;
					case 's':
						converted.append("{ss}");
						break;		
					case 'y':
						// Any year run other than two letters becomes four; y and yyy both give
						// {yyyy}.
						appendRepeated(converted, (count == 2) ? 2 : 4, c);
						break;
					case 'a':
						converted.append("{tt}");
						break;
					case 'h':
						appendRepeated(converted, count, c);
						break;
				}
			} else
				converted.append(c);
		}
		
		// Trimming removes spaces left at the ends by dropped letters, such as a trailing zone
		// 'z'.
		return new TextBuffer3(converted.toString().trim());
	}

	private HashMap labelMap = new HashMap();
	private Context context;
	
	public static void configure(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		
		ArrayUtil.setMapper(new LocaleTranslator(context));
		
		// Figure out date separators
		SimpleDateFormat shortDate = (SimpleDateFormat)SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
		// The first separator is the first character of the localized short date pattern that is
		// neither a letter nor a digit, or '/' when there is none.
		char sep1 = '/';
		for (char c : shortDate.toLocalizedPattern().toLowerCase().toCharArray()) {
			if (!Character.isLetterOrDigit(c)) {
				sep1 = c;
				break;
			}
		}
		
		DecimalFormatSymbols standardSymbols = DecimalFormatSymbols.getInstance(locale);
		// The second date separator is '-' unless the first already is '-', in which case it is
		// '/'. The list separator becomes ';' when the decimal mark is ','.
		char sep2 = (sep1 == '-') ? '/' : '-';
		char decimal = standardSymbols.getDecimalSeparator();
		char thousand = standardSymbols.getGroupingSeparator();
		char list = (decimal == ',') ? ';' : ',';
		
		// Apply separators
		if (thousand == ' ')
			thousand = '\u00A0';	// Use non-breaking space
		CurrencySymbols.setSeparators(sep1, sep2, decimal, thousand, list);
		
		// Apply date and time formats
		SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
		SimpleDateFormat dateFormatLong = (SimpleDateFormat)SimpleDateFormat.getDateInstance(DateFormat.FULL, locale);
		SimpleDateFormat timeFormat = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(DateFormat.SHORT, locale);
		SimpleDateFormat timeFormatLong = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(DateFormat.LONG, locale);
		String dateShort = dateFormat.toPattern();
		String dateLong = dateFormatLong.toPattern();
		String timeShort = timeFormat.toPattern();
		String timeLong = timeFormatLong.toPattern();
		CurrencySymbols.setPatterns(convertPattern(dateShort), convertPattern(dateLong), convertPattern(timeShort), convertPattern(timeLong));
		
		// Apply currency symbol
		String symbol = null;
		// These defaults remain when the currency lookup below throws; symbol then stays null.
		String value = "$123";
		
		// Currency.getInstance throws for locales it has no currency for; the exception is
		// swallowed and the defaults apply.
		try {
			Currency c = Currency.getInstance(locale);
			symbol = c.getSymbol(locale);
			value = NumberFormat.getCurrencyInstance(locale).format(123f);
		} catch (Exception e) {
		}
		
		// Only a one-character symbol is looked up; any other symbol, or none, falls back to US
		// dollars. An invalid lookup leaves the current currency type unchanged.
		if (symbol != null && symbol.length() == 1) {
			CurrencyType currencyType = CurrencySymbols.currencyForSymbol(symbol.charAt(0), true);
			if (currencyType != CurrencyType.currency_invalid) {
	    		// A Chinese result becomes Japanese when the language is "ja". A euro prefix
	    		// becomes a suffix when the formatted 123 begins with its digits, meaning the
	    		// symbol follows the number.
	    		if (currencyType == CurrencyType.currency_chinese_prc)
	    		{
	    			String language = locale.getLanguage();
	    			if (language.equalsIgnoreCase("ja"))
	    				currencyType = CurrencyType.currency_japanese;
	    		} else if (currencyType == CurrencyType.currency_euro_prefix && value.startsWith("123"))
	    			currencyType = CurrencyType.currency_euro_suffix;
				
				CurrencySymbols.setCurrencyType(currencyType);
			}
		} else {
			symbol = "$";
			CurrencySymbols.setCurrencyType(CurrencyType.currency_english_us);
		}
		
		// Log debugging information
		StringBuilder builder = new StringBuilder();
		builder.append("Locale ");
		builder.append(locale);
		builder.append(" decimal=");
		builder.append(decimal);
		builder.append(" thousand=");
		builder.append(thousand);
		builder.append(" list=");
		builder.append(list);
		builder.append(" sep1=");
		builder.append(sep1);
		builder.append(" sep2=");
		builder.append(sep2);
		builder.append(" currency=");
		builder.append(symbol);
		builder.append(" ");
		builder.append(CurrencySymbols.getCurrencyType().name());
		O2Log.w("Translator", builder.toString());
		
		builder.setLength(0);
		builder.append("Formats dateShort: '");
		builder.append(dateShort);
		builder.append("' dateLong: '");
		builder.append(dateLong);
		builder.append("' timeShort: '");
		builder.append(timeShort);
		builder.append("' timeLong: '");
		builder.append(timeLong);
		builder.append("'");
		O2Log.w("Translator", builder.toString());
	}
	
	/**
	 * Fills labelMap while context is available and then drops the reference, so putString works
	 * only during construction.
	 */
	private LocaleTranslator(Context context) {
		this.context = context;
		
		loadDateSymbols();
		putString("SHEET_X", R.string.o2__initial_sheet_name_x);
		
		// Stock chart field names
		putString("Volume", R.string.o2__stock_chart_volume);
		putString("Open", R.string.o2__stock_chart_open);
		putString("High", R.string.o2__stock_chart_high);
		putString("Low", R.string.o2__stock_chart_low);
		putString("Close", R.string.o2__stock_chart_close);
		
		// Slide template names
		putString("Layout_Blank", R.string.o2__slidetemplate_label_blank);		
		putString("Layout_TitleSlide", R.string.o2__slidetemplate_label_title_slide);		
		putString("Layout_TitleAndContent", R.string.o2__slidetemplate_label_title_and_content);		
		putString("Layout_TwoContent", R.string.o2__slidetemplate_label_two_content);
		
		this.context = null;
	}
	
	private void loadDateSymbols() {
		// Keys are uppercased US English names; values are the device locale's names at the same
		// index.
		DateFormatSymbols americanSymbols = DateFormatSymbols.getInstance(Locale.US);
		DateFormatSymbols localSymbols = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale);
		
		String[] americanMonths = americanSymbols.getMonths();
		
		// "MAY" is both the long and the short month name, so the long one gets its own key
		americanMonths[4] = "MAY_";
		
		putSymbols(americanMonths, localSymbols.getMonths());
		putSymbols(americanSymbols.getShortMonths(), localSymbols.getShortMonths());
		putSymbols(americanSymbols.getWeekdays(), localSymbols.getWeekdays());
		putSymbols(americanSymbols.getShortWeekdays(), localSymbols.getShortWeekdays());
	}
	
	/**
	 * Pairs entries by index, so the local array must be at least as long as the US one.
	 */
	private void putSymbols(String[] americanArray, String[] localArray) {
		for (int i = 0; i < americanArray.length; i++)
			labelMap.put(americanArray[i].toUpperCase(), localArray[i]);
	}
	
	private void putString(String value, int resId) {
		labelMap.put(value, context.getString(resId));
	}
	
	@Override
	public TextBuffer3 map(TextBuffer3 value) {
		String result = (String)labelMap.get(value.toString());
		return result == null ? value : new TextBuffer3(result);
	}
    
}
