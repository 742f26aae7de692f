/*
 * Checked IOException subclass taking a message and optional cause; its serial-version warning is
 * suppressed.
 */
package com.dalderio.util.exception;

import java.io.IOException;

@SuppressWarnings("serial")
public class UnOpenedLogException extends IOException {
	
	public UnOpenedLogException(String message) {
		super(message);
	}
	
	public UnOpenedLogException(String message, Throwable original) {
		super(message, original);
	}
}
