/*
 * Builds, once during class initialization, tables that turn an enum constant's ordinal into a
 * small positive case number. There is one table each for CurrencyType, TimeFormat and DateFormat,
 * plus a private table for FormatKind that is filled by fixed position instead of by ordinal.
 * Every table is sized from its enum's values().length and filled by single-entry guarded stores,
 * so a name the loaded enum lacks is skipped instead of aborting the block. The groups run in the
 * order currency, format kind, time, date, and none reads another group's table, so their contents
 * do not depend on that order.
 */
package app.sheet;

// Maps enum ordinals to the case indices used by switch statements over these enums.
final class SwitchMaps9 {
	/**
	 * Blank final, assigned exactly once in the static block after the TimeFormat table is built.
	 * Other threads wait for class initialization to finish, so they never see it null. It
	 * receives 25 stores whose numbers are not consecutive: they run from 1 to 32 and seven
	 * numbers in that range are never stored. Its highest value is therefore larger than the
	 * number of entries, unlike the other two tables.
	 */
	static final int[] $SwitchMap$app$sheet$DateFormatType;
	/**
	 * Blank final, assigned in the static block from TimeFormat.values().length once the
	 * FormatKind table is done. It receives 17 stores numbered 1 through 17 in listing order with
	 * no gaps. A TimeFormat constant not named in that list reads 0.
	 */
	static final int[] $SwitchMap$app$sheet$TimeFormatType;
	/**
	 * Unlike the three package-private tables, this one is private and not final. It is filled at
	 * fixed array positions 0 to 5 instead of at ordinal() results. It stays null until the static
	 * block allocates it from FormatKind.values().length.
	 */
	private static int[] formatKindSwitchMap;
	/**
	 * Sized from CurrencyType.values().length, so every ordinal is a valid index. Any entry
	 * never written stays 0, which no case number below uses, so a lookup of 0 falls to the
	 * switch's default branch. This array is created at declaration, which runs before the static
	 * block.
	 */
	static final int[] $SwitchMap$app$sheet$CurrencyFormat = new int[CurrencyType.values().length];

