/*
 * Pages through the detailed views of a list of items, using a selector number in the share data
 * model, set by the calling screen, to choose which shared list to read. A connected report loads
 * the pages remotely and shows an orientation-specific banner; a not-connected report loads them
 * locally. The loader fills the pager, and each loaded body or page change rebuilds the toolbar
 * for the current item: favorite icon and button, share text, comment email and footer counter.
 * Favorites added here are written out when the activity is destroyed.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.ShareDataModel;
import com.oblevex.android.arr.components.KvDialog;
import com.oblevex.android.arr.loaders.DetailedItemsLoader;
import com.oblevex.android.arr.views.DetailedItemFooter;
import com.oblevex.android.arr.views.DetailedItemToolbar;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.KvWebView;
import com.oblevex.ui.utils.AndroidUtil;

public class DetailedItemActivity extends OrientationActivity {

	private ShareDataModel.ItemModel<Item> itemModel;
	private DetailedItemFooter footer;
	private DetailedItemToolbar toolbar;	
	private DetailedItemsLoader detailedItemsLoader;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.detailed_items_layout);
		// The list is chosen once at creation, so the selector must be set before this activity
		// starts; a later change does not affect an open instance.
		itemModel = getItemModel();
		toolbar = (DetailedItemToolbar) findViewById(R.id.detailed_Item_toolbar);
		footer = (DetailedItemFooter) findViewById(R.id.detailed_Item_footer);
	}
	
	 @Override
	 public void onDestroy() {
		super.onDestroy();
		// Saving here persists any favorites added while this screen was open.
		getMainApplication().getFavoriteCacheManager().saveFavoritesList();
	 }

	@Override
	protected void onConnection() {	
		// The connection state is already CONNECTED when this hook runs, so the banner is shown.
		getBanner(isLandscape());
		if (itemModel.hasItem()) {					
			loadDetailedItems(RequestType.REMOTE);
		}
	}

	@Override
	protected void onNotConnected() {
		if (itemModel.hasItem()) {					
			loadDetailedItems(RequestType.LOCAL);
		}
	}

	@Override
	protected Class<?> getActivity() {
		return DetailedItemActivity.class;
	}
	
	 @Override
	    protected void onLandscape(){
	   	 getBanner(true);
	    }
	    
	 @Override
	    protected void onPortrait(){
	   	getBanner(false);
	    }
	 
	 private void getBanner(final boolean aIsLandscape){	
		 final KvWebView _webview = (KvWebView) findViewById(R.id.banner_webview);	
	   	 // Rotation calls this too, so it checks the connection itself instead of relying on its
	   	 // caller.
	   	 if(isConnected()){
	   		 _webview.loadData(aIsLandscape?R.raw.banner_landscape:R.raw.banner_portrait);	
	   		 _webview.setVisibility(View.VISIBLE);
	   	 }else{
	   		 _webview.setVisibility(View.GONE);	
	   	 }	
	 }

	private void loadDetailedItems(final RequestType aRequestType) {
		final ViewPager _pager = (ViewPager) findViewById(R.id.detailed_item_pager);
		 detailedItemsLoader = new DetailedItemsLoader(
				this, getAdapter(), getMessageHandler(),
				_pager) {
			@Override
			protected void loadItems(final ItemConcept aItemConcept) {
				loadItemsConcept(aItemConcept);
			}
			@Override
			protected void onBodyLoaded() {
				// Uses the same request type as the page load, so a favorite added from locally
				// loaded content is stored with LOCAL.
				addToolbar(aRequestType);
			}	
		};
		detailedItemsLoader.loadDetailedItems(itemModel,aRequestType);
		_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int idx) {
				// The model's current item must move first, because addToolbar reads the item, its
				// body view and its number from the model.
				itemModel.setItem(itemModel.getItemAtIndex(idx));
				addToolbar(aRequestType);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private ShareDataModel.ItemModel<Item> getItemModel() {
		ShareDataModel.ItemModel<Item> _itemsModel;
		// 1: searched items, 2: concept items, 3: page items, otherwise the plain items
		switch (getMainApplication().getShareDataModel().getSwitchItemModel()) {
		case 1:
			_itemsModel = getShareDataModel().getSearchItemsModel();
			break;
		case 2:
			_itemsModel = getShareDataModel().getConceptItemsModel();
			break;
		case 3:
			_itemsModel = getShareDataModel().getPageItemsModel();
			break;
		default:
			_itemsModel = getShareDataModel().getItemsModel();
		}
		return _itemsModel;
	}

	private void addToolbar(final RequestType aRequestType) {
		// Re-enabled on every toolbar rebuild, so a new page accepts a favorite tap again after an
		// earlier request disabled the button.
		toolbar.setFavoritesClickable(true);				
		final Item _item = itemModel.getItem();
		switchFavoritesImage(getMainApplication()
				.getFavoriteCacheManager().containsItem(_item.getId()));		
		final KvTextView _bodyView = detailedItemsLoader
				.getBodyViews().get(_item.getId());
		if (_bodyView != null) {
			toolbar.setTextView(_bodyView);
		}
		toolbar.setFavoritesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Video items cannot be favorites; the user gets a dialog instead.
				if(_item.isVideoItem()){
					final KvDialog _dialog=new KvDialog(DetailedItemActivity.this);
					_dialog.setCustomTitle(getString(R.string.invalidFavoritesItem));
					_dialog.showDialog();
				}else{
					if(!getMainApplication().getFavoriteCacheManager().containsItem(_item.getId())){
						// The button is disabled before the request, so repeated taps while it is
						// pending start no second download. An item already in the cache is
						// ignored.
						if(toolbar.isFavoritesClickable()){
							toolbar.setFavoritesClickable(false);
							// The full item is always fetched remotely, whatever request type
							// loaded the page, and the icon is highlighted only once the item has
							// arrived.
							getAdapter().loadDetailedItem(_item,new GotDetailedItem() {											
								@Override
								public void got(final DetailedItem aDetailedItem)
										throws ResponseException {
									switchFavoritesImage(true);
									getMainApplication().getFavoriteCacheManager().addItem(_item, aDetailedItem,aRequestType);
								}
								@Override
								public void isEmpty() {
								}
							},RequestType.REMOTE,getMessageHandler());
						}					
					}
				}
			}			
		});
		toolbar.setSharingText(_item.getTitle(),
				getString(R.string.mobileUrl) + _item.getId());
		toolbar.setCommentListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtil.sendEmail(DetailedItemActivity.this,
						getString(R.string.emailAddress), _item.getTitle(),
						getString(R.string.emailMessage) + _item.getTitle(),
						getString(R.string.sendEmail));
			}
		});
		footer.setItemNumber(itemModel.getItemNumber() + "/"
				+ itemModel.getSize());
	}
	
	private void switchFavoritesImage(final boolean anAdded){
		toolbar.setFavoritesImage(anAdded ? R.drawable.favorite_icon_highlighted
				: R.drawable.favorite_icon);
	}

	private void loadItemsConcept(final ItemConcept aItemConcept) {
		getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		loadActivity(ConceptItemsActivity.class);
	}

}
