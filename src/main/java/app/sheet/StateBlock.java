package app.sheet;

// Large block of state values with nested IntPair2, BufferPair and
// BufferTriple parts.
// Public API:
//   dispose()          - releases all nested parts and drops the byte data.
//   reset()            - releases the IntPair2 parts, restores the default
//                        values and allocates fresh IntPair2 parts.
//   getEffectiveChar() - state281 when state280 is set, else state1.
public final class StateBlock extends RefCountedObject {

    // Scalar state fields.
    public char state1;             // base character; reset: 0xC1.
    public char state2;
    public char state3;
    public short state4;

    // Flags (initial false).
    public boolean state5;
    public boolean state6;
    public boolean state7;
    public boolean state8;
    public char state9;             // initial 0.
    public boolean state10;
    public boolean state11;
    public boolean state12;
    public boolean state13;
    public boolean state14;
    public boolean state15;
    public boolean state16;
    public boolean state17;
    public char state18;
    public int state19;
    public byte state20;
    public byte state21;

    public char state22;
    public char state23;

    public int state24;             // initial 0.
    public int state25;             // initial 0.
    public char state26;            // reset: 0x6A62.
    public char state27;            // reset: 0x6A62.
    public char state28;            // reset: 0x5071.
    public char state29;            // reset: 0x5071.
    public short state30;           // reset sets all these to 0.
    public short state31;
    public short state32;
    public short state33;
    public short state34;
    public short state35;
    public short state36;
    public short state37;
    public short state38;
    public short state39;           // reset: 1033.
    public int state40;             // reset 0.
    public int state41;             // reset: 80403.
    public int state42;             // reset: 80403.
    public int state43;             // reset 0.
    public int state44;             // reset 0.
    public int state45;             // reset 0.
    public int state46;             // reset 0.
    public int state47;             // reset 0.
    public int state48;             // reset 0.
    public int state49;             // reset 0.
    public int state50;             // reset 0.
    public int state51;             // reset: 1048575.
    public int state52;             // reset 0.
    public int state53;             // reset 0.
    public int state54;             // reset: 1048575.
    public int state55;             // reset 0.
    public int state56;             // reset 0.
    public int state57;             // reset: 1048575.
    public int state58;             // reset 0.
    public int state59;             // reset 0.
    public int state60;             // reset 0.
    public int state61;             // reset 0.
    public int state62;             // reset 0.
    public int state63;             // reset 0.
    public int state64;             // reset 0.
    public int state65;             // reset 0.

