/*
 * Prints a single line with the current server time, formatted by Date's toString, as the time the
 * page was generated.
 */
package monopoly.game.info.writers;

import core.net.http.HttpRequestData;

import java.util.Date;

import monopoly.game.info.HtmlInfoWriter;

public class GenerateInfoWriter extends HtmlInfoWriter {

    public GenerateInfoWriter(HttpRequestData httpRequestData) {
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        htmlInfoPrinter.out("generated " + new Date());
    }
}
