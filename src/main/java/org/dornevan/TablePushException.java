/*
 * Checked exception through which table pushing reports failures, with a message and optionally a
 * cause.
 */
package org.dornevan;

/**
 * 表推送异常
 */
public class TablePushException extends Exception {

	private static final long serialVersionUID = 1L;

	public TablePushException(String message) {
		super(message);
	}

	public TablePushException(String message, Throwable cause) {
		super(message, cause);
	}
}
