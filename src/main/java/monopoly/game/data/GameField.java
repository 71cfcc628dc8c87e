/*
 * Holds the board's fields in index order; both lookups index the list directly, and destroy
 * empties it.
 */
package monopoly.game.data;

import core.IDestroyable;

import java.util.ArrayList;

public class GameField
implements IDestroyable
{
	public ArrayList<Field> fieldsList = new ArrayList<Field>();

	public Field getFieldData ( int index )
	{
		return fieldsList.get( index );
	}

	public FieldGroup getGroupForm ( int index )
	{
		return fieldsList.get( index ).group;
	}

	public void destroy ()
	{
		fieldsList.clear();
	}
}
