/*
 * Runs each request on a pool of daemon threads, then posts the result to the main looper, where
 * the answer runs. An exception from the request is reported as "Exception: " plus its message,
 * and the answer then gets null. An exception from the answer is reported the same way.
 */
package com.oblevex.presenter.rpc;

import android.os.Handler;
import android.os.Looper;

import com.oblevex.presenter.connection.MessageHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and answers on it. A request that fails sends its error to
 * the MessageHandler and is answered with null.
 */
public class RequestContext {

	/**
	 * A cached pool starts a thread for each concurrent request and reuses idle ones; daemon
	 * threads do not keep the process from exiting.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(aRunnable -> {
		Thread _thread = new Thread(aRunnable, "request");
		_thread.setDaemon(true);
		return _thread;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface Request<T> {
		T run() throws Exception;
	}

	public interface Answer<T> {
		void answer(T aResult) throws Exception;
	}

	public <T> void execute(final Request<T> aRequest, final Answer<T> anAnswer,
			final MessageHandler aMessageHandler) {
		executor.execute(() -> {
			T _result = null;
			try {
				_result = aRequest.run();
			} catch (Exception anExc) {
				report(anExc, aMessageHandler);
			}
			// Copied into a final local because the posted lambda cannot capture the reassigned
			// _result.
			final T _answer = _result;
			// The answer runs even after a failure, so callers always hear back, with null.
			mainHandler.post(() -> {
				try {
					anAnswer.answer(_answer);
				} catch (Exception anExc) {
					report(anExc, aMessageHandler);
				}
			});
		});
	}

	private void report(Exception anExc, MessageHandler aMessageHandler) {
		// Failures are dropped silently when no handler is given, as deleteFavoriteItem does.
		if (aMessageHandler != null) {
			aMessageHandler.sendError("Exception: " + anExc.getMessage());
		}
	}
}