    // IntPair2 parts, interleaved with the int values that reset()
    // sets beside them.
    public IntPair2 state66;
    public IntPair2 state67;
    public IntPair2 state68;
    public IntPair2 state69;
    public int state144;            // reset sets these to 0.
    public int state145;
    public int state146;
    public int state147;
    public int state148;
    public int state149;
    public IntPair2 state70;
    public IntPair2 state71;
    public IntPair2 state72;
    public int state150;            // reset sets these to 0.
    public int state151;
    public int state152;
    public int state153;
    public int state154;
    public int state155;
    public int state156;
    public int state157;
    public int state158;
    public int state159;
    public IntPair2 state73;
    public IntPair2 state74;
    public IntPair2 state75;
    public int state160;            // reset sets these to 0.
    public int state161;
    public IntPair2 state76;
    public IntPair2 state77;
    public IntPair2 state78;
    public int state162;            // reset sets these to 0.
    public int state163;
    public int state164;
    public int state165;
    public int state166;
    public int state167;
    public IntPair2 state79;
    public IntPair2 state80;
    public IntPair2 state81;
    public int state168;            // reset sets these to 0.
    public int state169;
    public int state170;
    public int state171;
    public int state172;
    public int state173;
    public int state174;
    public int state175;
    public int state176;
    public int state177;
    public int state178;
    public int state179;
    public int state180;
    public int state181;
    public IntPair2 state82;
    public int state182;            // reset sets these to 0.
    public int state183;
    public IntPair2 state83;
    public IntPair2 state84;
    public IntPair2 state85;
    public IntPair2 state86;
    public IntPair2 state87;
    public IntPair2 state88;
    public int state184;            // reset sets these to 0.
    public int state185;
    public IntPair2 state89;
    public IntPair2 state90;
    public IntPair2 state91;
    public int state186;            // reset sets these to 0.
    public int state187;
    public int state188;
    public int state189;
    public int state190;
    public int state191;
    public IntPair2 state92;
    public IntPair2 state93;
    public IntPair2 state94;
    public int state192;            // reset sets these to 0.
    public int state193;
    public IntPair2 state95;
    public IntPair2 state96;
    public IntPair2 state97;
    public IntPair2 state98;
    public IntPair2 state99;
    public IntPair2 state100;
    public IntPair2 state101;
    public int state197;            // reset sets these to 0.
    public int state198;
    public IntPair2 state102;
    public int state199;            // reset sets these to 0.
    public int state200;
    public IntPair2 state103;
    public int state201;            // reset sets these to 0.
    public int state202;
    public int state203;
    public int state204;
    public IntPair2 state104;
    public IntPair2 state105;
    public int state205;            // reset sets these to 0.
    public int state206;
    public int state207;
    public int state208;
    public int state209;
    public int state210;
    public int state211;
    public int state212;
    public int state213;
    public int state214;
    public int state215;
    public int state216;
    public IntPair2 state106;
    public IntPair2 state107;
    public IntPair2 state108;
    public int state217;            // reset sets these to 0.
    public int state218;
    public int state219;
    public int state220;
    public int state221;
    public int state222;
    public IntPair2 state109;
    public IntPair2 state110;
    public IntPair2 state111;
    public int state223;            // reset sets these to 0.
    public int state224;
    public IntPair2 state225b;
    public int state226;            // reset sets these to 0.
    public int state227;
    public int state228;
    public int state229;
    public IntPair2 state113;
    public IntPair2 state114;
    public IntPair2 state115;
    public int state230;            // reset sets these to 0.
    public int state231;
    public IntPair2 state116;
    public IntPair2 state117;
    public int state235;            // reset sets these to 0.
    public int state236;
    public IntPair2 state118;
    public IntPair2 state119;
    public IntPair2 state120;
    public int state237;            // reset sets these to 0.
    public int state238;
    public int state239;
    public int state240;
    public IntPair2 state121;
    public IntPair2 state122;
    public IntPair2 state123;
    public IntPair2 state124;
    public IntPair2 state125;
    public int state241;            // reset sets these to 0.
    public int state242;
    public IntPair2 state126;
    public IntPair2 state127;
    public IntPair2 state128;
    public IntPair2 state129;
    public IntPair2 state130;
    public IntPair2 state131;
    public IntPair2 state132;
    public IntPair2 state133;
    public int state243;            // reset sets these to 0.
    public int state244;
    public int state245;
    public int state246;
    public int state247;
    public int state248;
    public int state249;
    public int state250;
    public IntPair2 state134;
    public int state251;            // reset sets these to 0.
    public int state252;
    public int state253;
    public int state254;
    public int state255;
    public int state256;
    public IntPair2 state135;
    public IntPair2 state136;
    public IntPair2 state137;
    public IntPair2 state138;
    public IntPair2 state139;
    public IntPair2 state140;
    public IntPair2 state141;
    public IntPair2 state142;
    public IntPair2 state143;
    public int state257;            // reset sets these to 0.
    public int state258;
    public int state259;
    public int state260;
    public int state261;
    public int state262;
    public int state263;
    public int state264;
    public int state265;
    public int state266;
    public int state267;
    public int state268;
    public int state269;
    public int state270;
    public int state271;
    public int state272;
    public int state273;
    public int state274;

    // BufferPair and BufferTriple parts, allocated once in the constructor.
    public BufferPair state194;
    public BufferPair state195;
    public BufferPair state196;
    public int state278;            // reset: 0.
    public int state279;            // reset: 0.
    public BufferPair state232;
    public BufferPair state233;
    public BufferPair state234;
    public char state280;           // effective char flag.
    public char state281;           // effective char value.
    public char state282;
    public char state283;
    public char state284;
    public char state285;
    public int state287;            // initial 0.
    public int state288;            // initial 0.

    public BufferTriple state275;
    public BufferTriple state276;
    public BufferTriple state277;

    public byte[] state286;         // cleared on dispose().

