package app.sheet;

/**
 * Each table maps an enum constant's ordinal to a case number starting at 1. Ordinals that are not
 * listed stay 0.
 */
final class SwitchMaps4 {

	static final int[] $SwitchMap$o2$MsoAnchor;
	static final int[] $SwitchMap$o2$MsoFillType = new int[MsoFillType.values().length];

	static {
		// Each entry sits in its own try, so a constant that is missing at run time raises
		// NoSuchFieldError and skips only that entry.
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillSolid.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillBackground.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillPattern.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillShade.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillShadeCenter.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillShadeShape.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillShadeScale.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillShadeTitle.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillTexture.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoFillType[MsoFillType.msofillPicture.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		// Sized from the enum when the class loads, so every ordinal has a slot.
		$SwitchMap$o2$MsoAnchor = new int[MsoAnchor.values().length];
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorTop.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorTopBaseline.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorMiddle.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorBottom.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorBottomBaseline.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorTopCentered.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorTopCenteredBaseline.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorMiddleCentered.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorBottomCentered.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$o2$MsoAnchor[MsoAnchor.msoanchorBottomCenteredBaseline.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
	}
}
