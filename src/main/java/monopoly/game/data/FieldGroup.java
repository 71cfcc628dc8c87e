package monopoly.game.data;

import java.util.ArrayList;

public class FieldGroup
{
	public ArrayList<Field> fields = new ArrayList<Field>();

	/** True while one player owns every field of the group. */
	public boolean monopoly = false;

	public void checkMonopoly ()
	{
		PlayerData owner = fields.get( 0 ).getOwner();
		monopoly = owner != null;
		for ( Field field : fields )
			if ( field.getOwner() != owner )
				monopoly = false;
	}
}
