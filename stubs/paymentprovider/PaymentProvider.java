/*
 * Stand-in for the payment provider, a billing service that can't be had here.
 * It keeps orders in memory; every order is unpaid unless a test marks it paid with markPaid.
 */
package paymentprovider;

import java.util.concurrent.ConcurrentHashMap;

public class PaymentProvider {

	private static ConcurrentHashMap<Long, String> paidOrders = new ConcurrentHashMap<Long, String>();

	/** The order's details as "key=value&...". */
	public static String getOrder(long paymentId) {
		String order = paidOrders.get(paymentId);
		return order != null ? order : "payment_id=" + paymentId + "&status=unpaid";
	}

	/** Only for a test's own call. */
	public static void markPaid(long paymentId, int userId, int amount) {
		paidOrders.put(paymentId, "payment_id=" + paymentId + "&status=completed&user_id=" + userId + "&amount=" + amount);
	}
}
