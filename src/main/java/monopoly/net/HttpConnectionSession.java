/*
 * Serves an HTTP admin and info interface for the game server. The constructor ties the HttpServer
 * to this listener and routes printed HTML through HttpInfoOutput. initialize then registers the
 * session and maps request paths to HtmlInfoWriter instances, which all share one HtmlInfoPrinter.
 * Every afterRun pass ticks the restart timer and lets the server listen, and that is where
 * handleHttpRequest gets called back. Requests are checked in a fixed order: a hub.challenge echo,
 * raw content handed to the payment service, local restart or shutdown commands, and finally a
 * lookup of the path in the writer map.
 */
package monopoly.net;

import core.AppStarter;
import core.ChatMessage;
import core.Timer;
import core.TimerListener;
import core.db.DBManager;
import core.net.Session;
import core.net.http.HttpDataListener;
import core.net.http.HttpRequestData;
import core.net.http.HttpServer;
import core.threading.SessionManager;

import java.util.HashMap;

import monopoly.data.ApplicationData;
import monopoly.game.GameFactory;
import monopoly.game.info.HtmlInfoPrinter;
import monopoly.game.info.HtmlInfoWriter;
import monopoly.game.info.HttpInfoOutput;
import monopoly.game.info.writers.BanFormWriter;
import monopoly.game.info.writers.ChatDataInfoWriter;
import monopoly.game.info.writers.GenerateInfoWriter;
import monopoly.game.info.writers.MainInfoWriter;
import monopoly.game.info.writers.PurchasesInfoWriter;
import monopoly.game.info.writers.SessionInfoWriter;
import monopoly.game.info.writers.UserDataInfoWriter;
import monopoly.game.info.writers.games.GameInfoWriter;
import monopoly.game.info.writers.games.GamesInfoMainPage;
import monopoly.game.info.writers.games.GamesInfoWriter;
import monopoly.game.info.writers.games.StoredGamesInfoWriter;
import monopoly.game.info.writers.usersInfo.UsersMainPageWriter;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.SendChatMessageCommand;
import monopoly.payment.PaymentService;

import org.apache.log4j.Logger;

public class HttpConnectionSession extends Session implements HttpDataListener, TimerListener {
  static Logger log = Logger.getLogger(HttpConnectionSession.class.getName());

  private HttpServer httpServer;
  private SessionManager sessionManager;
  private ApplicationData applicationData;
  private PaymentService paymentService;
  private GameFactory gameFactory;

  private DBManager dbManager;
  private HttpInfoOutput httpInfoOutput;
  private HtmlInfoPrinter htmlInfoPrinter;

  /**
   * Path-to-writer table, filled only by createInfoHook. A request path must match a key exactly,
   * such as "info.game", or the not-found page is printed.
   */
  private HashMap<String, HtmlInfoWriter> writesMap = new HashMap<String, HtmlInfoWriter>();
  /**
   * Delays the restart. A server.restart request starts it, afterRun advances it, and when it
   * finishes it calls onTimerComplete.
   */
  private Timer timer;



  public HttpConnectionSession() {
    super("HttpConnectionSession", -4);
    httpServer = new HttpServer(6789);
    // The server reports each incoming request back through handleHttpRequest on this object.
    httpServer.setListener(this);

    httpInfoOutput = new HttpInfoOutput();
    httpInfoOutput.setHttpServer(httpServer);

    // The printer writes into the HttpInfoOutput bound to this server, so every writer prints
    // through this one chain.
    htmlInfoPrinter = new HtmlInfoPrinter();
    htmlInfoPrinter.setOutput(httpInfoOutput);

  }

