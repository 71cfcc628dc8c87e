/*
 * Handles one payment callback. It takes the payment id from the raw body, fetches that order from
 * PaymentProvider and parses it from '&'-joined key=value pairs. Every callback is stored in
 * purchases with its completed flag. Only an order whose status is exactly "completed" adds its
 * amount to the user's money_real. A user not in memory is loaded from the database into the
 * cache, and the row is saved.
 */
package monopoly.payment;

import core.db.DBManager;
import core.net.http.HttpRequestData;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;

import org.apache.log4j.Logger;

import paymentprovider.PaymentProvider;

/**
 * Takes the payment provider's callbacks: records the purchase and credits a completed order.
 */
public class PaymentService {

	private static Logger log = Logger.getLogger(PaymentService.class.getName());

	/**
	 * Takes the first digit run after payment_id, skipping any non-digits in between; for both
	 * payment_id=42 and payment_id":42 the group is 42.
	 */
	private static final Pattern PAYMENT_ID = Pattern.compile("payment_id\\D*(\\d+)");

	private DBManager dbManager;
	private ApplicationData applicationData;

	public void doPayment(HttpRequestData httpRequestData) {
		String callBack = httpRequestData.rawContent;
		Matcher matcher = PAYMENT_ID.matcher(callBack);
		if (!matcher.find()) {
			log.warn("payment callback without payment id: " + callBack);
			return;
		}
		long paymentId = Long.parseLong(matcher.group(1));

		String orderDetails = PaymentProvider.getOrder(paymentId);
		HashMap<String, String> order = new HashMap<String, String>();
		for (String pair : orderDetails.split("&")) {
			int equals = pair.indexOf('=');
			// Pairs with no '=', or with '=' first, are skipped; a=b=c keeps key a and value b=c.
			if (equals > 0)
				order.put(pair.substring(0, equals), pair.substring(equals + 1));
		}
		boolean completed = "completed".equals(order.get("status"));

		dbManager.insert("INSERT INTO purchases (paymentId, date, completed, order_call_back, order_details) VALUES (?, ?, ?, ?, ?)",
				paymentId, System.currentTimeMillis(), completed ? 1 : 0, callBack, orderDetails);
		if (!completed)
			return;

		int userId = Integer.parseInt(order.get("user_id"));
		UserData userData = applicationData.getUserById(userId);
		if (userData == null) {
			userData = dbManager.getUserData(userId);
			if (userData == null) {
				log.warn("payment " + paymentId + " for unknown user " + userId);
				return;
			}
			applicationData.putUser(userData);
		}
		userData.money_real += Integer.parseInt(order.get("amount"));
		dbManager.saveUser(userData);
	}

	public void setDbManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}

	public void setApplicationData(ApplicationData applicationData) {
		this.applicationData = applicationData;
	}
}
