/*
 * Loads item lists from a channel, a concept or a search string through the RPC adapter and shows
 * them in a list. Each row shows the item's language, title, date and a cached thumbnail. Every
 * public loader shows the list's spinner and starts an asynchronous request. On success it binds
 * the items and, except in loadVideoItems, stores them in the matching shared data model; an empty
 * answer binds an empty list and shows a no-content message. A row's tag icon fetches the item's
 * details and offers its concepts in a dialog, while the chosen concept and row taps go to
 * subclass hooks.
 */
package com.oblevex.android.arr.loaders;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.KvDialog;
import com.oblevex.android.arr.views.ItemView;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.ItemConcepts;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.GotItems;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.CustomDialog;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

import java.util.ArrayList;

public abstract class ItemsLoader {

	static class ViewHolder {
		ItemView itemView;
	}

	/**
	 * Holds up to 15 thumbnails by entry count, keyed by item id and shared across every list this
	 * loader binds.
	 */
	class ThumbnailCache extends LruCache<Long, Bitmap> {
		public ThumbnailCache(int aMaxSize) {
			super(aMaxSize);
		}

		public void loadItemThumbnail(final Item aItem, ItemView aItemView, RequestType aRequestType) {
			// The keyed tag names the item the row now shows. The image callback compares against
			// it by identity to drop answers for rows recycled in the meantime.
			aItemView.setTag(R.id.thumbnail, aItem);
			if (get(aItem.getId()) != null) {
				aItemView.setThumbnail(get(aItem.getId()));
			} else {
				loadThumbnail(aItem, aItemView, aRequestType);
			}
			// Set on every bind, hit or miss, so a recycled row does not keep the previous item's
			// video icon.
			aItemView.showVideoIcon(aItem.isVideoItem());
		}

		private void loadThumbnail(final Item aItem, final ItemView aKvItemView, RequestType aRequestType) {
			adapter.getImageFactory().thumbnailImage(aItem, new GotImage() {

				@Override
				public void got(Bitmap aBitmap) {
					// A row recycled for another item by the time the image arrives is left as it is.
					if (aKvItemView.getTag(R.id.thumbnail) != aItem) {
						return;
					}
					if (aBitmap != null) {
						aKvItemView.setThumbnail(aBitmap);
						put(aItem.getId(), aBitmap);
					} else {
						// A missing image shows the launch icon and is not cached, so it is
						// requested again on the next bind.
						aKvItemView.setThumbnail(R.drawable.launch_icon);
					}
				}
			}, aRequestType, messageHandler);

		}
	}

	private Context context;
	private Adapter adapter;
	private KvMessageHandler messageHandler;
	private KvListView listView;
	private ThumbnailCache thumbnailCache;

	public ItemsLoader(Context aContext, Adapter anAdapter,
			KvListView aListView, KvMessageHandler aMessageHandler) {

		context = aContext;
		adapter = anAdapter;
		messageHandler = aMessageHandler;
		listView = aListView;
		thumbnailCache = new ThumbnailCache(15);
	}

	/**
	 * Works like the channel overload of loadItems, except that the received list is not stored in
	 * the shared items model.
	 */
	public void loadVideoItems(final RequestType aRequestType,
			Channel aChannel) {
		listView.showLoader(true);
		adapter.listItems(aChannel, new GotItems() {

			@Override
			public void got(Items aItems) {
				loadItems(aItems, aRequestType);

			}

			@Override
			public void isEmpty() {
				loadItems(new Items(), aRequestType);
				showMessage(R.string.noContent);
			}
		}, aRequestType, messageHandler);

	}

	public void loadItems(final RequestType aRequestType, Channel aChannel) {
		listView.showLoader(true);
		adapter.listItems(aChannel, new GotItems() {

			@Override
			public void got(Items aItems) {
				// Binds the list first and then records it as the shared items model's list.
				loadItems(aItems, aRequestType);
				((MainApplication) (context
						.getApplicationContext())).getShareDataModel()
						.getItemsModel().setItems(aItems);
			}

			@Override
			public void isEmpty() {
				loadItems(new Items(), aRequestType);
				showMessage(R.string.noContent);
			}
		}, aRequestType, messageHandler);

	}

	public void loadItems(ItemConcept aConcept) {
		listView.showLoader(true);
		adapter.listItems(aConcept, new GotItems() {

			@Override
			public void got(Items aItems) {
				// Concept lists, like search lists below, are always bound as remote, which makes
				// each row's tag icon visible.
				loadItems(aItems, RequestType.REMOTE);
				((MainApplication) (context
						.getApplicationContext())).getShareDataModel()
						.getConceptItemsModel().setItems(aItems);
			}

			@Override
			public void isEmpty() {
				loadItems(new Items(), RequestType.REMOTE);
				showMessage(R.string.noContent);
			}
		}, messageHandler);
	}