  /**
   * Replaces the five HTML-special characters with entities so that a value can be placed in
   * markup as text. All other characters are copied unchanged, and a null value returns null
   * rather than an empty string. For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
   */
  public static String escapeHtml(Object value) {
    if (value == null) return null;
    String text = value.toString();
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

  /**
   * Registers a writer under a path and gives it the shared printer. Calling it again with the
   * same hook replaces the earlier writer in the map.
   */
  private void createInfoHook(HtmlInfoWriter htmlInfoWriter, String hook){
    writesMap.put(hook, htmlInfoWriter);
    htmlInfoWriter.setPrinter(htmlInfoPrinter);
  }

  /**
   * setSessionManager, setApplicationData, setGameFactory and setDbManager must be called first,
   * because the writers are built from those fields and sessionManager is used right away.
   */
  public void initialize() {
    sessionManager.addSession(this);

    MainInfoWriter mainInfoWriter = new MainInfoWriter(sessionManager, applicationData);
    SessionInfoWriter sessionInfoWriter = new SessionInfoWriter(sessionManager, applicationData, gameFactory);
    UserDataInfoWriter userDataInfoWriter = new UserDataInfoWriter(sessionManager, applicationData, dbManager);
    ChatDataInfoWriter chatDataInfoWriter = new ChatDataInfoWriter(applicationData);
    PurchasesInfoWriter purchasesInfoWriter = new PurchasesInfoWriter(dbManager);
    GamesInfoWriter gamesInfoWriter = new GamesInfoWriter(gameFactory);
    StoredGamesInfoWriter storedGamesInfoWriter = new StoredGamesInfoWriter(dbManager, applicationData);
    GamesInfoMainPage gamesInfoMainPage = new GamesInfoMainPage();
    GameInfoWriter gameInfoWriter = new GameInfoWriter(gameFactory);
    UsersMainPageWriter usersMainPageWriter = new UsersMainPageWriter(sessionManager, applicationData, dbManager);
    BanFormWriter banFormWriter = new BanFormWriter(applicationData, dbManager);

    createInfoHook(mainInfoWriter, "info.server");
    createInfoHook(sessionInfoWriter, "info.session");
    createInfoHook(chatDataInfoWriter, "info.chat");
    createInfoHook(purchasesInfoWriter, "info.purchases");
    createInfoHook(usersMainPageWriter, "info.users");
    createInfoHook(userDataInfoWriter, "info.user");
    createInfoHook(gamesInfoWriter, "info.active_games");
    createInfoHook(storedGamesInfoWriter, "info.stored_games");
    createInfoHook(gamesInfoMainPage, "info.games");
    createInfoHook(gameInfoWriter, "info.game");
    createInfoHook(banFormWriter, "form.ban");

    // Calling start and then stop leaves the timer created but not running, so no restart happens
    // until a server.restart request starts it again.
    timer = new Timer();
    timer.setLitener(this);
    timer.start(10000L);
    timer.stop();
  }

  @Override
  public void onTimerComplete() {
    // Reached only after a timer started by a server.restart request has run out.
    log.debug("Call resatart");
    AppStarter.restart();
  }

  @Override
  public void afterRun() {
    super.afterRun();
    // The tick comes before listen, so the timer advances on every pass even when no request
    // arrives.
    timer.tick();
    httpServer.listen();
  }

  @Override
  public void destroy() {
    // The server is closed before the base session is destroyed.
    httpServer.close();
    super.destroy();
  }

  @Override
  public void handleHttpRequest(HttpServer httpServer, HttpRequestData httpRequestData) {
    if (httpRequestData == null) {
      log.debug("http request empty ");
      return;
    }

    /// echo back the hub.challenge verification token
    if (httpRequestData.urlVariables != null && httpRequestData.urlVariables.containsKey("hub.challenge")) {
      // The echoed value is escaped first, so any markup in the query parameter is printed as
      // text.
      htmlInfoPrinter.out(escapeHtml(httpRequestData.urlVariables.get("hub.challenge")));
      return;
    }

    // Any request with a body is treated as a payment notification and never reaches the path
    // handlers below.
    if (httpRequestData.rawContent != null) {
      paymentService.doPayment(httpRequestData);
      return;
    }

    // only a caller on this machine may restart or stop the server
    boolean local = httpRequestData.remoteAddress.isLoopbackAddress();
    if (httpRequestData.path.equals("server.restart") && local) {

      // The restart itself happens later, through onTimerComplete. Meanwhile the chat command
      // broadcasts a notice through the session fetched with id -2.
      htmlInfoPrinter.out("server will restart in 10 seconds");
      timer.start(10000L);
      SendChatMessageCommand chatMessageCommand = (SendChatMessageCommand)CommandsManager.getInstance().getCommand(SendChatMessageCommand.class);
      ChatMessage chatMessage = new ChatMessage(-1, -2, "server will restart after 10 seconds");
      chatMessageCommand.broadcastForAll(chatMessage, sessionManager.getSession(-2));

    } else if(httpRequestData.path.equals("server.shutDown") && local){
      // Ends the JVM immediately, and destroy is not called on this path.
      System.exit(0);
    } else {
      // A known path gets a full document with a doctype, a head and a UTF-8 meta tag around the
      // writer's output.
      HtmlInfoWriter currentWriter = writesMap.get(httpRequestData.path);
      if(currentWriter != null) {
        htmlInfoPrinter.doctype();
        htmlInfoPrinter.html();
        htmlInfoPrinter.head();
        htmlInfoPrinter.out("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"/>");
        htmlInfoPrinter.headEnd();
        htmlInfoPrinter.body();
        currentWriter.writeInfo(httpRequestData);
        htmlInfoPrinter.bodyEnd();
        htmlInfoPrinter.htmlEnd();
      } else {
        // An unknown path gets a minimal html wrapper with no doctype or head.
        htmlInfoPrinter.html();
        htmlInfoPrinter.out("requested data not found");
        htmlInfoPrinter.br();
        htmlInfoPrinter.htmlEnd();
      }
    }

    // Runs after every request that gets this far, whichever branch was taken, and appends
    // GenerateInfoWriter's output using the same printer.
    GenerateInfoWriter generateInfoWriter = new GenerateInfoWriter(httpRequestData);
    generateInfoWriter.setPrinter(htmlInfoPrinter);
    generateInfoWriter.writeInfo(httpRequestData);

  }


  //******************** SETTERS ******************//

  public void setDbManager(DBManager dbManager) {
    this.dbManager = dbManager;
  }

  public void setPaymentService(PaymentService paymentService) {
    this.paymentService = paymentService;
  }

  public void setSessionManager(SessionManager sessionManager) {
    this.sessionManager = sessionManager;
  }

  public void setApplicationData(ApplicationData applicationData) {
    this.applicationData = applicationData;
  }

  public void setGameFactory(GameFactory gameFactory) {
    this.gameFactory = gameFactory;
  }
}