    // Builds the block and brings it to its reset state.
    public StateBlock() {
        // Initial values before reset().
        this.state1 = '\u00C1';
        // Flags
        this.state5 = false;
        this.state6 = false;
        this.state7 = false;
        this.state8 = false;
        this.state9 = '\u0000';
        this.state10 = false;
        this.state11 = false;
        this.state12 = false;
        this.state13 = false;
        this.state14 = false;
        this.state15 = false;
        this.state16 = false;
        this.state17 = false;
        this.state24 = 0;
        this.state25 = 0;
        // IntPair2 parts start empty.
        this.state66 = null;
        this.state67 = null;
        this.state68 = null;
        this.state69 = null;
        this.state70 = null;
        this.state71 = null;
        this.state72 = null;
        this.state73 = null;
        this.state74 = null;
        this.state75 = null;
        this.state76 = null;
        this.state77 = null;
        this.state78 = null;
        this.state79 = null;
        this.state80 = null;
        this.state81 = null;
        this.state82 = null;
        this.state83 = null;
        this.state84 = null;
        this.state85 = null;
        this.state86 = null;
        this.state87 = null;
        this.state88 = null;
        this.state89 = null;
        this.state90 = null;
        this.state91 = null;
        this.state92 = null;
        this.state93 = null;
        this.state94 = null;
        this.state95 = null;
        this.state96 = null;
        this.state97 = null;
        this.state98 = null;
        this.state99 = null;
        this.state100 = null;
        this.state101 = null;
        this.state102 = null;
        this.state103 = null;
        this.state104 = null;
        this.state105 = null;
        this.state106 = null;
        this.state107 = null;
        this.state108 = null;
        this.state109 = null;
        this.state110 = null;
        this.state111 = null;
        this.state225b = null;
        this.state113 = null;
        this.state114 = null;
        this.state115 = null;
        this.state116 = null;
        this.state117 = null;
        this.state118 = null;
        this.state119 = null;
        this.state120 = null;
        this.state121 = null;
        this.state122 = null;
        this.state123 = null;
        this.state124 = null;
        this.state125 = null;
        this.state126 = null;
        this.state127 = null;
        this.state128 = null;
        this.state129 = null;
        this.state130 = null;
        this.state131 = null;
        this.state132 = null;
        this.state133 = null;
        this.state134 = null;
        this.state135 = null;
        this.state136 = null;
        this.state137 = null;
        this.state138 = null;
        this.state139 = null;
        this.state140 = null;
        this.state141 = null;
        this.state142 = null;
        this.state143 = null;
        // The BufferPair and BufferTriple parts are allocated once.
        this.state194 = new BufferPair();
        this.state195 = new BufferPair();
        this.state196 = new BufferPair();
        this.state232 = new BufferPair();
        this.state233 = new BufferPair();
        this.state234 = new BufferPair();
        this.state275 = new BufferTriple();
        this.state276 = new BufferTriple();
        this.state277 = new BufferTriple();
        // No byte data yet.
        this.state286 = null;
        this.state287 = 0;
        this.state288 = 0;
        this.state280 = '\u0000';
        this.state281 = '\u0000';
        this.state282 = '\u0000';
        this.state283 = '\u0000';
        this.state284 = '\u0000';
        this.state285 = '\u0000';

        // Apply the default values and allocate the IntPair2 parts.
        reset();
    }

    @Override
    public final void dispose() {
        // Release all nested parts and drop the byte data.
        clearSubstructures();
        if (state194 != null) {
            state194.release();
            state194 = null;
        }
        if (state195 != null) {
            state195.release();
            state195 = null;
        }
        if (state196 != null) {
            state196.release();
            state196 = null;
        }
        if (state232 != null) {
            state232.release();
            state232 = null;
        }
        if (state233 != null) {
            state233.release();
            state233 = null;
        }
        if (state234 != null) {
            state234.release();
            state234 = null;
        }
        if (state275 != null) {
            state275.release();
            state275 = null;
        }
        if (state276 != null) {
            state276.release();
            state276 = null;
        }
        if (state277 != null) {
            state277.release();
            state277 = null;
        }
        state286 = null;
    }

