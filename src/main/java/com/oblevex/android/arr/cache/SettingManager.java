/*
 * Wraps the setting preference file, which holds a first-run flag, a notification switch and three
 * channel lists (visible, cached and ordered), each list stored as one comma-joined string.
 * Getters split that string into a new list. Save methods join a list and write it only when the
 * result differs from what is stored. Callers can watch changes by registering a listener on the
 * underlying SharedPreferences, and must pass the same listener object to unregister.
 */
package com.oblevex.android.arr.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblevex.presenter.utils.Strings;
import com.oblevex.presenter.utils.Utils;
import com.oblevex.ui.utils.PreferenceTool;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingManager {
    private PreferenceTool settingPreference;

    public SettingManager(Context aContext) {
        settingPreference = new PreferenceTool(aContext, PreferenceSharingConstants.SETTING);
    }

    /**
     * SharedPreferences keeps no strong reference to a registered listener, so the caller must
     * hold on to it for it to keep firing.
     */
    public void register(SharedPreferences.OnSharedPreferenceChangeListener aOnSharedPreferenceChangeListener) {
        settingPreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(aOnSharedPreferenceChangeListener);
    }

    public void unregister(SharedPreferences.OnSharedPreferenceChangeListener aOnSharedPreferenceChangeListener) {
        settingPreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(aOnSharedPreferenceChangeListener);
    }


    public void setFirstTime(boolean aFirstTime) {
        settingPreference.putBoolean(PreferenceSharingConstants.FIRSTTIME, aFirstTime);
    }

    public boolean isFirstTime() {
        // Returns the inverse of the stored flag, so once setFirstTime(true) has been stored this
        // reports false; ChannelsLoader relies on this to seed the visible list only once.
        return !settingPreference.getBoolean(PreferenceSharingConstants.FIRSTTIME);
    }

    public void enableNotification(boolean aEnable) {
        settingPreference.putBoolean(PreferenceSharingConstants.NOTIFICATION, aEnable);
    }

    public boolean isNotificationEnabled() {
        // Notifications count as enabled until a false value has been stored.
        return settingPreference.getBoolean(PreferenceSharingConstants.NOTIFICATION, true);
    }

    public ArrayList<String> getVisibleChannels() {
        ArrayList<String> _visibleChannels = new ArrayList<String>();
        // The emptiness check matters because splitting an empty string gives a list with one
        // empty entry, not an empty list; the cached and ordered getters below parse the same way.
        if (!Strings.isEmpty(settingPreference.getString(PreferenceSharingConstants.VISIBLE_CHANNELS))) {
            _visibleChannels = new ArrayList<String>(Arrays.asList(settingPreference.getString(PreferenceSharingConstants.VISIBLE_CHANNELS).split(",")));
        }
        return _visibleChannels;
    }

    public ArrayList<String> getCachedChannels() {
        ArrayList<String> _cachedChannels = new ArrayList<String>();
        if (!Strings.isEmpty(settingPreference.getString(PreferenceSharingConstants.CACHED_CHANNELS))) {
            _cachedChannels = new ArrayList<String>(Arrays.asList(settingPreference.getString(PreferenceSharingConstants.CACHED_CHANNELS).split(",")));
        }
        return _cachedChannels;
    }

    public ArrayList<String> getOrderedChannels() {
        ArrayList<String> _orderedChannels = new ArrayList<String>();
        if (!Strings.isEmpty(settingPreference.getString(PreferenceSharingConstants.ORDERED_CHANNELS))) {
            _orderedChannels = new ArrayList<String>(Arrays.asList(settingPreference.getString(PreferenceSharingConstants.ORDERED_CHANNELS).split(",")));
        }
        return _orderedChannels;
    }

    public void saveVisibleChannels(ArrayList<String> aVisibleChannels) {
        // Entries are joined with commas, so a title that contains a comma comes back from the
        // getter as two entries. The write is skipped when the text already matches: saving [A, B]
        // over a stored "A,B" writes nothing.
        String _visibleChannels = Utils.implode(aVisibleChannels, ",");
        if (!_visibleChannels.equals(settingPreference.getString(PreferenceSharingConstants.VISIBLE_CHANNELS))) {
            settingPreference.putString(PreferenceSharingConstants.VISIBLE_CHANNELS, _visibleChannels);
        }
    }

    public void saveCachedChannels(ArrayList<String> aCachedChannels) {
        String _cachedChannels = Utils.implode(aCachedChannels, ",");
        if (!_cachedChannels.equals(settingPreference.getString(PreferenceSharingConstants.CACHED_CHANNELS))) {
            settingPreference.putString(PreferenceSharingConstants.CACHED_CHANNELS, _cachedChannels);
        }
    }

    public void saveOrderedChannels(ArrayList<String> aOrderedChannels) {
        String _orderedChannels = Utils.implode(aOrderedChannels, ",");
        if (!_orderedChannels.equals(settingPreference.getString(PreferenceSharingConstants.ORDERED_CHANNELS))) {
            settingPreference.putString(PreferenceSharingConstants.ORDERED_CHANNELS, _orderedChannels);
        }
    }

    public void clearAll() {
        settingPreference.clearAll();
    }
}
