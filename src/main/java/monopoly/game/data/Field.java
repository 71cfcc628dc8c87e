package monopoly.game.data;

public class Field
{
	public static final int TYPE_STREET = 1;

	public int index;
	public int type;
	public int level = 0;

	/** The street group, or a group of this field alone. */
	public FieldGroup group;

	private int buyPrice;
	private PlayerData owner;
	private boolean mortgage = false;

	public Field ( int index, int type, int buyPrice )
	{
		this.index = index;
		this.type = type;
		this.buyPrice = buyPrice;
	}

	public PlayerData getOwner () { return owner; }

	public void setOwner ( PlayerData owner ) { this.owner = owner; }

	public boolean getMortgage () { return mortgage; }

	public void setMortgage ( boolean mortgage ) { this.mortgage = mortgage; }

	public int getBuyPrice () { return buyPrice; }

	/** A tenth of the price, doubled with the group's monopoly, times one more for each upgrade. */
	public int getStayingPrice ()
	{
		int price = buyPrice / 10;
		if ( group.monopoly )
			price *= 2;
		return price * ( level + 1 );
	}

	/** Back to the bank; the owner's ownFields is left to the caller. */
	public void clear ()
	{
		owner = null;
		level = 0;
		mortgage = false;
	}

	@Override
	public String toString ()
	{
		return "Field{" + index + ", type=" + type + ", level=" + level + ", owner=" + owner + "}";
	}
}
