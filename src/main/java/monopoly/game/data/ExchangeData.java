package monopoly.game.data;

import java.util.ArrayList;

/**
 * The exchange offered last: what the offering player gives and what it wants from the other.
 */
public class ExchangeData
{
	public int offerPlayerId;
	public int wantPlayerId;
	public int offerMoney;
	public int wantMoney;
	public ArrayList<Integer> offerFields;
	public ArrayList<Integer> wantFields;
}
