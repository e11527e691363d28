/*
 * Shows favorite items as swipeable pages in a ViewPager, with one DetailedItemView per item built
 * when the pager asks for that page. Each page gets its text fields at once, and an image fetched
 * asynchronously unless the item is a text or video item. Each item's body view is recorded in a
 * map keyed by item id. A subclass hook runs after each body is placed, and the pager opens at the
 * model's current item.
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
import com.oblevex.android.arr.ShareDataModel;
import com.oblevex.android.arr.views.DetailedItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.ui.components.KvTextView;

import java.util.HashMap;

public abstract class DetailedFavoriteItemsLoader {

    /**
     * Shared by every page this loader builds and handed out by getBodyViews.
     */
    private BodyViewHolder bodyViewHolder;
    private Adapter adapter;
    private KvMessageHandler messageHandler;

    private Context context;
    private ViewPager viewPager;

    public DetailedFavoriteItemsLoader(Context aContext, Adapter anAdapter, KvMessageHandler aMessageHandler, ViewPager aViewPager) {
        context = aContext;
        adapter = anAdapter;
        messageHandler = aMessageHandler;
        viewPager = aViewPager;
        bodyViewHolder = new BodyViewHolder();
    }

    public void loadDetailedItems(final ShareDataModel.ItemModel<DetailedItem> aItems) {
        PagerAdapter _pagerAdapter =
                new PagerAdapter() {

                    @Override
                    public void startUpdate(View container) {}

                    @Override
                    public Object instantiateItem(View container, int position) {
                                // Pages are built on demand, so loadDetailedItem runs each time
                                // the pager creates or recreates a page.
                                DetailedItem _item = aItems.getItems().get(position);
                                DetailedItemView _detailedItemView = new DetailedItemView(context);
                                _detailedItemView.showLoader(true);
                                loadDetailedItem(_detailedItemView, _item);
                                ((ViewPager) container).addView(_detailedItemView, 0);
                        return _detailedItemView;
                        }
                    @Override
                    public void destroyItem(View container, int position, Object view) {
                        ((ViewPager) container).removeView((View) view);
                    }

                    @Override
                    public void finishUpdate(View container) {}

                    @Override
                    public int getCount() {
                        return aItems.getItems().size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // instantiateItem returns the page view itself, so identity is the match
                        // test.
                        return view == object;
                    }

                    @Override
                    public Parcelable saveState() { return null; }

                    @Override
                    public void restoreState(Parcelable state, ClassLoader loader) {}

                    };

        viewPager.setAdapter(_pagerAdapter);
        // Opens on the model's current item, located with indexOf; if that item is not in the
        // list, indexOf gives -1, which ViewPager treats as the first page.
        viewPager.setCurrentItem(aItems.getItems().indexOf(aItems.getItem()));
    }

    public BodyViewHolder getBodyViews() {
        return bodyViewHolder;
    }

    private void loadDetailedItem(DetailedItemView aDetailedItemView, DetailedItem aItem) {
        aDetailedItemView.setLanguage(aItem.getLanguage());
        aDetailedItemView.setTitle(aItem.getTitle());
        aDetailedItemView.setAuthor(aItem.getByLine(), aItem.isVideoItem());
        aDetailedItemView.setPublicationDate(aItem.getPublicationDate());
        // Text items hide the image area; all other items go to loadItemImage, which fetches an
        // image only for non-video items.
        if (aItem.isTextItem()) {
            aDetailedItemView.hideImage();
        } else {
            loadItemImage(adapter, aItem, aDetailedItemView);
        }
        if (aItem.getBodies() != null) {
            KvTextView _body = aDetailedItemView.setBody(aItem.getBodies());
            _body.setTypeface(((MainApplication) context.getApplicationContext()).getBodyFont());
            // The body view is stored by item id before onBodyLoaded runs, replacing any earlier
            // view when a page is rebuilt.
            bodyViewHolder.addView(aItem.getId(), _body);
            onBodyLoaded();
        } else {
            // Items without bodies still get an entry, mapped to null, and onBodyLoaded is not
            // called for them.
            bodyViewHolder.addView(aItem.getId(), null);
        }
        // The loader is hidden once the text is set, and the image may arrive later through the
        // callback.
        aDetailedItemView.showLoader(false);
    }

    private void loadItemImage(Adapter aAdapter, DetailedItem aDetailedItem, final DetailedItemView aDetailedItemView) {
        if (!aDetailedItem.isVideoItem()) {
            aAdapter.getImageFactory().favoriteImage(aDetailedItem, ImageType.LARGE, new GotImage() {
                @Override
                public void got(Bitmap aBitmap) {
                    // A null bitmap leaves the view's image as it was.
                    if (aBitmap != null) {
                        aDetailedItemView.setImage(aBitmap);
                    }
                }
            }, messageHandler);
        }
    }

    /**
     * Called after each page's body view has been stored in the holder.
     */
    protected abstract void onBodyLoaded();

    /**
     * Maps an item id to its page's body text view, or to null when the item had no bodies.
     */
    public class BodyViewHolder extends HashMap<Long, KvTextView> {

        public void addView(long aId, KvTextView aKvTextView) {
            put(aId, aKvTextView);
        }
    }

}
