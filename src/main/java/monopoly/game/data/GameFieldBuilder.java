package monopoly.game.data;

/**
 * Builds the 40-field board. Streets (type 1) come in groups that share a price; every other field
 * is a group of its own.
 */
public class GameFieldBuilder
{
	public static final int JAIL_FIELD = 10;

	/** Field types by index; a digit after 'S' is the street's group. */
	private static final String[] BOARD = {
		"0", "S0", "3", "S0", "9", "5", "S1", "10", "S1", "S1",
		"15", "S2", "13", "S2", "S2", "6", "S3", "12", "S3", "S3",
		"14", "S4", "8", "S4", "S4", "11", "S5", "S5", "3", "S5",
		"10", "S6", "S6", "5", "S6", "9", "6", "S7", "11", "S7" };

	private static final int[] GROUP_PRICES = { 600, 1000, 1400, 1800, 2200, 2600, 3000, 3500 };

	public static GameField build ()
	{
		GameField gameField = new GameField();
		FieldGroup[] streetGroups = new FieldGroup[ GROUP_PRICES.length ];
		for ( int i = 0; i < streetGroups.length; i++ )
			streetGroups[ i ] = new FieldGroup();

		for ( int index = 0; index < BOARD.length; index++ )
		{
			Field field;
			if ( BOARD[ index ].startsWith( "S" ) )
			{
				int group = Integer.parseInt( BOARD[ index ].substring( 1 ) );
				field = new Field( index, Field.TYPE_STREET, GROUP_PRICES[ group ] );
				field.group = streetGroups[ group ];
			}
			else
			{
				field = new Field( index, Integer.parseInt( BOARD[ index ] ), 0 );
				field.group = new FieldGroup();
			}
			field.group.fields.add( field );
			gameField.fieldsList.add( field );
		}
		return gameField;
	}
}
