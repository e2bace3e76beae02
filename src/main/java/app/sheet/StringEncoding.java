/*
 * Names six string encodings, each declared with an integer code passed to the constructor.
 */
package app.sheet;

public enum StringEncoding {
	NSASCIIStringEncoding(1),
	NSUTF8StringEncoding(2),
	NSUnicodeStringEncoding(3),
	NSUTF16LittleEndianStringEncoding(4),
	NSSymbolStringEncoding(100),
	NSWindowsCP1253StringEncoding(101);

	private StringEncoding(int code) {

	}
}
