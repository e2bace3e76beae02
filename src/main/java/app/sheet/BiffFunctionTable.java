package app.sheet;

/**
 * The built-in worksheet functions of the BIFF formula tokens (ptgFunc, ptgFuncVar): the number
 * that a token stores for each function, its name, and the least and most arguments it takes.
 * A function whose least and most are the same is written as ptgFunc, any other as ptgFuncVar with
 * its argument count. Number 255 stands for a call of a function given by name (an add-in or a
 * function newer than the format): its name comes as the first operand.
 */
final class BiffFunctionTable {

	/** The highest function number of the table. */
	private static final int LAST = 368;

	private static final String[] NAMES = new String[LAST + 1];
	private static final byte[] MIN_ARGS = new byte[LAST + 1];
	private static final byte[] MAX_ARGS = new byte[LAST + 1];

	private BiffFunctionTable() {
	}

	private static void add(int index, String name, int minArgs, int maxArgs) {
		NAMES[index] = name;
		MIN_ARGS[index] = (byte) minArgs;
		MAX_ARGS[index] = (byte) maxArgs;
	}

	static {
		add(0, "COUNT", 0, 30);
		add(1, "IF", 2, 3);
		add(2, "ISNA", 1, 1);
		add(3, "ISERROR", 1, 1);
		add(4, "SUM", 0, 30);
		add(5, "AVERAGE", 1, 30);
		add(6, "MIN", 1, 30);
		add(7, "MAX", 1, 30);
		add(8, "ROW", 0, 1);
		add(9, "COLUMN", 0, 1);
		add(10, "NA", 0, 0);
		add(11, "NPV", 2, 30);
		add(12, "STDEV", 1, 30);
		add(13, "DOLLAR", 1, 2);
		add(14, "FIXED", 1, 3);
		add(15, "SIN", 1, 1);
		add(16, "COS", 1, 1);
		add(17, "TAN", 1, 1);
		add(18, "ATAN", 1, 1);
		add(19, "PI", 0, 0);
		add(20, "SQRT", 1, 1);
		add(21, "EXP", 1, 1);
		add(22, "LN", 1, 1);
		add(23, "LOG10", 1, 1);
		add(24, "ABS", 1, 1);
		add(25, "INT", 1, 1);
		add(26, "SIGN", 1, 1);
		add(27, "ROUND", 2, 2);
		add(28, "LOOKUP", 2, 3);
		add(29, "INDEX", 2, 4);
		add(30, "REPT", 2, 2);
		add(31, "MID", 3, 3);
		add(32, "LEN", 1, 1);
		add(33, "VALUE", 1, 1);
		add(34, "TRUE", 0, 0);
		add(35, "FALSE", 0, 0);
		add(36, "AND", 1, 30);
		add(37, "OR", 1, 30);
		add(38, "NOT", 1, 1);
		add(39, "MOD", 2, 2);
		add(40, "DCOUNT", 3, 3);
		add(41, "DSUM", 3, 3);
		add(42, "DAVERAGE", 3, 3);
		add(43, "DMIN", 3, 3);
		add(44, "DMAX", 3, 3);
		add(45, "DSTDEV", 3, 3);
		add(46, "VAR", 1, 30);
		add(47, "DVAR", 3, 3);
		add(48, "TEXT", 2, 2);
		add(49, "LINEST", 1, 4);
		add(50, "TREND", 1, 4);
		add(51, "LOGEST", 1, 4);
		add(52, "GROWTH", 1, 4);
		add(56, "PV", 3, 5);
		add(57, "FV", 3, 5);
		add(58, "NPER", 3, 5);
		add(59, "PMT", 3, 5);
		add(60, "RATE", 3, 6);
		add(61, "MIRR", 3, 3);
		add(62, "IRR", 1, 2);
		add(63, "RAND", 0, 0);
		add(64, "MATCH", 2, 3);
		add(65, "DATE", 3, 3);
		add(66, "TIME", 3, 3);
		add(67, "DAY", 1, 1);
		add(68, "MONTH", 1, 1);
		add(69, "YEAR", 1, 1);
		add(70, "WEEKDAY", 1, 2);
		add(71, "HOUR", 1, 1);
		add(72, "MINUTE", 1, 1);
		add(73, "SECOND", 1, 1);
		add(74, "NOW", 0, 0);
		add(75, "AREAS", 1, 1);
		add(76, "ROWS", 1, 1);
		add(77, "COLUMNS", 1, 1);
		add(78, "OFFSET", 3, 5);
		add(82, "SEARCH", 2, 3);
		add(83, "TRANSPOSE", 1, 1);
		add(86, "TYPE", 1, 1);
		add(97, "ATAN2", 2, 2);
		add(98, "ASIN", 1, 1);
		add(99, "ACOS", 1, 1);
		add(100, "CHOOSE", 2, 30);
		add(101, "HLOOKUP", 3, 4);
		add(102, "VLOOKUP", 3, 4);
		add(105, "ISREF", 1, 1);
		add(109, "LOG", 1, 2);
		add(111, "CHAR", 1, 1);
		add(112, "LOWER", 1, 1);
		add(113, "UPPER", 1, 1);
		add(114, "PROPER", 1, 1);
		add(115, "LEFT", 1, 2);
		add(116, "RIGHT", 1, 2);
		add(117, "EXACT", 2, 2);
		add(118, "TRIM", 1, 1);
		add(119, "REPLACE", 4, 4);
		add(120, "SUBSTITUTE", 3, 4);
		add(121, "CODE", 1, 1);
		add(124, "FIND", 2, 3);
		add(125, "CELL", 1, 2);
		add(126, "ISERR", 1, 1);
		add(127, "ISTEXT", 1, 1);
		add(128, "ISNUMBER", 1, 1);
		add(129, "ISBLANK", 1, 1);
		add(130, "T", 1, 1);
		add(131, "N", 1, 1);
		add(140, "DATEVALUE", 1, 1);
		add(141, "TIMEVALUE", 1, 1);
		add(142, "SLN", 3, 3);
		add(143, "SYD", 4, 4);
		add(144, "DDB", 4, 5);
		add(148, "INDIRECT", 1, 2);
		add(162, "CLEAN", 1, 1);
		add(163, "MDETERM", 1, 1);
		add(164, "MINVERSE", 1, 1);
		add(165, "MMULT", 2, 2);
		add(167, "IPMT", 4, 6);
		add(168, "PPMT", 4, 6);
		add(169, "COUNTA", 0, 30);
		add(183, "PRODUCT", 0, 30);
		add(184, "FACT", 1, 1);
		add(189, "DPRODUCT", 3, 3);
		add(190, "ISNONTEXT", 1, 1);
		add(193, "STDEVP", 1, 30);
		add(194, "VARP", 1, 30);
		add(195, "DSTDEVP", 3, 3);
		add(196, "DVARP", 3, 3);
		add(197, "TRUNC", 1, 2);
		add(198, "ISLOGICAL", 1, 1);
		add(199, "DCOUNTA", 3, 3);
		add(204, "USDOLLAR", 1, 2);
		add(205, "FINDB", 2, 3);
		add(206, "SEARCHB", 2, 3);
		add(207, "REPLACEB", 4, 4);
		add(208, "LEFTB", 1, 2);
		add(209, "RIGHTB", 1, 2);
		add(210, "MIDB", 3, 3);
		add(211, "LENB", 1, 1);
		add(212, "ROUNDUP", 2, 2);
		add(213, "ROUNDDOWN", 2, 2);
		add(214, "ASC", 1, 1);
		add(215, "DBCS", 1, 1);
		add(216, "RANK", 2, 3);
		add(219, "ADDRESS", 2, 5);
		add(220, "DAYS360", 2, 3);
		add(221, "TODAY", 0, 0);
		add(222, "VDB", 5, 7);
		add(227, "MEDIAN", 1, 30);
		add(228, "SUMPRODUCT", 1, 30);
		add(229, "SINH", 1, 1);
		add(230, "COSH", 1, 1);
		add(231, "TANH", 1, 1);
		add(232, "ASINH", 1, 1);
		add(233, "ACOSH", 1, 1);
		add(234, "ATANH", 1, 1);
		add(235, "DGET", 3, 3);
		add(244, "INFO", 1, 1);
		add(247, "DB", 4, 5);
		add(252, "FREQUENCY", 2, 2);
		add(255, "NAMED.FUNCTION", 1, 30);
		add(261, "ERROR.TYPE", 1, 1);
		add(269, "AVEDEV", 1, 30);
		add(270, "BETADIST", 3, 5);
		add(271, "GAMMALN", 1, 1);
		add(272, "BETAINV", 3, 5);
		add(273, "BINOMDIST", 4, 4);
		add(274, "CHIDIST", 2, 2);
		add(275, "CHIINV", 2, 2);
		add(276, "COMBIN", 2, 2);
		add(277, "CONFIDENCE", 3, 3);
		add(278, "CRITBINOM", 3, 3);
		add(279, "EVEN", 1, 1);
		add(280, "EXPONDIST", 3, 3);
		add(281, "FDIST", 3, 3);
		add(282, "FINV", 3, 3);
		add(283, "FISHER", 1, 1);
		add(284, "FISHERINV", 1, 1);
		add(285, "FLOOR", 2, 2);
		add(286, "GAMMADIST", 4, 4);
		add(287, "GAMMAINV", 3, 3);
		add(288, "CEILING", 2, 2);
		add(289, "HYPGEOMDIST", 4, 4);
		add(290, "LOGNORMDIST", 3, 3);
		add(291, "LOGINV", 3, 3);
		add(292, "NEGBINOMDIST", 3, 3);
		add(293, "NORMDIST", 4, 4);
		add(294, "NORMSDIST", 1, 1);
		add(295, "NORMINV", 3, 3);
		add(296, "NORMSINV", 1, 1);
		add(297, "STANDARDIZE", 3, 3);
		add(298, "ODD", 1, 1);
		add(299, "PERMUT", 2, 2);
		add(300, "POISSON", 3, 3);
		add(301, "TDIST", 3, 3);
		add(302, "WEIBULL", 4, 4);
		add(303, "SUMXMY2", 2, 2);
		add(304, "SUMX2MY2", 2, 2);
		add(305, "SUMX2PY2", 2, 2);
		add(306, "CHITEST", 2, 2);
		add(307, "CORREL", 2, 2);
		add(308, "COVAR", 2, 2);
		add(309, "FORECAST", 3, 3);
		add(310, "FTEST", 2, 2);
		add(311, "INTERCEPT", 2, 2);
		add(312, "PEARSON", 2, 2);
		add(313, "RSQ", 2, 2);
		add(314, "STEYX", 2, 2);
		add(315, "SLOPE", 2, 2);
		add(316, "TTEST", 4, 4);
		add(317, "PROB", 3, 4);
		add(318, "DEVSQ", 1, 30);
		add(319, "GEOMEAN", 1, 30);
		add(320, "HARMEAN", 1, 30);
		add(321, "SUMSQ", 0, 30);
		add(322, "KURT", 1, 30);
		add(323, "SKEW", 1, 30);
		add(324, "ZTEST", 2, 3);
		add(325, "LARGE", 2, 2);
		add(326, "SMALL", 2, 2);
		add(327, "QUARTILE", 2, 2);
		add(328, "PERCENTILE", 2, 2);
		add(329, "PERCENTRANK", 2, 3);
		add(330, "MODE", 1, 30);
		add(331, "TRIMMEAN", 2, 2);
		add(332, "TINV", 2, 2);
		add(336, "CONCATENATE", 0, 30);
		add(337, "POWER", 2, 2);
		add(342, "RADIANS", 1, 1);
		add(343, "DEGREES", 1, 1);
		add(344, "SUBTOTAL", 2, 30);
		add(345, "SUMIF", 2, 3);
		add(346, "COUNTIF", 2, 2);
		add(347, "COUNTBLANK", 1, 1);
		add(350, "ISPMT", 4, 4);
		add(351, "DATEDIF", 3, 3);
		add(352, "DATESTRING", 1, 1);
		add(353, "NUMBERSTRING", 2, 2);
		add(354, "ROMAN", 1, 2);
		add(358, "GETPIVOTDATA", 2, 30);
		add(359, "HYPERLINK", 1, 2);
		add(360, "PHONETIC", 1, 1);
		add(361, "AVERAGEA", 1, 30);
		add(362, "MAXA", 1, 30);
		add(363, "MINA", 1, 30);
		add(364, "STDEVPA", 1, 30);
		add(365, "VARPA", 1, 30);
		add(366, "STDEVA", 1, 30);
		add(367, "VARA", 1, 30);
		add(368, "BAHTTEXT", 1, 1);
	}

	/**
	 * The name of function number index, or null when the table has no such function (a
	 * command-equivalent function, whose number has bit 15 set, is not in it).
	 */
	public static String nameOf(int index) {
		return (index >= 0 && index <= LAST) ? NAMES[index] : null;
	}

	/** The least number of arguments of function number index (known to the table). */
	public static int minArgs(int index) {
		return MIN_ARGS[index];
	}

	/** The most arguments of function number index (known to the table). */
	public static int maxArgs(int index) {
		return MAX_ARGS[index];
	}

	/**
	 * The number of the function called name (upper or lower case alike), or -1 when no built-in
	 * function has that name. NAMED.FUNCTION is no name a formula gives, so it is not found.
	 */
	public static int indexOf(String name) {
		if (name != null) {
			for (int i = 0; i <= LAST; i++) {
				if (i != 255 && NAMES[i] != null && NAMES[i].equalsIgnoreCase(name)) {
					return i;
				}
			}
		}
		return -1;
	}
}
