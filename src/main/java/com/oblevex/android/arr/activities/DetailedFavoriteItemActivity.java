/*
 * Pages through saved favorite items in a ViewPager, reading them from the shared favorite item
 * model that FavoritesActivity fills before opening this screen. On creation, a
 * DetailedFavoriteItemsLoader fills the pager. Once a body is loaded, and again on each page
 * change, addToolbar points the toolbar at that page's body view, favorite icon, share text and
 * comment email, and updates the footer counter. Connection changes do not reload anything: the
 * connected hook only refreshes the share text and the other hook is empty.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.ShareDataModel;
import com.oblevex.android.arr.loaders.DetailedFavoriteItemsLoader;
import com.oblevex.android.arr.views.DetailedItemFooter;
import com.oblevex.android.arr.views.DetailedItemToolbar;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.AndroidUtil;

public class DetailedFavoriteItemActivity extends KvActivity {

	/**
	 * Holds the favorites list and the current one. The page listener moves the current item, and
	 * onConnection and the footer then read it.
	 */
	private ShareDataModel.ItemModel<DetailedItem> itemModel;
	private DetailedItem item;
	private DetailedItemFooter footer;
	private DetailedItemToolbar toolbar;	
	private DetailedFavoriteItemsLoader detailedItemsLoader;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.detailed_items_layout);
		itemModel = getShareDataModel().getFavoriteItemModel();
		// Without a stored favorite, toolbar and footer stay null, and onConnection leaves them.
		if (itemModel.hasItem()) {
			item = itemModel.getItem();
			toolbar = (DetailedItemToolbar) findViewById(R.id.detailed_Item_toolbar);
			footer = (DetailedItemFooter) findViewById(R.id.detailed_Item_footer);
			viewDetailedItem(item);
		}		
	}	

	@Override
	protected void onConnection() {
		// The sharing text follows the page currently shown.
		if (toolbar != null) {
			toolbar.setSharingText(itemModel.getItem().getTitle(),
					getString(R.string.mobileUrl) + itemModel.getItem().getId());
		}
	}

	@Override
	protected void onNotConnected() {
	}

	@Override
	protected Class<?> getActivity() {
		return DetailedFavoriteItemActivity.class;
	}

	private void viewDetailedItem(final DetailedItem aDetailedItem) {
		final ViewPager _pager = (ViewPager) findViewById(R.id.detailed_item_pager);
		detailedItemsLoader = new DetailedFavoriteItemsLoader(
				this, getAdapter(), getMessageHandler(),
				_pager) {
			@Override
			protected void onBodyLoaded() {
				addToolbar(aDetailedItem);
			}		
		};
		detailedItemsLoader.loadDetailedItems(itemModel);
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int idx) {
				// The current item is moved before addToolbar, so the footer number matches the
				// selected page.
				itemModel.setItem(itemModel.getItemAtIndex(idx));
				addToolbar(itemModel.getItemAtIndex(idx));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void addToolbar(final DetailedItem aItem) {
		// The body view may not exist yet for a page that has not been built; in that case the
		// toolbar's text view is left unchanged.
		final KvTextView _bodyView = detailedItemsLoader
				.getBodyViews().get(aItem.getId());
		if (_bodyView != null) {
			toolbar.setTextView(_bodyView);
		}
		toolbar.setFavoritesImage(getMainApplication()
				.getFavoriteCacheManager().containsItem(aItem.getId()) ? R.drawable.favorite_icon_highlighted
				: R.drawable.favorite_icon);
		toolbar.setSharingText(aItem.getTitle(),
				getString(R.string.mobileUrl) + aItem.getId());
		toolbar.setCommentListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtil.sendEmail(DetailedFavoriteItemActivity.this,
						getString(R.string.emailAddress), aItem.getTitle(),
						getString(R.string.emailMessage) + aItem.getTitle(),
						getString(R.string.sendEmail));
			}
		});
		// Shows position over total, for example "3/10" when getItemNumber returns 3 and getSize
		// returns 10.
		footer.setItemNumber(itemModel.getItemNumber() + "/"
				+ itemModel.getSize());
	}

}
