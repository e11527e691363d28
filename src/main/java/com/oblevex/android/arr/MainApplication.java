/*
 * Application subclass that builds one shared instance of each app-wide helper in onCreate and
 * hands them out through getters: two typefaces, the Arabic word transformer, the RPC adapter, the
 * connection receiver, the toast message handler, settings, favorites cache, notifications and
 * shared data. Every getter returns null until onCreate has run. The adapter is given the host
 * URL, a directory under app-private storage and a density-selected profile.
 */
package com.oblevex.android.arr;

import android.app.Application;
import android.graphics.Typeface;

import com.oblevex.android.arr.cache.FavoriteCacheManager;
import com.oblevex.android.arr.cache.SettingManager;
import com.oblevex.android.arr.notification.NotificationsManager;
import com.oblevex.presenter.domain.Profile;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.AdapterImpl;
import com.oblevex.presenter.rpc.RequestContext;
import com.oblevex.ui.arabicfont.ArabicWordTransformerException;
import com.oblevex.ui.arabicfont.KvArabicWordTransformer;
import com.oblevex.ui.utils.ConnectionReceiver;

public class MainApplication extends Application {

	private Typeface font;
	private Typeface bodyFont;
	private KvArabicWordTransformer arabicWordTransformer;
	private Adapter adapter;
	private ConnectionReceiver connectionReceiver;
	private KvMessageHandler messageHandler;
	private SettingManager settingManager;
	private FavoriteCacheManager favoriteCacheManager;
	private NotificationsManager notificationManager;
	private ShareDataModel shareDataModel;

	@Override
	public void onCreate() {
		super.onCreate();

		// Both fonts are loaded from the APK assets by file name, so a renamed or missing asset
		// fails here at startup.
		font = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"Awsat-ExtraBlackFixed.ttf");
		bodyFont = Typeface.createFromAsset(getApplicationContext().getAssets(),
				"AwsatBold.otf");
		arabicWordTransformer = new KvArabicWordTransformer();
		// Built after arabicWordTransformer and before favoriteCacheManager, which takes this
		// adapter.
		adapter = new AdapterImpl(getHostUrl(), getDirPath(), getProfile(),
				new RequestContext());
		connectionReceiver = new ConnectionReceiver();
		messageHandler = new KvMessageHandler(this);
		settingManager = new SettingManager(this);
		favoriteCacheManager = new FavoriteCacheManager(this, adapter,
				messageHandler);
		notificationManager = new NotificationsManager(this);
		shareDataModel = new ShareDataModel();
	}

	/**
	 * Reads the four profile strings from resources, then lets KvProfile pick one for this
	 * device's screen density.
	 */
	private Profile getProfile() {
		KvProfile _profile = new KvProfile();

		_profile.setXHProfile(getString(R.string.xhprofile));
		_profile.setHProfile(getString(R.string.hprofile));
		_profile.setMProfile(getString(R.string.mprofile));
		_profile.setLProfile(getString(R.string.lprofile));

		_profile.setProfile(this);
		return _profile;
	}

	/**
	 * Trailing slash lets callers append file names directly.
	 */
	private String getDirPath() {
		return this.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * When the transformer throws, the exception is swallowed and the input string comes back
	 * unchanged, so callers always get some text to show.
	 */
	public String transformWord(String aString) {
		try {
			aString = arabicWordTransformer.transform(aString);
		} catch (ArabicWordTransformerException e) {
		}
		return aString;
	}

	/**
	 * Hard-coded: the layout direction is always right-to-left.
	 */
	public boolean isRTL() {
		return true;
	}

	public Typeface getFont() {
		return font;
	}

	public Typeface getBodyFont() {
		return bodyFont;
	}

	public String getHostUrl() {
		return getString(R.string.hostUrl);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public ConnectionReceiver getConnectionReceiver() {
		return connectionReceiver;
	}

	public SettingManager getSettingManager() {
		return settingManager;
	}

	public KvMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public FavoriteCacheManager getFavoriteCacheManager() {
		return favoriteCacheManager;
	}

	public NotificationsManager getNotificationManager() {
		return notificationManager;
	}

	public ShareDataModel getShareDataModel() {
		return shareDataModel;
	}
}
