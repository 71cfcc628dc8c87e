/*
 * Keeps the printer also typed as HtmlInfoPrinter; the cast in setPrinter needs that type.
 */
package monopoly.game.info;

public class HtmlInfoWriter
	extends ObjectInfoWriterImp
{
	protected HtmlInfoPrinter htmlInfoPrinter;

	@Override
	public void setPrinter( InfoPrinter printer )
	{
		super.setPrinter( printer );
		this.htmlInfoPrinter = (HtmlInfoPrinter) printer;
	}
}
