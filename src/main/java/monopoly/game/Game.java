/*
 * Runs one match as a session, owning the board, game data, jail, turn timer and an event
 * dispatcher. Play begins when start dispatches the game-start event. After that, the timer calls
 * onTimerComplete to handle an idle player and, once a win is flagged, to close the game. Win,
 * draw and loss results go through GameEndCommand. A removed player's fields are cleared, and when
 * no current players remain the game hands itself to its factory for teardown.
 */
package monopoly.game;

import core.IDestroyable;
import core.TimerListener;
import core.net.PlayerConnection;
import core.net.Session;
import core.threading.SessionManager;

import java.util.Map;

import monopoly.data.ApplicationData;
import monopoly.game.data.Field;
import monopoly.game.data.GameData;
import monopoly.game.data.GameField;
import monopoly.game.data.GameFieldBuilder;
import monopoly.game.data.PlayerData;
import monopoly.game.gameEvents.CircleEndEvent;
import monopoly.game.gameEvents.EVENTS;
import monopoly.game.gameEvents.FieldActionEvent;
import monopoly.game.gameEvents.GameEvent;
import monopoly.game.gameEvents.GameEventsDispatcher;
import monopoly.game.gameEvents.GameStartEvent;
import monopoly.game.gameEvents.IGameDispatcher;
import monopoly.game.gameEvents.NextPlayerEvent;
import monopoly.game.gameEvents.RollEvent;
import monopoly.game.operations.FieldOperations;
import monopoly.lobby.matchMaker.Match;
import monopoly.net.commands.CloseGameCommand;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.DoUnjailDiceCommand;
import monopoly.net.commands.GameEndCommand;
import monopoly.net.commands.MoneyChangeCommand;

import org.apache.log4j.Logger;

public class Game extends Session implements IGameDispatcher, IDestroyable, TimerListener {

	private static Logger log = Logger.getLogger(Game.class.getName());

	public int gameId;

	private GameFactory gameFactory;

	public GameField gameField;
	public GameData gameData;
	public int stake = 0;
	public int stakeType = 0;
	public Boolean isEnd = false;
	public Boolean isClose = false;
	public PlayerData winner;

	public GameEventsDispatcher dispatcher;

	private FieldOperations fieldOperations = new FieldOperations();
	private FieldActionEvent fieldActionEvent;

	public Jail jail;

	public TurnTimer turnTimer = new TurnTimer();

	public SessionManager sessionManager;

	public int size;

	public Game(String name, int id, GameFactory gameFacotry) {
		super(name, id);
		this.gameId = id;
		gameFactory = gameFacotry;

		initialize();
	}

	@Override
	public void start() {
		gameData.gameStartTime = System.currentTimeMillis();
		dispatch(EVENTS.GAME_START);
	}

	private void initialize() {

		// The game is the timer's listener, so onTimerComplete runs whenever a turn runs out.
		turnTimer.setLitener(this);

		jail = new Jail(this);

		gameField = GameFieldBuilder.build();

		gameData = new GameData();

		dispatcher = new GameEventsDispatcher(this);

		GameStartEvent gameStartEvent = new GameStartEvent();
		NextPlayerEvent nextPlayerEvent = new NextPlayerEvent();

		RollEvent rollEvent = new RollEvent();
		rollEvent.setJail(jail);

		// The field-action and circle-end events share this game's board and data objects.
		// fieldActionEvent is kept in a field because setApplicationData configures it after
		// construction.
		fieldActionEvent = new FieldActionEvent();
		fieldActionEvent.gameField = gameField;
		fieldActionEvent.gameData = gameData;

		CircleEndEvent circleEndEvent = new CircleEndEvent();
		circleEndEvent.gameData = gameData;

		dispatcher.addEvent(gameStartEvent);
		dispatcher.addEvent(nextPlayerEvent);

		dispatcher.addEvent(rollEvent);

		dispatcher.addEvent(fieldActionEvent);
		dispatcher.addEvent(circleEndEvent);

	}

	@Override
	public void destroy() {
		gameField.destroy();
		gameData.destroy();
		dispatcher.destroy();
		gameFactory = null;
		sessionManager = null;
		gameField = null;
		gameData = null;
		dispatcher = null;
		super.destroy();
	}

	@Override
	public void afterRun() {
		// Each session run ticks the turn timer once.
		turnTimer.tick();
	}

	@Override
	public void onTimerComplete() {

		// After onWin sets isEnd and resets the timer to 30000 ms, the next completion lands here
		// and closes the game instead of handling a turn.
		if (this.isEnd) {
			endGame();
			return;
		}

		// With no current players nothing happens. Each expiry adds one timeout to the current
		// player, and the count is compared with exactly 5, so the player is dropped on the expiry
		// that takes it from 4 to 5 and the turn passes on.
		if (gameData.currentPlayersList.size() > 0) {
			gameData.currentPlayer.timeOuts++;
			if (gameData.currentPlayer.timeOuts == 5) {
				this.dropPlayer(gameData.currentPlayer);
				this.dispatch(EVENTS.NEXT_PLAYER);
				return;
			}
			Field currentField = gameField.getFieldData(gameData.currentPlayer.currentField);
			// On a type 10 field recketData.recketValue is deducted and a money-change command is
			// sent before the turn passes. On type 15 the unjail dice command runs and the method
			// returns without NEXT_PLAYER. Type 4 and every other type just pass the turn.
			if (currentField.type == 10) {
				gameData.currentPlayer.money -= gameData.recketData.recketValue;
				MoneyChangeCommand moneyChangeCommand = (MoneyChangeCommand) CommandsManager.getInstance().getCommand(
						MoneyChangeCommand.class);
				moneyChangeCommand.execute(this);
			} else if (currentField.type == 15) {
				DoUnjailDiceCommand unjailDiceCommand = (DoUnjailDiceCommand) CommandsManager.getInstance().getCommand(
						DoUnjailDiceCommand.class);
				unjailDiceCommand.execute(this);
				return;
			} else if (currentField.type == 4) {

			}

			this.dispatch(EVENTS.NEXT_PLAYER);

		}

	}

