package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;

/**
 * The images of items: from the server, from a saved channel, or from a saved favorite.
 */
public interface ImageFactory {

	/**
	 * RequestType picks whether the image comes from the server or from the saved channel.
	 */
	void thumbnailImage(Item aItem, GotImage aGotImage, RequestType aRequestType,
			MessageHandler aMessageHandler);

	void itemImage(DetailedItem aDetailedItem, ImageType aImageType, GotImage aGotImage,
			RequestType aRequestType, MessageHandler aMessageHandler);

	/**
	 * No RequestType here: a favorite's image is read from what was saved.
	 */
	void favoriteImage(DetailedItem aDetailedItem, ImageType aImageType, GotImage aGotImage,
			MessageHandler aMessageHandler);
}
