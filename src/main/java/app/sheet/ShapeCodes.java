/*
 * Keeps the shape codes in two forms: as named int constants, and as an int table that the static
 * block fills when the class loads. The static block sets each table entry to its own index, so
 * CODES[i] equals CODE_i for every i from 0 to 196. Callers either name a single code directly or
 * walk all of them through values(). The class has only static members and a private constructor,
 * so it is never instantiated.
 */
package app.sheet;

/**
 * The shape codes of the code table in {@link ShapeSwitchMap2}: one constant for each code from 0
 * to 196, each equal to its code.
 */
final class ShapeCodes {
    /**
     * The constants run without gaps from CODE_0 to CODE_196, so each code's value is also its
     * index in the table. A new code therefore needs both a new constant here and a longer array
     * below.
     */
    static final int CODE_0 = 0;
    static final int CODE_1 = 1;
    static final int CODE_2 = 2;
    static final int CODE_3 = 3;
    static final int CODE_4 = 4;
    static final int CODE_5 = 5;
    static final int CODE_6 = 6;
    static final int CODE_7 = 7;
    static final int CODE_8 = 8;
    static final int CODE_9 = 9;
    static final int CODE_10 = 10;
    static final int CODE_11 = 11;
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    static final int CODE_16 = 16;
    static final int CODE_17 = 17;
    static final int CODE_18 = 18;
    static final int CODE_19 = 19;
    static final int CODE_20 = 20;
    static final int CODE_21 = 21;
    static final int CODE_22 = 22;
    static final int CODE_23 = 23;
    static final int CODE_24 = 24;
    static final int CODE_25 = 25;
    static final int CODE_26 = 26;
    static final int CODE_27 = 27;
    static final int CODE_28 = 28;
    static final int CODE_29 = 29;
    static final int CODE_30 = 30;
    static final int CODE_31 = 31;
    static final int CODE_32 = 32;
    static final int CODE_33 = 33;
    static final int CODE_34 = 34;
    static final int CODE_35 = 35;
    static final int CODE_36 = 36;
    static final int CODE_37 = 37;
    static final int CODE_38 = 38;
    static final int CODE_39 = 39;
    static final int CODE_40 = 40;
    static final int CODE_41 = 41;
    static final int CODE_42 = 42;
    static final int CODE_43 = 43;
    static final int CODE_44 = 44;
    static final int CODE_45 = 45;
    static final int CODE_46 = 46;
    static final int CODE_47 = 47;
    static final int CODE_48 = 48;
    static final int CODE_49 = 49;
    static final int CODE_50 = 50;
    static final int CODE_51 = 51;
    static final int CODE_52 = 52;
    static final int CODE_53 = 53;
    static final int CODE_54 = 54;
    static final int CODE_55 = 55;
    static final int CODE_56 = 56;
    static final int CODE_57 = 57;
    static final int CODE_58 = 58;
    static final int CODE_59 = 59;
    static final int CODE_60 = 60;
    static final int CODE_61 = 61;
    static final int CODE_62 = 62;
    static final int CODE_63 = 63;
    static final int CODE_64 = 64;
    static final int CODE_65 = 65;
    static final int CODE_66 = 66;
    static final int CODE_67 = 67;
    static final int CODE_68 = 68;
    static final int CODE_69 = 69;
    static final int CODE_70 = 70;
    static final int CODE_71 = 71;
    static final int CODE_72 = 72;
    static final int CODE_73 = 73;
    static final int CODE_74 = 74;
    static final int CODE_75 = 75;
    static final int CODE_76 = 76;
    static final int CODE_77 = 77;
    static final int CODE_78 = 78;
    static final int CODE_79 = 79;
    static final int CODE_80 = 80;
    static final int CODE_81 = 81;
    static final int CODE_82 = 82;
    static final int CODE_83 = 83;
    static final int CODE_84 = 84;
    static final int CODE_85 = 85;
    static final int CODE_86 = 86;
    static final int CODE_87 = 87;
    static final int CODE_88 = 88;
    static final int CODE_89 = 89;
    static final int CODE_90 = 90;
    static final int CODE_91 = 91;
    static final int CODE_92 = 92;
    static final int CODE_93 = 93;
    static final int CODE_94 = 94;
    static final int CODE_95 = 95;
    static final int CODE_96 = 96;
    static final int CODE_97 = 97;
    static final int CODE_98 = 98;
    static final int CODE_99 = 99;
    static final int CODE_100 = 100;
    static final int CODE_101 = 101;
    static final int CODE_102 = 102;
    static final int CODE_103 = 103;
    static final int CODE_104 = 104;
    static final int CODE_105 = 105;
    static final int CODE_106 = 106;
    static final int CODE_107 = 107;
    static final int CODE_108 = 108;
    static final int CODE_109 = 109;
    static final int CODE_110 = 110;
    static final int CODE_111 = 111;
    static final int CODE_112 = 112;
    static final int CODE_113 = 113;
    static final int CODE_114 = 114;
    static final int CODE_115 = 115;
    static final int CODE_116 = 116;
    static final int CODE_117 = 117;
    static final int CODE_118 = 118;
    static final int CODE_119 = 119;
    static final int CODE_120 = 120;
    static final int CODE_121 = 121;
    static final int CODE_122 = 122;
    static final int CODE_123 = 123;
    static final int CODE_124 = 124;
    static final int CODE_125 = 125;
    static final int CODE_126 = 126;
    static final int CODE_127 = 127;
    static final int CODE_128 = 128;
    static final int CODE_129 = 129;
    static final int CODE_130 = 130;
    static final int CODE_131 = 131;
    static final int CODE_132 = 132;
    static final int CODE_133 = 133;
    static final int CODE_134 = 134;
    static final int CODE_135 = 135;
    static final int CODE_136 = 136;
    static final int CODE_137 = 137;
    static final int CODE_138 = 138;
    static final int CODE_139 = 139;
    static final int CODE_140 = 140;
    static final int CODE_141 = 141;
    static final int CODE_142 = 142;
    static final int CODE_143 = 143;
    static final int CODE_144 = 144;
    static final int CODE_145 = 145;
    static final int CODE_146 = 146;
    static final int CODE_147 = 147;
    static final int CODE_148 = 148;
    static final int CODE_149 = 149;
    static final int CODE_150 = 150;
    static final int CODE_151 = 151;
    static final int CODE_152 = 152;
    static final int CODE_153 = 153;
    static final int CODE_154 = 154;
    static final int CODE_155 = 155;
    static final int CODE_156 = 156;
    static final int CODE_157 = 157;
    static final int CODE_158 = 158;
    static final int CODE_159 = 159;
    static final int CODE_160 = 160;
    static final int CODE_161 = 161;
    static final int CODE_162 = 162;
    static final int CODE_163 = 163;
    static final int CODE_164 = 164;
    static final int CODE_165 = 165;
    static final int CODE_166 = 166;
    static final int CODE_167 = 167;
    static final int CODE_168 = 168;
    static final int CODE_169 = 169;
    static final int CODE_170 = 170;
    static final int CODE_171 = 171;
    static final int CODE_172 = 172;
    static final int CODE_173 = 173;
    static final int CODE_174 = 174;
    static final int CODE_175 = 175;
    static final int CODE_176 = 176;
    static final int CODE_177 = 177;
    static final int CODE_178 = 178;
    static final int CODE_179 = 179;
    static final int CODE_180 = 180;
    static final int CODE_181 = 181;
    static final int CODE_182 = 182;
    static final int CODE_183 = 183;
    static final int CODE_184 = 184;
    static final int CODE_185 = 185;
    static final int CODE_186 = 186;
    static final int CODE_187 = 187;
    static final int CODE_188 = 188;
    static final int CODE_189 = 189;
    static final int CODE_190 = 190;
    static final int CODE_191 = 191;
    static final int CODE_192 = 192;
    static final int CODE_193 = 193;
    static final int CODE_194 = 194;
    static final int CODE_195 = 195;
    static final int CODE_196 = 196;

    /**
     * Length 197 covers codes 0 through 196 and must stay one more than the highest constant. The
     * static block derives every entry from its index, so a shorter array would leave the top
     * codes out of values(), and a longer one would add codes that have no constant.
     */
    private static final int[] CODES = new int[197];

    static {
        // The loop is bounded by CODES.length rather than a literal, so the fill follows any
        // change to the array size. For example, entry 42 gets the value 42, matching CODE_42.
        for (int i = 0; i < CODES.length; i++) {
            CODES[i] = i;
        }
    }

    /**
     * The private constructor blocks instances, because the class only holds constants and the
     * shared table.
     */
    private ShapeCodes() {
    }

    /**
     * Returns every code, in ascending order (index i holds code i); the array is a copy.
     */
    static int[] values() {
        // The clone keeps the shared table unchanged. Without it, a caller writing into the
        // returned array would alter what every later caller of values() receives. Cloning an int
        // array copies every element, so the caller's array is fully independent.
        return CODES.clone();
    }
}
