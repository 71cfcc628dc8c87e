/*
 * Writes info through the printer given by setPrinter; writeInfo ignores the request and prints a
 * fixed line.
 */
package monopoly.game.info;

import core.net.http.HttpRequestData;

public class ObjectInfoWriterImp
	implements ObjectInfoWriter
{
	protected InfoPrinter printer;

	@Override
	public void writeInfo( HttpRequestData httpRequestData )
	{
		printer.out( "ObjectInfoWriterImp.writeInfo" );
	}

	@Override
	public void setPrinter( InfoPrinter printer )
	{
		this.printer = printer;
	}
}
