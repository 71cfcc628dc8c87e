/*
 * Writes one info page for a request through a printer that was set beforehand.
 */
package monopoly.game.info;

import core.net.http.HttpRequestData;

public interface ObjectInfoWriter
{
	void writeInfo( HttpRequestData httpRequestData );

	void setPrinter( InfoPrinter printer );
}
