/*
 * Renders an HTML block for each game in the factory's active-games list under a bold "active
 * sessions" heading. Each game gets a link to info.game carrying its id, followed by a collapsible
 * "info" details section. The section's text is built by chaining addValue calls, one name=value
 * line per field.
 */
package monopoly.game.info.writers.games;

import core.net.http.HttpRequestData;

import java.util.Date;
import java.util.Vector;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.info.HtmlInfoWriter;

public class GameInfoWriter extends HtmlInfoWriter {

    private GameFactory gameFactory;

    public GameInfoWriter(GameFactory gameFactory){
        this.gameFactory = gameFactory;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {

        htmlInfoPrinter.b("active sessions");
        htmlInfoPrinter.br();

        Vector<Game> games = gameFactory.activeGames;
        // Puts a break before every entry except the first, so three games produce exactly two
        // breaks and there is no leading or trailing one.
        boolean printBr = false;
        for(Game game: games){
            if(printBr)
                htmlInfoPrinter.br();
            else {
                printBr = true;
            }
            htmlInfoPrinter.out("<a href='info.game?id=" + game.id + "'>Game - " + game.getName() + "</a>");

            // Details accumulate as lines each ended by <br/>, for example
            // "id=5<br/>isExit=false<br/>".
            String details = "";
            details = addValue(details,"id=", game.id);
            details = addValue(details,"isExit=", game.getIsExit());
            details = addValue(details,"size=", game.size);
            details = addValue(details,"stake=", game.stake);
            details = addValue(details,"stakeType=", game.stakeType);
            // gameStartTime is taken as milliseconds since the epoch and formatted by
            // Date.toString in the JVM's default time zone.
            details = addValue(details,"startDate=", new Date(game.gameData.gameStartTime).toString());

            htmlInfoPrinter.details("info", details);
        }
    }

    /**
     * The value is joined by string conversion, so a null field prints as "null" rather than
     * failing.
     */
    private String addValue(String s, String valueName, Object value){
        return s + valueName + value + "<br/>";
    }
}
