package monopoly.periodicServices;

import core.net.PlayerConnection;

import monopoly.data.UserData;

/**
 * Each game costs a point of energy; a point comes back every energyRegenerationRate ms.
 */
public class EnergyService {

	public static long energyRegenerationRate = 30 * 60 * 1000L;

	public void decrementEnergy(UserData userData, PlayerConnection player) {
		if (userData.energy >= userData.energyMax)
			userData.lastEnergyRegenTime = System.currentTimeMillis();
		userData.energy--;
	}
}
