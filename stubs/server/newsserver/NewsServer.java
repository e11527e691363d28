/*
 * Stand-in for the news server behind the app's hostUrl, which cannot be had here. A plain JDK
 * http server on 127.0.0.1 that computes every answer from its data file (stubs/server/data):
 * channels, the items of a channel or a concept, a search in titles and bodies, an item's detail
 * by id, the information pages by link, images per item and size (scaled to the width the app's
 * profile asks for), a video file, and the C2DM register and subscribe calls, which it keeps.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class NewsServer {

	public static final int PORT = 8642;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	private static NewsServer running;

	private final File dataDir;
	private final JSONObject data;
	private final HttpServer server;
	private final List<String> registrations = new ArrayList<String>();
	private final List<String> subscriptions = new ArrayList<String>();

	/**
	 * Starts the server once, from the data in dataDir, and hands back the one that runs.
	 */
	public static synchronized NewsServer start(File aDataDir) throws IOException, JSONException {
		if (running == null) {
			running = new NewsServer(aDataDir);
		}
		return running;
	}

	private NewsServer(File aDataDir) throws IOException, JSONException {
		dataDir = aDataDir;
		data = new JSONObject(new String(Files.readAllBytes(new File(aDataDir, "news.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized List<String> getRegistrations() {
		return new ArrayList<String>(registrations);
	}

	public synchronized List<String> getSubscriptions() {
		return new ArrayList<String>(subscriptions);
	}

	private void handle(HttpExchange anExchange) throws IOException {
		String[] _path = anExchange.getRequestURI().getPath().substring(1).split("/");
		String _query = anExchange.getRequestURI().getRawQuery();
		byte[] _body;
		String _type = "application/json; charset=utf-8";
		try {
			switch (_path[0]) {
			case "channels":
				_body = json(channels());
				break;
			case "channel":
				_body = json(items("channels", _path[1]));
				break;
			case "concept":
				_body = json(items("concepts", _path[1]));
				break;
			case "search":
				_body = json(search(URLDecoder.decode(_query.substring(_query.indexOf('=') + 1), "UTF-8")));
				break;
			case "item":
				JSONObject _item = findItem(Long.parseLong(_path[1]));
				_body = _item == null ? null : json(detail(_item));
				break;
			case "page":
				JSONObject _page = data.getJSONObject("pages").optJSONObject(_path[1]);
				_body = _page == null ? null : json(detail(_page));
				break;
			case "image":
				_body = image(_path[1] + "-" + _path[2] + ".png", _query);
				_type = "image/png";
				break;
			case "video":
				_body = file(new File(new File(dataDir, "video"), _path[1]));
				_type = "video/mp4";
				break;
			case "mobilebrowser":
				_body = c2dm(_path);
				_type = "text/plain";
				break;
			default:
				_body = null;
			}
		} catch (JSONException | RuntimeException anExc) {
			_body = null;
		}
		if (_body == null) {
			anExchange.sendResponseHeaders(404, -1);
		} else {
			anExchange.getResponseHeaders().set("Content-Type", _type);
			anExchange.sendResponseHeaders(200, _body.length);
			try (OutputStream _out = anExchange.getResponseBody()) {
				_out.write(_body);
			}
		}
		anExchange.close();
	}

	private JSONArray channels() throws JSONException {
		JSONArray _channels = new JSONArray();
		JSONArray _data = data.getJSONArray("channels");
		for (int _i = 0; _i < _data.length(); _i++) {
			JSONObject _channel = _data.getJSONObject(_i);
			String _name = _channel.getString("name");
			_channels.put(new JSONObject().put("title", _name).put("link", BASE + "/channel/" + _name)
					.put("titles", _channel.getJSONObject("titles")));
		}
		return _channels;
	}

	/**
	 * The items whose list under aKey (their channels or concepts) names aName, newest first.
	 */
	private JSONArray items(String aKey, String aName) throws JSONException {
		JSONArray _items = new JSONArray();
		for (JSONObject _item : sortedItems()) {
			if (_item.optJSONArray(aKey) != null && _item.getJSONArray(aKey).toString().contains("\"" + aName + "\"")) {
				_items.put(summary(_item));
			}
		}
		return _items;
	}

	/**
	 * Items with every word of the query in their title or bodies, ignoring case.
	 */
	private JSONArray search(String aQuery) throws JSONException {
		JSONArray _items = new JSONArray();
		for (JSONObject _item : sortedItems()) {
			String _text = (_item.getString("title") + " " + _item.getJSONArray("bodies")).toLowerCase(Locale.ROOT);
			boolean _matches = !aQuery.trim().isEmpty();
			for (String _word : aQuery.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
				_matches &= _text.contains(_word);
			}
			if (_matches) {
				_items.put(summary(_item));
			}
		}
		return _items;
	}

	private List<JSONObject> sortedItems() throws JSONException {
		List<JSONObject> _items = new ArrayList<JSONObject>();
		JSONArray _data = data.getJSONArray("items");
		for (int _i = 0; _i < _data.length(); _i++) {
			_items.add(_data.getJSONObject(_i));
		}
		_items.sort((aLeft, aRight) -> aRight.optString("date").compareTo(aLeft.optString("date")));
		return _items;
	}

	private JSONObject findItem(long anId) throws JSONException {
		for (JSONObject _item : sortedItems()) {
			if (_item.getLong("id") == anId) {
				return _item;
			}
		}
		return null;
	}

	private JSONObject summary(JSONObject anItem) throws JSONException {
		JSONObject _summary = new JSONObject();
		for (String _key : new String[] { "id", "title", "language", "date", "kind" }) {
			_summary.putOpt(_key, anItem.opt(_key));
		}
		if (anItem.has("id")) {
			_summary.put("link", BASE + "/item/" + anItem.getLong("id"));
		}
		return _summary;
	}

	private JSONObject detail(JSONObject anItem) throws JSONException {
		JSONObject _detail = summary(anItem).putOpt("byline", anItem.opt("byline")).put("bodies",
				anItem.getJSONArray("bodies"));
		JSONArray _concepts = new JSONArray();
		JSONArray _names = anItem.optJSONArray("concepts");
		for (int _i = 0; _names != null && _i < _names.length(); _i++) {
			String _name = _names.getString(_i);
			_concepts.put(new JSONObject().put("title", data.getJSONObject("concepts").getString(_name))
					.put("link", BASE + "/concept/" + _name));
		}
		_detail.put("concepts", _concepts);
		if (anItem.has("video")) {
			_detail.put("video", BASE + "/video/" + anItem.getString("video"));
		}
		return _detail;
	}

	/**
	 * The image scaled to the width in "profile=N" (a large one to N, a small one to a third of
	 * it), or as it is without a profile.
	 */
	private byte[] image(String aName, String aQuery) throws IOException {
		File _file = new File(new File(dataDir, "images"), aName);
		if (!_file.exists() || aQuery == null || !aQuery.startsWith("profile=")) {
			return file(_file);
		}
		int _width = Integer.parseInt(aQuery.substring("profile=".length()));
		if (aName.endsWith("-small.png")) {
			_width = _width / 3;
		}
		BufferedImage _image = ImageIO.read(_file);
		int _height = _image.getHeight() * _width / _image.getWidth();
		BufferedImage _scaled = new BufferedImage(_width, _height, BufferedImage.TYPE_INT_RGB);
		_scaled.getGraphics().drawImage(_image.getScaledInstance(_width, _height, Image.SCALE_FAST), 0, 0, null);
		ByteArrayOutputStream _out = new ByteArrayOutputStream();
		ImageIO.write(_scaled, "png", _out);
		return _out.toByteArray();
	}

	private byte[] json(Object aJson) {
		return aJson.toString().getBytes(StandardCharsets.UTF_8);
	}

	private byte[] file(File aFile) throws IOException {
		return aFile.isFile() ? Files.readAllBytes(aFile.toPath()) : null;
	}

	/**
	 * register/{package}/{id} keeps the registration; subscribe/{package}/{id}/{channel} is
	 * answered only for a registered id.
	 */
	private synchronized byte[] c2dm(String[] aPath) {
		String _registration = aPath[4] + "/" + aPath[5];
		if ("register".equals(aPath[3]) && aPath.length == 6) {
			registrations.add(_registration);
		} else if ("subscribe".equals(aPath[3]) && aPath.length == 7 && registrations.contains(_registration)) {
			subscriptions.add(_registration + "/" + aPath[6]);
		} else {
			return null;
		}
		return "OK".getBytes(StandardCharsets.UTF_8);
	}
}
