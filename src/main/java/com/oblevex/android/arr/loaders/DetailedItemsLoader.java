/*
 * Builds a swipeable pager of detailed item pages. loadDetailedItems installs a PagerAdapter over
 * a shared item list and opens it at the model's selected item. Each page the pager creates starts
 * an asynchronous fetch through the RPC adapter. When the detailed item arrives, viewDetailedItem
 * fills in the page's text, concept tags and image, and the large image is requested as a second
 * asynchronous step. Body text views are recorded by item id in one shared map, and subclasses
 * decide what happens once a body is shown and when a concept tag is tapped.
 */
package com.oblevex.android.arr.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;
import com.oblevex.android.arr.ShareDataModel;
import com.oblevex.android.arr.activities.VideoActivity;
import com.oblevex.android.arr.views.DetailedItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.ItemConcepts;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.ThumbnailView;

import java.util.HashMap;

public abstract class DetailedItemsLoader {

	private Context context;
	private Adapter adapter;
	private KvMessageHandler messageHandler;
	private ViewPager viewPager;
	/**
	 * One holder serves the loader for its whole life and collects the body views from every page
	 * built so far.
	 */
	private BodyViewHolder bodyViewHolder;

	public DetailedItemsLoader(Context aContext, Adapter anAdapter,
			KvMessageHandler aMessageHandler, ViewPager aViewPager) {

		context = aContext;
		adapter = anAdapter;
		messageHandler = aMessageHandler;
		viewPager = aViewPager;
		bodyViewHolder = new BodyViewHolder();
	}

	public void loadDetailedItems(final ShareDataModel.ItemModel<Item> aItems,
			final RequestType aRequestType) {
		// A new adapter is built on each call and closes over aItems, so the page count and each
		// page's item are read from the model's list whenever the pager asks.
		PagerAdapter _pagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return aItems.getItems().size();
			}

			@Override
			public boolean isViewFromObject(View aView, Object aObject) {

				// instantiateItem returns the page view itself as its key, so an identity
				// comparison matches a key to its page.
				return aView == aObject;
			}

			@Override
			public Object instantiateItem(View aView, int aPosition) {

				Item _item = aItems.getItems().get(aPosition);

				DetailedItemView _detailedItemView = new DetailedItemView(
						context);
				// The page keeps its spinner until viewDetailedItem has filled it, which happens
				// later, from the fetch callback.
				_detailedItemView.showLoader(true);

				// The fetch starts before the view is attached; the page is then added at index 0
				// of the pager and returned as its own key.
				loadDetailedItem(_detailedItemView, _item, aRequestType);
				((ViewPager) aView).addView(_detailedItemView, 0);

				return _detailedItemView;
			}

			@Override
			public void destroyItem(View aView, int aPosition, Object aObject) {
				((ViewPager) aView).removeView((View) aObject);

			}

			@Override
			public void finishUpdate(View aView) {
			}

			@Override
			public void startUpdate(View aView) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void restoreState(Parcelable aState, ClassLoader aLoader) {
			}
		};

		viewPager.setAdapter(_pagerAdapter);
		// Opens the pager on the model's selected item. indexOf finds its position by equals in
		// the list and gives -1 when the item is absent.
		viewPager.setCurrentItem(aItems.getItems().indexOf(aItems.getItem()));

	}

	public BodyViewHolder getBodyViews() {
		return bodyViewHolder;
	}

	private void loadDetailedItem(final DetailedItemView aDetailedItemView,
			Item aItem, final RequestType aRequestType) {
		adapter.loadDetailedItem(aItem, new GotDetailedItem() {

			@Override
			public void isEmpty() {

			}

			@Override
			public void got(DetailedItem aDetailedItem) {
				viewDetailedItem(aDetailedItemView, aDetailedItem, aRequestType);

			}
		}, aRequestType, messageHandler);

	}

	private void viewDetailedItem(final DetailedItemView aDetailedItemView,
			final DetailedItem aDetailedItem, RequestType aRequestType) {

		aDetailedItemView.setLanguage(aDetailedItem.getLanguage());
		aDetailedItemView.setTitle(aDetailedItem.getTitle());
		aDetailedItemView.setAuthor(aDetailedItem.getByLine(),
				aDetailedItem.isVideoItem());
		aDetailedItemView.setPublicationDate(aDetailedItem.getPublicationDate());

		// An item without bodies still gets an entry in the holder, mapped to null, so users of
		// getBodyViews must handle a present key that has no view. onBodyLoaded runs only after
		// the body view is stored, so the subclass can already look it up by id.
		if (aDetailedItem.getBodies() != null) {
			KvTextView _body = aDetailedItemView.setBody(aDetailedItem
					.getBodies());
			_body.setTypeface(((MainApplication) context.getApplicationContext())
					.getBodyFont());
			bodyViewHolder.addView(aDetailedItem.getId(), _body);
			onBodyLoaded();
		} else {
			bodyViewHolder.addView(aDetailedItem.getId(), null);
		}
		loadConcepts(aDetailedItemView, aDetailedItem.getConcepts(),
				aDetailedItem.getLanguage());

		// Text items have no picture. Other items request the large image, which arrives after the
		// spinner has already been hidden below.
		if (aDetailedItem.isTextItem()) {
			aDetailedItemView.hideImage();
		} else {
			loadItemImage(adapter, aDetailedItem, aDetailedItemView, aRequestType);
		}
		aDetailedItemView.showLoader(false);

	}

	private void loadConcepts(DetailedItemView aDetailedItemView,
			ItemConcepts aItemConcepts, Language aLanguage) {
		// Each concept becomes a tappable tag, and its click hands that concept to the subclass
		// through loadItems.
		for (final ItemConcept _itemConcept : aItemConcepts) {
			KvTextView _conceptView = aDetailedItemView
					.addConcept(_itemConcept.getTitle());
			_conceptView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View aView) {
					loadItems(_itemConcept);
				}
			});

		}

	}

	private void loadItemImage(final Adapter aAdapter,
			final DetailedItem aDetailedItem,
			final DetailedItemView aDetailedItemView, RequestType aRequestType) {
		aAdapter.getImageFactory().itemImage(aDetailedItem, ImageType.LARGE,
				new GotImage() {

					@Override
					public void got(Bitmap aBitmap) {
						ThumbnailView _thumbnailView = aDetailedItemView
								.setImage(aBitmap);
						// Only video items get a play icon and a click that opens the video
						// player; other images are shown with no click handler.
						if (aDetailedItem.isVideoItem()) {
							_thumbnailView
									.showVideoIcon(R.drawable.videos_play_icon);
							_thumbnailView.setOnClickListener(getOnClickListener(aAdapter, aDetailedItem));
						}
					}
				}, aRequestType, messageHandler);
	}

	private View.OnClickListener getOnClickListener(final Adapter aAdapter,
			final DetailedItem aDetailedItem) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View aView) {
				if (aDetailedItem != null) {
					VideoActivity _videoActivity = new VideoActivity(context,
							adapter, messageHandler);
					_videoActivity.loadVideo(aDetailedItem);
				}
			}
		};
	}

	protected abstract void onBodyLoaded();

	protected abstract void loadItems(ItemConcept aItemConcept);

	/**
	 * Maps an item id to its body text view. addView is a plain put, so a page rebuilt for the
	 * same item replaces the earlier entry.
	 */
	public class BodyViewHolder extends HashMap<Long, KvTextView> {

		public void addView(long aId, KvTextView aKvTextView) {
			this.put(aId, aKvTextView);
		}
	}

}
