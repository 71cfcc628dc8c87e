/*
 * A sink for the text that info printers produce, one string per call.
 */
package monopoly.game.info;

public interface InfoOutput
{
	void out( String data );
}
