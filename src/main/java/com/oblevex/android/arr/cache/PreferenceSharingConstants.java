/*
 * Names of the two preference files, favorites and setting, and of the keys kept in them;
 * FavoriteCacheManager uses FAVORITE_ITEMS and SettingManager uses the remaining keys.
 */
package com.oblevex.android.arr.cache;

public class PreferenceSharingConstants {
        public static final String FAVORITES = "favorites";
        public static final String FAVORITE_ITEMS = "items_favorite";
        public static final String SETTING = "setting";
        public static final String VISIBLE_CHANNELS = "visible_channel";
        public static final String CACHED_CHANNELS = "cached_channel";
        public static final String ORDERED_CHANNELS = "ordered_channel";
        public static final String FIRSTTIME = "first_time";
        public static final String NOTIFICATION = "notification";

}
