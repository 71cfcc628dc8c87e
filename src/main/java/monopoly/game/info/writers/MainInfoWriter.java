/*
 * Builds the server overview page. It shows a link for each session with its id and client count,
 * the number of logged-in connections across all sessions, and the games played this session. It
 * then adds links to the users, games, chat, purchases and restart pages.
 */
package monopoly.game.info.writers;

import core.net.PlayerConnection;
import core.net.Session;
import core.net.http.HttpRequestData;
import core.threading.SessionManager;

import monopoly.data.ApplicationData;
import monopoly.game.info.HtmlInfoWriter;

public class MainInfoWriter extends HtmlInfoWriter {

    private SessionManager sessionManager;
    private ApplicationData applicationData;

    public MainInfoWriter(SessionManager sessionManager, ApplicationData applicationData) {
        this.sessionManager = sessionManager;
        this.applicationData = applicationData;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        htmlInfoPrinter.h1("Server info");

        htmlInfoPrinter.b("Sessions");
        htmlInfoPrinter.br();
        int playersOnline = 0;
        // Iterates a copy of the session map, so sessions added or removed meanwhile do not
        // disturb the loop.
        for (Session session : sessionManager.getSessionsList().values()) {
            // Each link passes the session id as the id query parameter of info.session.
            htmlInfoPrinter.a("info.session?id=" + session.id, session.getName() + " (id=" + session.id
                    + ", clients=" + session.getClients().size() + ")");
            htmlInfoPrinter.br();
            // Only connections with the login flag set are counted: with two sessions of three
            // clients each, four of them logged in, the page prints playersOnline=4.
            for (PlayerConnection playerConnection : session.getClients().values()) {
                if (playerConnection.login)
                    playersOnline++;
            }
        }
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("playersOnline=" + playersOnline);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("gamesPlayedInSession=" + applicationData.gamesPlayedInSession);
        htmlInfoPrinter.br();
        htmlInfoPrinter.br();

        htmlInfoPrinter.a("info.users", "users");
        htmlInfoPrinter.br();
        htmlInfoPrinter.a("info.games", "games");
        htmlInfoPrinter.br();
        htmlInfoPrinter.a("info.chat", "chat");
        htmlInfoPrinter.br();
        htmlInfoPrinter.a("info.purchases", "purchases");
        htmlInfoPrinter.br();
        htmlInfoPrinter.br();
        htmlInfoPrinter.a("server.restart", "restart server");
        htmlInfoPrinter.br();
    }
}
