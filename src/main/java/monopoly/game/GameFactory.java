/*
 * Creates and retires games for the match controller. For a new match it charges each player's
 * energy and stake, records the game in the database, moves the players into a new game session
 * and starts it. When a game ends it moves open connections back to session -2, stores the end
 * time and winner, and destroys the game. Collaborators arrive through setters, and initialize
 * registers the factory as the controller's listener, so the setters must be called before a match
 * arrives.
 */
package monopoly.game;

import core.db.DBManager;
import core.db.DBQueryData;
import core.net.PlayerConnection;
import core.threading.SessionManager;

import java.util.Map;
import java.util.Vector;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.lobby.matchMaker.GameMatchController;
import monopoly.lobby.matchMaker.IGameMatchControllerListener;
import monopoly.lobby.matchMaker.Match;
import monopoly.periodicServices.EnergyService;

import org.apache.log4j.Logger;

public class GameFactory implements IGameMatchControllerListener {

	private SessionManager sessionManager;

	private GameMatchController gameMatchController;

	private DBManager dbManager;

	/**
	 * One query builder is shared by all database writes here and is cleared before each use.
	 */
	private DBQueryData dbQueryData = new DBQueryData();

	public Vector<Game> activeGames = new Vector<Game>();

	private ApplicationData applicationData;

	private EnergyService energyService;

	private static Logger log = Logger.getLogger(Game.class.getName());

	public GameFactory() {

	}

	public Game getGameById(int uid) {
		// Linear scan of active games; null when no id matches.
		for (Game game : activeGames) {
			if (game.id == uid) {
				return game;
			}
		}
		return null;
	}

	public Game getGameByPlayer(PlayerConnection player) {
		for (Game game : activeGames) {
			if (game.contains(player)) {
				return game;
			}
		}
		return null;
	}

	public void onGameEnd(Game game) {
		for (Map.Entry<Integer, PlayerConnection> entry : game.getClients().entrySet()) {
			PlayerConnection playerConnection = entry.getValue();
			if (playerConnection.closed) {
				continue;
			}
			sessionManager.transfer(playerConnection, game.id, -2);
		}

		dbQueryData.clear().addArgument("UPDATE").addArgument("games").addArgument("SET")
				.addData("endTime", System.currentTimeMillis()).addData("winner", game.winner.userData.connectionId)
				.addArgument("WHERE").addData("uid", game.gameId);

		dbManager.insert(dbQueryData.getData());

		sessionManager.removeSession(game);
		activeGames.remove(game);
		// The game is destroyed last because destroy drops its data, which the steps above still
		// read.
		game.destroy();
	}

	@Override
	public void handleCreateGame(Match match) {
		// The new id is the incremented last UID: if it was 41 the game is 42, named
		// monopoly/game42. The stored stake is the pot, so a stake of 100 in a four-player match
		// gives 400.
		applicationData.gamesLastUID++;
		int gameid = applicationData.gamesLastUID;
		String gameName = "monopoly/game" + gameid;
		Game newGame = new Game(gameName, gameid, this);
		newGame.stake = match.stake * match.matchSizeTotal;
		newGame.stakeType = match.stakeType;
		newGame.size = match.matchSizeTotal;

		sessionManager.addSession(newGame);

		String playerIds = "";

		for (PlayerConnection playerConnection : match.getPlayersList()) {
			UserData userData = applicationData.getUserById(playerConnection.connectionId);
			energyService.decrementEnergy(userData, playerConnection);
			// Stake type 0 is taken from game money through addMoneyGame, any other type straight
			// from money_real. The updated balances and games count are then written per player.
			if (match.stakeType == 0) {
				userData.addMoneyGame(-match.stake);
			} else {
				userData.money_real -= match.stake;
			}
			userData.gamesPlayed++;

			sessionManager.transfer(playerConnection, -2, gameid);

			dbQueryData.clear().addArgument("UPDATE").addArgument("user").addArgument("SET")
					.addData("money_game", userData.getMoney_game()).addData("money_real", userData.money_real)
					.addData("gamesPlayed", userData.gamesPlayed).addArgument("WHERE").addData("uid", userData.uid);

			dbManager.insert(dbQueryData.getData());

			playerIds += playerConnection.connectionId + " ";
		}

		// Ids are joined with spaces and the trailing space trimmed, so players 7 and 12 give "7
		// 12".
		if (playerIds.length() > 0) {
			playerIds = playerIds.substring(0, playerIds.length() - 1);
		}

		String query = "INSERT INTO `games` (`startTime`, `stakeType`, `stake`, `size`, `playersIds`) VALUES " + "('"
				+ System.currentTimeMillis() + "', " + "'" + match.stakeType + "', " + "'" + match.stake + "', " + "'"
				+ match.matchSizeTotal + "', " + "'" + playerIds + "');";

		dbManager.insert(query);

		// The session manager and application data are set before players are added and start
		// dispatches the game-start event.
		newGame.sessionManager = sessionManager;
		activeGames.add(newGame);

		newGame.setApplicationData(applicationData);
		newGame.initGame(match);
		newGame.start();

		applicationData.gamesPlayedInSession++;
	}

	public void initialize() {
		gameMatchController.setListener(this);
	}

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public void setGameMatchController(GameMatchController gameMatchController) {
		this.gameMatchController = gameMatchController;
	}

	public void setApplicationData(ApplicationData applicationData) {
		this.applicationData = applicationData;
	}

	public void setEnergyService(EnergyService energyService) {
		this.energyService = energyService;
	}

	public void setDBManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}

}
