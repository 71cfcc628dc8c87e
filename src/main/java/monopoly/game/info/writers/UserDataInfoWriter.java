/*
 * Renders an HTML profile page for one user chosen by the id URL variable: photo, a ban popup
 * link, online status and account fields, then sections for bans, ranks, money, level, energy,
 * games and friends. The user is taken from applicationData's cache, or loaded through dbManager
 * and added to that cache. sessionManager tells whether the user is online and in which session.
 * Text fields go through escapeHtml, and timestamps are shown by turning epoch milliseconds into
 * Date strings.
 */
package monopoly.game.info.writers;

import core.db.DBManager;
import core.net.Session;
import core.net.http.HttpRequestData;
import core.threading.SessionManager;

import java.util.Date;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.info.HtmlInfoWriter;

public class UserDataInfoWriter extends HtmlInfoWriter {
    private SessionManager sessionManager;
    private ApplicationData applicationData;
    private DBManager dbManager;

    public UserDataInfoWriter(SessionManager sessionManager, ApplicationData applicationData,
                              DBManager dbManager) {
        this.sessionManager = sessionManager;
        this.applicationData = applicationData;
        this.dbManager = dbManager;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        // The id URL variable is parsed as a decimal int.
        int id = Integer.parseInt(httpRequestData.urlVariables.get("id"));
        UserData userData = applicationData.getUserById(id);

        // On a cache miss the database is queried. A record that is found is put into
        // applicationData, so later lookups of this id are served from the cache.
        if (userData == null) {
            userData = dbManager.getUserData(id);
            if (userData != null) {
                applicationData.putUser(userData);
            }
        }
        // When the user is in neither the cache nor the database, the page is a single message and
        // nothing else.
        if (userData == null) {
            htmlInfoPrinter.out("User data not found");
            htmlInfoPrinter.br();
            return;
        }

        htmlInfoPrinter.out("<img src='http://" + escapeHtml(userData.photo_url) + "' width='120' height='120'/>");
        htmlInfoPrinter.br();
        htmlInfoPrinter.br();
        // Opens the ban form for this user id in a popup.
        htmlInfoPrinter.openPopup("form.ban?id=" + id, "ban", "ban");
        htmlInfoPrinter.br();
        htmlInfoPrinter.br();

        htmlInfoPrinter.b("User info uid - " + userData.uid);
        htmlInfoPrinter.br();
        // The user counts as online when sessionManager finds a session with a listener matching
        // the uid. That session's id and name feed the link to the session info page.
        Session currentSession = sessionManager.getSessionByListenerId(userData.uid);
        if (currentSession != null) {
            htmlInfoPrinter.out("status=<font color='#00FF00'>Online</font>");
            htmlInfoPrinter.br();
            htmlInfoPrinter.a("info.session?id=" + currentSession.id,
                    "currentSession - " + currentSession.getName());
            htmlInfoPrinter.br();
        } else {
            htmlInfoPrinter.out("status=<font color='#FF0000'>Offline</font>");

            htmlInfoPrinter.br();
        }

        // String.valueOf turns a null field into the text null before escaping.
        htmlInfoPrinter.out("name=" + escapeHtml(String.valueOf(userData.name)));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("login=" + escapeHtml(String.valueOf(userData.login)));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("email=" + escapeHtml(String.valueOf(userData.email)));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("gender=" + userData.gender);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("photo_url=" + escapeHtml(String.valueOf(userData.photo_url)));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("dayLoginIn=" + userData.dayLoginIn);
        htmlInfoPrinter.br();
        // Every date on this page is an epoch-millisecond value printed by Date.toString, which
        // uses the server's default time zone.
        htmlInfoPrinter.out("lastVisitDate=" + (new Date(userData.lastVisitDate).toString()));
        htmlInfoPrinter.br();

        htmlInfoPrinter.out("vipBonusExpiredDate=" + (new Date(userData.vipBonusExpiredDate)
                .toString()));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("mafiaBonusExpiredDate=" + (new Date(
                userData.mafiaBonusExpiredDate).toString()));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("bonusBonusExpiredDate=" + (new Date(userData.bonusBonusExpiredDate)
                .toString()));
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("dailyBonusLastReceivedDate=" + (new Date(
                userData.dailyBonusLastReceivedDate
        ).toString()));
        htmlInfoPrinter.br();

        // ban info
        if (userData.ban_time > System.currentTimeMillis() ||
                userData.chat_ban_time > System.currentTimeMillis()) {
            // The section appears only when at least one ban ends in the future, and each line
            // appears only for a ban that is still running. With ban_time in the past and
            // chat_ban_time ahead, only chat_ban_time is shown.
            htmlInfoPrinter.br();
            htmlInfoPrinter.b("Ban info");
            htmlInfoPrinter.br();
            if (userData.ban_time > System.currentTimeMillis()) {
                htmlInfoPrinter.out("ban_time=" + (new Date(userData.ban_time).toString()));
                htmlInfoPrinter.br();
            }
            if (userData.chat_ban_time > System.currentTimeMillis()) {
                htmlInfoPrinter.out("chat_ban_time=" + (new Date(userData.chat_ban_time)
                        .toString()));
                htmlInfoPrinter.br();
            }
        }

        // ranks info
        htmlInfoPrinter.br();
        htmlInfoPrinter.b("Ranks info");
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("rankMoneyGame=" + userData.rankMoneyGame);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("rankWeeklyWinRate=" + userData.rankWeeklyWinRate);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("rankWinRate=" + userData.rankWinRate);
        htmlInfoPrinter.br();

        // money info
        htmlInfoPrinter.br();
        htmlInfoPrinter.b("Money info");
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("money_real=" + userData.money_real);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("money_game=" + userData.getMoney_game());
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("money_earn=" + userData.money_earn);
        htmlInfoPrinter.br();

        // current level info
        htmlInfoPrinter.br();
        htmlInfoPrinter.b("Level info");
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("level=" + userData.level);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("currentExp=" + userData.currentExp);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("expToLevel=" + userData.expToLevel);
        htmlInfoPrinter.br();

        // energy info
        htmlInfoPrinter.br();
        htmlInfoPrinter.b("Energy info");
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("energy=" + userData.energy);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("energyMax=" + userData.energyMax);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("lastEnergyRegenTime=" + (new Date(userData.lastEnergyRegenTime)
                .toString()));
        htmlInfoPrinter.br();

        // games info
        htmlInfoPrinter.br();
        htmlInfoPrinter.b("Games info");
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("winCount=" + userData.winCount);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("drawCount=" + userData.drawCount);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("loseCount=" + userData.loseCount);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("leaveCount=" + userData.leaveCount);
        htmlInfoPrinter.br();
        htmlInfoPrinter.out("gamesPlayed=" + userData.gamesPlayed);
        htmlInfoPrinter.br();

        //friend list
        htmlInfoPrinter.br();
        htmlInfoPrinter.b("Friends list");
        htmlInfoPrinter.br();
        // friendsList holds user ids, and each id becomes a link to that user's info page.
        htmlInfoPrinter.out("friendsCount=" + userData.friendsList.size());
        htmlInfoPrinter.br();
        for (Integer userId : userData.friendsList) {
            // Friends held in the cache are labelled with their escaped name, and the rest with
            // their numeric id. The cache is not filled from the database here. The links are
            // written back to back, with a single break after the whole list.
            if (applicationData.getUserById(userId) != null) {
                htmlInfoPrinter.a("info.user?id=" + userId, escapeHtml(applicationData.getUserById(userId).name));
            } else {
                htmlInfoPrinter.a("info.user?id=" + userId, userId.toString());
            }
        }
        htmlInfoPrinter.br();
    }

    /**
     * Replaces &, <, >, " and ' with entities and keeps all other characters, so it's <b> becomes
     * it&#39;s &lt;b&gt;. A null input yields the text null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
