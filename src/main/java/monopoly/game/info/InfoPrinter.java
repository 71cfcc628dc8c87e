/*
 * Forwards each line of text to the InfoOutput given through setOutput, which must be called
 * first.
 */
package monopoly.game.info;

public class InfoPrinter
{
	public void setOutput ( InfoOutput output )
	{
		this.output = output;
	}

	private InfoOutput output;

	public void out(String data)
	{
		this.output.out( data );
	}
}
