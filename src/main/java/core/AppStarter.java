/*
 * Builds the whole server once and then starts accepting players. It loads the settings, opens the
 * database, seeds the game uid counter and creates the lobby and waiting sessions. It then wires
 * the game factory, the outgoing commands, the incoming packet handlers and the HTTP side, and
 * binds the players' port last. Each wired object is kept in a public static field so other parts
 * reach it from here. The order matters because later steps read fields set by earlier ones, and
 * opening the port last means no player arrives before the handlers exist. restart() closes
 * everything and runs start() again, and both are synchronized so they never overlap.
 */
package core;

import core.db.DBManager;
import core.net.PlayerConnection;
import core.net.Session;
import core.net.packets.BytePacket;
import core.threading.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.ResultSet;
import java.util.Properties;

import monopoly.data.ApplicationData;
import monopoly.game.GameExpController;
import monopoly.game.GameFactory;
import monopoly.lobby.matchMaker.GameMatchController;
import monopoly.net.HttpConnectionSession;
import monopoly.net.commands.CloseGameCommand;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.DoUnjailDiceCommand;
import monopoly.net.commands.GameEndCommand;
import monopoly.net.commands.GameJoinCommand;
import monopoly.net.commands.GameLeaveCommand;
import monopoly.net.commands.GameStartCommand;
import monopoly.net.commands.MoneyChangeCommand;
import monopoly.net.commands.RaidCommand;
import monopoly.net.commands.SendChatMessageCommand;
import monopoly.net.commands.SendGameInfoCommand;
import monopoly.net.commands.SendUpdateTimerCommand;
import monopoly.net.commands.TurnCommand;
import monopoly.net.events.gameEvents.BuyFieldEvent;
import monopoly.net.events.gameEvents.ChangePlayerStateEventListener;
import monopoly.net.events.gameEvents.EndTurnEvent;
import monopoly.net.events.gameEvents.ExchangeAnswerEvent;
import monopoly.net.events.gameEvents.ExchangeEvent;
import monopoly.net.events.gameEvents.MortgageFieldEvent;
import monopoly.net.events.gameEvents.RecketAnswerEventListener;
import monopoly.net.events.gameEvents.RiskChooseEventListener;
import monopoly.net.events.gameEvents.SellFieldEvent;
import monopoly.net.events.gameEvents.UpgradeFieldEvent;
import monopoly.net.events.lobbyEvents.GameInfoEvent;
import monopoly.net.events.lobbyEvents.JoinMatchEvent;
import monopoly.net.events.lobbyEvents.LeaveMatchEvent;
import monopoly.net.events.lobbyEvents.LobbyChatEvent;
import monopoly.net.events.lobbyEvents.LoginEvent;
import monopoly.payment.PaymentService;
import monopoly.periodicServices.EnergyService;

import org.apache.log4j.Logger;

/**
 * The program's start: reads the settings, connects the database, builds and joins every part,
 * then accepts players.
 */
public class AppStarter {

	private static Logger log = Logger.getLogger(AppStarter.class.getName());

	// Packet ids: players' requests, and the server's messages (a request's answer keeps its id).
	public static final int LOGIN = 1;
	/**
	 * LOBBY_CHAT, JOIN_MATCH and LEAVE_MATCH each have a handler in addHandlers and also a command
	 * in addCommands that sends under the same id.
	 */
	public static final int LOBBY_CHAT = 2;
	public static final int JOIN_MATCH = 3;
	public static final int LEAVE_MATCH = 4;
	/**
	 * GAME_START and USER_DATA are only sent by commands here; GAME_INFO is both handled and sent,
	 * as SendGameInfoCommand's restore packet.
	 */
	public static final int GAME_START = 5;
	public static final int GAME_INFO = 6;
	public static final int USER_DATA = 7;
	/**
	 * Ids 10 to 16 only label packets that commands send, and addHandlers registers none of them,
	 * so a player sending one gets it logged and dropped by Session.processPackets.
	 */
	public static final int TURN = 10;
	public static final int MONEY_CHANGE = 11;
	public static final int RAID = 12;
	public static final int GAME_END = 13;
	public static final int CLOSE_GAME = 14;
	public static final int UPDATE_TIMER = 15;
	public static final int UNJAIL_DICE = 16;
	/**
	 * Ids 20 to 30 are in-game requests, each registered once in addHandlers; ids travel as a
	 * 2-byte unsigned field, so any new id must stay within 0 to 65535.
	 */
	public static final int BUY = 20;
	public static final int SELL = 21;
	public static final int UPGRADE = 22;
	public static final int MORTGAGE = 23;
	public static final int REPURCHASE = 24;
	public static final int END_TURN = 25;
	public static final int EXCHANGE = 26;
	public static final int EXCHANGE_ANSWER = 27;
	public static final int RECKET_ANSWER = 28;
	public static final int RISK = 29;
	public static final int PLAYER_STATE = 30;

