/*
 * Turns constants of three enums, CurrencyType, TimeFormat and DateFormat, into small case numbers
 * through int tables indexed by ordinal(). Each table is allocated at its enum's run-time constant
 * count and starts as all zeros. The static blocks below then run once, top to bottom, during
 * class initialization, and each writes one number into the slot of one named constant. The
 * currency table receives 1 through 477, the time table 1 through 5 and the date table 1 through
 * 4, so an entry of 0 always means the constant has no block here. Once initialization ends,
 * nothing in the class writes to the tables again.
 */
package app.sheet;

/**
 * Holds no instance state and declares no methods, so its behavior is the static initialization
 * sequence alone. On first access to any of the three tables, the JVM runs the field initializers
 * and then every static block once, in source order. Any other thread touching the class meanwhile
 * waits until that run finishes, so other threads never see a half-filled table.
 */
final public class EnumSwitchMaps10 {
  /**
   * Has one int slot per CurrencyType constant, so table[c.ordinal()] is in range for every
   * constant of the CurrencyType class actually loaded, even one built with more or fewer
   * constants than this file names. values() hands back a fresh copy of the constant array, used
   * here only for its length, and calling it forces CurrencyType to finish initializing before any
   * block below runs. The final modifier fixes only the array reference; its elements are one
   * shared array seen by every reader of the field.
   */
  final public static int[] currencyTypeSwitchMap = new int[CurrencyType.values().length];
  /**
   * Sized the same way from TimeFormat.values(), which also initializes TimeFormat at this point.
   * Only five blocks near the end write into it, so for a TimeFormat with eight constants, three
   * slots would still hold 0 after initialization.
   */
  final public static int[] timeFormatSwitchMap = new int[TimeFormat.values().length];
  /**
   * Filled by the last four blocks with 1 to 4. All three declarations must stay above the static
   * blocks. Naming one of these fields by its simple name in a static block that comes before its
   * declaration is an illegal forward reference and does not compile, and the arrays must exist
   * before any block indexes into them.
   */
  final public static int[] dateFormatSwitchMap = new int[DateFormat.values().length];

