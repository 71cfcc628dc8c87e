package monopoly.game;

import monopoly.game.data.GameData;
import monopoly.game.data.GameFieldBuilder;
import monopoly.game.data.PlayerData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.TurnCommand;

public class Jail {

	private Game game;

	public Jail(Game game) {
		this.game = game;
	}

	/** Three doubles send the current player to the jail field; the players learn of it by the turn packet. */
	public void jailPlayer() {
		putInJail();
		TurnCommand turnCommand = (TurnCommand) CommandsManager.getInstance().getCommand(TurnCommand.class);
		turnCommand.execute(game);
	}

	private void putInJail() {
		PlayerData player = game.gameData.currentPlayer;
		player.currentField = GameFieldBuilder.JAIL_FIELD;
		player.isJail = true;
		player.turnsInJail = 0;
		player.turnsInRow = 0;
		player.lastTurnDouble = false;
		game.turnTimer.reset(TurnTimer.baseTurnTime);
	}

	public void unjail(PlayerData player) {
		player.isJail = false;
		player.turnsInJail = 0;
	}

	/** A double on the unjail dice frees the current player, who then has a turn's time to play. */
	public void tryUnjail(GameData gameData) {
		if (gameData.rollData.isDouble) {
			unjail(gameData.currentPlayer);
			game.turnTimer.reset(TurnTimer.baseTurnTime);
		}
	}

	/** Landing on the jail field jails a free player; the roll's turn packet has shown that move. */
	public void doJailFieldAction() {
		if (!game.gameData.currentPlayer.isJail)
			putInJail();
	}
}
