/*
 * Renders the users admin page: a filter input, buttons for the four user groups, and, when the
 * "group" URL variable names a registered collector, one page of that group's users. Prev/next
 * menus appear above and below the list. writeInfo stores the request in a field that writeMenu
 * reads to rebuild the current URL, so writeMenu only works after writeInfo has set it.
 */
package monopoly.game.info.writers.usersInfo;

import core.db.DBManager;
import core.net.http.HttpRequestData;
import core.threading.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.info.HtmlInfoWriter;
import monopoly.game.info.InfoPrinter;
import monopoly.net.HttpConnectionSession;

public class UsersMainPageWriter extends HtmlInfoWriter {

    /**
     * Passed to collectors as the page length and used by writeMenu to decide whether a next page
     * may exist.
     */
    private int pageSize = 50;
    private SessionManager sessionManager;
    private ApplicationData applicationData;
    private DBManager dbManager;
    /**
     * Keys are the accepted values of the "group" URL variable; the map is filled once by
     * initialize.
     */
    private HashMap<String, UsersCollector> filtersMap = new HashMap<String, UsersCollector>();

    private HttpRequestData httpRequestData;

    public UsersMainPageWriter(SessionManager sessionManager,
                               ApplicationData applicationData,
                               DBManager dbManager){
        this.sessionManager = sessionManager;
        this.applicationData = applicationData;
        this.dbManager = dbManager;
        // Must run after the three fields are assigned, because the collectors are built from
        // them.
        initialize();
    }

    private void initialize(){
        filtersMap.put("online", new OnlineUsersCollector(sessionManager, applicationData));
        filtersMap.put("banned", new BannedUsersCollector(dbManager));
        filtersMap.put("admin", new AdminsUsersCollector(dbManager));
        filtersMap.put("all", new DBUsersCollector(dbManager));
    }

    @Override
    public void setPrinter(InfoPrinter infoPrinter){
        super.setPrinter(infoPrinter);
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        // Kept in a field so writeMenu can rebuild links from the same path and variables.
        this.httpRequestData = httpRequestData;

        htmlInfoPrinter.h1("Users main panel");

        htmlInfoPrinter.headEnd();
        htmlInfoPrinter.body();

        htmlInfoPrinter.out("Filter");
        htmlInfoPrinter.br();
        htmlInfoPrinter.input("test", 40);
        htmlInfoPrinter.br();

        htmlInfoPrinter.button("info.users?group=online", "online users", false);
        htmlInfoPrinter.button("info.users?group=banned", "banned users", false);
        htmlInfoPrinter.button("info.users?group=all", "all users", false);
        htmlInfoPrinter.button("info.users?group=admin", "admin users", false);
        htmlInfoPrinter.br();


        // Without a "page" variable, listing starts at page 0.
        int page = 0;
        if(httpRequestData.urlVariables != null && httpRequestData.urlVariables.get("page") != null)
            page = Integer.parseInt(httpRequestData.urlVariables.get("page"));

        if(httpRequestData.urlVariables != null && httpRequestData.urlVariables.get("group") != null){
            String group = httpRequestData.urlVariables.get("group");

            UsersCollector usersCollector = filtersMap.get(group);
            // An unknown group value ends output here, before bodyEnd and the trailing break.
            if(usersCollector == null)
                return;

            ArrayList<UserData> users = usersCollector.getUsers(page, pageSize);

            htmlInfoPrinter.br();

            htmlInfoPrinter.out("displayedCount: " + users.size());
            htmlInfoPrinter.br();
            htmlInfoPrinter.br();

            // Both menus get the same page and count, so the upper and lower buttons are
            // identical.
            writeMenu(page, users.size());

            for(UserData user: users){
                htmlInfoPrinter.a("info.user?id=" + user.uid, HttpConnectionSession.escapeHtml(user.name));
                htmlInfoPrinter.out(" ");
                htmlInfoPrinter.out("uid=" + user.uid);

                if(group.equals("online")){
                }

                htmlInfoPrinter.br();
            }

            writeMenu(page, users.size());
        }

        htmlInfoPrinter.bodyEnd();

        htmlInfoPrinter.br();
    }

    /**
     * Rebuilds the current URL with every variable URL-encoded and page replaced by a {0}
     * placeholder, then fills it once per button. For example, path info.users with group=online
     * and page=2 becomes info.users?group=online&page={0}, giving page=1 for prev and page=3 for
     * next. Parameter order follows the map's iteration.
     */
    private void writeMenu(int page, int resultSize){
        String url = httpRequestData.path;

        boolean isFirest = true;

        if(httpRequestData.urlVariables != null) {
            url = url + "?";

            for(Map.Entry<String, String> entry: httpRequestData.urlVariables.entrySet()){
                if(isFirest){
                    isFirest = false;
                } else {
                    url = url + "&";
                }

                // the page value is left as a placeholder, filled in per button below
                if(entry.getKey().equals("page")) {
                    url = url + encodeParam(entry.getKey()) + "={0}";
                } else {
                    url = url + encodeParam(entry.getKey()) + "=" + encodeParam(entry.getValue());
                }
            }

            // A request with no page variable gets the placeholder appended, so ?group=all becomes
            // ?group=all&page={0}.
            if(!httpRequestData.urlVariables.containsKey("page"))
                url = url + "&page={0}";

        } else {
            url = url + "?page={0}";
        }

        if(page != 0){
            htmlInfoPrinter.button(url.replace("{0}", "" + (page - 1)), "prevPage", false);
        } else {
            htmlInfoPrinter.button(url.replace("{0}", "" + (page - 1)), "prevPage", true);
        }
        htmlInfoPrinter.out(" ");
        // Only a full page of 50 users leaves nextPage's flag false, since a shorter page means
        // the group is exhausted.
        if(resultSize >= pageSize) {
            htmlInfoPrinter.button(url.replace("{0}", "" + (page + 1)), "nextPage", false);
        } else {
            htmlInfoPrinter.button(url.replace("{0}", "" + (page + 1)), "nextPage", true);
        }
        htmlInfoPrinter.br();
    }

    /**
     * Uses form encoding, so a space becomes "+", and String.valueOf turns null into "null". UTF-8
     * is a charset every Java platform must support, so the empty-string fallback is not reached.
     */
    private String encodeParam(String value){
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
