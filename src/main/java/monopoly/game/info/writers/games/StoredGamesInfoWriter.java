/*
 * Pages through the stored games table ten rows at a time, ordered by uid. For each row it prints
 * times, stake fields, the winner and the player list, with user ids linked to info.user. The
 * number of rows written is then handed to writeMenu, which emits prev/next buttons for the
 * neighbouring pages. User names come from applicationData and are HTML-escaped before output.
 */
package monopoly.game.info.writers.games;

import core.db.DBManager;
import core.net.http.HttpRequestData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import monopoly.data.ApplicationData;
import monopoly.game.info.HtmlInfoWriter;
import monopoly.net.HttpConnectionSession;

public class StoredGamesInfoWriter extends HtmlInfoWriter {

    private DBManager dbManager;
    private ApplicationData applicationData;

    public StoredGamesInfoWriter(DBManager dbManager, ApplicationData applicationData){
        this.dbManager = dbManager;
        this.applicationData = applicationData;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        htmlInfoPrinter.h1("Games info");

        // The page comes from the "page" URL variable; page 2 gives an offset of 20, so rows 21 to
        // 30 are shown.
        int page = 0;
        if(httpRequestData != null && httpRequestData.urlVariables != null)
            page = Integer.parseInt(httpRequestData.urlVariables.get("page"));

        int resultSize = 0;

        int rowsCount = 0;
        // LIMIT uses the offset, count form, so at most ten rows come back per page.
        ResultSet result = dbManager.query("SELECT * FROM games ORDER BY uid LIMIT " + (page * 10) + ", 10;");
        try {
            // Scrolling to the last row and reading its number gives this page's row count (0 to
            // 10), and beforeFirst rewinds so the loop below still sees every row. This relies on
            // a scrollable result set; on an SQLException the count stays 0.
            result.last();
            rowsCount = result.getRow();
            result.beforeFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        htmlInfoPrinter.out("Count=" + rowsCount);
        htmlInfoPrinter.br();
        htmlInfoPrinter.br();

        // Try-with-resources on the existing variable closes the result set after the loop, even
        // if reading a column throws.
        try (result) {
            while(result.next()){
                htmlInfoPrinter.b("game uid " + result.getInt("uid"));
                htmlInfoPrinter.br();
                htmlInfoPrinter.out("startDate=" + new Date(result.getLong("startTime")).toString());
                htmlInfoPrinter.br();
                htmlInfoPrinter.out("endDate=" + new Date(result.getLong("endTime")).toString());
                htmlInfoPrinter.br();
                htmlInfoPrinter.out("stakeType=" + result.getInt("stakeType"));
                htmlInfoPrinter.br();
                htmlInfoPrinter.out("stake=" + result.getInt("stake"));
                htmlInfoPrinter.br();
                htmlInfoPrinter.out("size=" + result.getInt("size"));
                htmlInfoPrinter.br();

                // A winner with a known user record shows the escaped name as link text; otherwise
                // the raw id is shown.
                int winnerId = result.getInt("winner");
                if(applicationData.getUserById(winnerId) != null)
                    htmlInfoPrinter.out("winner=<a href='info.user?id=" + winnerId + "'>" + HttpConnectionSession.escapeHtml(applicationData.getUserById(winnerId).name) + "</a>");
                else
                    htmlInfoPrinter.out("winner=<a href='info.user?id=" + winnerId + "'>" + winnerId + "</a>");

                htmlInfoPrinter.br();
                htmlInfoPrinter.out("Users: ");

                // playersIds holds space-separated ids. "12  34" splits into "12", "" and "34",
                // and the empty token fails to parse and is skipped.
                String playersIds = result.getString("playersIds");
                String[] userIds = playersIds.split(" ");
                for(String userIdString: userIds){
                    int userId = -1;
                    try {
                        userId = Integer.parseInt(userIdString);
                    } catch (Exception e){
                        continue;
                    }
                    if(applicationData.getUserById(userId) != null)
                        htmlInfoPrinter.a("info.user?id=" + userIdString, HttpConnectionSession.escapeHtml(applicationData.getUserById(userId).name));
                    else
                        htmlInfoPrinter.a("info.user?id=" + userIdString, userIdString);
                }
                htmlInfoPrinter.br();
                htmlInfoPrinter.br();

                // Counts rendered rows so writeMenu can tell whether this page was full.
                resultSize++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        writeMenu(page, resultSize);
    }

    /**
     * The last argument is true for prevPage on page 0, and true for nextPage when fewer than ten
     * rows came back. For example, 7 rows on page 3 sets it for nextPage only.
     */
    private void writeMenu(int page, int resultSize){
        if(page != 0){
            htmlInfoPrinter.button("info.stored_games?page=" + (page - 1), "prevPage", false);
        } else {
            htmlInfoPrinter.button("info.stored_games?page=" + (page - 1), "prevPage", true);
        }
        htmlInfoPrinter.out(" ");
        // A full page of exactly ten is treated as possibly having more rows, so the final page
        // can be an empty one.
        if(resultSize >= 10) {
            htmlInfoPrinter.button("info.stored_games?page=" + (page + 1), "nextPage", false);
        } else {
            htmlInfoPrinter.button("info.stored_games?page=" + (page + 1), "nextPage", true);
        }
        htmlInfoPrinter.br();
    }
}
