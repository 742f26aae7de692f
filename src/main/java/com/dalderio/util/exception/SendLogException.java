/*
 * Checked IOException subclass carrying a message and optionally the underlying cause it wraps.
 */
package com.dalderio.util.exception;

import java.io.IOException;

public class SendLogException extends IOException {
	
	public SendLogException(String message) {
		super(message);
	}
	
	public SendLogException(String message, Throwable original) {
		super(message, original);
	}
}
