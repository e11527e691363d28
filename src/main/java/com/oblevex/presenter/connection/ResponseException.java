package com.oblevex.presenter.connection;

/**
 * A request the server or the local store could not answer.
 */
public class ResponseException extends Exception {

	/**
	 * Keeps only a message, with no cause attached.
	 */
	public ResponseException(String aMessage) {
		super(aMessage);
	}
}
