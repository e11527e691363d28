/*
 * Answers detail loads; an exception thrown from got is reported to the MessageHandler.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.DetailedItem;

public interface GotDetailedItem {

	void got(DetailedItem aDetailedItem) throws ResponseException;

	void isEmpty();
}