	/**
	 * Every still-open client is moved to session -2, then the game is marked closed and its timer
	 * stopped before the factory removes and destroys it.
	 */
	private void endGame() {
		CloseGameCommand closeGameCommand = (CloseGameCommand) CommandsManager.getInstance().getCommand(
				CloseGameCommand.class);
		closeGameCommand.execute(this);
		for (Map.Entry<Integer, PlayerConnection> entry : clients.entrySet()) {
			PlayerConnection connection = entry.getValue();
			if (!connection.closed) {
				sessionManager.transfer(connection, this.id, -2);
			}
		}

		this.isClose = true;
		turnTimer.stop();
		gameFactory.onGameEnd(this);
	}

	private void dropPlayer(PlayerData playerData) {
		if (playerData == null) {
			log.error("trying to drop player but player is null");
			return;
		}
		GameEndCommand gameEndCommand = (GameEndCommand) CommandsManager.getInstance().getCommand(GameEndCommand.class);
		// A dropped player is reported as a loss with the third argument true, unlike onLose,
		// which passes false.
		gameEndCommand.lose(playerData.userData, this, true);
		removeFromGame(playerData);
	}

	public boolean checkIsGameEnd() {
		return gameData.currentPlayersList.size() == 0;
	}

	@Override
	public void onClose(PlayerConnection connection) {
		// Connections belonging to a player in gameData skip the base close handling; only other
		// connections reach it.
		if (gameData.getPlayer(connection.connectionId) == null)
			super.onClose(connection);
	}

	@Override
	public void remove(PlayerConnection playerConnection) {
		log.debug("remove player " + playerConnection);
		super.remove(playerConnection);
	}

	public void onWin(PlayerData playerData) {
		GameEndCommand gameEndCommand = (GameEndCommand) CommandsManager.getInstance().getCommand(GameEndCommand.class);
		gameEndCommand.win(playerData.userData, this);
		this.winner = playerData;
		this.isEnd = true;
		turnTimer.reset(30000);
	}

	public void onDraw(PlayerData playerData) {
		// A draw only stops the player from playing; unlike a loss it neither clears fields nor
		// checks for game end.
		playerData.isPlay = false;
		GameEndCommand gameEndCommand = (GameEndCommand) CommandsManager.getInstance().getCommand(GameEndCommand.class);
		gameEndCommand.draw(playerData.userData, this);

	}

	public void onLose(PlayerData playerData) {
		GameEndCommand gameEndCommand = (GameEndCommand) CommandsManager.getInstance().getCommand(GameEndCommand.class);
		gameEndCommand.lose(playerData.userData, this, false);
		removeFromGame(playerData);
	}

	public void removeFromGame(PlayerData playerData) {
		// The game ends here only if gameData's current player list is already empty.
		playerData.isPlay = false;
		playerData.leave = true;
		for (Field field : playerData.ownFields) {
			field.clear();
		}
		if (checkIsGameEnd() == true) {
			endGame();
		}
	}

	public void sellField(int fieldId) {
		Field field = gameField.getFieldData(fieldId);
		fieldOperations.sell(field, field.getOwner());
		// The field's group is rechecked with checkMonopoly after the sale.
		gameField.getGroupForm(fieldId).checkMonopoly();
	}

	public void upgradeField(int fieldId) {
		Field field = gameField.getFieldData(fieldId);
		fieldOperations.upgrade(field, field.getOwner());
	}

	public void mortgageField(int fieldId, int playerId) {
		Field currentField = gameField.getFieldData(fieldId);
		currentField.setMortgage(true);
		PlayerData playerData = gameData.getPlayer(playerId);
		// Mortgaging credits half the buy price while repurchaseField deducts the full price: a
		// field priced 200 gives 100 and costs 200 to take back.
		playerData.money += currentField.getBuyPrice() / 2;
	}

	public void repurchaseField(int fieldId, int playerId) {
		Field currentField = gameField.getFieldData(fieldId);
		currentField.setMortgage(false);
		PlayerData playerData = gameData.getPlayer(playerId);
		playerData.money -= currentField.getBuyPrice();
	}

	public void buyOperation() {
		// Ignored once the game has ended; otherwise the current player buys the field they stand
		// on and its group is rechecked.
		if (isEnd)
			return;
		fieldOperations.buy(gameField.getFieldData(gameData.currentPlayer.currentField), gameData.currentPlayer);
		gameField.getGroupForm(gameData.currentPlayer.currentField).checkMonopoly();
	}

	public void initGame(Match match) {
		// Each match connection gets a new PlayerData, in list order; the factory calls this
		// before start.
		for (PlayerConnection player : match.getPlayersList()) {
			PlayerData playerData = new PlayerData();
			playerData.userData = player;
			gameData.addPlayer(playerData);
		}
	}

	@Override
	public void addEvent(GameEvent event) {
		dispatcher.addEvent(event);
	}

	@Override
	public boolean dispatch(int eventType) {
		return dispatcher.dispatch(eventType);
	}

	public void setApplicationData(ApplicationData applicationData) {
		this.fieldActionEvent.setApplicationData(applicationData);
	}

}