	/**
	 * Filled by start() from server.properties and then overlaid with the JVM system properties,
	 * so a -D option with the same key wins; start() reads db.url, db.user, db.password,
	 * players.host and players.port from it.
	 */
	public static Properties settings;
	public static DBManager dbManager;
	public static ApplicationData applicationData;
	public static SessionManager sessionManager;
	public static GameMatchController gameMatchController;
	public static GameFactory gameFactory;
	public static HttpConnectionSession httpConnectionSession;

	/**
	 * Kept so restart() can close it; closing it makes the acceptor thread's accept() throw, and
	 * that thread ends.
	 */
	private static ServerSocket serverSocket;
	/**
	 * Counts down from -1000 and is never reset, not even by restart(): the first player gets id
	 * -1000, the next -1001, and so on. Only the acceptor thread changes it.
	 */
	private static int lastConnectionId = -1000;

	public static void main(String[] args) throws Exception {
		start();
	}

	/**
	 * Rebuilds every static field from scratch; if server.properties is not on the classpath the
	 * stream is null, load throws, and nothing else gets built.
	 */
	public static synchronized void start() throws Exception {
		settings = new Properties();
		try (InputStream in = AppStarter.class.getResourceAsStream("/server.properties")) {
			settings.load(in);
		}
		// Applied after load so that system properties override the file's keys.
		settings.putAll(System.getProperties());

		dbManager = new DBManager(settings.getProperty("db.url"), settings.getProperty("db.user"),
				settings.getProperty("db.password"));
		applicationData = new ApplicationData();
		// MAX over an empty games table is SQL NULL, which getInt reads as 0, so the uid counter
		// then starts at 0; otherwise it starts at the highest stored uid.
		try (ResultSet rs = dbManager.query("SELECT MAX(uid) FROM games")) {
			rs.next();
			applicationData.gamesLastUID = rs.getInt(1);
		}

		sessionManager = new SessionManager();
		gameMatchController = new GameMatchController();
		gameMatchController.setApplicationData(applicationData);
		// A local copy is captured so the lobby's onClose keeps using the controller built in this
		// call, even after a later restart replaces the static field.
		final GameMatchController matchController = gameMatchController;
		// Lobby session: when a player's connection closes, the match controller hears of it
		// first, while the connection is still in the session, and only then does super remove it.
		sessionManager.addSession(new Session("lobby", -2) {
			@Override
			public void onClose(PlayerConnection connection) {
				matchController.onPlayerPart(connection);
				super.onClose(connection);
			}
		});
		// Every socket the acceptor takes is added here first; the session id comes from
		// LoginEvent, which handles LOGIN packets.
		final Session waiting = new Session("connections", LoginEvent.WAITING_SESSION);
		sessionManager.addSession(waiting);

		EnergyService energyService = new EnergyService();
		gameFactory = new GameFactory();
		gameFactory.setSessionManager(sessionManager);
		gameFactory.setGameMatchController(gameMatchController);
		gameFactory.setApplicationData(applicationData);
		gameFactory.setEnergyService(energyService);
		gameFactory.setDBManager(dbManager);
		// initialize() runs only after every setter above has given the factory its dependencies.
		gameFactory.initialize();

		// Both read the static fields set above (sessionManager, gameFactory, gameMatchController,
		// applicationData, dbManager), so they must come after those lines.
		addCommands();
		addHandlers();

		// The payment service is not kept in a field; here it is handed only to the HTTP session.
		PaymentService paymentService = new PaymentService();
		paymentService.setDbManager(dbManager);
		paymentService.setApplicationData(applicationData);

		httpConnectionSession = new HttpConnectionSession();
		httpConnectionSession.setDbManager(dbManager);
		httpConnectionSession.setPaymentService(paymentService);
		httpConnectionSession.setSessionManager(sessionManager);
		httpConnectionSession.setApplicationData(applicationData);
		httpConnectionSession.setGameFactory(gameFactory);
		httpConnectionSession.initialize();

		// Reuse-address must be set before bind; it lets a restart bind the same port again while
		// the old socket's connections still linger in TIME_WAIT.
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		// players.port must parse as an int, or start throws NumberFormatException here, after
		// every other part is already built.
		serverSocket.bind(new InetSocketAddress(settings.getProperty("players.host"),
				Integer.parseInt(settings.getProperty("players.port"))));
		final ServerSocket players = serverSocket;
		// The accept loop runs until an IOException leaves it, as when restart() closes the
		// socket; the thread then logs and ends.
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket socket = players.accept();
					// The post-decrement gives this connection the counter's current value; the
					// PlayerConnection constructor starts its reader thread, so packets may queue
					// before the waiting session first polls them.
					waiting.add(new PlayerConnection(socket, lastConnectionId--));
				}
			} catch (IOException e) {
				log.info("players' port closed");
			}
		}, "players acceptor");
		acceptor.start();
		// getLocalPort reports the port actually bound, which differs from the setting when
		// players.port is 0.
		log.info("server started, players' port " + serverSocket.getLocalPort());
	}

	/**
	 * Registers each server-to-player command with the CommandsManager singleton; every command
	 * gets its own BytePacket built with the id it sends under.
	 */
	private static void addCommands() {
		CommandsManager commands = CommandsManager.getInstance();

		GameJoinCommand gameJoinCommand = new GameJoinCommand();
		gameJoinCommand.setSessionManager(sessionManager);
		gameJoinCommand.setGameJoinPacket(new BytePacket(JOIN_MATCH));
		commands.addCommand(gameJoinCommand);

		GameLeaveCommand gameLeaveCommand = new GameLeaveCommand();
		gameLeaveCommand.setSessionManager(sessionManager);
		gameLeaveCommand.setGameLeavePacket(new BytePacket(LEAVE_MATCH));
		commands.addCommand(gameLeaveCommand);

		GameStartCommand gameStartCommand = new GameStartCommand();
		gameStartCommand.setSessionManager(sessionManager);
		gameStartCommand.setGameStartPacket(new BytePacket(GAME_START));
		commands.addCommand(gameStartCommand);

		SendGameInfoCommand sendGameInfoCommand = new SendGameInfoCommand();
		sendGameInfoCommand.setGameFactory(gameFactory);
		sendGameInfoCommand.setApplicationData(applicationData);
		sendGameInfoCommand.setSessionManager(sessionManager);
		sendGameInfoCommand.setGameMatchController(gameMatchController);
		// This command gets two packets: USER_DATA for the player's data and GAME_INFO for
		// restoring a game.
		sendGameInfoCommand.setUserDataPacket(new BytePacket(USER_DATA));
		sendGameInfoCommand.setGameRestorePacket(new BytePacket(GAME_INFO));
		commands.addCommand(sendGameInfoCommand);

		// Built here only to serve GameEndCommand, using the shared database.
		GameExpController gameExpController = new GameExpController();
		gameExpController.setDbManager(dbManager);
		GameEndCommand gameEndCommand = new GameEndCommand();
		gameEndCommand.setGameExpController(gameExpController);
		gameEndCommand.setApplicationData(applicationData);
		gameEndCommand.setGameEndPacket(new BytePacket(GAME_END));
		commands.addCommand(gameEndCommand);

		DoUnjailDiceCommand doUnjailDiceCommand = new DoUnjailDiceCommand();
		doUnjailDiceCommand.setUnjailDicePacket(new BytePacket(UNJAIL_DICE));
		commands.addCommand(doUnjailDiceCommand);

		MoneyChangeCommand moneyChangeCommand = new MoneyChangeCommand();
		moneyChangeCommand.setMoneyChangePacket(new BytePacket(MONEY_CHANGE));
		commands.addCommand(moneyChangeCommand);

		TurnCommand turnCommand = new TurnCommand();
		turnCommand.setTurnPacket(new BytePacket(TURN));
		commands.addCommand(turnCommand);

		RaidCommand raidCommand = new RaidCommand();
		raidCommand.setRaidPacket(new BytePacket(RAID));
		commands.addCommand(raidCommand);

		CloseGameCommand closeGameCommand = new CloseGameCommand();
		closeGameCommand.setCloseGamePacket(new BytePacket(CLOSE_GAME));
		commands.addCommand(closeGameCommand);

		SendUpdateTimerCommand sendUpdateTimerCommand = new SendUpdateTimerCommand();
		sendUpdateTimerCommand.setUpdateTimerPacket(new BytePacket(UPDATE_TIMER));
		commands.addCommand(sendUpdateTimerCommand);

		SendChatMessageCommand sendChatMessageCommand = new SendChatMessageCommand();
		// Sent under LOBBY_CHAT, the same id that LobbyChatEvent handles in addHandlers.
		sendChatMessageCommand.setChatMessagePacket(new BytePacket(LOBBY_CHAT));
		sendChatMessageCommand.setApplicationData(applicationData);
		commands.addCommand(sendChatMessageCommand);
	}

	/**
	 * Maps each request id to one handler in the session manager, and each id is registered once
	 * here; Session.processPackets later looks the handler up by the packet's id.
	 */
	private static void addHandlers() {
		LoginEvent loginEvent = new LoginEvent();
		loginEvent.setDbManager(dbManager);
		loginEvent.setApplicationData(applicationData);
		loginEvent.setSessionManager(sessionManager);
		sessionManager.addHandler(LOGIN, loginEvent);

		LobbyChatEvent lobbyChatEvent = new LobbyChatEvent();
		lobbyChatEvent.setSessionManager(sessionManager);
		sessionManager.addHandler(LOBBY_CHAT, lobbyChatEvent);

		JoinMatchEvent joinMatchEvent = new JoinMatchEvent();
		joinMatchEvent.setGameMatchController(gameMatchController);
		sessionManager.addHandler(JOIN_MATCH, joinMatchEvent);

		LeaveMatchEvent leaveMatchEvent = new LeaveMatchEvent();
		leaveMatchEvent.setGameMatchController(gameMatchController);
		sessionManager.addHandler(LEAVE_MATCH, leaveMatchEvent);

		// GameInfoEvent is given no dependencies.
		sessionManager.addHandler(GAME_INFO, new GameInfoEvent());

		BuyFieldEvent buyFieldEvent = new BuyFieldEvent();
		buyFieldEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(BUY, buyFieldEvent);

		SellFieldEvent sellFieldEvent = new SellFieldEvent();
		sellFieldEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(SELL, sellFieldEvent);

		UpgradeFieldEvent upgradeFieldEvent = new UpgradeFieldEvent();
		upgradeFieldEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(UPGRADE, upgradeFieldEvent);

		// One class serves two ids: the instance built with false handles MORTGAGE, and the one
		// built with true below handles REPURCHASE.
		MortgageFieldEvent mortgageFieldEvent = new MortgageFieldEvent(false);
		mortgageFieldEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(MORTGAGE, mortgageFieldEvent);

		MortgageFieldEvent repurchaseFieldEvent = new MortgageFieldEvent(true);
		repurchaseFieldEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(REPURCHASE, repurchaseFieldEvent);

		EndTurnEvent endTurnEvent = new EndTurnEvent();
		endTurnEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(END_TURN, endTurnEvent);

		ExchangeEvent exchangeEvent = new ExchangeEvent();
		exchangeEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(EXCHANGE, exchangeEvent);

		ExchangeAnswerEvent exchangeAnswerEvent = new ExchangeAnswerEvent();
		exchangeAnswerEvent.setGameFactory(gameFactory);
		sessionManager.addHandler(EXCHANGE_ANSWER, exchangeAnswerEvent);

		RecketAnswerEventListener recketAnswerEventListener = new RecketAnswerEventListener();
		recketAnswerEventListener.setGameFactory(gameFactory);
		sessionManager.addHandler(RECKET_ANSWER, recketAnswerEventListener);

		RiskChooseEventListener riskChooseEventListener = new RiskChooseEventListener();
		riskChooseEventListener.setGameFactory(gameFactory);
		sessionManager.addHandler(RISK, riskChooseEventListener);

		ChangePlayerStateEventListener changePlayerStateEventListener = new ChangePlayerStateEventListener();
		changePlayerStateEventListener.setGameFactory(gameFactory);
		// A packet of its own with the UPDATE_TIMER id, separate from the one
		// SendUpdateTimerCommand holds.
		changePlayerStateEventListener.setUpdateTimerPacket(new BytePacket(UPDATE_TIMER));
		sessionManager.addHandler(PLAYER_STATE, changePlayerStateEventListener);
	}

	/** Closes the sockets, sessions and database, then starts again in the same process. */
	public static synchronized void restart() {
		// The port closes first so the acceptor stops adding connections. Then every connection of
		// every session closes, the sessions and the database shut down, and start() rebuilds
		// everything from the settings file. Any exception is logged and not rethrown, which
		// leaves whatever was already closed still down.
		try {
			serverSocket.close();
			// Closing a connection marks it closed and closes its socket, which also ends its
			// reader thread.
			for (Session session : sessionManager.getSessionsList().values())
				for (PlayerConnection connection : session.getClients().values())
					connection.close();
			sessionManager.destroy();
			dbManager.close();
			start();
		} catch (Exception e) {
			log.error("restart failed", e);
		}
	}
}
