/*
 * Holds two lookup tables from enum ordinal to small case numbers, one for FillType and one for
 * TextAnchor, filled once in the static initializer.
 */
package app.sheet;

final class SwitchMaps4 {

	/**
	 * Assigned inside the static block, after the fill table is complete.
	 */
	static final int[] $SwitchMap$o2$MsoAnchor;
	/**
	 * Sized by values().length, so every ordinal has a slot; unlisted constants keep 0.
	 */
	static final int[] $SwitchMap$o2$MsoFillType = new int[FillType.values().length];

	static {
		// Each entry has its own try, so a NoSuchFieldError for one constant leaves its slot at 0
		// while the others are still filled.
		try {
			// Example: the slot at msofillSolid's ordinal holds 1, and msofillPicture's slot holds
			// 10.
			$SwitchMap$o2$MsoFillType[FillType.msofillSolid.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillBackground.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillPattern.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillShade.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillShadeCenter.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillShadeShape.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillShadeScale.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillShadeTitle.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillTexture.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[FillType.msofillPicture.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$o2$MsoAnchor = new int[TextAnchor.values().length];
		try {
			// Anchor numbers run 1 to 10 in listing order, from msoanchorTop to
			// msoanchorBottomCenteredBaseline.
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorTop.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorTopBaseline.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorMiddle.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorBottom.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorBottomBaseline.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorTopCentered.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorTopCenteredBaseline.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorMiddleCentered.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorBottomCentered.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[TextAnchor.msoanchorBottomCenteredBaseline.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
	}
}
