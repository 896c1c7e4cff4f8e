/*
 * Pairs a billing response code with a log message. Only code 0 counts as success, and toString
 * shows both, for example Consumed (response: 0).
 */
package com.bririvan.thelastwar.google.billing;

/**
 * A billing service response code (0 is success) with a message for the log.
 */
public class BillingResult {
	final int response;
	final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response: " + response + ")";
	}
}
