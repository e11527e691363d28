/*
 * Base for the app's screens. onCreate(Bundle, int) registers the finish-all receiver, installs
 * the custom title bar, caches the SettingManager and localizes to Arabic. Subclasses must create
 * through it, because onResume and onPause use settingManager. While resumed, the activity
 * receives shared-preference changes and reacts to channel-setting keys. On each resume it binds
 * to the notification service and tells the service's status callback that the app is running;
 * finish reports the opposite. The remaining accessors forward to MainApplication, which owns the
 * adapter, message handler and shared data model.
 */
package com.oblevex.android.arr.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;
import com.oblevex.android.arr.ShareDataModel;
import com.oblevex.android.arr.cache.SettingManager;
import com.oblevex.android.arr.notification.NotificationService;
import com.oblevex.android.arr.notification.NotificationsManager;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotSaved;
import com.oblevex.ui.utils.AndroidUtil;

import java.util.List;

public abstract class BaseActivity extends AppBaseActivity implements OnSharedPreferenceChangeListener {
    
    private NotificationService.ApplicationStatusCallback applicationStatusCallback;
    
    private SettingManager settingManager;
    
    protected void onCreate(Bundle savedInstanceState, int aLayout) {
        super.onCreate(savedInstanceState);
        registerBaseActivityReceiver();
        // Android only accepts window feature requests before content is added, so this must come
        // before setContentView; setFeatureInt then fills the title slot with the custom header
        // layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // A layout id of 0 or less skips setContentView, so the subclass must set its own content.
        if (aLayout > 0)
            setContentView(aLayout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_header);
        settingManager = getMainApplication().getSettingManager();
        // Always uses the Arabic language code, whatever the device locale is.
        AndroidUtil.localize(Language.AR.getCode(), this);
    }
    
    public void headerClick(View view) {
        // Uses CLEAR_TOP, so an existing ChannelsActivity in the task is brought forward and the
        // screens above it are removed.
        loadActivity(ChannelsActivity.class);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        settingManager.register(this);
        // Reports right away through a callback kept from an earlier connection; on the first
        // resume the callback is still null, so the report waits for onServiceConnected.
        ensureAppRunningOnNewBinder();
        getMainApplication().getNotificationManager().startListeningToNotifications(new NotificationsManager.NotificationServiceCallback() {
            
            @Override
            public void onServiceConnected(NotificationService.NotificationServiceBinder aBinder) {
                applicationStatusCallback = aBinder.getApplicationStatus();
                ensureAppRunningOnNewBinder();
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so a paused activity gets no preference
        // callbacks.
        settingManager.unregister(this);
    }
    
    @Override
    public void finish() {
        // The callback is null until the notification service has connected once.
        if (getApplicationStatusCallback() != null) {
            getApplicationStatusCallback().onRunning(false);
        }
        super.finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBaseActivityReceiver();
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences aSharedPreferences, String aKey) {
        if ("cached_channel".equals(aKey)) {
            // Each cached channel is saved again through the adapter with the flag true; the empty
            // GotSaved callbacks mean success and failure are both ignored.
            List<String> _cachedChannels = settingManager.getCachedChannels();
            for (String _channelLink : _cachedChannels) {
                // entries are stored as "title;;link;;localized title"
                Channel _channel = new Channel();
                // Index 1 of the split is the link, so "A;;B;;C" gives B; each entry must contain
                // at least one separator.
                _channel.setLink(_channelLink.split(";;")[1]);
                getAdapter().saveChannel(_channel, true, new GotSaved() {
                    
                    @Override
                    public void onSave() {
                        
                    }
                    
                    @Override
                    public void onFail() {
                        
                    }
                }, getMessageHandler());
            }
        } else if ("visible_channel".equals(aKey) || "ordered_channel".equals(aKey)) {
            // Reopens the channel list so it picks up the new visibility or order.
            loadActivity(ChannelsActivity.class);
        }
    }
    
    private void ensureAppRunningOnNewBinder() {
        if (getApplicationStatusCallback() != null) {
            getApplicationStatusCallback().onRunning(true);
        }
    }
    
    protected NotificationService.ApplicationStatusCallback getApplicationStatusCallback() {
        return applicationStatusCallback;
    }
    
    protected abstract Class<?> getActivity();
    
    public Adapter getAdapter() {
        return getMainApplication().getAdapter();
    }
    
    public MainApplication getMainApplication() {
        // Relies on the manifest's application class being MainApplication; otherwise the cast
        // throws ClassCastException.
        return (MainApplication) getApplicationContext();
    }
    
    public KvMessageHandler getMessageHandler() {
        return getMainApplication().getMessageHandler();
    }
    
    public ShareDataModel getShareDataModel() {
        return getMainApplication().getShareDataModel();
    }
    
    public SettingManager getSettingManager() {
        return settingManager;
    }
    
    public String transformWord(String aString) {
        return getMainApplication().transformWord(aString);
    }
    
    public boolean isRTL() {
        return getMainApplication().isRTL();
    }
    
    public void loadActivity(Class<?> aClass) {
        try {
            Intent _intent = new Intent(this, aClass);
            _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(_intent);
        } catch (RuntimeException anExc) {
            getMessageHandler().sendError("Exception: " + anExc.getMessage());
        }
        
    }
    
    public void restartApp() {
        try {
            Intent _intent = new Intent(this, ChannelsActivity.class);
            // NEW_TASK together with CLEAR_TOP starts ChannelsActivity as the task root and clears
            // any screens above an existing instance.
            _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(_intent);
        } catch (RuntimeException anExc) {
            getMessageHandler().sendError("Exception: " + anExc.getMessage());
        }
        
    }
    
}
