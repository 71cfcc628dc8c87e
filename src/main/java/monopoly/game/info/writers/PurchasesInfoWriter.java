/*
 * Renders one page of up to ten rows from the purchases table, ordered by date, as HTML with each
 * order's fields and collapsible callback and detail blocks. writeInfo reads the page number from
 * the request, runs the query, and writes a row count and then the rows. writeMenu then adds
 * previous and next buttons based on that page number and on how many rows were written.
 */
package monopoly.game.info.writers;

import core.db.DBManager;
import core.net.http.HttpRequestData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import monopoly.game.info.HtmlInfoWriter;

public class PurchasesInfoWriter extends HtmlInfoWriter {
    private DBManager dbManager;


    public PurchasesInfoWriter(DBManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        htmlInfoPrinter.h1("Purchases");
        // Page stays 0 when the request or its URL variables are absent.
        int page = 0;
        if (httpRequestData != null && httpRequestData.urlVariables != null) {
            page = Integer.parseInt(httpRequestData.urlVariables.get("page"));
        }

        int resultSize = 0;
        int rowsCount = 0;
        // The LIMIT takes an offset and a count: page 2 gives LIMIT 20, 10, which is rows 21 to 30
        // in date order.
        ResultSet rs =
                dbManager.query("SELECT * FROM purchases ORDER BY date LIMIT " + (page * 10)
                        + ", 10;");
        try {
            // Moving to the last row and reading its number gives this page's row count, from 0 to
            // 10. The cursor is then rewound so the loop below starts at the first row.
            rs.last();
            rowsCount = rs.getRow();
            rs.beforeFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        htmlInfoPrinter.out("Count=" + rowsCount);
        htmlInfoPrinter.br();
        htmlInfoPrinter.br();
        // The result set is closed once the loop ends, including when it fails.
        try (rs) {
            while (rs.next()) {
                htmlInfoPrinter.b("order uid " + rs.getInt("uid"));
                htmlInfoPrinter.br();
                htmlInfoPrinter.out("payment id=" + rs.getLong("paymentId"));
                htmlInfoPrinter.br();
                // The date column is read as epoch milliseconds.
                htmlInfoPrinter.out("date=" + (new Date(rs.getLong("date")).toString()));
                htmlInfoPrinter.br();
                // Only the value 1 counts as completed; any other value prints false.
                htmlInfoPrinter.out("completed=" + (rs.getInt("completed") == 1 ? "true" : "false"));
                htmlInfoPrinter.br();
                htmlInfoPrinter.details("order_callback", rs.getString("order_call_back"));
                htmlInfoPrinter.details("order_details", rs.getString("order_details"));
                htmlInfoPrinter.br();
                resultSize++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        writeMenu(page, resultSize);
    }


    /**
     * The third button argument is true on page 0 for the previous button, and true for the next
     * button when fewer than 10 rows were written. A full page of 10 is therefore taken as a sign
     * that more rows may follow.
     */
    private void writeMenu(int page, int resultSize) {
        if (page != 0) {
            htmlInfoPrinter.button("info.purchases?page=" + (page - 1), "prevPage", false);
        } else {
            htmlInfoPrinter.button("info.purchases?page=" + (page - 1), "prevPage", true);
        }
        htmlInfoPrinter.out(" ");
        if (resultSize >= 10) {
            htmlInfoPrinter.button("info.purchases?page=" + (page + 1), "nextPage", false);
        } else {
            htmlInfoPrinter.button("info.purchases?page=" + (page + 1), "nextPage", true);
        }
        htmlInfoPrinter.br();
    }

}
