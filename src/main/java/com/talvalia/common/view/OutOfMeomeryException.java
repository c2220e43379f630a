/*
 * Checked exception whose message is always its own class name, spelled as given.
 */
package com.talvalia.common.view;

public class OutOfMeomeryException extends Exception {

	public OutOfMeomeryException() {
		super("OutOfMeomeryException");
	}

	private static final long serialVersionUID = -2383771584052428078L;
	

}
