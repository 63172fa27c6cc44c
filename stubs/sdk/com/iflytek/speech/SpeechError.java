/*
 * Stand-in for the iFlytek speech SDK's error: why a recognition ended without a result.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
