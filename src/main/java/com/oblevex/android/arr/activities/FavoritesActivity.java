/*
 * Lists the saved favorites from the application's FavoriteCacheManager, or shows a no-content
 * message when there are none. The list is copied into the shared favorite item model, so
 * DetailedFavoriteItemActivity can page through it after an item is tapped. The edit button
 * toggles the delete icons on every visible row and switches its own label between edit and done.
 * Deleting removes the item from the cache and reloads the list, and the cache is saved when the
 * activity is destroyed. Network changes are ignored.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.view.View;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.cache.FavoriteCacheManager;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.android.arr.loaders.FavoriteItemsLoader;
import com.oblevex.android.arr.views.FavoriteItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class FavoritesActivity extends KvActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.favorites_layout);
		TextViewUtil.getTextView(this, R.id.favorites_title).setTransformText(R.string.favorites);
		final KvTextView _edit = TextViewUtil.getTextView(this, R.id.edit_button);
		_edit.setTransformText(R.string.edit);
		final FavoriteCacheManager _items = getMainApplication()
				.getFavoriteCacheManager();
		final KvListView _listView = (KvListView) findViewById(R.id.favorites_listview);
		// Only a non-empty cache gets a loader, so the edit button has no click handler when there
		// are no favorites.
		if (Strings.isEmpty(_items)) {
			showMessage(_listView, R.string.noContent);
		} else {
			loadFavorites(_items, _listView, _edit);
		}		
	}
	
	private void showMessage(final KvListView aKvListView,final int aMessage){
		final KvTextView _message=aKvListView.setMessage(aMessage);
		_message.setTypeface(getMainApplication().getFont());
		TextViewUtil.setTextDirection(_message, isRTL());
		getMessageHandler().sendMessage(aMessage);
	}

	private void loadFavorites(final FavoriteCacheManager aItems,
			final KvListView aListView, final KvTextView aEdit) {
		getShareDataModel().getFavoriteItemModel().setItems(aItems);
		final FavoriteItemsLoader _itemsLoader = new FavoriteItemsLoader(this,
				getAdapter(), aListView, getMessageHandler()) {
			@Override
			protected void loadItem(final DetailedItem aItem) {
				if (aItem != null) {
					loadDetailedItem(aItem);
				}
			}

			@Override
			protected void deleteItem(final DetailedItem aItem) {
				// Guarded by contains, so deleting an item that is already gone does nothing and
				// triggers no reload.
				if (aItems.contains(aItem)) {
					aItems.removeItem(aItem);
					// Reloads the remaining cache contents, passing true where the first load
					// passed false.
					loadItems(aItems, true);
				}
			}
		};
		_itemsLoader.loadItems(aItems, false);
		aEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switchDeleteIcons(aListView, _itemsLoader);
				// The current label decides the next one: if it reads the edit string it becomes
				// done, otherwise it becomes edit.
				aEdit.setTransformText(aEdit.getText().equals(
						FavoritesActivity.this.getString(R.string.edit)) ? R.string.done
						: R.string.edit);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getMainApplication().getFavoriteCacheManager().saveFavoritesList();
	}

	@Override
	protected void onConnection() {
	}

	@Override
	protected void onNotConnected() {
	}

	@Override
	protected Class<?> getActivity() {
		return FavoritesActivity.class;
	}

	private void switchDeleteIcons(final KvListView aListView,
			final FavoriteItemsLoader aItemsLoader) {
		// Each visible row is flipped on its own, so rows stay in step only if they start in the
		// same state.
		for (int i = 0; i < aListView.getListChildCount(); i++) {
			final FavoriteItemView _view = (FavoriteItemView) aListView
					.getListChildAt(i);
			_view.setDeleteIconVisible(!_view.isDeleteIconVisible());
		}
	}

	private void loadDetailedItem(final DetailedItem aDetailedItem) {
		getShareDataModel().getFavoriteItemModel().setItem(aDetailedItem);
		loadActivity(DetailedFavoriteItemActivity.class);
	}

}
