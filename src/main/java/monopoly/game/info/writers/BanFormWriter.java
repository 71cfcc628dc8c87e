/*
 * Serves the ban page for the user named by the id parameter. With an hours parameter, it sets the
 * ban to end that many hours from now, both in the loaded user (if there is one) and in the user
 * table, and prints the end time. Without that parameter, it prints a GET form that sends the id
 * back together with an hours field.
 */
package monopoly.game.info.writers;

import core.db.DBManager;
import core.net.http.HttpRequestData;

import java.util.Date;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.info.HtmlInfoWriter;

public class BanFormWriter extends HtmlInfoWriter {

    private ApplicationData applicationData;
    private DBManager dbManager;

    public BanFormWriter(ApplicationData applicationData, DBManager dbManager) {
        this.applicationData = applicationData;
        this.dbManager = dbManager;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        int id = Integer.parseInt(httpRequestData.urlVariables.get("id"));

        if (httpRequestData.urlVariables.containsKey("hours")) {
            // Hours become milliseconds: 2 hours adds 7,200,000 ms to the current time.
            long banTime = System.currentTimeMillis() + Long.parseLong(httpRequestData.urlVariables.get("hours")) * 3600000L;
            UserData userData = applicationData.getUserById(id);
            // Updating the in-memory user as well as the table keeps the two in step for a user
            // who is already loaded.
            if (userData != null)
                userData.ban_time = banTime;
            dbManager.insert("UPDATE user SET ban_time=? WHERE uid=?", banTime, id);

            htmlInfoPrinter.out("user " + id + " banned until " + new Date(banTime));
            htmlInfoPrinter.br();
            return;
        }

        htmlInfoPrinter.h1("Ban user " + id);
        htmlInfoPrinter.out("<form action='form.ban' method='get'>");
        htmlInfoPrinter.out("<input type='hidden' name='id' value='" + id + "'/>");
        htmlInfoPrinter.out("hours ");
        htmlInfoPrinter.input("hours", 5);
        htmlInfoPrinter.out(" <input type='submit' value='ban'/>");
        htmlInfoPrinter.out("</form>");
    }
}