	static {
		// Each store sits in its own try so that a NoSuchFieldError stops only that one entry. It
		// is thrown when the named constant is absent from the loaded CurrencyType. The entry
		// then stays 0 and every later entry is still filled. Merging the stores into one try
		// would leave everything after the first missing constant at 0.
		try {
			// A lookup for a CurrencyType value x reads slot x.ordinal() and branches on the
			// number found there. Worked case: if the loaded enum gives currency_assamese ordinal
			// 4, this store puts 1 in slot 4, and a later lookup for currency_assamese returns 1
			// and selects case 1. The slot index comes from the enum as loaded at run time, while
			// the stored number comes from this listing, so the two need not agree.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_assamese.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		// In an array store Java evaluates the array reference, then the index, then the
		// right-hand value, and only then writes. Resolving CurrencyType.currency_bengali_india
		// happens while the index is evaluated. A NoSuchFieldError therefore means this entry
		// writes no slot at all, and control moves straight to the next try.
		try {
			// Listing order and ordinal order are independent. Worked case: if
			// currency_bengali_india were ordinal 0 and currency_assamese ordinal 1, slot 0 would
			// hold 2 and slot 1 would hold 1. Every lookup would still return the number written
			// beside the constant's name here, whatever the enum's declaration order is.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_bengali_india.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_india.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_gujarati.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			// The JVM runs this static block once per loaded class, and no other thread can read
			// the tables until initialization completes. A reader that gets past initialization
			// therefore sees every store that succeeded, with no locking needed on its side.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_hindi.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_kannada.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_konkani.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			// Each number stored must equal the case label that the switch code uses for the same
			// constant. Changing 8 here without changing that label, or the reverse, sends
			// currency_malayalam to another branch or to the default one. Neither the build nor
			// the run reports an error, because the table holds plain ints.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_malayalam.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_marathi.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_oriya.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_sanskrit.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			// Only NoSuchFieldError is caught. Any other error raised here, including a failure
			// inside CurrencyType's own initialization, leaves the static block. Java then reports
			// ExceptionInInitializerError for this class, and later uses of SwitchMaps9 fail with
			// NoClassDefFoundError.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_tamil.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_telugu.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_punjabi.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_nepali_india.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_manipuri.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_sindhi_devanagari.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			// Worked count: the list has 473 entries, each storing a different number, so at most
			// 473 slots get a nonzero value. If the loaded CurrencyType has 480 constants, at
			// least 7 slots stay 0, and lookups for those constants reach the default branch.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_turkish.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_turkish_latin.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_mapudungun.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_quechua_ecuador.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_argentina.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_chile.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_colombia.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_ecuador.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_puerto_rico.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_chinese_singapore.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_australia.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_canada.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_caribbean.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_new_zealand.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_singapore.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		try {
			// If the loaded CurrencyType has no currency_english_us, this entry throws and is
			// skipped. No slot receives 33, so no lookup in this table ever returns 33, while the
			// neighbouring constants still get 32 and 34. The failure clears nothing: the missing
			// constant simply has no slot of its own.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_us.ordinal()] = 33;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_inuktitut_latin.ordinal()] = 34;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_inuktitut_syllabics.ordinal()] = 35;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_latin.ordinal()] = 36;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_malay_brunei_darussalam.ordinal()] = 37;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_maori.ordinal()] = 38;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_mohawk.ordinal()] = 39;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_elsalvador.ordinal()] = 40;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_mexico.ordinal()] = 41;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_united_states.ordinal()] = 42;
		} catch (NoSuchFieldError e) {}
		try {
			// A lookup with a null CurrencyType fails with NullPointerException when ordinal() is
			// called, before this table is read. The table has no entry for null and no number
			// that stands for it.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_french_canada.ordinal()] = 43;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_quechua_bolivia.ordinal()] = 44;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_bolivia.ordinal()] = 45;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_uruguay.ordinal()] = 46;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_uk.ordinal()] = 47;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_scottish_gaelic_uk.ordinal()] = 48;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_welsh.ordinal()] = 49;
		} catch (NoSuchFieldError e) {}
		try {
			// Worked trace: take x = currency_japanese with ordinal k in the running enum. This
			// line sets slot k to 50, so the lookup returns 50. Had this store been skipped, the
			// same lookup would return 0 and reach the default branch instead.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_japanese.ordinal()] = 50;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_chinese_prc.ordinal()] = 51;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_mongolian_traditional_mongolian_prc.ordinal()] = 52;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_tibetan_prc.ordinal()] = 53;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_uyghur_prc.ordinal()] = 54;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_yi_prc.ordinal()] = 55;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_lao.ordinal()] = 56;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_edo.ordinal()] = 57;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_fulah_nigeria.ordinal()] = 58;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ibibio_nigeria.ordinal()] = 59;
		} catch (NoSuchFieldError e) {}
		try {
			// CurrencyType has already finished initializing here, because the table's length came
			// from CurrencyType.values() before the static block began. Each ordinal() call in
			// these entries therefore reads a fully built constant.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_kanuri.ordinal()] = 60;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_korean.ordinal()] = 61;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_mongolian_cyrillic.ordinal()] = 62;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_dutch_belgium.ordinal()] = 63;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_dutch_netherlands.ordinal()] = 64;
		} catch (NoSuchFieldError e) {}
		try {
			// Numbers rise by exactly one per entry through the whole currency list. The value of
			// any entry is thus its position in the list counted from 1. Inserting an entry in the
			// middle would mean shifting every later number along with every case label that
			// matches them.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_euro_prefix.ordinal()] = 65;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_french_belgium.ordinal()] = 66;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_frisian.ordinal()] = 67;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_german_austria.ordinal()] = 68;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_italian_italy.ordinal()] = 69;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_latvian.ordinal()] = 70;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_ireland.ordinal()] = 71;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_irish.ordinal()] = 72;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_maltese.ordinal()] = 73;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_alsatian.ordinal()] = 74;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_basque.ordinal()] = 75;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_breton.ordinal()] = 76;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_catalan.ordinal()] = 77;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_corsican.ordinal()] = 78;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_estonian.ordinal()] = 79;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_euro_suffix.ordinal()] = 80;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_finnish.ordinal()] = 81;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_french_france.ordinal()] = 82;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_french_luxembourg.ordinal()] = 83;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_french_monaco.ordinal()] = 84;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_galician.ordinal()] = 85;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_german_germany.ordinal()] = 86;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_german_luxembourg.ordinal()] = 87;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_greek.ordinal()] = 88;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_lower_sorbian.ordinal()] = 89;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_luxembourgish.ordinal()] = 90;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_occitan.ordinal()] = 91;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_portuguese_portugal.ordinal()] = 92;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_sami_inari_finland.ordinal()] = 93;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_sami_northern_finland.ordinal()] = 94;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_sami_skolt_finland.ordinal()] = 95;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_serbian_cyrillic_montenegro.ordinal()] = 96;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_serbian_latin_montenegro.ordinal()] = 97;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_slovak.ordinal()] = 98;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_slovenian.ordinal()] = 99;
		} catch (NoSuchFieldError e) {}
		try {
			// The largest number in this table is 473, far inside int's range, so no store here
			// can overflow. Value 100 is held in the same kind of int slot as every other entry.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_spain.ordinal()] = 100;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_spain_traditional_sort.ordinal()] = 101;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_swedish_finland.ordinal()] = 102;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_upper_sorbian.ordinal()] = 103;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_valencian.ordinal()] = 104;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_thai.ordinal()] = 105;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_costa_rica.ordinal()] = 106;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_bengali_bangladesh.ordinal()] = 107;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_khmer.ordinal()] = 108;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_dari_afghanistan.ordinal()] = 109;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_pashto.ordinal()] = 110;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ukrainian.ordinal()] = 111;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_hebrew.ordinal()] = 112;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_vietnamese.ordinal()] = 113;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_panama.ordinal()] = 114;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_oromo.ordinal()] = 115;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_tigrigna_ethiopia.ordinal()] = 116;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_venezuela.ordinal()] = 117;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_belize.ordinal()] = 118;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spannish_nicaragua.ordinal()] = 119;
		} catch (NoSuchFieldError e) {}
		try {
			// Ordinals run from 0 to values().length − 1, which is exactly this array's index
			// range. An ordinal from the same loaded enum therefore cannot be out of bounds, and
			// the only failure these entries handle is a name that does not resolve.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_german_liechtenstein.ordinal()] = 120;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_serbian_latin_former.ordinal()] = 121;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_serbian_latin.ordinal()] = 122;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_tamazight_latin.ordinal()] = 123;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_amharic.ordinal()] = 124;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_papiamentu.ordinal()] = 125;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_german_switzerland.ordinal()] = 126;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_french_switzerland.ordinal()] = 127;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_italian_switzerland.ordinal()] = 128;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_romansh.ordinal()] = 129;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_hungarian.ordinal()] = 130;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_spanish_paraguay.ordinal()] = 131;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_guarani.ordinal()] = 132;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_chinese_hong_kong.ordinal()] = 133;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_english_jamaica.ordinal()] = 134;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_burmese.ordinal()] = 135;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_czech.ordinal()] = 136;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_bosnian_latin.ordinal()] = 137;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_croatian_bosnia_and_herzegovina.ordinal()] = 138;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_serbian_latin_bosnia_and_herzegovina.ordinal()] = 139;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_croatian_croatia.ordinal()] = 140;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_norwegian_bokmal.ordinal()] = 141;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_norwegian_nynorsk.ordinal()] = 142;
		} catch (NoSuchFieldError e) {}
		try {
			// Several constant names from here on use upper-case words after the prefix. The
			// spelling must stay exactly as the enum declares it, because field names are
			// case-sensitive. A mismatch fails compilation, or, against a changed enum at run
			// time, raises the NoSuchFieldError handled here.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAMI_LULE_NORWAY.ordinal()] = 143;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAMI_NORTHERN_NORWAY.ordinal()] = 144;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAMI_SOUTHERN_NORWAY.ordinal()] = 145;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAMI_LULE_SWEDEN.ordinal()] = 146;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAMI_NORTHERN_SWEDEN.ordinal()] = 147;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAMI_SOUTHERN_SWEDEN.ordinal()] = 148;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SWEDISH_SWEDEN.ordinal()] = 149;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DANISH.ordinal()] = 150;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FAROESE.ordinal()] = 151;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GREENLANDIC.ordinal()] = 152;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ICELANDIC.ordinal()] = 153;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SPANISH_HONDURAS.ordinal()] = 154;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GEORGIAN.ordinal()] = 155;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ROMANIAN.ordinal()] = 156;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ROMANIAN_MOLDOVA.ordinal()] = 157;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ALBANIAN.ordinal()] = 158;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LITHUANIAN.ordinal()] = 159;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TURKMEN.ordinal()] = 160;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AZERI_LATIN.ordinal()] = 161;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CHINESE_MACAO_SAR.ordinal()] = 162;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_HAUSA.ordinal()] = 163;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_IGBO.ordinal()] = 164;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_YORUBA.ordinal()] = 165;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TIGRIGNA_ERITREA.ordinal()] = 166;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CHINESE_TAIWAN.ordinal()] = 167;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SETSWANA_BOTSWANA.ordinal()] = 168;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ENGLISH_PHILIPPINES.ordinal()] = 169;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FILIPINO.ordinal()] = 170;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KICHE.ordinal()] = 171;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SPANISH_QUATEMALA.ordinal()] = 172;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AFRIKAANS.ordinal()] = 173;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ENGLISH_SOUTH_AFRICA.ordinal()] = 174;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ISIXHOSA.ordinal()] = 175;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ISIZULU.ordinal()] = 176;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SESOTHO_SOUTH_AFRICA.ordinal()] = 177;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SESOTHO_SA_LEBOA.ordinal()] = 178;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SETSWANA_SOUTH_AFRICA.ordinal()] = 179;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SETSWANA.ordinal()] = 180;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XITSONGA.ordinal()] = 181;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SUTU_SOUTH_AFRICA.ordinal()] = 182;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TSONGA.ordinal()] = 183;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_VENDA.ordinal()] = 184;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PORTUGUESE.ordinal()] = 185;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SPANISH_DOMINICAN_REPUBLIC.ordinal()] = 186;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ENGLISH_MALAYSIA.ordinal()] = 187;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MALAY_MALAYSIA.ordinal()] = 188;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_INDONESIAN.ordinal()] = 189;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PUNJABI_PAKISTAN.ordinal()] = 190;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SINDHI_ARABIC.ordinal()] = 191;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TAMIL_SRI_LANKA.ordinal()] = 192;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_URDU.ordinal()] = 193;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KINYARWANDA.ordinal()] = 194;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KISWAHILI.ordinal()] = 195;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SOMALI.ordinal()] = 196;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SWAHILI.ordinal()] = 197;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_QUECHUA_PERU.ordinal()] = 198;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SPANISH_PERU.ordinal()] = 199;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UZBEK_LATIN.ordinal()] = 200;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ENGLISH_TRINIDAD_AND_TOBAGO.ordinal()] = 201;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_WOLOF.ordinal()] = 202;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FULAH_LATIN_SENEGAL.ordinal()] = 203;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ENGLISH_ZIMBABWE.ordinal()] = 204;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_POLISH.ordinal()] = 205;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MACEDONIAN_FYROM.ordinal()] = 206;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SERBIAN_CYRILLIC_FORMER.ordinal()] = 207;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SERBIAN_CYRILLIC.ordinal()] = 208;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BOSNIAN_CYRILLIC.ordinal()] = 209;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA.ordinal()] = 210;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BULGARIAN.ordinal()] = 211;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RUSSIAN_MOLDOVA.ordinal()] = 212;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AZERI_CYRILLIC.ordinal()] = 213;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BASHKIR.ordinal()] = 214;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BELARUSIAN.ordinal()] = 215;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TATAR.ordinal()] = 216;
		} catch (NoSuchFieldError e) {}
		try {
			// The table keeps only numbers and holds no reference to any constant. Nothing in this
			// class reads CurrencyType again after the static block, so each later lookup costs
			// one ordinal() call and one array read.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RUSSIAN.ordinal()] = 217;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAKHA.ordinal()] = 218;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KYRGYZ.ordinal()] = 219;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UZBEK_CYRILLIC.ordinal()] = 220;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KAZAKH.ordinal()] = 221;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TAJIK.ordinal()] = 222;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARMENIAN.ordinal()] = 223;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_EGYPT.ordinal()] = 224;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_JORDAN.ordinal()] = 225;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_UAE.ordinal()] = 226;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_BAHRAIN.ordinal()] = 227;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_TUNISIA.ordinal()] = 228;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_ALGERIA.ordinal()] = 229;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_IRAQ.ordinal()] = 230;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CENTRAL_KURDISH_IRAQ.ordinal()] = 231;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_KUWAIT.ordinal()] = 232;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_LIBYA.ordinal()] = 233;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_MOROCCO.ordinal()] = 234;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_SAUDI_ARABIA.ordinal()] = 235;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_OMAN.ordinal()] = 236;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_QATAR.ordinal()] = 237;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_YEMEN.ordinal()] = 238;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PERSIAN.ordinal()] = 239;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_SYRIA.ordinal()] = 240;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SYRIAC.ordinal()] = 241;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARABIC_LEBANON.ordinal()] = 242;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DIVEHI.ordinal()] = 243;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NEPALI.ordinal()] = 244;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SINHALA.ordinal()] = 245;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TAMAZIGHT_TIFINAGH_MOROCCO.ordinal()] = 246;
		} catch (NoSuchFieldError e) {}
		try {
			// Numbering runs on from 246 to 247 without a gap where the constant names change to a
			// three-letter upper-case suffix. No numbers are reserved between the two groups, and
			// every value from 1 to 473 is used once.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ADP.ordinal()] = 247;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AED.ordinal()] = 248;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AFA.ordinal()] = 249;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AFN.ordinal()] = 250;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ALL.ordinal()] = 251;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AMD.ordinal()] = 252;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ANG.ordinal()] = 253;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AOA.ordinal()] = 254;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ARS.ordinal()] = 255;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ATS.ordinal()] = 256;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AUD.ordinal()] = 257;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AWG.ordinal()] = 258;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AZM.ordinal()] = 259;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_AZN.ordinal()] = 260;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BAM.ordinal()] = 261;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BBD.ordinal()] = 262;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BDT.ordinal()] = 263;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BEF.ordinal()] = 264;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BGL.ordinal()] = 265;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BGN.ordinal()] = 266;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BHD.ordinal()] = 267;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BIF.ordinal()] = 268;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BMD.ordinal()] = 269;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BND.ordinal()] = 270;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BOB.ordinal()] = 271;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BOV.ordinal()] = 272;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BRL.ordinal()] = 273;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BSD.ordinal()] = 274;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BTN.ordinal()] = 275;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BWP.ordinal()] = 276;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BYB.ordinal()] = 277;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BYR.ordinal()] = 278;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_BZD.ordinal()] = 279;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CAD.ordinal()] = 280;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CDF.ordinal()] = 281;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CHE.ordinal()] = 282;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CHF.ordinal()] = 283;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CHW.ordinal()] = 284;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CLF.ordinal()] = 285;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CLP.ordinal()] = 286;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CNY.ordinal()] = 287;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_COP.ordinal()] = 288;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_COU.ordinal()] = 289;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CRC.ordinal()] = 290;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CSD.ordinal()] = 291;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CUC.ordinal()] = 292;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CUP.ordinal()] = 293;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CVE.ordinal()] = 294;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CYP.ordinal()] = 295;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_CZK.ordinal()] = 296;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DEM.ordinal()] = 297;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DJF.ordinal()] = 298;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DKK.ordinal()] = 299;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DOP.ordinal()] = 300;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_DZD.ordinal()] = 301;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ECS.ordinal()] = 302;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ECV.ordinal()] = 303;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_EEK.ordinal()] = 304;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_EGP.ordinal()] = 305;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ERN.ordinal()] = 306;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ESP.ordinal()] = 307;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ETB.ordinal()] = 308;
		} catch (NoSuchFieldError e) {}
		try {
			// Worked trace: a lookup for currency_EUR reads slot currency_EUR.ordinal() and, after
			// this store, gets 309. The earlier entries currency_euro_prefix (65) and
			// currency_euro_suffix (80) are separate constants with their own slots and numbers,
			// so they do not affect this one.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_EUR.ordinal()] = 309;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FIM.ordinal()] = 310;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FJD.ordinal()] = 311;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FKP.ordinal()] = 312;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_FRF.ordinal()] = 313;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GBP.ordinal()] = 314;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GEL.ordinal()] = 315;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GHC.ordinal()] = 316;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GHS.ordinal()] = 317;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GIP.ordinal()] = 318;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GMD.ordinal()] = 319;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GNF.ordinal()] = 320;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GRD.ordinal()] = 321;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GTQ.ordinal()] = 322;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_GYD.ordinal()] = 323;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_HKD.ordinal()] = 324;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_HNL.ordinal()] = 325;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_HRK.ordinal()] = 326;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_HTG.ordinal()] = 327;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_HUF.ordinal()] = 328;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_IDR.ordinal()] = 329;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_IEP.ordinal()] = 330;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ILS.ordinal()] = 331;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_INR.ordinal()] = 332;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_IQD.ordinal()] = 333;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_IRR.ordinal()] = 334;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ISK.ordinal()] = 335;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ITL.ordinal()] = 336;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_JMD.ordinal()] = 337;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_JOD.ordinal()] = 338;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_JPY.ordinal()] = 339;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KAF.ordinal()] = 340;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KES.ordinal()] = 341;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KGS.ordinal()] = 342;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KHR.ordinal()] = 343;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KMF.ordinal()] = 344;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KPW.ordinal()] = 345;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KRW.ordinal()] = 346;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KWD.ordinal()] = 347;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KYD.ordinal()] = 348;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_KZT.ordinal()] = 349;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LAK.ordinal()] = 350;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LBP.ordinal()] = 351;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LKR.ordinal()] = 352;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LRD.ordinal()] = 353;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LSL.ordinal()] = 354;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LTL.ordinal()] = 355;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LUF.ordinal()] = 356;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LVL.ordinal()] = 357;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_LYD.ordinal()] = 358;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MAD.ordinal()] = 359;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MDL.ordinal()] = 360;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MGA.ordinal()] = 361;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MGF.ordinal()] = 362;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MKD.ordinal()] = 363;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MMK.ordinal()] = 364;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MNT.ordinal()] = 365;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MOP.ordinal()] = 366;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MRO.ordinal()] = 367;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MTL.ordinal()] = 368;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MUR.ordinal()] = 369;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MVR.ordinal()] = 370;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MWK.ordinal()] = 371;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MXN.ordinal()] = 372;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MXV.ordinal()] = 373;
		} catch (NoSuchFieldError e) {}
		// Entries are independent. Each writes only its own constant's slot and reads nothing the
		// others write, so the result of this entry is the same whether or not any earlier entry
		// succeeded.
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MYR.ordinal()] = 374;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MZM.ordinal()] = 375;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_MZN.ordinal()] = 376;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NAD.ordinal()] = 377;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NGN.ordinal()] = 378;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NIO.ordinal()] = 379;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NLG.ordinal()] = 380;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NOK.ordinal()] = 381;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NPR.ordinal()] = 382;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NTD.ordinal()] = 383;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_NZD.ordinal()] = 384;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_OMR.ordinal()] = 385;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PAB.ordinal()] = 386;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PEN.ordinal()] = 387;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PGK.ordinal()] = 388;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PHP.ordinal()] = 389;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PKR.ordinal()] = 390;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PLN.ordinal()] = 391;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PTE.ordinal()] = 392;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_PYG.ordinal()] = 393;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_QAR.ordinal()] = 394;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ROL.ordinal()] = 395;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RON.ordinal()] = 396;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RSD.ordinal()] = 397;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RUB.ordinal()] = 398;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RUR.ordinal()] = 399;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_RWF.ordinal()] = 400;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SAR.ordinal()] = 401;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SBD.ordinal()] = 402;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SCR.ordinal()] = 403;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SDD.ordinal()] = 404;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SDG.ordinal()] = 405;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SDP.ordinal()] = 406;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SEK.ordinal()] = 407;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SGD.ordinal()] = 408;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SHP.ordinal()] = 409;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SIT.ordinal()] = 410;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SKK.ordinal()] = 411;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SLL.ordinal()] = 412;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SOS.ordinal()] = 413;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SPL.ordinal()] = 414;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SRD.ordinal()] = 415;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SRG.ordinal()] = 416;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_STD.ordinal()] = 417;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SVC.ordinal()] = 418;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SYP.ordinal()] = 419;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_SZL.ordinal()] = 420;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_THB.ordinal()] = 421;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TJR.ordinal()] = 422;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TJS.ordinal()] = 423;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TMM.ordinal()] = 424;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TMT.ordinal()] = 425;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TND.ordinal()] = 426;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TOP.ordinal()] = 427;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TRL.ordinal()] = 428;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TRY.ordinal()] = 429;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TTD.ordinal()] = 430;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TWD.ordinal()] = 431;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_TZS.ordinal()] = 432;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UAH.ordinal()] = 433;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UGX.ordinal()] = 434;
		} catch (NoSuchFieldError e) {}
		try {
			// Worked trace: currency_USD is the 435th entry and maps to 435. currency_english_us
			// is the 33rd and maps to 33. These are different constants, so their slots and
			// branches are separate.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_USD.ordinal()] = 435;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_USN.ordinal()] = 436;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_USS.ordinal()] = 437;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UYI.ordinal()] = 438;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UYU.ordinal()] = 439;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_UZS.ordinal()] = 440;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_VEB.ordinal()] = 441;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_VEF.ordinal()] = 442;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_VND.ordinal()] = 443;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_VUV.ordinal()] = 444;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_WST.ordinal()] = 445;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XAF.ordinal()] = 446;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XAG.ordinal()] = 447;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XAU.ordinal()] = 448;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XB5.ordinal()] = 449;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XBA.ordinal()] = 450;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XBB.ordinal()] = 451;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XBC.ordinal()] = 452;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XBD.ordinal()] = 453;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XCD.ordinal()] = 454;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XDR.ordinal()] = 455;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XFO.ordinal()] = 456;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XFU.ordinal()] = 457;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XOF.ordinal()] = 458;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XPD.ordinal()] = 459;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XPF.ordinal()] = 460;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XPT.ordinal()] = 461;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XTS.ordinal()] = 462;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_XXX.ordinal()] = 463;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_YER.ordinal()] = 464;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_YUM.ordinal()] = 465;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZAR.ordinal()] = 466;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZMK.ordinal()] = 467;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZMW.ordinal()] = 468;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZWD.ordinal()] = 469;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZWL.ordinal()] = 470;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZWN.ordinal()] = 471;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_ZWR.ordinal()] = 472;
		} catch (NoSuchFieldError e) {}
		try {
			// Last currency entry and the highest number, 473, which equals the number of entries
			// in the list. Once this try finishes, the currency table is complete and nothing in
			// this class writes it again.
			$SwitchMap$app$sheet$CurrencyFormat[CurrencyType.currency_none.ordinal()] = 473;
		} catch (NoSuchFieldError e) {}
		// Allocated here, not at the declaration, so it exists only after the currency table is
		// done. Its length is FormatKind.values().length. Any slot past index 5 is never written
		// and stays 0.
		SwitchMaps9.formatKindSwitchMap = new int[FormatKind.values().length];
		try {
			// Each try reads the table through a local alias. The alias and the static field name
			// the same array, so a write through map lands in formatKindSwitchMap.
			int[] map = SwitchMaps9.formatKindSwitchMap;
			// If reading FormatKind.FIRST raises NoSuchFieldError, control leaves the try before
			// the store below it, and slot 0 stays 0.
			int first = FormatKind.FIRST;
			// The index is the fixed position 0, not an ordinal() result, and the value stored is
			// the index plus one. The store needs the array to reach this index. A shorter array
			// raises ArrayIndexOutOfBoundsException, which the NoSuchFieldError handler does not
			// catch, so it would end class initialization with an error.
			map[0] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			int[] map = SwitchMaps9.formatKindSwitchMap;
			int second = FormatKind.SECOND;
			// Same pattern at position 1 with value 2. Because positions are fixed, the six
			// entries need FormatKind.values().length to be at least 6 for every store to land.
			map[1] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			int[] map = SwitchMaps9.formatKindSwitchMap;
			int third = FormatKind.THIRD;
			map[2] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			int[] map = SwitchMaps9.formatKindSwitchMap;
			int fourth = FormatKind.FOURTH;
			map[3] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			int[] map = SwitchMaps9.formatKindSwitchMap;
			int fifth = FormatKind.FIFTH;
			map[4] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			int[] map = SwitchMaps9.formatKindSwitchMap;
			int sixth = FormatKind.SIXTH;
			// Worked case: if FormatKind.values().length is 8 and all six reads succeed, the table
			// ends as {1, 2, 3, 4, 5, 6, 0, 0}, with slots 6 and 7 left at 0.
			map[5] = 6;
		} catch (NoSuchFieldError e) {}
		// TimeFormat.values() returns a new array on each call, and only its length is kept. This
		// runs after the FormatKind entries, but the groups share no state, so their order changes
		// none of the tables' contents.
		$SwitchMap$app$sheet$TimeFormatType = new int[TimeFormat.values().length];
		try {
			// Worked case: with _tft_hh_mm_am_pm_ at ordinal 0, slot 0 holds 1. Time entries are
			// numbered 1 to 17 in listing order with no gaps, the same scheme as the currency
			// table.
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hh_mm_am_pm_.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hh_mm_ss_am_pm_.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hh_mm_.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hh_mm_ss_.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_h_mm_am_pm_.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_h_mm_ss_am_pm_.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_h_mm_.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_h_mm_ss_.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hhhh_mm_.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hhhh_mm_ss_.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hh.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_hhhh.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			// The locale-specific entries take 13 through 16 in the same one-per-entry sequence. A
			// missing one here leaves only its own number unused, as in the currency table.
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_locale_specific_short.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_locale_specific_long.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_locale_specific_hm.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_locale_specific_hms.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			// _tft_invalid_ gets 17, the highest time number. A lookup for it returns 17, not the
			// 0 that unnamed TimeFormat constants return.
			$SwitchMap$app$sheet$TimeFormatType[TimeFormat._tft_invalid_.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		// Sized from DateFormat.values().length, so each ordinal has a slot. Any constant not
		// listed below keeps 0.
		$SwitchMap$app$sheet$DateFormatType = new int[DateFormat.values().length];
		try {
			// Worked case: with _dft_mm_dd_yyyy_ at ordinal 0, slot 0 holds 1. Date numbers follow
			// listing order but are not consecutive, so a number here cannot always be worked out
			// from its position.
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_mm_dd_yyyy_.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_mm_dd_yy_.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_m_d_yy_.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			// The number jumps from 3 to 6, so no entry stores 4 or 5. Worked count: this is the
			// 4th entry and stores 6, so position plus two gives the number until the next gap
			// (5th entry stores 7).
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_dd_mm_yyyy_.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_dd_mm_yy_.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			// 8 is skipped between 7 and 9. From here, position plus three gives the number:
			// _dft_d_m_yy_ is the 6th entry and stores 9, and the 13th entry, _dft_dd_mmmm_,
			// stores 16.
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_d_m_yy_.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_yyyy_mm_dd_dash_.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_yyyy_mm_dd_.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_yyyy_dd_mm_dash_.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_dd_mmmm_yyyy_.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_d_mmmm_yyyy_.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_d_mmmm_yy_.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_dd_mmmm_.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			// 17 is skipped. _dft_d_mmmm is the 14th entry and stores 18, an offset of four.
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_d_mmmm.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			// 19 and 20 are skipped. _dft_mmmm_yyyy_ is the 15th entry and stores 21, an offset of
			// six, which holds through the 20th entry, _dft_dd_, at 26.
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_mmmm_yyyy_.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_mmmm_yy_.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_mmm_yy_dash_.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_dd_mmmm_dash_.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_ddd_.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_dd_.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			// 27 is skipped. _dft_locale_specific_short is the 21st entry and stores 28, an offset
			// of seven, which holds to the end of the list.
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_locale_specific_short.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_locale_specific_long.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_locale_specific_dmy_.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_locale_specific_dm_.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			// Last of the 25 date entries. 32 is the highest number, and 4, 5, 8, 17, 19, 20 and
			// 27 never appear, which gives 25 + 7 = 32. After this try the static block ends and
			// nothing in this class writes any table again.
			$SwitchMap$app$sheet$DateFormatType[DateFormat._dft_invalid_.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
	}
}
