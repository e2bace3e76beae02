/*
 * Names the integer codes 0 through 196 as static constants and keeps the same codes, in order, in
 * a private table that is filled once when the class is initialized. The constants are
 * compile-time constants, so the compiler copies their values into the code that uses them; the
 * table exists only so that values() can hand every code out at once. The class has only static
 * members and cannot be instantiated. values() returns a fresh copy on every call, so a caller can
 * change its array without touching the table or what later callers get.
 */
package app.sheet;

/**
 * The kind codes of the kind table in {@link EnumSwitchMaps7}: one constant for each code from 0
 * to 196, each equal to its code.
 */
final class KindConstants {
    /**
     * Each KIND_n equals n, so a code can be written either as the constant or as the bare number
     * with the same effect. A new code needs both a new constant here and a larger table length
     * below.
     */
    static final int KIND_0 = 0;
    static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    static final int KIND_4 = 4;
    static final int KIND_5 = 5;
    static final int KIND_6 = 6;
    static final int KIND_7 = 7;
    static final int KIND_8 = 8;
    static final int KIND_9 = 9;
    static final int KIND_10 = 10;
    static final int KIND_11 = 11;
    static final int KIND_12 = 12;
    static final int KIND_13 = 13;
    static final int KIND_14 = 14;
    static final int KIND_15 = 15;
    static final int KIND_16 = 16;
    static final int KIND_17 = 17;
    static final int KIND_18 = 18;
    static final int KIND_19 = 19;
    static final int KIND_20 = 20;
    static final int KIND_21 = 21;
    static final int KIND_22 = 22;
    static final int KIND_23 = 23;
    static final int KIND_24 = 24;
    static final int KIND_25 = 25;
    static final int KIND_26 = 26;
    static final int KIND_27 = 27;
    static final int KIND_28 = 28;
    static final int KIND_29 = 29;
    static final int KIND_30 = 30;
    static final int KIND_31 = 31;
    static final int KIND_32 = 32;
    static final int KIND_33 = 33;
    static final int KIND_34 = 34;
    static final int KIND_35 = 35;
    static final int KIND_36 = 36;
    static final int KIND_37 = 37;
    static final int KIND_38 = 38;
    static final int KIND_39 = 39;
    static final int KIND_40 = 40;
    static final int KIND_41 = 41;
    static final int KIND_42 = 42;
    static final int KIND_43 = 43;
    static final int KIND_44 = 44;
    static final int KIND_45 = 45;
    static final int KIND_46 = 46;
    static final int KIND_47 = 47;
    static final int KIND_48 = 48;
    static final int KIND_49 = 49;
    static final int KIND_50 = 50;
    static final int KIND_51 = 51;
    static final int KIND_52 = 52;
    static final int KIND_53 = 53;
    static final int KIND_54 = 54;
    static final int KIND_55 = 55;
    static final int KIND_56 = 56;
    static final int KIND_57 = 57;
    static final int KIND_58 = 58;
    static final int KIND_59 = 59;
    static final int KIND_60 = 60;
    static final int KIND_61 = 61;
    static final int KIND_62 = 62;
    static final int KIND_63 = 63;
    static final int KIND_64 = 64;
    static final int KIND_65 = 65;
    static final int KIND_66 = 66;
    static final int KIND_67 = 67;
    static final int KIND_68 = 68;
    static final int KIND_69 = 69;
    static final int KIND_70 = 70;
    static final int KIND_71 = 71;
    static final int KIND_72 = 72;
    static final int KIND_73 = 73;
    static final int KIND_74 = 74;
    static final int KIND_75 = 75;
    static final int KIND_76 = 76;
    static final int KIND_77 = 77;
    static final int KIND_78 = 78;
    static final int KIND_79 = 79;
    static final int KIND_80 = 80;
    static final int KIND_81 = 81;
    static final int KIND_82 = 82;
    static final int KIND_83 = 83;
    static final int KIND_84 = 84;
    static final int KIND_85 = 85;
    static final int KIND_86 = 86;
    static final int KIND_87 = 87;
    static final int KIND_88 = 88;
    static final int KIND_89 = 89;
    static final int KIND_90 = 90;
    static final int KIND_91 = 91;
    static final int KIND_92 = 92;
    static final int KIND_93 = 93;
    static final int KIND_94 = 94;
    static final int KIND_95 = 95;
    static final int KIND_96 = 96;
    static final int KIND_97 = 97;
    static final int KIND_98 = 98;
    static final int KIND_99 = 99;
    static final int KIND_100 = 100;
    static final int KIND_101 = 101;
    static final int KIND_102 = 102;
    static final int KIND_103 = 103;
    static final int KIND_104 = 104;
    static final int KIND_105 = 105;
    static final int KIND_106 = 106;
    static final int KIND_107 = 107;
    static final int KIND_108 = 108;
    static final int KIND_109 = 109;
    static final int KIND_110 = 110;
    static final int KIND_111 = 111;
    static final int KIND_112 = 112;
    static final int KIND_113 = 113;
    static final int KIND_114 = 114;
    static final int KIND_115 = 115;
    static final int KIND_116 = 116;
    static final int KIND_117 = 117;
    static final int KIND_118 = 118;
    static final int KIND_119 = 119;
    static final int KIND_120 = 120;
    static final int KIND_121 = 121;
    static final int KIND_122 = 122;
    static final int KIND_123 = 123;
    static final int KIND_124 = 124;
    static final int KIND_125 = 125;
    static final int KIND_126 = 126;
    static final int KIND_127 = 127;
    static final int KIND_128 = 128;
    static final int KIND_129 = 129;
    static final int KIND_130 = 130;
    static final int KIND_131 = 131;
    static final int KIND_132 = 132;
    static final int KIND_133 = 133;
    static final int KIND_134 = 134;
    static final int KIND_135 = 135;
    static final int KIND_136 = 136;
    static final int KIND_137 = 137;
    static final int KIND_138 = 138;
    static final int KIND_139 = 139;
    static final int KIND_140 = 140;
    static final int KIND_141 = 141;
    static final int KIND_142 = 142;
    static final int KIND_143 = 143;
    static final int KIND_144 = 144;
    static final int KIND_145 = 145;
    static final int KIND_146 = 146;
    static final int KIND_147 = 147;
    static final int KIND_148 = 148;
    static final int KIND_149 = 149;
    static final int KIND_150 = 150;
    static final int KIND_151 = 151;
    static final int KIND_152 = 152;
    static final int KIND_153 = 153;
    static final int KIND_154 = 154;
    static final int KIND_155 = 155;
    static final int KIND_156 = 156;
    static final int KIND_157 = 157;
    static final int KIND_158 = 158;
    static final int KIND_159 = 159;
    static final int KIND_160 = 160;
    static final int KIND_161 = 161;
    static final int KIND_162 = 162;
    static final int KIND_163 = 163;
    static final int KIND_164 = 164;
    static final int KIND_165 = 165;
    static final int KIND_166 = 166;
    static final int KIND_167 = 167;
    static final int KIND_168 = 168;
    static final int KIND_169 = 169;
    static final int KIND_170 = 170;
    static final int KIND_171 = 171;
    static final int KIND_172 = 172;
    static final int KIND_173 = 173;
    static final int KIND_174 = 174;
    static final int KIND_175 = 175;
    static final int KIND_176 = 176;
    static final int KIND_177 = 177;
    static final int KIND_178 = 178;
    static final int KIND_179 = 179;
    static final int KIND_180 = 180;
    static final int KIND_181 = 181;
    static final int KIND_182 = 182;
    static final int KIND_183 = 183;
    static final int KIND_184 = 184;
    static final int KIND_185 = 185;
    static final int KIND_186 = 186;
    static final int KIND_187 = 187;
    static final int KIND_188 = 188;
    static final int KIND_189 = 189;
    static final int KIND_190 = 190;
    static final int KIND_191 = 191;
    static final int KIND_192 = 192;
    static final int KIND_193 = 193;
    static final int KIND_194 = 194;
    static final int KIND_195 = 195;
    /**
     * KIND_196 is the highest code, and the table length below is one more than it.
     */
    static final int KIND_196 = 196;

    /**
     * The length 197 is the count of codes 0 to 196, so the last index, 196, holds KIND_196.
     * Nothing ties this length to the constants above, so a constant added past KIND_196 will not
     * appear in values() unless this length is raised to match.
     */
    private static final int[] CODES = new int[197];

    static {
        // Storing i at index i keeps position and code equal: CODES[0] is 0, CODES[42] is 42 (the
        // value of KIND_42), and CODES[196] is 196. This block runs once, at class initialization,
        // so the table is complete before any call to values() can read it.
        for (int i = 0; i < CODES.length; i++) {
            CODES[i] = i;
        }
    }

    /**
     * The private constructor keeps the class from being instantiated; its members are used
     * through the class name.
     */
    private KindConstants() {
    }

    /**
     * Returns every code, in ascending order (index i holds code i); the array is a copy.
     */
    static int[] values() {
        // clone() allocates a new array of 197 ints on each call. If a caller sets result[0] = 5,
        // the next call still returns 0 at index 0, because CODES itself never changes after the
        // static block. A caller that needs the codes repeatedly can keep one returned array
        // rather than call this method in a loop.
        return CODES.clone();
    }
}
