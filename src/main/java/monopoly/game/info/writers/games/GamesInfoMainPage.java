/*
 * Prints the games index page: a heading, then links to the active games page and the stored games
 * page, each on its own line.
 */
package monopoly.game.info.writers.games;

import core.net.http.HttpRequestData;

import monopoly.game.info.HtmlInfoWriter;

public class GamesInfoMainPage extends HtmlInfoWriter {

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        htmlInfoPrinter.h1("Games");
        htmlInfoPrinter.a("info.active_games", "active games");
        htmlInfoPrinter.br();
        htmlInfoPrinter.a("info.stored_games", "stored games");
        htmlInfoPrinter.br();
    }
}
