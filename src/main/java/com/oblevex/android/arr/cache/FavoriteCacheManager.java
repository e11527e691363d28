/*
 * Keeps the user's favorite items in two forms: this collection of DetailedItem objects, and a
 * list of item IDs as strings whose comma-joined form is stored in the favorites preference file.
 * On construction the ID list is read and each item is requested through the adapter, joining the
 * collection when its response arrives. addItem and removeItem change both forms only after the
 * adapter reports success. The preference file is written only by saveFavoritesList and clearAll.
 */
package com.oblevex.android.arr.cache;

import android.content.Context;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.android.arr.R;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.DetailedItems;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDeleted;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotSaved;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.presenter.utils.Utils;
import com.oblevex.ui.utils.PreferenceTool;
import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoriteCacheManager extends DetailedItems {

    private PreferenceTool favorites;

    private ArrayList<String> favoritesList;

    private Adapter adapter;

    private KvMessageHandler messageHandler;

    public FavoriteCacheManager(Context aContext, Adapter anAdapter, KvMessageHandler aMessageHandler) {
        adapter = anAdapter;
        messageHandler = aMessageHandler;
        favorites = new PreferenceTool(aContext, PreferenceSharingConstants.FAVORITES);
        // An empty stored string splits into one empty element rather than none, which is why
        // loadItems checks each entry for emptiness.
        favoritesList = new ArrayList<String>(Arrays.asList(favorites.getString(PreferenceSharingConstants.FAVORITE_ITEMS).split(",")));
        loadItems();
    }

    private void loadItems() {
        for (String _id : favoritesList) {
            if (!Strings.isEmpty(_id)) {
                Item _item = new Item();
                // A non-numeric entry makes parseLong throw NumberFormatException, and that
                // happens inside the constructor.
                _item.setId(Long.parseLong(_id));
                adapter.loadFavoriteItem(_item, new GotDetailedItem() {
                    @Override
                    public void got(DetailedItem aDetailedItem) throws ResponseException {
                        // Each item joins the collection when its own response arrives; an empty
                        // response adds nothing.
                        add(aDetailedItem);
                    }

                    @Override
                    public void isEmpty() {

                    }
                }, messageHandler);
            }
        }
    }

    /**
     * The item and its ID are added, and the added-to-favorites message is sent, only in onSave;
     * on failure nothing changes. The ID list is not persisted here, so saveFavoritesList must be
     * called for the change to outlive this object.
     */
    public void addItem(Item aItem, final DetailedItem aDetailedItem, RequestType aRequestType) {
        adapter.saveFavoriteItem(aItem, true, new GotSaved() {
            @Override
            public void onSave() {
                add(aDetailedItem);
                favoritesList.add(String.valueOf(aDetailedItem.getId()));
                messageHandler.sendMessage(R.string.addedToFavorites);
            }

            @Override
            public void onFail() {

            }
        }, aRequestType, messageHandler);
    }

    public void removeItem(final DetailedItem aDetailedItem) {
        adapter.deleteFavoriteItem(aDetailedItem, new GotDeleted() {
            @Override
            public void isDeleted(boolean isDeleted) {
                if (isDeleted) {
                    remove(aDetailedItem);
                    // Removes by the ID's string form, the same form that addItem and the
                    // constructor store.
                    favoritesList.remove(String.valueOf(aDetailedItem.getId()));
                }
            }
        });
    }

    /**
     * Answers from the ID list, not from the loaded items, so it can report true before that
     * item's load has returned.
     */
    public boolean containsItem(long aId) {
        return favoritesList.contains(String.valueOf(aId));
    }

    public void saveFavoritesList() {
        favorites.putString(PreferenceSharingConstants.FAVORITE_ITEMS, Utils.implode(favoritesList, ","));
    }

    /**
     * The ID list is emptied before saving, so the stored value becomes the join of an empty list;
     * the item collection is then cleared.
     */
    public void clearAll() {
        favoritesList.clear();
        saveFavoritesList();
        clear();
    }
}
