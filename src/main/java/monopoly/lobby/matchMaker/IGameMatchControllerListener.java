/*
 * Callback that receives a Match for which a game should be created.
 */
package monopoly.lobby.matchMaker;

public interface IGameMatchControllerListener {
	void handleCreateGame(Match match);
}
