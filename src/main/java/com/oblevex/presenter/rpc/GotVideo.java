package com.oblevex.presenter.rpc;

/**
 * Callback that receives a video once it is on disk.
 */
public interface GotVideo {

	/** The path of the downloaded video file. */
	void got(String aPath);
}