    // Release all IntPair2 parts.
    private void clearSubstructures() {
        if (state66 != null) {
            state66.release();
            state66 = null;
        }
        if (state67 != null) {
            state67.release();
            state67 = null;
        }
        if (state68 != null) {
            state68.release();
            state68 = null;
        }
        if (state69 != null) {
            state69.release();
            state69 = null;
        }
        if (state70 != null) {
            state70.release();
            state70 = null;
        }
        if (state71 != null) {
            state71.release();
            state71 = null;
        }
        if (state72 != null) {
            state72.release();
            state72 = null;
        }
        if (state73 != null) {
            state73.release();
            state73 = null;
        }
        if (state74 != null) {
            state74.release();
            state74 = null;
        }
        if (state75 != null) {
            state75.release();
            state75 = null;
        }
        if (state76 != null) {
            state76.release();
            state76 = null;
        }
        if (state77 != null) {
            state77.release();
            state77 = null;
        }
        if (state78 != null) {
            state78.release();
            state78 = null;
        }
        if (state79 != null) {
            state79.release();
            state79 = null;
        }
        if (state80 != null) {
            state80.release();
            state80 = null;
        }
        if (state81 != null) {
            state81.release();
            state81 = null;
        }
        if (state82 != null) {
            state82.release();
            state82 = null;
        }
        if (state83 != null) {
            state83.release();
            state83 = null;
        }
        if (state84 != null) {
            state84.release();
            state84 = null;
        }
        if (state85 != null) {
            state85.release();
            state85 = null;
        }
        if (state86 != null) {
            state86.release();
            state86 = null;
        }
        if (state87 != null) {
            state87.release();
            state87 = null;
        }
        if (state88 != null) {
            state88.release();
            state88 = null;
        }
        if (state89 != null) {
            state89.release();
            state89 = null;
        }
        if (state90 != null) {
            state90.release();
            state90 = null;
        }
        if (state91 != null) {
            state91.release();
            state91 = null;
        }
        if (state92 != null) {
            state92.release();
            state92 = null;
        }
        if (state93 != null) {
            state93.release();
            state93 = null;
        }
        if (state94 != null) {
            state94.release();
            state94 = null;
        }
        if (state95 != null) {
            state95.release();
            state95 = null;
        }
        if (state96 != null) {
            state96.release();
            state96 = null;
        }
        if (state97 != null) {
            state97.release();
            state97 = null;
        }
        if (state98 != null) {
            state98.release();
            state98 = null;
        }
        if (state99 != null) {
            state99.release();
            state99 = null;
        }
        if (state100 != null) {
            state100.release();
            state100 = null;
        }
        if (state101 != null) {
            state101.release();
            state101 = null;
        }
        if (state102 != null) {
            state102.release();
            state102 = null;
        }
        if (state103 != null) {
            state103.release();
            state103 = null;
        }
        if (state104 != null) {
            state104.release();
            state104 = null;
        }
        if (state105 != null) {
            state105.release();
            state105 = null;
        }
        if (state106 != null) {
            state106.release();
            state106 = null;
        }
        if (state107 != null) {
            state107.release();
            state107 = null;
        }
        if (state108 != null) {
            state108.release();
            state108 = null;
        }
        if (state109 != null) {
            state109.release();
            state109 = null;
        }
        if (state110 != null) {
            state110.release();
            state110 = null;
        }
        if (state111 != null) {
            state111.release();
            state111 = null;
        }
        if (state225b != null) {
            state225b.release();
            state225b = null;
        }
        if (state113 != null) {
            state113.release();
            state113 = null;
        }
        if (state114 != null) {
            state114.release();
            state114 = null;
        }
        if (state115 != null) {
            state115.release();
            state115 = null;
        }
        if (state116 != null) {
            state116.release();
            state116 = null;
        }
        if (state117 != null) {
            state117.release();
            state117 = null;
        }
        if (state118 != null) {
            state118.release();
            state118 = null;
        }
        if (state119 != null) {
            state119.release();
            state119 = null;
        }
        if (state120 != null) {
            state120.release();
            state120 = null;
        }
        if (state121 != null) {
            state121.release();
            state121 = null;
        }
        if (state122 != null) {
            state122.release();
            state122 = null;
        }
        if (state123 != null) {
            state123.release();
            state123 = null;
        }
        if (state124 != null) {
            state124.release();
            state124 = null;
        }
        if (state125 != null) {
            state125.release();
            state125 = null;
        }
        if (state126 != null) {
            state126.release();
            state126 = null;
        }
        if (state127 != null) {
            state127.release();
            state127 = null;
        }
        if (state128 != null) {
            state128.release();
            state128 = null;
        }
        if (state129 != null) {
            state129.release();
            state129 = null;
        }
        if (state130 != null) {
            state130.release();
            state130 = null;
        }
        if (state131 != null) {
            state131.release();
            state131 = null;
        }
        if (state132 != null) {
            state132.release();
            state132 = null;
        }
        if (state133 != null) {
            state133.release();
            state133 = null;
        }
        if (state134 != null) {
            state134.release();
            state134 = null;
        }
        if (state135 != null) {
            state135.release();
            state135 = null;
        }
        if (state136 != null) {
            state136.release();
            state136 = null;
        }
        if (state137 != null) {
            state137.release();
            state137 = null;
        }
        if (state138 != null) {
            state138.release();
            state138 = null;
        }
        if (state139 != null) {
            state139.release();
            state139 = null;
        }
        if (state140 != null) {
            state140.release();
            state140 = null;
        }
        if (state141 != null) {
            state141.release();
            state141 = null;
        }
        if (state142 != null) {
            state142.release();
            state142 = null;
        }
        if (state143 != null) {
            state143.release();
            state143 = null;
        }
    }

