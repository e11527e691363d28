/*
 * Implements every Adapter and ImageFactory call as a Request that RequestContext runs on a worker
 * thread. REMOTE calls GET JSON or image bytes from hostUrl or an item's link. Local calls read
 * files under localDir, whose channels, items, images, favorites and videos folders hold the saved
 * copies. The bytes are parsed into domain objects off the main thread, then the answer lambdas
 * pick got, isEmpty, onSave or onFail on the main thread. A 404 or a missing file gives null
 * bytes, which the parsers turn into empty lists or a null item.
 */
package com.oblevex.presenter.rpc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.Bodies;
import com.oblevex.presenter.domain.Body;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.ItemConcepts;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.domain.Profile;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.domain.VideoResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Talks JSON over http to the news server at hostUrl, and keeps saved channels (their items,
 * details and images) and favorites under dirPath for offline reading.
 */
public class AdapterImpl implements Adapter, ImageFactory {

	/**
	 * Pattern of the optional "date" field; DateFormat.parse(String) stops after the minutes and
	 * ignores any text that follows.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	private String hostUrl;
	/**
	 * Root of every saved file; DeleteLocalDocuments removes this whole tree.
	 */
	private File localDir;
	/**
	 * Its value is sent as the profile query parameter of every image URL.
	 */
	private Profile profile;
	private RequestContext requestContext;

	public AdapterImpl(String aHostUrl, String aDirPath, Profile aProfile,
			RequestContext aRequestContext) {
		hostUrl = aHostUrl;
		// Saved data lives in a "local" subfolder, so deleting it leaves the rest of aDirPath
		// alone.
		localDir = new File(aDirPath, "local");
		profile = aProfile;
		requestContext = aRequestContext;
	}

	@Override
	public void listChannels(final GotChannels aGotChannels, MessageHandler aMessageHandler) {
		// A 404 gives null bytes, which parseChannels turns into an empty list, so the caller gets
		// isEmpty; the null check covers a request that threw.
		requestContext.execute(() -> parseChannels(fetch(hostUrl + "/channels")), aChannels -> {
			if (aChannels == null || aChannels.isEmpty()) {
				aGotChannels.isEmpty();
			} else {
				aGotChannels.got(aChannels);
			}
		}, aMessageHandler);
	}

	@Override
	public void listItems(final Channel aChannel, GotItems aGotItems, final RequestType aRequestType,
			MessageHandler aMessageHandler) {
		// REMOTE fetches the channel's link. Anything else, LOCAL or null, reads the file
		// saveChannel wrote, which gives null and so isEmpty when the channel was never saved.
		listItems(() -> RequestType.REMOTE.equals(aRequestType) ? fetch(aChannel.getLink())
				: read(channelFile(aChannel)), aGotItems, aMessageHandler);
	}

	@Override
	public void listItems(final ItemConcept aItemConcept, GotItems aGotItems,
			MessageHandler aMessageHandler) {
		listItems(() -> fetch(aItemConcept.getLink()), aGotItems, aMessageHandler);
	}

	@Override
	public void searchItems(final SearchItem aSearchItem, GotItems aGotItems,
			MessageHandler aMessageHandler) {
		// URLEncoder escapes reserved characters and turns spaces into +, so the query "a b" is
		// sent as q=a+b.
		listItems(() -> fetch(hostUrl + "/search?q=" + URLEncoder.encode(aSearchItem.getQuery(), "UTF-8")),
				aGotItems, aMessageHandler);
	}

	/**
	 * Shared path of the two public listItems methods and searchItems. An empty list and a null
	 * one (after an error, which is also reported) both reach isEmpty.
	 */
	private void listItems(final RequestContext.Request<byte[]> aRequest, final GotItems aGotItems,
			MessageHandler aMessageHandler) {
		requestContext.execute(() -> parseItems(aRequest.run()), aItems -> {
			if (aItems == null || aItems.isEmpty()) {
				aGotItems.isEmpty();
			} else {
				aGotItems.got(aItems);
			}
		}, aMessageHandler);
	}

