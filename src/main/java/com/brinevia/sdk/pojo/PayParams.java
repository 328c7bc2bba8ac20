/*
 * Carries the values of one payment, set through the setters, and checks them with paramsCheck.
 */
package com.brinevia.sdk.pojo;

import android.text.TextUtils;

public class PayParams {
	private String amount;
	private String realQuantity;
	private String productId;
	private String productName;
	private String serverId;
	private String extra;
	private String currency;
	/**
	 * rate is not part of paramsCheck, so it may stay null.
	 */
	private String rate;

	/** True only when every field that pay sends is filled and amount is a number above 0. */
	public boolean paramsCheck() {
		// TextUtils.isEmpty is true for null and "", so a blank value such as " " passes this
		// check.
		for (String field : new String[] {amount, realQuantity, productId, productName, serverId, extra, currency}) {
			if (TextUtils.isEmpty(field)) {
				return false;
			}
		}
		try {
			// parseFloat trims whitespace and reads forms such as "0.1", "6" or "1e2". "0", "-1"
			// and "NaN" give false, and text that is not a number throws, which also gives false.
			return Float.parseFloat(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRealQuantity() {
		return realQuantity;
	}

	public void setRealQuantity(String realQuantity) {
		this.realQuantity = realQuantity;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