  static {
    // Every assignment gets its own static block and its own try, so a NoSuchFieldError for one
    // constant cancels only that one write. If several writes shared a try, the first failure
    // would jump to the catch and skip every later write in that try, dropping constants that do
    // exist at run time.
    try {
      // Writes 1, the first currency number. Traced: with currency_assamese at ordinal 3 in a
      // 480-constant CurrencyType, the table after this block is all zeros except table[3] == 1.
      // The number written comes from this block's place in the sequence, never from the ordinal.
      currencyTypeSwitchMap[CurrencyType.currency_assamese.ordinal()] = 1;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    // The try matters when the CurrencyType loaded at run time lacks a field named here, for
    // instance a class file built from an older enum source. Resolving the missing field throws
    // NoSuchFieldError, the catch absorbs it, and initialization moves on to the next block. Since
    // that constant does not exist at run time, it has no slot, so nothing is lost from the table.
    try {
      // Java evaluates the array reference, then the index expression, then stores. If reading
      // currency_bengali_india fails, the store of 2 never happens and no slot is touched; a
      // partial or misplaced write cannot occur.
      currencyTypeSwitchMap[CurrencyType.currency_bengali_india.ordinal()] = 2;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    // NoSuchFieldError extends Error, not Exception, so only a catch naming it or one of its
    // supertypes stops it. A catch of Exception in this position would let the error escape and
    // fail initialization of the whole class, taking all three tables down with it.
    try {
      // Values run without gaps, so the n-th currency block writes n: currency_english_india is
      // the third block and gets 3. The largest value in each table therefore equals the number of
      // blocks that feed it: 477, 5 and 4.
      currencyTypeSwitchMap[CurrencyType.currency_english_india.ordinal()] = 3;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // The slot comes from ordinal() evaluated at initialization time. Moving constants around
      // inside CurrencyType changes which slot this block fills but not the number:
      // currency_gujarati reads 4 whether it is the first constant or the three-hundredth.
      currencyTypeSwitchMap[CurrencyType.currency_gujarati.ordinal()] = 4;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Worked trace: with a 500-constant CurrencyType and currency_hindi at ordinal 120, this
      // block performs currencyTypeSwitchMap[120] = 5 and leaves the other 499 slots as they were.
      // A later read of table[CurrencyType.currency_hindi.ordinal()] then yields 5.
      currencyTypeSwitchMap[CurrencyType.currency_hindi.ordinal()] = 5;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // ordinal() is called on a static enum field, which is non-null once CurrencyType has
      // initialized. A lookup through a null CurrencyType reference would instead throw
      // NullPointerException at its ordinal() call, before any table is touched.
      currencyTypeSwitchMap[CurrencyType.currency_kannada.ordinal()] = 6;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // A constant added to CurrencyType without a matching block keeps 0, a number no block
      // writes. It therefore stays distinguishable from currency_konkani at 7 and from every other
      // listed constant.
      currencyTypeSwitchMap[CurrencyType.currency_konkani.ordinal()] = 7;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // The blocks do not read the table, and each writes a different slot, so no block depends on
      // another's result. Swapping this block with the one for currency_konkani changes nothing,
      // as long as each keeps its own number.
      currencyTypeSwitchMap[CurrencyType.currency_malayalam.ordinal()] = 8;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Inserting a new block above this one and renumbering would shift every later value by one.
      // currency_marathi would go from 9 to 10 and currency_none from 477 to 478. Giving a new
      // constant the next unused number, 478, leaves every existing pairing unchanged.
      currencyTypeSwitchMap[CurrencyType.currency_marathi.ordinal()] = 9;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // After initialization, the count of nonzero slots in this table equals 477 minus the number
      // of listed constants missing from the run-time CurrencyType. With none missing, exactly 477
      // slots are nonzero, and any remaining slots belong to constants not named here.
      currencyTypeSwitchMap[CurrencyType.currency_oriya.ordinal()] = 10;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_punjabi.ordinal()] = 11;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Each number must stay unique within its table. If another block also wrote 12,
      // currency_sanskrit and that constant would have equal entries and could not be told apart
      // through the table.
      currencyTypeSwitchMap[CurrencyType.currency_sanskrit.ordinal()] = 12;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_tamil.ordinal()] = 13;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_telugu.ordinal()] = 14;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Naming the same constant in two blocks raises no error: the later block overwrites the
      // earlier one. If currency_nepali_india appeared again further down with 300, its slot would
      // end at 300, and 15 would appear nowhere in the table.
      currencyTypeSwitchMap[CurrencyType.currency_nepali_india.ordinal()] = 15;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // The table length comes from CurrencyType alone, so adding or removing a currency block
      // here never resizes the array. The number of blocks and the number of slots are unrelated
      // counts.
      currencyTypeSwitchMap[CurrencyType.currency_manipuri.ordinal()] = 16;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_sindhi_devanagari.ordinal()] = 17;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Only NoSuchFieldError is handled. Suppose CurrencyType's own initialization throws while
      // its values() is evaluated for the table size, or allocating a table fails. Then the error
      // leaves this class's initializer, and the class is marked as failed. Every later access to
      // any of the three tables throws NoClassDefFoundError instead of retrying.
      currencyTypeSwitchMap[CurrencyType.currency_turkish.ordinal()] = 18;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_turkish_latin.ordinal()] = 19;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // After initialization, every entry lies between 0 and 477 inclusive. Listed constants
      // present at run time hold 1 to 477, and constants with no block hold 0. Code reading an
      // entry can rely on that range as long as new blocks only take the next unused number.
      currencyTypeSwitchMap[CurrencyType.currency_mapudungun.ordinal()] = 20;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_quechua_ecuador.ordinal()] = 21;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_argentina.ordinal()] = 22;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_chile.ordinal()] = 23;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // The table maps a constant to a number only. Turning 24 back into currency_spanish_colombia
      // means scanning CurrencyType.values() for the constant whose slot holds 24.
      currencyTypeSwitchMap[CurrencyType.currency_spanish_colombia.ordinal()] = 24;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_ecuador.ordinal()] = 25;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_puerto_rico.ordinal()] = 26;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Storage is one 4-byte int per CurrencyType constant. A 480-constant enum takes 1920 bytes
      // of element data, however many of those constants have blocks here.
      currencyTypeSwitchMap[CurrencyType.currency_cherokee_cherokee.ordinal()] = 27;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_chinese_singapore.ordinal()] = 28;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_australia.ordinal()] = 29;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Reading any of the tables first triggers this whole initializer. A caller therefore cannot
      // see currency_english_canada's slot still at 0 because initialization had not yet reached
      // this block. The one exception is the initializing thread itself, if it re-enters this
      // class during the run.
      currencyTypeSwitchMap[CurrencyType.currency_english_canada.ordinal()] = 30;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_caribbean.ordinal()] = 31;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_new_zealand.ordinal()] = 32;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_singapore.ordinal()] = 33;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Suppose this class meets a CurrencyType built with extra constants. The array is still
      // sized from the run-time count, so the newer ordinals are in range and read 0.
      // currency_english_us still maps to 34 wherever it now sits.
      currencyTypeSwitchMap[CurrencyType.currency_english_us.ordinal()] = 34;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_inuktitut_latin.ordinal()] = 35;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_inuktitut_syllabics.ordinal()] = 36;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Deleting currency_latin from the CurrencyType source while this block remains makes this
      // file fail to compile. The NoSuchFieldError path is therefore reached only when a
      // CurrencyType class built without the field is paired with a build of this class that still
      // names it.
      currencyTypeSwitchMap[CurrencyType.currency_latin.ordinal()] = 37;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_malay_brunei_darussalam.ordinal()] = 38;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_maori.ordinal()] = 39;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_mohawk.ordinal()] = 40;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_papiamentu.ordinal()] = 41;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // A caught error is discarded unread. When currency_spanish_elsalvador is absent, this block
      // writes nothing and records nothing, and 42 simply appears in no slot of the table.
      currencyTypeSwitchMap[CurrencyType.currency_spanish_elsalvador.ordinal()] = 42;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_mexico.ordinal()] = 43;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_united_states.ordinal()] = 44;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_french_canada.ordinal()] = 45;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_quechua_bolivia.ordinal()] = 46;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_bolivia.ordinal()] = 47;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_uruguay.ordinal()] = 48;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Each of the 486 blocks runs once per class loader that initializes this class, at first
      // access to one of the tables. Looking up currency_english_uk afterwards repeats none of
      // this work.
      currencyTypeSwitchMap[CurrencyType.currency_english_uk.ordinal()] = 49;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_scottish_gaelic_uk.ordinal()] = 50;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_welsh.ordinal()] = 51;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // A lookup through this table is one ordinal() call and one bounds-checked array read.
      // Mapping currency_japanese to 52 involves no hashing, search or string comparison.
      currencyTypeSwitchMap[CurrencyType.currency_japanese.ordinal()] = 52;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_chinese_prc.ordinal()] = 53;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_mongolian_traditional_mongolian_prc.ordinal()] = 54;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_tibetan_prc.ordinal()] = 55;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_uyghur_prc.ordinal()] = 56;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_yi_prc.ordinal()] = 57;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_lao.ordinal()] = 58;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // The slot index is recomputed each time the class initializes, so it can differ between
      // builds of CurrencyType. Only the pairing of currency_edo with 59 is fixed by this source.
      currencyTypeSwitchMap[CurrencyType.currency_edo.ordinal()] = 59;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_fulah_nigeria.ordinal()] = 60;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ibibio_nigeria.ordinal()] = 61;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_kanuri.ordinal()] = 62;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_korean.ordinal()] = 63;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_mongolian_cyrillic.ordinal()] = 64;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_dutch_belgium.ordinal()] = 65;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_dutch_netherlands.ordinal()] = 66;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_euro_prefix.ordinal()] = 67;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_french_belgium.ordinal()] = 68;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_frisian.ordinal()] = 69;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_german_austria.ordinal()] = 70;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Every currency block writes through the static name currencyTypeSwitchMap. All 477 of them
      // fill the one array created by that field's declaration, and none allocates or replaces it.
      currencyTypeSwitchMap[CurrencyType.currency_italian_italy.ordinal()] = 71;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_latvian.ordinal()] = 72;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_ireland.ordinal()] = 73;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_irish.ordinal()] = 74;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_maltese.ordinal()] = 75;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_alsatian.ordinal()] = 76;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_basque.ordinal()] = 77;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_breton.ordinal()] = 78;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_catalan.ordinal()] = 79;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_corsican.ordinal()] = 80;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_estonian.ordinal()] = 81;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_euro_suffix.ordinal()] = 82;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_finnish.ordinal()] = 83;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_french_france.ordinal()] = 84;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_french_luxembourg.ordinal()] = 85;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_french_monaco.ordinal()] = 86;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_galician.ordinal()] = 87;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_german_germany.ordinal()] = 88;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_german_luxembourg.ordinal()] = 89;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_greek.ordinal()] = 90;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_lower_sorbian.ordinal()] = 91;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_luxembourgish.ordinal()] = 92;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_occitan.ordinal()] = 93;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_portuguese_portugal.ordinal()] = 94;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_sami_inari_finland.ordinal()] = 95;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_sami_northern_finland.ordinal()] = 96;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_sami_skolt_finland.ordinal()] = 97;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_serbian_cyrillic_montenegro.ordinal()] = 98;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_serbian_latin_montenegro.ordinal()] = 99;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_slovak.ordinal()] = 100;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_slovenian.ordinal()] = 101;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_spain.ordinal()] = 102;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_spain_traditional_sort.ordinal()] = 103;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_swedish_finland.ordinal()] = 104;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_upper_sorbian.ordinal()] = 105;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_valencian.ordinal()] = 106;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_thai.ordinal()] = 107;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_costa_rica.ordinal()] = 108;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_bengali_bangladesh.ordinal()] = 109;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_khmer.ordinal()] = 110;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_dari_afghanistan.ordinal()] = 111;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_pashto.ordinal()] = 112;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_guarani.ordinal()] = 113;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ukrainian.ordinal()] = 114;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_hebrew.ordinal()] = 115;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_vietnamese.ordinal()] = 116;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_panama.ordinal()] = 117;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_oromo.ordinal()] = 118;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_tigrigna_ethiopia.ordinal()] = 119;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_venezuela.ordinal()] = 120;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_belize.ordinal()] = 121;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spannish_nicaragua.ordinal()] = 122;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_german_liechtenstein.ordinal()] = 123;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_serbian_latin_former.ordinal()] = 124;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_serbian_latin.ordinal()] = 125;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_tamazight_latin.ordinal()] = 126;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_amharic.ordinal()] = 127;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_german_switzerland receives 128, the first value that would not fit a signed
      // byte; narrowed to byte it would wrap to -128. The element type is int, so every value up
      // to 477 is stored exactly.
      currencyTypeSwitchMap[CurrencyType.currency_german_switzerland.ordinal()] = 128;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_french_switzerland.ordinal()] = 129;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_italian_switzerland.ordinal()] = 130;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_romansh.ordinal()] = 131;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_hungarian.ordinal()] = 132;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_spanish_paraguay.ordinal()] = 133;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_chinese_hong_kong.ordinal()] = 134;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_english_jamaica.ordinal()] = 135;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_burmese.ordinal()] = 136;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_czech.ordinal()] = 137;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_bosnian_latin.ordinal()] = 138;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_croatian_bosnia_and_herzegovina.ordinal()] = 139;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_serbian_latin_bosnia_and_herzegovina.ordinal()] = 140;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_croatian_croatia.ordinal()] = 141;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_norwegian_bokmal.ordinal()] = 142;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_norwegian_nynorsk.ordinal()] = 143;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Field names are matched case-sensitively, so currency_SAMI_LULE_NORWAY and a lower-case
      // spelling would be two distinct fields. From here most names after currency_ are
      // upper-case, which has no effect on numbering.
      currencyTypeSwitchMap[CurrencyType.currency_SAMI_LULE_NORWAY.ordinal()] = 144;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAMI_NORTHERN_NORWAY.ordinal()] = 145;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAMI_SOUTHERN_NORWAY.ordinal()] = 146;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAMI_LULE_SWEDEN.ordinal()] = 147;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAMI_NORTHERN_SWEDEN.ordinal()] = 148;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAMI_SOUTHERN_SWEDEN.ordinal()] = 149;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SWEDISH_SWEDEN.ordinal()] = 150;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DANISH.ordinal()] = 151;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FAROESE.ordinal()] = 152;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GREENLANDIC.ordinal()] = 153;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ICELANDIC.ordinal()] = 154;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SPANISH_HONDURAS.ordinal()] = 155;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GEORGIAN.ordinal()] = 156;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ROMANIAN.ordinal()] = 157;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ROMANIAN_MOLDOVA.ordinal()] = 158;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ALBANIAN.ordinal()] = 159;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LITHUANIAN.ordinal()] = 160;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TURKMEN.ordinal()] = 161;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AZERI_LATIN.ordinal()] = 162;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CHINESE_MACAO_SAR.ordinal()] = 163;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_HAUSA.ordinal()] = 164;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_IGBO.ordinal()] = 165;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_YORUBA.ordinal()] = 166;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TIGRIGNA_ERITREA.ordinal()] = 167;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CHINESE_TAIWAN.ordinal()] = 168;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SETSWANA_BOTSWANA.ordinal()] = 169;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ENGLISH_PHILIPPINES.ordinal()] = 170;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FILIPINO.ordinal()] = 171;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KICHE.ordinal()] = 172;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SPANISH_QUATEMALA.ordinal()] = 173;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AFRIKAANS.ordinal()] = 174;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ENGLISH_SOUTH_AFRICA.ordinal()] = 175;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ISIXHOSA.ordinal()] = 176;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ISIZULU.ordinal()] = 177;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SESOTHO_SOUTH_AFRICA.ordinal()] = 178;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SESOTHO_SA_LEBOA.ordinal()] = 179;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SETSWANA_SOUTH_AFRICA.ordinal()] = 180;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XITSONGA.ordinal()] = 181;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_VENDA.ordinal()] = 182;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PORTUGUESE.ordinal()] = 183;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SPANISH_DOMINICAN_REPUBLIC.ordinal()] = 184;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ENGLISH_MALAYSIA.ordinal()] = 185;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MALAY_MALAYSIA.ordinal()] = 186;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_INDONESIAN.ordinal()] = 187;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PUNJABI_PAKISTAN.ordinal()] = 188;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SINDHI_ARABIC.ordinal()] = 189;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TAMIL_SRI_LANKA.ordinal()] = 190;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_URDU.ordinal()] = 191;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KINYARWANDA.ordinal()] = 192;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SOMALI.ordinal()] = 193;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KISWAHILI.ordinal()] = 194;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_QUECHUA_PERU.ordinal()] = 195;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SPANISH_PERU.ordinal()] = 196;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UZBEK_LATIN.ordinal()] = 197;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ENGLISH_TRINIDAD_AND_TOBAGO.ordinal()] = 198;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_WOLOF.ordinal()] = 199;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FULAH_LATIN_SENEGAL.ordinal()] = 200;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ENGLISH_ZIMBABWE.ordinal()] = 201;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_POLISH.ordinal()] = 202;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MACEDONIAN_FYROM.ordinal()] = 203;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SERBIAN_CYRILLIC_FORMER.ordinal()] = 204;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SERBIAN_CYRILLIC.ordinal()] = 205;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BOSNIAN_CYRILLIC.ordinal()] = 206;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SERBIAN_CYRILLIC_BOSNIA_AND_HERZEGOVINA.ordinal()] = 207;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BULGARIAN.ordinal()] = 208;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RUSSIAN_MOLDOVA.ordinal()] = 209;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AZERI_CYRILLIC.ordinal()] = 210;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BASHKIR.ordinal()] = 211;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BELARUSIAN.ordinal()] = 212;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TATAR.ordinal()] = 213;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RUSSIAN.ordinal()] = 214;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAKHA.ordinal()] = 215;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KYRGYZ.ordinal()] = 216;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UZBEK_CYRILLIC.ordinal()] = 217;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KAZAKH.ordinal()] = 218;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TAJIK.ordinal()] = 219;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARMENIAN.ordinal()] = 220;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_EGYPT.ordinal()] = 221;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_JORDAN.ordinal()] = 222;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_UAE.ordinal()] = 223;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_BAHRAIN.ordinal()] = 224;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_TUNISIA.ordinal()] = 225;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_ALGERIA.ordinal()] = 226;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_IRAQ.ordinal()] = 227;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CENTRAL_KURDISH_IRAQ.ordinal()] = 228;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_KUWAIT.ordinal()] = 229;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_LIBYA.ordinal()] = 230;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_MOROCCO.ordinal()] = 231;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_SAUDI_ARABIA.ordinal()] = 232;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_OMAN.ordinal()] = 233;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_QATAR.ordinal()] = 234;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_YEMEN.ordinal()] = 235;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PERSIAN.ordinal()] = 236;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_SYRIA.ordinal()] = 237;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SYRIAC.ordinal()] = 238;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARABIC_LEBANON.ordinal()] = 239;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DIVEHI.ordinal()] = 240;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NEPALI.ordinal()] = 241;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SINHALA.ordinal()] = 242;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_TAMAZIGHT_TIFINAGH_MOROCCO at 243 closes the run of name-style constants that
      // began with currency_assamese at 1. The first 243 currency numbers belong to that run.
      currencyTypeSwitchMap[CurrencyType.currency_TAMAZIGHT_TIFINAGH_MOROCCO.ordinal()] = 243;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // From currency_ADP at 244 through currency_ZWR at 469, the constants carry three-character
      // upper-case suffixes and appear in alphabetical order of suffix, 226 entries in all. This
      // ordering exists only in this source and says nothing about CurrencyType ordinals.
      currencyTypeSwitchMap[CurrencyType.currency_ADP.ordinal()] = 244;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AED.ordinal()] = 245;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AFA.ordinal()] = 246;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AFN.ordinal()] = 247;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ALL.ordinal()] = 248;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AMD.ordinal()] = 249;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ANG.ordinal()] = 250;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AOA.ordinal()] = 251;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ARS.ordinal()] = 252;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ATS.ordinal()] = 253;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AUD.ordinal()] = 254;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AWG.ordinal()] = 255;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_AZM receives 256, the first value above the unsigned-byte range 0 to 255. The
      // largest value, 477, needs nine bits, which still fit in a short or a char.
      currencyTypeSwitchMap[CurrencyType.currency_AZM.ordinal()] = 256;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_AZN.ordinal()] = 257;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BAM.ordinal()] = 258;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BBD.ordinal()] = 259;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BDT.ordinal()] = 260;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BEF.ordinal()] = 261;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BGL.ordinal()] = 262;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BGN.ordinal()] = 263;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BHD.ordinal()] = 264;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BIF.ordinal()] = 265;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BMD.ordinal()] = 266;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BND.ordinal()] = 267;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BOB.ordinal()] = 268;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BOV.ordinal()] = 269;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BRL.ordinal()] = 270;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BSD.ordinal()] = 271;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BTN.ordinal()] = 272;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BWP.ordinal()] = 273;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BYB.ordinal()] = 274;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BYR.ordinal()] = 275;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_BZD.ordinal()] = 276;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CAD.ordinal()] = 277;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CDF.ordinal()] = 278;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // Within the alphabetical run, a constant's number is 243 plus its position in the run.
      // currency_CHE is the 36th entry, so it gets 279.
      currencyTypeSwitchMap[CurrencyType.currency_CHE.ordinal()] = 279;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CHF.ordinal()] = 280;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CHW.ordinal()] = 281;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CLF.ordinal()] = 282;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CLP.ordinal()] = 283;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CNY.ordinal()] = 284;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_COP.ordinal()] = 285;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_COU.ordinal()] = 286;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CRC.ordinal()] = 287;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CSD.ordinal()] = 288;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CUC.ordinal()] = 289;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CUP.ordinal()] = 290;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CVE.ordinal()] = 291;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CYP.ordinal()] = 292;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_CZK.ordinal()] = 293;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DEM.ordinal()] = 294;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DJF.ordinal()] = 295;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DKK.ordinal()] = 296;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DOP.ordinal()] = 297;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_DZD.ordinal()] = 298;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ECS.ordinal()] = 299;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ECV.ordinal()] = 300;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_EEK.ordinal()] = 301;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_EGP.ordinal()] = 302;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ERN.ordinal()] = 303;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ESP.ordinal()] = 304;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ETB.ordinal()] = 305;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_EUR at 306 and the earlier currency_euro_prefix and currency_euro_suffix at 67
      // and 82 are three separate fields. They get three separate numbers, and the table implies
      // no relation among them.
      currencyTypeSwitchMap[CurrencyType.currency_EUR.ordinal()] = 306;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FIM.ordinal()] = 307;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FJD.ordinal()] = 308;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FKP.ordinal()] = 309;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_FRF.ordinal()] = 310;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GBP.ordinal()] = 311;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GEL.ordinal()] = 312;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GHC.ordinal()] = 313;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GHS.ordinal()] = 314;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GIP.ordinal()] = 315;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GMD.ordinal()] = 316;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GNF.ordinal()] = 317;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GRD.ordinal()] = 318;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GTQ.ordinal()] = 319;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_GYD.ordinal()] = 320;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_HKD.ordinal()] = 321;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_HNL.ordinal()] = 322;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_HRK.ordinal()] = 323;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_HTG.ordinal()] = 324;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_HUF.ordinal()] = 325;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_IDR.ordinal()] = 326;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_IEP.ordinal()] = 327;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ILS.ordinal()] = 328;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_INR.ordinal()] = 329;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_IQD.ordinal()] = 330;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_IRR.ordinal()] = 331;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ISK.ordinal()] = 332;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ITL.ordinal()] = 333;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_JMD.ordinal()] = 334;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_JOD.ordinal()] = 335;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_JPY.ordinal()] = 336;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KAF.ordinal()] = 337;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KES.ordinal()] = 338;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KGS.ordinal()] = 339;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KHR.ordinal()] = 340;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KMF.ordinal()] = 341;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KPW.ordinal()] = 342;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KRW.ordinal()] = 343;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KWD.ordinal()] = 344;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KYD.ordinal()] = 345;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_KZT.ordinal()] = 346;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LAK.ordinal()] = 347;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LBP.ordinal()] = 348;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LKR.ordinal()] = 349;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LRD.ordinal()] = 350;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LSL.ordinal()] = 351;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LTL.ordinal()] = 352;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LUF.ordinal()] = 353;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LVL.ordinal()] = 354;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_LYD.ordinal()] = 355;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MAD.ordinal()] = 356;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MDL.ordinal()] = 357;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MGA.ordinal()] = 358;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MGF.ordinal()] = 359;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MKD.ordinal()] = 360;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MMK.ordinal()] = 361;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MNT.ordinal()] = 362;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MOP.ordinal()] = 363;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MRO.ordinal()] = 364;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MTL.ordinal()] = 365;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MUR.ordinal()] = 366;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MVR.ordinal()] = 367;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MWK.ordinal()] = 368;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MXN.ordinal()] = 369;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MXV.ordinal()] = 370;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MYR.ordinal()] = 371;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MZM.ordinal()] = 372;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_MZN.ordinal()] = 373;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NAD.ordinal()] = 374;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NGN.ordinal()] = 375;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NIO.ordinal()] = 376;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NLG.ordinal()] = 377;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NOK.ordinal()] = 378;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NPR.ordinal()] = 379;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NTD.ordinal()] = 380;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_NZD.ordinal()] = 381;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_OMR.ordinal()] = 382;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PAB.ordinal()] = 383;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PEN.ordinal()] = 384;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PGK.ordinal()] = 385;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PHP.ordinal()] = 386;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PKR.ordinal()] = 387;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PLN.ordinal()] = 388;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PTE.ordinal()] = 389;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_PYG.ordinal()] = 390;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_QAR.ordinal()] = 391;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ROL.ordinal()] = 392;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RON.ordinal()] = 393;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RSD.ordinal()] = 394;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RUB.ordinal()] = 395;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RUR.ordinal()] = 396;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_RWF.ordinal()] = 397;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SAR.ordinal()] = 398;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SBD.ordinal()] = 399;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SCR.ordinal()] = 400;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SDD.ordinal()] = 401;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SDG.ordinal()] = 402;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SDP.ordinal()] = 403;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SEK.ordinal()] = 404;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SGD.ordinal()] = 405;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SHP.ordinal()] = 406;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SIT.ordinal()] = 407;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SKK.ordinal()] = 408;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SLL.ordinal()] = 409;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SOS.ordinal()] = 410;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SPL.ordinal()] = 411;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SRD.ordinal()] = 412;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SRG.ordinal()] = 413;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_STD.ordinal()] = 414;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SVC.ordinal()] = 415;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SYP.ordinal()] = 416;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SZL.ordinal()] = 417;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_THB.ordinal()] = 418;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TJR.ordinal()] = 419;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TJS.ordinal()] = 420;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TMM.ordinal()] = 421;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TMT.ordinal()] = 422;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TND.ordinal()] = 423;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TOP.ordinal()] = 424;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TRL.ordinal()] = 425;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TRY.ordinal()] = 426;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TTD.ordinal()] = 427;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TWD.ordinal()] = 428;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TZS.ordinal()] = 429;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UAH.ordinal()] = 430;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UGX.ordinal()] = 431;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // By the same position rule, currency_USD is the 189th entry of the run and reads 432.
      // Adding a block in alphabetical place before it with renumbering would move this and every
      // later value up by one.
      currencyTypeSwitchMap[CurrencyType.currency_USD.ordinal()] = 432;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_USN.ordinal()] = 433;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_USS.ordinal()] = 434;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UYI.ordinal()] = 435;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UYU.ordinal()] = 436;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_UZS.ordinal()] = 437;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_VEB.ordinal()] = 438;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_VEF.ordinal()] = 439;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_VND.ordinal()] = 440;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_VUV.ordinal()] = 441;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_WST.ordinal()] = 442;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XAF.ordinal()] = 443;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XAG.ordinal()] = 444;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XAU.ordinal()] = 445;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_XB5 sorts before currency_XBA because the character 5 precedes letters in
      // character order. It takes 446, and the letter suffixes XBA through XBD follow at 447 to
      // 450.
      currencyTypeSwitchMap[CurrencyType.currency_XB5.ordinal()] = 446;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XBA.ordinal()] = 447;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XBB.ordinal()] = 448;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XBC.ordinal()] = 449;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XBD.ordinal()] = 450;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XCD.ordinal()] = 451;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XDR.ordinal()] = 452;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XFO.ordinal()] = 453;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XFU.ordinal()] = 454;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XOF.ordinal()] = 455;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XPD.ordinal()] = 456;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XPF.ordinal()] = 457;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XPT.ordinal()] = 458;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_XTS.ordinal()] = 459;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_XXX is handled like every other entry and receives 460. The table assigns no
      // special meaning to any suffix.
      currencyTypeSwitchMap[CurrencyType.currency_XXX.ordinal()] = 460;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_YER.ordinal()] = 461;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_YUM.ordinal()] = 462;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ZAR.ordinal()] = 463;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ZMK.ordinal()] = 464;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ZMW.ordinal()] = 465;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ZWD.ordinal()] = 466;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ZWL.ordinal()] = 467;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_ZWN.ordinal()] = 468;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_ZWR at 469 ends the alphabetical run: 469 minus 243 gives the run's 226 entries.
      currencyTypeSwitchMap[CurrencyType.currency_ZWR.ordinal()] = 469;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_SETSWANA at 470 starts five more name-style constants placed after the
      // alphabetical run. Being outside that sort order has no effect, since the numbers follow
      // block order only.
      currencyTypeSwitchMap[CurrencyType.currency_SETSWANA.ordinal()] = 470;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SUTU_SOUTH_AFRICA.ordinal()] = 471;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_TSONGA.ordinal()] = 472;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_SWAHILI.ordinal()] = 473;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_hawii.ordinal()] = 474;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // The last three currency blocks, for currency_locale_specific, currency_invalid and
      // currency_none, give 475, 476 and 477. They are ordinary entries here, guarded and written
      // exactly like the rest.
      currencyTypeSwitchMap[CurrencyType.currency_locale_specific.ordinal()] = 475;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      currencyTypeSwitchMap[CurrencyType.currency_invalid.ordinal()] = 476;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // currency_none, at 477, is the final currency entry and sets the table's largest value. A
      // new CurrencyType block would take 478. Its position among the blocks does not affect the
      // result, because each block writes only its own slot.
      currencyTypeSwitchMap[CurrencyType.currency_none.ordinal()] = 477;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    // Numbering restarts at 1 for timeFormatSwitchMap. Each table has its own sequence, so 1 for
    // _tft_h_mm_am_pm_ and 1 for currency_assamese are unrelated, and a number means something
    // only together with the table it came from.
    try {
      // TimeFormat was already initialized by the values() call that sized its table. Reading
      // _tft_h_mm_am_pm_ here only fetches an existing constant before storing 1 at its ordinal.
      timeFormatSwitchMap[TimeFormat._tft_h_mm_am_pm_.ordinal()] = 1;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      timeFormatSwitchMap[TimeFormat._tft_h_mm_ss_am_pm_.ordinal()] = 2;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // A failure here, such as _tft_hh_mm_ missing from the run-time TimeFormat, is caught like
      // the currency cases. It cannot affect the currency table, which every block above has
      // already finished filling.
      timeFormatSwitchMap[TimeFormat._tft_hh_mm_.ordinal()] = 3;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // If TimeFormat has exactly these five constants, all five slots end up nonzero after
      // initialization. The table then holds each of 1 to 5 once, arranged by the constants'
      // ordinals.
      timeFormatSwitchMap[TimeFormat._tft_h_mm_ss_.ordinal()] = 4;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // _tft_hhhh_mm_ss_ takes 5, the last time value. Any TimeFormat constant other than these
      // five reads 0 from this table.
      timeFormatSwitchMap[TimeFormat._tft_hhhh_mm_ss_.ordinal()] = 5;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    // The date table gets its own 1-based sequence. DateFormat.values() already ran for its size,
    // so a failing DateFormat initializer would have stopped the class before any block ran, not
    // at this point.
    try {
      // _dft_locale_specific_short gets 1. Traced with a six-constant DateFormat that has this
      // constant at ordinal 2, the table reads [0, 0, 1, 0, 0, 0] after this block.
      dateFormatSwitchMap[DateFormat._dft_locale_specific_short.ordinal()] = 1;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // _dft_locale_specific_dmy_ and the next constant, _dft_locale_specific_dm_, get 2 and 3.
      // The trailing underscores are part of the field names and must match DateFormat exactly, or
      // resolution fails and the catch skips the write.
      dateFormatSwitchMap[DateFormat._dft_locale_specific_dmy_.ordinal()] = 2;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      dateFormatSwitchMap[DateFormat._dft_locale_specific_dm_.ordinal()] = 3;
    }
    catch (final NoSuchFieldError e) {
    }
  }

  static {
    try {
      // _dft_mmm_yy_dash_ takes 4 in the last write of the class. Once it completes, class
      // initialization is done, and the three tables hold their final contents, with largest
      // values 477, 5 and 4.
      dateFormatSwitchMap[DateFormat._dft_mmm_yy_dash_.ordinal()] = 4;
    }
    catch (final NoSuchFieldError e) {
    }
  }
}
