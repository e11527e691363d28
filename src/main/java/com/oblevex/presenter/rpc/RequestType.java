package com.oblevex.presenter.rpc;

/**
 * REMOTE asks the server; LOCAL reads what was saved for offline reading.
 */
public enum RequestType {
	/**
	 * Passed to ImageFactory to pick the image source.
	 */
	REMOTE, LOCAL
}