	@Override
	public void loadDetailedItem(final Item aItem, GotDetailedItem aGotDetailedItem,
			final RequestType aRequestType, MessageHandler aMessageHandler) {
		// REMOTE goes through detailUrl, so an item without an id loads by its link; LOCAL reads
		// the detail saved with its channel under the item's id.
		loadDetailedItem(() -> RequestType.REMOTE.equals(aRequestType) ? fetch(detailUrl(aItem))
				: read(itemFile(aItem.getId())), aGotDetailedItem, aMessageHandler);
	}

	@Override
	public void loadFavoriteItem(final Item aItem, GotDetailedItem aGotDetailedItem,
			MessageHandler aMessageHandler) {
		// A null image type selects the favorite's detail file rather than one of its images.
		loadDetailedItem(() -> read(favoriteFile(aItem.getId(), null)), aGotDetailedItem, aMessageHandler);
	}

	private void loadDetailedItem(final RequestContext.Request<byte[]> aRequest,
			final GotDetailedItem aGotDetailedItem, MessageHandler aMessageHandler) {
		// parseDetailedItem gives null for missing bytes, so a 404, an absent file or an error
		// ends in isEmpty.
		requestContext.execute(() -> parseDetailedItem(aRequest.run()), aDetailedItem -> {
			if (aDetailedItem == null) {
				aGotDetailedItem.isEmpty();
			} else {
				aGotDetailedItem.got(aDetailedItem);
			}
		}, aMessageHandler);
	}

	@Override
	public void saveChannel(final Channel aChannel, final boolean aWithImages, GotSaved aGotSaved,
			MessageHandler aMessageHandler) {
		// Runs on a worker thread. Returning false means the channel's list was not found (404),
		// and the caller gets onFail.
		save(() -> {
			byte[] _items = fetch(aChannel.getLink());
			if (_items == null) {
				return false;
			}
			for (Item _item : parseItems(_items)) {
				// Each item's detail is fetched and written before the list; a 404 detail writes
				// nothing.
				write(itemFile(_item.getId()), fetch(detailUrl(_item)));
				// Text items get no image files; any other kind gets one file per ImageType, SMALL
				// and LARGE.
				if (aWithImages && !_item.isTextItem()) {
					for (ImageType _type : ImageType.values()) {
						write(imageFile(_item.getId(), _type), fetch(imageUrl(_item, _type)));
					}
				}
			}
			// The list is written last, so a save that throws part way leaves no channel file, and
			// a LOCAL listing of that channel stays empty.
			write(channelFile(aChannel), _items);
			return true;
		}, aGotSaved, aMessageHandler);
	}

	@Override
	public void deleteChannel(final Channel aChannel, GotDeleted aGotDeleted,
			MessageHandler aMessageHandler) {
		delete(() -> {
			File _channelFile = channelFile(aChannel);
			// Item ids come from the saved list, so the list must still exist here; with no list
			// file, read gives null, parseItems gives no items, and nothing else is removed.
			for (Item _item : parseItems(read(_channelFile))) {
				// These delete results are ignored; only the removal of the list file decides the
				// answer.
				itemFile(_item.getId()).delete();
				for (ImageType _type : ImageType.values()) {
					imageFile(_item.getId(), _type).delete();
				}
			}
			// True when the list file is gone, whether it is deleted now or was never there.
			return !_channelFile.exists() || _channelFile.delete();
		}, aGotDeleted, aMessageHandler);
	}

	@Override
	public void saveFavoriteItem(final Item aItem, final boolean aWithImages, GotSaved aGotSaved,
			final RequestType aRequestType, MessageHandler aMessageHandler) {
		save(() -> {
			// REMOTE copies from the server; otherwise the copy comes from the files a saveChannel
			// stored.
			boolean _remote = RequestType.REMOTE.equals(aRequestType);
			byte[] _detail = _remote ? fetch(detailUrl(aItem)) : read(itemFile(aItem.getId()));
			// No detail, from a 404 or an item whose channel was never saved, means onFail with no
			// files written.
			if (_detail == null) {
				return false;
			}
			if (aWithImages && !aItem.isTextItem()) {
				for (ImageType _type : ImageType.values()) {
					// A missing image (404 or no saved file) leaves no favorite image, since write
					// skips null.
					write(favoriteFile(aItem.getId(), _type), _remote ? fetch(imageUrl(aItem, _type))
							: read(imageFile(aItem.getId(), _type)));
				}
			}
			// Written after the images, so an image failure that throws leaves no detail file, and
			// loadFavoriteItem then finds nothing.
			write(favoriteFile(aItem.getId(), null), _detail);
			return true;
		}, aGotSaved, aMessageHandler);
	}

