/*
 * Groups waiting players into open matches keyed by stake, stake type and size. join first takes
 * the player out of any match it is waiting in, then adds it to a matching or new match and sends
 * a join packet. When the match fills, it leaves the open list, the start packet goes out, and the
 * listener creates the game. The listener and applicationData must be set before any match can
 * fill.
 */
package monopoly.lobby.matchMaker;

import core.net.PlayerConnection;

import java.util.ArrayList;

import monopoly.data.ApplicationData;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.GameJoinCommand;
import monopoly.net.commands.GameLeaveCommand;
import monopoly.net.commands.GameStartCommand;

/**
 * Keeps the open matches; a full match becomes a game.
 */
public class GameMatchController {

	private IGameMatchControllerListener listener;
	private ApplicationData applicationData;
	private ArrayList<Match> openMatches = new ArrayList<Match>();
	private int lastMatchId = 0;

	public void join(PlayerConnection player, int stake, int stakeType, int size) {
		// Leaving first keeps a player joined through this method in at most one open match.
		onPlayerPart(player);
		Match match = null;
		for (Match openMatch : openMatches)
			if (openMatch.stake == stake && openMatch.stakeType == stakeType && openMatch.matchSizeTotal == size)
				match = openMatch;
		if (match == null) {
			// Match ids start at 1 and grow by one for each new match.
			match = new Match(++lastMatchId, stake, stakeType, size);
			openMatches.add(match);
		}
		match.getPlayersList().add(player);
		GameJoinCommand gameJoinCommand = (GameJoinCommand) CommandsManager.getInstance().getCommand(GameJoinCommand.class);
		// The last argument is the player's zero-based place in the match.
		gameJoinCommand.execute(player, match, match.getPlayersList().size() - 1);

		if (match.getPlayersList().size() >= size) {
			openMatches.remove(match);
			// sent while the players are still in the lobby, with the id that handleCreateGame gives the game
			GameStartCommand gameStartCommand = (GameStartCommand) CommandsManager.getInstance().getCommand(GameStartCommand.class);
			gameStartCommand.execute(match, applicationData.gamesLastUID + 1);
			listener.handleCreateGame(match);
		}
	}

	/** Takes the player out of the open match it waits in, if any. */
	public void onPlayerPart(PlayerConnection player) {
		for (Match match : openMatches) {
			if (match.getPlayersList().remove(player)) {
				if (match.getPlayersList().isEmpty())
					openMatches.remove(match);
				GameLeaveCommand gameLeaveCommand = (GameLeaveCommand) CommandsManager.getInstance().getCommand(GameLeaveCommand.class);
				gameLeaveCommand.execute(player, match);
				// Returning at once ends the loop before it can go on over the list that was just
				// changed.
				return;
			}
		}
	}

	public void setListener(IGameMatchControllerListener listener) {
		this.listener = listener;
	}

	public void setApplicationData(ApplicationData applicationData) {
		this.applicationData = applicationData;
	}
}
