/*
 * Writes HTML fragments through the inherited out, one call for each tag or element. Callers must
 * pair opening and closing calls, such as html with htmlEnd, themselves. Text and attribute values
 * go into the markup exactly as given.
 */
package monopoly.game.info;

public class HtmlInfoPrinter
	extends InfoPrinter
{
	public void doctype()
	{
		out( "<!DOCTYPE html>" );
	}

	public void html()
	{
		out( "<html>" );
	}

	public void head()
	{
		out( "<head>" );
	}

	public void headEnd()
	{
		out( "</head>" );
	}

	public void body()
	{
		out( "<body>" );
	}

	public void bodyEnd()
	{
		out( "</body>" );
	}

	public void htmlEnd()
	{
		out( "</html>" );
	}

	public void h1( String text )
	{
		out( "<h1>" + text + "</h1>" );
	}

	public void b( String text )
	{
		out( "<b>" + text + "</b>" );
	}

	public void br()
	{
		out( "<br/>" );
	}

	public void a( String href, String text )
	{
		out( "<a href='" + href + "'>" + text + "</a>" );
	}

	public void details( String summary, String content )
	{
		out( "<details><summary>" + summary + "</summary>" + content + "</details>" );
	}

	public void button( String href, String label, boolean disabled )
	{
		// The disabled flag adds the bare boolean attribute; a click sets the location to href.
		out( "<button onclick=\"location.href='" + href + "'\"" + ( disabled ? " disabled" : "" ) + ">" + label + "</button>" );
	}

	public void openPopup( String href, String label, String windowName )
	{
		// The plain href keeps the link usable without scripts; the onclick opens a 400 by 300
		// window named windowName and returns false to stop the normal navigation.
		out( "<a href='" + href + "' onclick=\"window.open('" + href + "', '" + windowName
				+ "', 'width=400,height=300'); return false;\">" + label + "</a>" );
	}

	public void input( String name, int size )
	{
		out( "<input type='text' name='" + name + "' size='" + size + "'/>" );
	}
}