	@Override
	public void deleteFavoriteItem(final DetailedItem aDetailedItem, GotDeleted aGotDeleted) {
		// No MessageHandler is passed, so errors are not reported, and the answer is then false.
		delete(() -> {
			for (ImageType _type : ImageType.values()) {
				favoriteFile(aDetailedItem.getId(), _type).delete();
			}
			File _file = favoriteFile(aDetailedItem.getId(), null);
			return !_file.exists() || _file.delete();
		}, aGotDeleted, null);
	}

	private void save(RequestContext.Request<Boolean> aRequest, final GotSaved aGotSaved,
			MessageHandler aMessageHandler) {
		requestContext.execute(aRequest, aSaved -> {
			// Only a true result counts; false, and null after an exception, both call onFail.
			if (Boolean.TRUE.equals(aSaved)) {
				aGotSaved.onSave();
			} else {
				aGotSaved.onFail();
			}
		}, aMessageHandler);
	}

	private void delete(RequestContext.Request<Boolean> aRequest, final GotDeleted aGotDeleted,
			MessageHandler aMessageHandler) {
		// Null after an exception becomes false.
		requestContext.execute(aRequest, aDeleted -> aGotDeleted.isDeleted(Boolean.TRUE.equals(aDeleted)),
				aMessageHandler);
	}

	@Override
	public void DeleteLocalDocuments() {
		// Runs on the caller's thread rather than through requestContext, and removes the local
		// folder itself too.
		deleteTree(localDir);
	}

	/**
	 * Depth first, because File.delete fails on a folder that is not empty. listFiles gives null
	 * for a plain file or a missing path, which ends the recursion.
	 */
	private void deleteTree(File aFile) {
		File[] _children = aFile.listFiles();
		if (_children != null) {
			for (File _child : _children) {
				deleteTree(_child);
			}
		}
		aFile.delete();
	}

	@Override
	public ImageFactory getImageFactory() {
		// The same instance serves as the image factory and shares hostUrl, profile and localDir.
		return this;
	}

	@Override
	public void thumbnailImage(Item aItem, GotImage aGotImage, RequestType aRequestType,
			MessageHandler aMessageHandler) {
		// A thumbnail is the SMALL image type.
		image(aItem, ImageType.SMALL, aRequestType, aGotImage, aMessageHandler);
	}

	@Override
	public void itemImage(DetailedItem aDetailedItem, ImageType aImageType, GotImage aGotImage,
			RequestType aRequestType, MessageHandler aMessageHandler) {
		image(aDetailedItem, aImageType, aRequestType, aGotImage, aMessageHandler);
	}

	private void image(final Item aItem, final ImageType aImageType, final RequestType aRequestType,
			GotImage aGotImage, MessageHandler aMessageHandler) {
		// REMOTE fetches by id and profile from hostUrl; otherwise the image saved with the
		// channel is read.
		image(() -> RequestType.REMOTE.equals(aRequestType) ? fetch(imageUrl(aItem, aImageType))
				: read(imageFile(aItem.getId(), aImageType)), aGotImage, aMessageHandler);
	}

	@Override
	public void favoriteImage(final DetailedItem aDetailedItem, final ImageType aImageType,
			GotImage aGotImage, MessageHandler aMessageHandler) {
		// Reads only the favorite's saved copy, never the server.
		image(() -> read(favoriteFile(aDetailedItem.getId(), aImageType)), aGotImage, aMessageHandler);
	}

	private void image(final RequestContext.Request<byte[]> aRequest, final GotImage aGotImage,
			MessageHandler aMessageHandler) {
		// Decoding runs on the worker thread. Null bytes and bytes BitmapFactory cannot decode
		// both reach got as null.
		requestContext.execute(() -> {
			byte[] _bytes = aRequest.run();
			return _bytes == null ? null : BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
		}, (Bitmap aBitmap) -> aGotImage.got(aBitmap), aMessageHandler);
	}

	@Override
	public void loadVideo(DetailedItem aDetailedItem, GotVideoResource aGotVideoResource) {
		// Answered at once on the caller's thread with the resource the detail holds, which may
		// carry no URL.
		aGotVideoResource.got(aDetailedItem.getVideoResource());
	}

