/*
 * Stands in for the Alipay payment service (its app SDK and its servers), which can't be reached here.
 * PayActivity hands it an order to pay; it keeps the request and answers unpaid. Only a test's own call
 * to setPaid marks an order paid, as a payer finishing the payment would. The stub server asks it
 * (paidAmount) before it completes an Alipay payment.
 */
package com.dalvodor.combapp.billing;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AlipayService {
	private static final Map<String, String> requested = new ConcurrentHashMap<String, String>();
	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	private AlipayService() {
	}

	/** Asks for the payment of the order; true only when the service reports the order paid. */
	public static boolean pay(String orderNum, String amount) {
		requested.put(orderNum, amount);
		return paid.contains(orderNum);
	}

	/** The amount paid for the order, or null while it is unpaid. */
	public static String paidAmount(String orderNum) {
		return paid.contains(orderNum) ? requested.get(orderNum) : null;
	}

	/** For tests only: the payer completes the payment of the order. */
	public static void setPaid(String orderNum) {
		paid.add(orderNum);
	}

	public static void reset() {
		requested.clear();
		paid.clear();
	}
}
