package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.domain.VideoResource;

/**
 * Every call the app makes to the news server and to what it keeps for offline reading. Answers
 * come on the main thread; an empty answer calls isEmpty(), a failure goes to the MessageHandler.
 */
public interface Adapter {

	/**
	 * Channels always come from the server.
	 */
	void listChannels(GotChannels aGotChannels, MessageHandler aMessageHandler);

	/**
	 * The request type chooses between the server and the saved copy.
	 */
	void listItems(Channel aChannel, GotItems aGotItems, RequestType aRequestType,
			MessageHandler aMessageHandler);

	void listItems(ItemConcept aItemConcept, GotItems aGotItems, MessageHandler aMessageHandler);

	void searchItems(SearchItem aSearchItem, GotItems aGotItems, MessageHandler aMessageHandler);

	/**
	 * By the item's id, or by its link when it has no id (the information pages).
	 */
	void loadDetailedItem(Item aItem, GotDetailedItem aGotDetailedItem, RequestType aRequestType,
			MessageHandler aMessageHandler);

	/**
	 * Saves the channel's items and their details, with their images when asked, for offline
	 * reading.
	 */
	void saveChannel(Channel aChannel, boolean aWithImages, GotSaved aGotSaved,
			MessageHandler aMessageHandler);

	void deleteChannel(Channel aChannel, GotDeleted aGotDeleted, MessageHandler aMessageHandler);

	/**
	 * aWithImages has no effect for text items, which have no images.
	 */
	void saveFavoriteItem(Item aItem, boolean aWithImages, GotSaved aGotSaved,
			RequestType aRequestType, MessageHandler aMessageHandler);

	/**
	 * Reads only what saveFavoriteItem stored, never the server.
	 */
	void loadFavoriteItem(Item aItem, GotDetailedItem aGotDetailedItem,
			MessageHandler aMessageHandler);

	void deleteFavoriteItem(DetailedItem aDetailedItem, GotDeleted aGotDeleted);

	/**
	 * Empties everything saved: channels, details, images, favorites and videos.
	 */
	void DeleteLocalDocuments();

	ImageFactory getImageFactory();

	/**
	 * Answers with the item's own resource; nothing is downloaded.
	 */
	void loadVideo(DetailedItem aDetailedItem, GotVideoResource aGotVideoResource);

	/**
	 * Downloads the video and hands back the path of its file.
	 */
	void loadVideo(VideoResource aVideoResource, GotVideo aGotVideo, MessageHandler aMessageHandler);
}