	@Override
	public void loadVideo(final VideoResource aVideoResource, final GotVideo aGotVideo,
			MessageHandler aMessageHandler) {
		requestContext.execute(() -> {
			String _url = aVideoResource.getVideoUrl();
			// The file is named by the URL's text after its last slash, so a URL ending in
			// /clips/a.mp4 is stored as videos/a.mp4.
			File _file = new File(new File(localDir, "videos"), _url.substring(_url.lastIndexOf('/') + 1));
			byte[] _video = fetch(_url);
			// A 404 writes nothing and answers got with null.
			if (_video == null) {
				return null;
			}
			write(_file, _video);
			return _file.getAbsolutePath();
		}, aPath -> aGotVideo.got(aPath), aMessageHandler);
	}

	private String detailUrl(Item aItem) {
		// An id of 0 falls back to the item's own link, as for information pages; id 42 gives
		// hostUrl + "/item/42".
		return aItem.getId() != 0 ? hostUrl + "/item/" + aItem.getId() : aItem.getLink();
	}

	private String imageUrl(Item aItem, ImageType aImageType) {
		// The type name is lowercased with Locale.US so it does not depend on the device locale:
		// id 7, LARGE and profile p give hostUrl + "/image/7/large?profile=p".
		return hostUrl + "/image/" + aItem.getId() + "/" + aImageType.name().toLowerCase(Locale.US)
				+ "?profile=" + profile.getProfile();
	}

	private File channelFile(Channel aChannel) throws IOException {
		// The whole link, URL-encoded, is the file name, so its slashes and colons cannot form
		// subfolders and each link maps to one file.
		return new File(new File(localDir, "channels"), URLEncoder.encode(aChannel.getLink(), "UTF-8"));
	}

	private File itemFile(long aId) {
		// Keyed by id only, so channels that hold the same item share one detail file.
		return new File(new File(localDir, "items"), aId + ".json");
	}

	private File imageFile(long aId, ImageType aImageType) {
		// Uses the enum name unchanged, so id 7 with SMALL gives images/7-SMALL.png; the bytes are
		// stored as fetched.
		return new File(new File(localDir, "images"), aId + "-" + aImageType + ".png");
	}

	/**
	 * The favorite's detail for no image type, else its image of that type.
	 */
	private File favoriteFile(long aId, ImageType aImageType) {
		// For id 7 this gives favorites/7.json for the detail and favorites/7-LARGE.png for a
		// LARGE image.
		return new File(new File(localDir, "favorites"), aId + (aImageType == null ? ".json" : "-" + aImageType + ".png"));
	}

