/*
 * Passes output text to the HTTP server's write; setHttpServer must be called before out.
 */
package monopoly.game.info;

import core.net.http.HttpServer;

public class HttpInfoOutput
	implements InfoOutput
{
	private HttpServer httpServer;

	public void setHttpServer( HttpServer httpServer )
	{
		this.httpServer = httpServer;
	}

	@Override
	public void out( String data )
	{
		httpServer.write( data );
	}
}
