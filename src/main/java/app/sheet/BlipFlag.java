package app.sheet;

// OfficeArt Blip Flag Definitions
public enum BlipFlag {
	/**
	 * Comment is zero, so it cannot be tested as a bit. The others are single-bit masks.
	 */
	msoblipflagComment(0x00),
	msoblipflagFile(0x01),
	msoblipflagURL(0x02),
	msoblipflagDoNotSave(0x04),
	msoblipflagLinkToFile(0x08);
	// Fields and methods
	public final int value;

	private BlipFlag(int value) {
		this.value = value;
	}
	
}