	/**
	 * The body of a GET, or null when the server has nothing there (404).
	 */
	private byte[] fetch(String aUrl) throws IOException {
		HttpURLConnection _connection = (HttpURLConnection) new URL(aUrl).openConnection();
		try {
			int _code = _connection.getResponseCode();
			if (_code == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			// Any other status than 200, such as 500, throws and is reported to the
			// MessageHandler.
			if (_code != HttpURLConnection.HTTP_OK) {
				throw new IOException(aUrl + " answered " + _code);
			}
			try (InputStream _in = _connection.getInputStream()) {
				return _in.readAllBytes();
			}
		} finally {
			// Runs on every path, including the 404 return and exceptions.
			_connection.disconnect();
		}
	}

	private byte[] read(File aFile) throws IOException {
		// A missing file gives null, the same as a 404 from fetch, so local and remote sources
		// share one null handling.
		return aFile.exists() ? Files.readAllBytes(aFile.toPath()) : null;
	}

	/**
	 * Writes nothing for null content, so a missing image stays missing.
	 */
	private void write(File aFile, byte[] aContent) throws IOException {
		if (aContent != null) {
			// Creates the folder on first use; a later write replaces the earlier file of the same
			// name.
			aFile.getParentFile().mkdirs();
			try (FileOutputStream _out = new FileOutputStream(aFile)) {
				_out.write(aContent);
			}
		}
	}

	/**
	 * Null bytes give an empty list. Each object needs "title" and "link" or getString throws. The
	 * "titles" object is optional, and only codes of Language are kept, so {"en":"News","fr":"x"}
	 * keeps only en.
	 */
	private Channels parseChannels(byte[] aJson) throws JSONException {
		Channels _channels = new Channels();
		JSONArray _array = aJson == null ? new JSONArray() : new JSONArray(text(aJson));
		for (int _i = 0; _i < _array.length(); _i++) {
			JSONObject _object = _array.getJSONObject(_i);
			Channel _channel = new Channel();
			_channel.setTitle(_object.getString("title"));
			_channel.setLink(_object.getString("link"));
			HashMap<String, String> _titles = new HashMap<String, String>();
			JSONObject _localized = _object.optJSONObject("titles");
			for (Language _language : Language.values()) {
				if (_localized != null && _localized.has(_language.getCode())) {
					_titles.put(_language.getCode(), _localized.getString(_language.getCode()));
				}
			}
			_channel.setLocalizedTitle(_titles);
			_channels.add(_channel);
		}
		return _channels;
	}

	private Items parseItems(byte[] aJson) throws JSONException, ParseException {
		Items _items = new Items();
		// Null bytes, from a 404 or a missing file, give an empty list rather than null.
		JSONArray _array = aJson == null ? new JSONArray() : new JSONArray(text(aJson));
		for (int _i = 0; _i < _array.length(); _i++) {
			Item _item = new Item();
			fill(_item, _array.getJSONObject(_i));
			_items.add(_item);
		}
		return _items;
	}

	private DetailedItem parseDetailedItem(byte[] aJson) throws JSONException, ParseException {
		if (aJson == null) {
			return null;
		}
		// The fields shared with Item come from fill; "byline" and "video" are optional and stay
		// null when absent.
		JSONObject _object = new JSONObject(text(aJson));
		DetailedItem _item = new DetailedItem();
		fill(_item, _object);
		_item.setByLine(_object.optString("byline", null));
		// An array of arrays of strings: [["a","b"],["c"]] gives two bodies, of two lines and one
		// line.
		JSONArray _bodies = _object.optJSONArray("bodies");
		if (_bodies != null) {
			Bodies _itemBodies = new Bodies();
			for (int _i = 0; _i < _bodies.length(); _i++) {
				Body _body = new Body();
				JSONArray _lines = _bodies.getJSONArray(_i);
				for (int _j = 0; _j < _lines.length(); _j++) {
					_body.add(_lines.getString(_j));
				}
				_itemBodies.add(_body);
			}
			_item.setBodies(_itemBodies);
		}
		JSONArray _concepts = _object.optJSONArray("concepts");
		ItemConcepts _itemConcepts = new ItemConcepts();
		// The loop condition also covers a missing "concepts" array, which leaves the list empty
		// but still set.
		for (int _i = 0; _concepts != null && _i < _concepts.length(); _i++) {
			ItemConcept _concept = new ItemConcept();
			_concept.setTitle(_concepts.getJSONObject(_i).getString("title"));
			_concept.setLink(_concepts.getJSONObject(_i).getString("link"));
			_itemConcepts.add(_concept);
		}
		_item.setConcepts(_itemConcepts);
		// A VideoResource is always set, with a null URL when there is no video, and hadVideo
		// tells the two apart.
		_item.setVideoResource(new VideoResource(_object.optString("video", null)));
		return _item;
	}

	private void fill(Item aItem, JSONObject aObject) throws JSONException, ParseException {
		// id defaults to 0 and link to null; "title" is required.
		aItem.setId(aObject.optLong("id"));
		aItem.setLink(aObject.optString("link", null));
		aItem.setTitle(aObject.getString("title"));
		// Defaults to "ar" and is uppercased to match the enum, so "en" maps to EN, and a code
		// other than ar or en throws IllegalArgumentException, which fails the whole request.
		aItem.setLanguage(Language.valueOf(aObject.optString("language", "ar").toUpperCase(Locale.US)));
		// Defaults to text, so an item without a kind is saved without images.
		aItem.setKind(aObject.optString("kind", Item.TEXT));
		if (aObject.has("date")) {
			// A new SimpleDateFormat per call, because its instances are not thread-safe and this
			// runs on pool threads.
			aItem.setPublicationDate(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(aObject.getString("date")));
		}
	}

	private String text(byte[] aBytes) {
		// Server JSON and saved files are both decoded as UTF-8.
		return new String(aBytes, StandardCharsets.UTF_8);
	}
}