    // reset: first release the IntPair2 parts, then restore the
    // default values and allocate fresh IntPair2 parts.
    public final void reset() {
        // Step 1: release any existing IntPair2 parts.
        clearSubstructures();

        // Step 2: default fields.
        this.state1 = '\u00C1';
        this.state26 = '\u6A62';
        this.state27 = '\u6A62';
        this.state28 = '\u5071';
        this.state29 = '\u5071';
        this.state30 = 0;
        this.state31 = 0;
        this.state32 = 0;
        this.state33 = 0;
        this.state34 = 0;
        this.state35 = 0;
        this.state36 = 0;
        this.state37 = 0;
        this.state38 = 0;
        this.state39 = 1033;
        this.state40 = 0;
        this.state41 = 80403;
        this.state42 = 80403;
        this.state43 = 0;
        this.state44 = 0;
        this.state45 = 0;
        this.state46 = 0;
        this.state47 = 0;
        this.state48 = 0;
        this.state49 = 0;
        this.state50 = 0;
        this.state51 = 1048575;
        this.state52 = 0;
        this.state53 = 0;
        this.state54 = 1048575;
        this.state55 = 0;
        this.state56 = 0;
        this.state57 = 1048575;
        this.state58 = 0;
        this.state59 = 0;
        this.state60 = 0;
        this.state61 = 0;
        this.state62 = 0;
        this.state63 = 0;
        this.state64 = 0;
        this.state65 = 0;

        // Step 3: allocate fresh IntPair2 parts, interleaved with
        // the int values that are cleared beside them.
        this.state66 = new IntPair2();
        this.state67 = new IntPair2();
        this.state68 = new IntPair2();
        this.state69 = new IntPair2();

        this.state144 = 0;
        this.state145 = 0;
        this.state146 = 0;
        this.state147 = 0;
        this.state148 = 0;
        this.state149 = 0;
        this.state70 = new IntPair2();
        this.state71 = new IntPair2();
        this.state72 = new IntPair2();
        this.state150 = 0;
        this.state151 = 0;
        this.state152 = 0;
        this.state153 = 0;
        this.state154 = 0;
        this.state155 = 0;
        this.state156 = 0;
        this.state157 = 0;
        this.state158 = 0;
        this.state159 = 0;
        this.state73 = new IntPair2();
        this.state74 = new IntPair2();
        this.state75 = new IntPair2();
        this.state160 = 0;
        this.state161 = 0;
        this.state76 = new IntPair2();
        this.state77 = new IntPair2();
        this.state78 = new IntPair2();
        this.state162 = 0;
        this.state163 = 0;
        this.state164 = 0;
        this.state165 = 0;
        this.state166 = 0;
        this.state167 = 0;
        this.state79 = new IntPair2();
        this.state80 = new IntPair2();
        this.state81 = new IntPair2();
        this.state168 = 0;
        this.state169 = 0;
        this.state170 = 0;
        this.state171 = 0;
        this.state172 = 0;
        this.state173 = 0;
        this.state174 = 0;
        this.state175 = 0;
        this.state176 = 0;
        this.state177 = 0;
        this.state178 = 0;
        this.state179 = 0;
        this.state180 = 0;
        this.state181 = 0;
        this.state82 = new IntPair2();
        this.state182 = 0;
        this.state183 = 0;
        this.state83 = new IntPair2();
        this.state84 = new IntPair2();
        this.state85 = new IntPair2();
        this.state86 = new IntPair2();
        this.state87 = new IntPair2();
        this.state88 = new IntPair2();
        this.state184 = 0;
        this.state185 = 0;
        this.state89 = new IntPair2();
        this.state90 = new IntPair2();
        this.state91 = new IntPair2();
        this.state186 = 0;
        this.state187 = 0;
        this.state188 = 0;
        this.state189 = 0;
        this.state190 = 0;
        this.state191 = 0;
        this.state92 = new IntPair2();
        this.state93 = new IntPair2();
        this.state94 = new IntPair2();
        this.state192 = 0;
        this.state193 = 0;
        this.state95 = new IntPair2();
        this.state96 = new IntPair2();
        this.state97 = new IntPair2();
        this.state98 = new IntPair2();
        this.state99 = new IntPair2();
        this.state100 = new IntPair2();
        this.state101 = new IntPair2();
        this.state197 = 0;
        this.state198 = 0;
        this.state102 = new IntPair2();
        this.state199 = 0;
        this.state200 = 0;
        this.state103 = new IntPair2();
        this.state201 = 0;
        this.state202 = 0;
        this.state203 = 0;
        this.state204 = 0;
        this.state104 = new IntPair2();
        this.state105 = new IntPair2();
        this.state205 = 0;
        this.state206 = 0;
        this.state207 = 0;
        this.state208 = 0;
        this.state209 = 0;
        this.state210 = 0;
        this.state211 = 0;
        this.state212 = 0;
        this.state213 = 0;
        this.state214 = 0;
        this.state215 = 0;
        this.state216 = 0;
        this.state106 = new IntPair2();
        this.state107 = new IntPair2();
        this.state108 = new IntPair2();
        this.state217 = 0;
        this.state218 = 0;
        this.state219 = 0;
        this.state220 = 0;
        this.state221 = 0;
        this.state222 = 0;
        this.state109 = new IntPair2();
        this.state110 = new IntPair2();
        this.state111 = new IntPair2();
        this.state223 = 0;
        this.state224 = 0;
        this.state225b = new IntPair2();
        this.state226 = 0;
        this.state227 = 0;
        this.state228 = 0;
        this.state229 = 0;
        this.state113 = new IntPair2();
        this.state114 = new IntPair2();
        this.state115 = new IntPair2();
        this.state230 = 0;
        this.state231 = 0;
        this.state116 = new IntPair2();
        this.state117 = new IntPair2();
        this.state235 = 0;
        this.state236 = 0;
        this.state118 = new IntPair2();
        this.state119 = new IntPair2();
        this.state120 = new IntPair2();
        this.state237 = 0;
        this.state238 = 0;
        this.state239 = 0;
        this.state240 = 0;
        this.state121 = new IntPair2();
        this.state122 = new IntPair2();
        this.state123 = new IntPair2();
        this.state124 = new IntPair2();
        this.state125 = new IntPair2();
        this.state241 = 0;
        this.state242 = 0;
        this.state126 = new IntPair2();
        this.state127 = new IntPair2();
        this.state128 = new IntPair2();
        this.state129 = new IntPair2();
        this.state130 = new IntPair2();
        this.state131 = new IntPair2();
        this.state132 = new IntPair2();
        this.state133 = new IntPair2();
        this.state243 = 0;
        this.state244 = 0;
        this.state245 = 0;
        this.state246 = 0;
        this.state247 = 0;
        this.state248 = 0;
        this.state249 = 0;
        this.state250 = 0;
        this.state134 = new IntPair2();
        this.state251 = 0;
        this.state252 = 0;
        this.state253 = 0;
        this.state254 = 0;
        this.state255 = 0;
        this.state256 = 0;
        this.state135 = new IntPair2();
        this.state136 = new IntPair2();
        this.state137 = new IntPair2();
        this.state138 = new IntPair2();
        this.state139 = new IntPair2();
        this.state140 = new IntPair2();
        this.state141 = new IntPair2();
        this.state142 = new IntPair2();
        this.state143 = new IntPair2();
        this.state257 = 0;
        this.state258 = 0;
        this.state259 = 0;
        this.state260 = 0;
        this.state261 = 0;
        this.state262 = 0;
        this.state263 = 0;
        this.state264 = 0;
        this.state265 = 0;
        this.state266 = 0;
        this.state267 = 0;
        this.state268 = 0;
        this.state269 = 0;
        this.state270 = 0;
        this.state271 = 0;
        this.state272 = 0;
        this.state273 = 0;
        this.state274 = 0;
        this.state278 = 0;
        this.state279 = 0;
    }

    // getEffectiveChar: returns flag-dependent character:
    //   if (state280 != 0) return state281 else return state1.
    public final char getEffectiveChar() {
        char result = this.state1;
        if (this.state280 != '\0') {
            result = this.state281;
        }
        return result;
    }
}
