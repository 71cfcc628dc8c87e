/*
 * Holds the shared state of one game: start and end times, recket and exchange data, the dice
 * roll, the current player and three player collections. addPlayer puts the same instance into all
 * three collections. Later removals from currentPlayersList and turnQueUe leave it in playersList,
 * so getPlayer finds only players still in play while getWholePlayer finds anyone ever added.
 */
package monopoly.game.data;

import core.IDestroyable;
import core.collections.LinkedList;

import java.util.ArrayList;

public class GameData
implements IDestroyable
{
	public long gameStartTime;
	public long gameEndTime;

	public GameData ()
	{
		this.gameStartTime = 0;
		this.gameEndTime = 0;

		this.recketData = new RecketData();
		this.exchangeData = new ExchangeData();

		this.currentPlayersList = new ArrayList<PlayerData>();
		this.playersList = new ArrayList<PlayerData>();
		this.turnQueUe = new LinkedList<PlayerData>();

		this.turn = 0;

		this.rollData = new RollData();
	}

	/**
	 * Call order sets the order of turnQueUe and currentPlayersList; the first player added takes
	 * the first turn.
	 */
	public void addPlayer ( PlayerData playerData )
	{
		this.turnQueUe.add( playerData );
		this.currentPlayersList.add( playerData );
		this.playersList.add( playerData );
	}


	public RecketData recketData;
	public ExchangeData exchangeData;

	public PlayerData currentPlayer;
	public int currentPlayerIndex;

	public ArrayList<PlayerData> currentPlayersList;
	public ArrayList<PlayerData> playersList;
	public LinkedList<PlayerData> turnQueUe;

	public int turn;

	public RollData rollData;


	//---------------------------------------------------------------------------------------------
	public PlayerData getPlayer ( int owner ) {
		// Returns the first player whose connection id matches, or null when none does, for
		// example after that player was removed from play.
		for ( PlayerData playerData : currentPlayersList )
			if ( playerData.userData.connectionId == owner )
				return playerData;
		return null;
	}

	//---------------------------------------------------------------------------------------------
	public PlayerData getWholePlayer ( int owner ) {
		for ( PlayerData playerData : playersList )
			if ( playerData.userData.connectionId == owner )
				return playerData;
		return null;
	}

	public void destroy ()
	{

	}
}
