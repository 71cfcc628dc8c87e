/*
 * Runs the effect of the field the current player stands on, looked up by the player's
 * currentField in gameField. handle picks an operation by field type. A field that matches no type
 * costs the staying price when it is unmortgaged and owned by another player. Each pass except
 * jail and compass ends with a MoneyChangeCommand. gameData and gameField are public and must be
 * set before handle, and setGame must run first so the surprise and love operations exist.
 */
package monopoly.game.gameEvents;

import monopoly.data.ApplicationData;
import monopoly.game.Game;
import monopoly.game.data.Field;
import monopoly.game.data.GameData;
import monopoly.game.data.GameField;
import monopoly.game.data.PlayerData;
import monopoly.game.operations.BonusFieldOperation;
import monopoly.game.operations.CompassFieldOperation;
import monopoly.game.operations.LoveFieldOperation;
import monopoly.game.operations.PayForStayingOperation;
import monopoly.game.operations.RecketFieldOperation;
import monopoly.game.operations.SurprizFieldOperation;
import monopoly.game.operations.TaxFieldOperation;
import monopoly.net.commands.CommandsManager;
import monopoly.net.commands.MoneyChangeCommand;
import monopoly.net.commands.RaidCommand;

import org.apache.log4j.Logger;

public class FieldActionEvent
extends GameEvent
{
	private static Logger log = Logger.getLogger( FieldActionEvent.class.getName() );

	public FieldActionEvent () {
		this.type = EVENTS.DO_FIELD_ACTION;
	}

	public GameData gameData;
	public GameField gameField;

	private ApplicationData applicationData;

	public PayForStayingOperation		payForStayingOperation	= new PayForStayingOperation();
	public BonusFieldOperation			bonusFieldOperation 		= new BonusFieldOperation();
	public TaxFieldOperation				taxFieldOperation 			= new TaxFieldOperation();
	public CompassFieldOperation		compassFieldOperation		= new CompassFieldOperation();
	public RecketFieldOperation			recketFieldOperation		= new RecketFieldOperation();
	public SurprizFieldOperation		surprizFieldOperation;
	public LoveFieldOperation				loveFieldOperation;

	/**
	 * The surprise and love operations need the game, so both stay null until this runs; handle on
	 * field type 5, 6 or 14 before that would throw.
	 */
	@Override
	public void setGame(Game game)
	{
		super.setGame( game );
		this.loveFieldOperation = new LoveFieldOperation( game );
		this.surprizFieldOperation = new SurprizFieldOperation( game );
	}

	/**
	 * The bonus operation gets the same reference, and it is only set here.
	 */
	public void setApplicationData ( ApplicationData applicationData )
	{
		this.applicationData = applicationData;
		this.bonusFieldOperation.applicationData = applicationData;
	}



	@Override
	public void handle ()
	{
		super.handle();

		PlayerData currentPlayer = gameData.currentPlayer;
		Field currentField = gameField.getFieldData( currentPlayer.currentField );
		log.debug( "FieldActionEvent " + currentField );

		if ( currentField.type == 15 )  /// jail
		{
			// Returns before the money command, so the jail action sends no money update from this
			// pass.
			game.jail.doJailFieldAction();
			return;
		}

		else if ( currentField.type == 3 ) /// bonus
			bonusFieldOperation.doPaydBonus( currentPlayer );

		else if ( currentField.type == 13 ) /// moneyTree
			bonusFieldOperation.doMoneyTree( currentPlayer );

		else if ( currentField.type == 10 ) /// raid
		{
			RaidCommand raidCommand = (RaidCommand) CommandsManager.getInstance().getCommand( RaidCommand.class );
			raidCommand.execute( game, currentPlayer );
		}

		else if ( currentField.type == 5 ) /// surprise
			surprizFieldOperation.doField();

		else if ( currentField.type == 9 ) /// tax
			taxFieldOperation.getTax( currentPlayer );

		else if ( currentField.type == 12 ) /// recket
			recketFieldOperation.doBonus( currentPlayer, game );

		else if ( currentField.type == 8 ) /// compass
		{
			// DO_FIELD_ACTION is dispatched again after the compass operation, and this pass
			// returns without its own money command.
			this.compassFieldOperation.doCompass( currentPlayer, game );
			dispatch( EVENTS.DO_FIELD_ACTION );
			return;
		}

		else if ( currentField.type == 11 ) /// negative bonus
			bonusFieldOperation.doNegativeBonus( currentPlayer );

		else if ( currentField.type == 14 ) /// love field
			loveFieldOperation.doField();

		else if ( currentField.type == 6 ) /// surprise
			surprizFieldOperation.doField();

		else if ( ( currentField.getMortgage() == false ) && ( currentField.getOwner() != null ) && ( currentField.getOwner() != currentPlayer ) )
		{
			// This case is reached only when no typed case above matched. Owners are compared by
			// reference, so landing on one's own field costs nothing.
			log.debug( "pay for staying " + currentField + ", " + currentField.getMortgage() );
			payForStayingOperation.pay( currentPlayer, currentField.getOwner(), currentField.getStayingPrice() );
		}

		// Runs after every case except jail and compass, including fields where no money changed.
		MoneyChangeCommand moneyChangeCommand = (MoneyChangeCommand) CommandsManager.getInstance().getCommand( MoneyChangeCommand.class );
		moneyChangeCommand.execute( game );
	}

}
