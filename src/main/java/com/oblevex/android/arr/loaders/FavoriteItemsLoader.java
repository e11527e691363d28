/*
 * Fills a list with saved detailed items through a recycling list adapter and wires each row's
 * delete and open clicks to subclass hooks. Row thumbnails go through a small in-memory LRU cache
 * keyed by item id. A cache hit is shown at once; a miss requests a small favorite image
 * asynchronously and caches it when it arrives. Each row is tagged with the item it currently
 * shows, so that late image callbacks for recycled rows are dropped.
 */
package com.oblevex.android.arr.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.android.arr.R;
import com.oblevex.android.arr.views.FavoriteItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.DetailedItems;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.ui.components.ActionAdapter;
import com.oblevex.ui.components.KvListView;

public abstract class FavoriteItemsLoader {

	/**
	 * Kept in the row's plain tag. The thumbnail check uses a separate keyed tag, so the two never
	 * overwrite each other.
	 */
	static class ViewHolder {
		FavoriteItemView itemView;
	}

	class ThumbnailCache extends LruCache<Long, Bitmap> {
		public ThumbnailCache(int aMaxSize) {
			super(aMaxSize);
		}

		public void loadItemThumbnail(final DetailedItem aItem,
				FavoriteItemView aFavoriteItemView) {
			// Records which item this row now displays before any lookup, so a request started for
			// a previous item sees the mismatch.
			aFavoriteItemView.setTag(R.id.thumbnail, aItem);
			if (get(aItem.getId()) != null) {
				aFavoriteItemView.setThumbnail(get(aItem.getId()));
			} else {
				loadThumbnail(aItem, aFavoriteItemView);
			}
		}

		private void loadThumbnail(final DetailedItem aItem,
				final FavoriteItemView aFavoriteItemView) {

			// Video items never request a thumbnail and show the launch icon.
			if (!aItem.isVideoItem()) {
				adapter.getImageFactory().favoriteImage(aItem,
						ImageType.SMALL, new GotImage() {

							@Override
							public void got(Bitmap aBitmap) {
								// A row recycled for another item by the time the image arrives is
								// left as it is.
								if (aFavoriteItemView.getTag(R.id.thumbnail) != aItem) {
									return;
								}
								// A null bitmap shows the launch icon and is not cached, so the
								// next bind of this item requests it again.
								if (aBitmap != null) {
									aFavoriteItemView.setThumbnail(aBitmap);
									put(aItem.getId(), aBitmap);
								} else {
									aFavoriteItemView
											.setThumbnail(R.drawable.launch_icon);
								}
							}
						}, messageHandler);
			} else {
				aFavoriteItemView.setThumbnail(R.drawable.launch_icon);
			}

		}
	}

	private Context context;
	private Adapter adapter;
	private KvMessageHandler messageHandler;
	private KvListView listView;
	private ThumbnailCache thumbnailCache;

	public FavoriteItemsLoader(Context aContext, Adapter anAdapter,
			KvListView aListView, KvMessageHandler aMessageHandler) {

		context = aContext;
		adapter = anAdapter;
		messageHandler = aMessageHandler;
		listView = aListView;
		// LruCache counts entries unless sizeOf is overridden, so this keeps up to 15 thumbnails
		// and evicts the least recently used one.
		thumbnailCache = new ThumbnailCache(15);
	}

	public void loadItems(final DetailedItems aItems, final boolean showDeleteIcon) {
		ListAdapter _adapter = new ActionAdapter<DetailedItem>(context, 0,
				aItems) {

			@Override
			public int getCount() {
				return aItems.size();
			}

			@Override
			public View getView(final int aPosition, View aConvertView,
					ViewGroup aParent) {

				final DetailedItem _item = aItems.get(aPosition);

				ViewHolder _holder;
				// A new row is built only when there is none to recycle; otherwise its holder is
				// read back from the plain tag.
				if (aConvertView == null) {
					aConvertView = new FavoriteItemView(aParent.getContext());
					_holder = new ViewHolder();
					_holder.itemView = ((FavoriteItemView) aConvertView);
					aConvertView.setTag(_holder);
				} else {
					_holder = (ViewHolder) aConvertView.getTag();
				}

				_holder.itemView.setLanguage(_item.getLanguage());
				_holder.itemView.setTitle(_item.getTitle());
				_holder.itemView.setDate(_item.getPublicationDate());

				// The listeners are replaced on every bind, so a recycled row acts on the item it
				// now shows, not the one it was built for.
				_holder.itemView
						.setDeleteIconVisible(showDeleteIcon);
				_holder.itemView.setDeleteListener(new View.OnClickListener() {

					@Override
					public void onClick(View aView) {
						deleteItem(_item);
					}
				});
				_holder.itemView.setItemViewListener(new View.OnClickListener() {

					@Override
					public void onClick(View aView) {
						loadItem(aItems.get(aPosition));
					}
				});

				thumbnailCache.loadItemThumbnail(_item, _holder.itemView);

				return aConvertView;
			}
		};
		listView.setAdapter(_adapter);
	}

	protected abstract void loadItem(DetailedItem aItem);

	protected abstract void deleteItem(DetailedItem aItem);
}
