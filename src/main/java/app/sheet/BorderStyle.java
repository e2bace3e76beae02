/*
 * Enumerates border styles, from plain lines such as single, double and dotted to the many picture
 * borders, each paired with an integer code. fromValue turns a stored code back into a constant by
 * scanning the declared constants in order. The package-private value field goes the other way,
 * from a constant to its code.
 */
package app.sheet;

public enum BorderStyle {
    /**
     * Codes climb by one in declaration order, from -1 for _dbs_invalid to 192 for
     * _dbs_zigZagStitch, so no two constants share a code. A new constant needs its own unused
     * code, because fromValue returns the first constant that matches.
     */
    _dbs_invalid(-1), _dbs_apples(0), _dbs_archedScallops(1), _dbs_babyPacifier(2), _dbs_babyRattle(3), _dbs_balloons3Colors(4), _dbs_balloonsHotAir(5), _dbs_basicBlackDashes(6), _dbs_basicBlackDots(7), _dbs_basicBlackSquares(8), _dbs_basicThinLines(9), _dbs_basicWhiteDashes(10), _dbs_basicWhiteDots(11), _dbs_basicWhiteSquares(12), _dbs_basicWideInline(13), _dbs_basicWideMidline(14), _dbs_basicWideOutline(15), _dbs_bats(16), _dbs_birds(17), _dbs_birdsFlight(18), _dbs_cabins(19), _dbs_cakeSlice(20), _dbs_candyCorn(21), _dbs_celticKnotwork(22), _dbs_certificateBanner(23), _dbs_chainLink(24), _dbs_champagneBottle(25), _dbs_checkedBarBlack(26), _dbs_checkedBarColor(27), _dbs_checkered(28), _dbs_christmasTree(29), _dbs_circlesLines(30), _dbs_circlesRectangles(31), _dbs_classicalWave(32), _dbs_clocks(33), _dbs_compass(34), _dbs_confetti(35), _dbs_confettiGrays(36), _dbs_confettiOutline(37), _dbs_confettiStreamers(38), _dbs_confettiWhite(39), _dbs_cornerTriangles(40), _dbs_couponCutoutDashes(41), _dbs_couponCutoutDots(42), _dbs_crazyMaze(43), _dbs_creaturesButterfly(44), _dbs_creaturesFish(45), _dbs_creaturesInsects(46), _dbs_creaturesLadyBug(47), _dbs_crossStitch(48), _dbs_cup(49), _dbs_custom(50), _dbs_dashDotStroked(51), _dbs_dashed(52), _dbs_dashSmallGap(53), _dbs_decoArch(54), _dbs_decoArchColor(55), _dbs_decoBlocks(56), _dbs_diamondsGray(57), _dbs_dotDash(58), _dbs_dotDotDash(59), _dbs_dotted(60), _dbs_double(61), _dbs_doubleD(62), _dbs_doubleDiamonds(63), _dbs_doubleWave(64), _dbs_earth1(65), _dbs_earth2(66), _dbs_earth3(67), _dbs_eclipsingSquares1(68), _dbs_eclipsingSquares2(69), _dbs_eggsBlack(70), _dbs_fans(71), _dbs_film(72), _dbs_firecrackers(73), _dbs_flowersBlockPrint(74), _dbs_flowersDaisies(75), _dbs_flowersModern1(76), _dbs_flowersModern2(77), _dbs_flowersPansy(78), _dbs_flowersRedRose(79), _dbs_flowersRoses(80), _dbs_flowersTeacup(81), _dbs_flowersTiny(82), _dbs_gems(83), _dbs_gingerbreadMan(84), _dbs_gradient(85), _dbs_handmade1(86), _dbs_handmade2(87), _dbs_heartBalloon(88), _dbs_heartGray(89), _dbs_hearts(90), _dbs_heebieJeebies(91), _dbs_holly(92), _dbs_houseFunky(93), _dbs_hypnotic(94), _dbs_iceCreamCones(95), _dbs_inset(96), _dbs_lightBulb(97), _dbs_lightning1(98), _dbs_lightning2(99), _dbs_mapleLeaf(100), _dbs_mapleMuffins(101), _dbs_mapPins(102), _dbs_marquee(103), _dbs_marqueeToothed(104), _dbs_moons(105), _dbs_mosaic(106), _dbs_musicNotes(107), _dbs_nil(108), _dbs_none(109), _dbs_northwest(110), _dbs_outset(111), _dbs_ovals(112), _dbs_packages(113), _dbs_palmsBlack(114), _dbs_palmsColor(115), _dbs_paperClips(116), _dbs_papyrus(117), _dbs_partyFavor(118), _dbs_partyGlass(119), _dbs_pencils(120), _dbs_people(121), _dbs_peopleHats(122), _dbs_peopleWaving(123), _dbs_poinsettias(124), _dbs_postageStamp(125), _dbs_pumpkin1(126), _dbs_pushPinNote1(127), _dbs_pushPinNote2(128), _dbs_pyramids(129), _dbs_pyramidsAbove(130), _dbs_quadrants(131), _dbs_rings(132), _dbs_safari(133), _dbs_sawtooth(134), _dbs_sawtoothGray(135), _dbs_scaredCat(136), _dbs_seattle(137), _dbs_shadowedSquares(138), _dbs_shapes1(139), _dbs_shapes2(140), _dbs_sharksTeeth(141), _dbs_shorebirdTracks(142), _dbs_single(143), _dbs_skyrocket(144), _dbs_snowflakeFancy(145), _dbs_snowflakes(146), _dbs_sombrero(147), _dbs_southwest(148), _dbs_stars(149), _dbs_stars3d(150), _dbs_starsBlack(151), _dbs_starsShadowed(152), _dbs_starsTop(153), _dbs_sun(154), _dbs_swirligig(155), _dbs_thick(156), _dbs_thickThinLargeGap(157), _dbs_thickThinMediumGap(158), _dbs_thickThinSmallGap(159), _dbs_thinThickLargeGap(160), _dbs_thinThickMediumGap(161), _dbs_thinThickSmallGap(162), _dbs_thinThickThinLargeGap(163), _dbs_thinThickThinMediumGap(164), _dbs_thinThickThinSmallGap(165), _dbs_threeDEmboss(166), _dbs_threeDEngrave(167), _dbs_tornPaper(168), _dbs_tornPaperBlack(169), _dbs_trees(170), _dbs_triangle1(171), _dbs_triangle2(172), _dbs_triangleCircle1(173), _dbs_triangleCircle2(174), _dbs_triangleParty(175), _dbs_triangles(176), _dbs_triple(177), _dbs_twistedLines1(178), _dbs_twistedLines2(179), _dbs_vine(180), _dbs_wave(181), _dbs_waveline(182), _dbs_weavingAngles(183), _dbs_weavingBraid(184), _dbs_weavingRibbon(185), _dbs_weavingStrips(186), _dbs_whiteFlowers(187), _dbs_woodwork(188), _dbs_xIllusions(189), _dbs_zanyTriangles(190), _dbs_zigZag(191), _dbs_zigZagStitch(192);

    /**
     * Holds the integer code given to the constructor. It is package-private, so other classes in
     * app.sheet can read a constant's number directly.
     */
    final int value;

    private BorderStyle(int v) {
        value = v;
    }

    /**
     * Returns the constant whose code equals v and stops at the first match. values() returns a
     * fresh array on each call, so every lookup walks up to all 194 constants. For example,
     * fromValue(61) gives _dbs_double and fromValue(-1) gives _dbs_invalid.
     */
    public static BorderStyle fromValue(int v) {
        // This is the default for codes that no constant carries. fromValue(500) or fromValue(-2)
        // yields _dbs_single rather than _dbs_invalid or _dbs_none, so unknown input reads as a
        // plain single border.
        BorderStyle style = _dbs_single;
        for (BorderStyle temp : BorderStyle.values())
            if (temp.value == v) {
                style = temp;
                break;
            }
        return style;
    }
}