	public void search(String aSearchString) {
		listView.showLoader(true);
		adapter.searchItems(new SearchItem(aSearchString), new GotItems() {

			@Override
			public void got(Items aItems) {
				// The count goes into the list message; for example, 3 results give "3 " followed
				// by the items-found string.
				listView.setMessage(aItems.size() + " " + context.getString(R.string.itemsFound));
				loadItems(aItems, RequestType.REMOTE);
				((MainApplication) (context
						.getApplicationContext())).getShareDataModel()
						.getSearchItemsModel().setItems(aItems);

			}

			@Override
			public void isEmpty() {
				loadItems(new Items(), RequestType.REMOTE);
				showMessage(R.string.noContent);
			}
		}, messageHandler);
	}

	private void loadConcepts(Item aItem) {
		listView.showLoader(true);
		adapter.loadDetailedItem(aItem, new GotDetailedItem() {

			@Override
			public void got(DetailedItem aDetailedItem) {
				listView.showLoader(false);
				// No concepts, or no detailed item at all, sends the no-concept message instead of
				// opening the dialog. The spinner is hidden on both paths.
				if (Strings.isEmpty(aDetailedItem.getConcepts())) {
					messageHandler.sendMessage(R.string.noConcept);
				} else {
					showConceptsDialog(aDetailedItem.getConcepts(),
							aDetailedItem.getLanguage());
				}
			}

			@Override
			public void isEmpty() {
				listView.showLoader(false);
				messageHandler.sendMessage(R.string.noConcept);
			}
		}, RequestType.REMOTE, messageHandler);
	}

	/**
	 * Shows the message in the list with the app's font and text direction, and also passes the
	 * same resource id to the message handler.
	 */
	private void showMessage(int aResId) {
		KvTextView _message = listView.setMessage(aResId);
		_message.setTypeface(((MainApplication) context
				.getApplicationContext()).getFont());
		_message.setTextDirection(((MainApplication) context
				.getApplicationContext()).isRTL());
		messageHandler.sendMessage(aResId);
	}

	private void loadItems(final Items aItems, final RequestType aRequestType) {
		ArrayAdapter<Item> _itemsAdapter = new ArrayAdapter<Item>(context, 0,
				aItems) {

			@Override
			public int getCount() {
				return aItems.size();
			}

			@Override
			public View getView(int aPosition, View aConvertView,
					ViewGroup aParent) {

				final Item _item = aItems.get(aPosition);

				ViewHolder _holder;
				if (aConvertView == null) {
					aConvertView = new ItemView(aParent.getContext());
					_holder = new ViewHolder();
					_holder.itemView = (ItemView) aConvertView;
					aConvertView.setTag(_holder);
				} else {
					_holder = (ViewHolder) aConvertView.getTag();
				}

				if (!aItems.isEmpty()) {
					try {
						_holder.itemView.setLanguage(_item.getLanguage());
						_holder.itemView.setTitle(_item.getTitle());
						_holder.itemView.setDate(_item.getPublicationDate());
						// The tag icon appears only for remote lists, so concept lookups, which
						// always request remotely, are offered only there.
						_holder.itemView.setTagIconVisible(RequestType.REMOTE
								.equals(aRequestType));
						_holder.itemView.setTagListener(new View.OnClickListener() {

							@Override
							public void onClick(View aView) {
								loadConcepts(_item);

							}
						});
						_holder.itemView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View aView) {
										loadItem(_item);
									}
								});

						// Text items hide the thumbnail and skip the cache entirely. Other items
						// show it and fill it from the cache or from a request.
						if (_item.isTextItem()) {
							_holder.itemView.setThumbnailVisibility(false);
						} else {
							_holder.itemView.setThumbnailVisibility(true);
							thumbnailCache.loadItemThumbnail(_item,
									_holder.itemView, aRequestType);
						}
					} catch (IndexOutOfBoundsException _ex) {
						// Nothing to do
					}
				}
				return aConvertView;
			}
		};
		listView.setAdapter(_itemsAdapter);
	}

	private void showConceptsDialog(final ItemConcepts aItemConcepts,
			final Language aLanguage) {

		// Dialog entries keep the concept order, so the clicked index maps straight back into
		// aItemConcepts.
		ArrayList<CustomDialog.Item> _concepts = new ArrayList<CustomDialog.Item>();

		for (ItemConcept _itemConcept : aItemConcepts) {
			_concepts.add(new CustomDialog.Item(_itemConcept.getTitle()));
		}

		KvDialog _conceptsDialog = new KvDialog(context);
		_conceptsDialog.setCustomTitle(context.getString(R.string.tags));
		// The last setItems argument is true only when the item's language is Language.AR.
		_conceptsDialog.setItems(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface aDialogInterface, int aIndex) {
				aDialogInterface.cancel();
				// The argument is an ItemConcept, so this calls the abstract hook, not the private
				// loadConcepts(Item) overload.
				loadConcepts(aItemConcepts.get(aIndex));
			}

		}, _concepts, Language.AR.equals(aLanguage));
		_conceptsDialog.showDialog();
	}

	protected abstract void loadItem(Item aItem);

	protected abstract void loadConcepts(ItemConcept aItemConcept);

}
