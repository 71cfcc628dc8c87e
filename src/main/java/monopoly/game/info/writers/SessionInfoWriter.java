/*
 * Renders an HTML page about one session chosen by the id URL variable: its name, class, id, exit
 * flag, sleep time and client count, then a block for each client connection. The session is found
 * through sessionManager. applicationData supplies user names, so a connection whose id matches a
 * known user gets a link to that user's info page.
 */
package monopoly.game.info.writers;

import core.net.PlayerConnection;
import core.net.Session;
import core.net.http.HttpRequestData;
import core.threading.SessionManager;

import java.util.Date;
import java.util.Map;

import monopoly.data.ApplicationData;
import monopoly.game.GameFactory;
import monopoly.game.info.HtmlInfoWriter;
import monopoly.net.HttpConnectionSession;

public class SessionInfoWriter extends HtmlInfoWriter {

    private SessionManager sessionManager;
    private ApplicationData applicationData;
    private GameFactory gameFactory;

    public SessionInfoWriter(SessionManager sessionManager, ApplicationData applicationData, GameFactory gameFactory) {
        this.sessionManager = sessionManager;
        this.applicationData = applicationData;
        this.gameFactory = gameFactory;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        // The id URL variable is parsed as a decimal int.
        int id = Integer.parseInt(httpRequestData.urlVariables.get("id"));
        Session session = sessionManager.getSession(id);

        // An unknown id produces only a heading and no other output.
        if (session == null) {
            htmlInfoPrinter.h1("Session with id " + id + " not found");
            return;
        }
        if (httpRequestData.urlVariables.containsKey("close")) {
        }

        htmlInfoPrinter.h1("Session - " + session.getName());
        // Prints the runtime class, written as "class" followed by its fully qualified name.
        htmlInfoPrinter.out("type=" + session.getClass());
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("id=" + session.id);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("isExit=" + session.getIsExit());
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("sleepTime=" + session.getSleepTime());
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("clientsCount=" + session.getClients().size());
        htmlInfoPrinter.br();
        // The "Connections info" heading appears only when the session has at least one client.
        if (session.getClients().size() > 0) {
            htmlInfoPrinter.br();
            htmlInfoPrinter.b("Connections info");
            htmlInfoPrinter.br();
        }
        // Only the map values are used; each entry's key is not read.
        for (Map.Entry<Integer, PlayerConnection> connection : session.getClients().entrySet()) {
            PlayerConnection playerConnection = connection.getValue();
            // connectionId is looked up as a user id. When it matches a loaded user, a link
            // labelled with that user's escaped name comes before the connection fields.
            if (applicationData.getUserById(playerConnection.connectionId) != null) {
                htmlInfoPrinter.a("info.user?id=" + playerConnection.connectionId, "userData " +
                        HttpConnectionSession.escapeHtml(applicationData.getUserById(playerConnection.connectionId).name));
                htmlInfoPrinter.br();
            }
            htmlInfoPrinter.out("connectionId=" + playerConnection.connectionId);
            htmlInfoPrinter.br();
            // lastDataTime is taken as epoch milliseconds.
            Date lastDate = new Date(playerConnection.lastDataTime);

            // The fields are joined with <br/> so they appear one per line inside a single
            // collapsible details block labelled info.
            String info = "login=" + playerConnection.login + "<br/>" +
                    "justConnected=" + playerConnection.justConnected + "<br/>" +
                    "closed=" + playerConnection.closed + "<br/>" +
                    "lastDataTime=" + (lastDate.toString()) + "<br/>" +
                    "bufferLength=" + playerConnection.bufferLength + "<br/>" +
                    "bytesNeeded=" + playerConnection.bytesNeeded + "<br/>" +
                    "address=" + playerConnection.getAddress();

            htmlInfoPrinter.details("info", info);
            htmlInfoPrinter.br();
        }
    }
}
