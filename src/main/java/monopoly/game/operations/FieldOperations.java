package monopoly.game.operations;

import monopoly.game.data.Field;
import monopoly.game.data.PlayerData;

public class FieldOperations
{
	public static final int MAX_LEVEL = 5;

	/** An unowned street the player can pay for becomes the player's. */
	public void buy ( Field field, PlayerData player )
	{
		if ( field.type != Field.TYPE_STREET || field.getOwner() != null || player.money < field.getBuyPrice() )
			return;
		player.money -= field.getBuyPrice();
		field.setOwner( player );
		player.ownFields.add( field );
	}

	/** Back to the bank for half its price. */
	public void sell ( Field field, PlayerData owner )
	{
		if ( owner == null )
			return;
		owner.money += field.getBuyPrice() / 2;
		owner.ownFields.remove( field );
		field.clear();
	}

	/** A level more for half the price, only with the group's monopoly. */
	public void upgrade ( Field field, PlayerData owner )
	{
		if ( owner == null || !field.group.monopoly || field.level >= MAX_LEVEL || owner.money < field.getBuyPrice() / 2 )
			return;
		owner.money -= field.getBuyPrice() / 2;
		field.level++;
	}
}
