/*
 * Callback taking one string per call through accept.
 */
package app.sheet;

public interface StringCallback
{
	void accept( String asciiString );
}
