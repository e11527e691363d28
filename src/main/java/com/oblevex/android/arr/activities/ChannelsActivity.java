/*
 * Main screen: a horizontal strip of channels, a list of items from the chosen channel, and a
 * banner. The connection and orientation callbacks from OrientationActivity decide whether data
 * comes from the REMOTE or the LOCAL source. ChannelsLoader applies the saved visibility, caching
 * and order lists and calls loadAbstractItems with the chosen channel. That feeds an ItemsLoader,
 * whose item and concept choices are stored in ShareDataModel before the matching activity is
 * started. Back asks for confirmation and then broadcasts finish-all.
 */
package com.oblevex.android.arr.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.KvDialog;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.android.arr.loaders.ChannelsLoader;
import com.oblevex.android.arr.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.HorizontalListView;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.KvWebView;

public class ChannelsActivity extends OrientationActivity {
    
    private HorizontalListView horizontalListView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.channels_layout);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
    }
    
    @Override
    public void onBackPressed() {
        
        // Only a positive button is set, so dismissing the dialog any other way keeps the app
        // open.
        KvDialog _dialog = new KvDialog(this);
        _dialog.setCustomTitle(getString(R.string.exit));
        _dialog.setPositiveButton(transformWord(getString(R.string.yes)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The broadcast finishes this activity and every other activity that still has its
                // finish receiver registered.
                closeAllActivities();
            }
        });
        _dialog.showDialog();
        
    }
    
    @Override
    protected void onConnection() {
        getBanner(isLandscape());
        loadChannels(true);
    }
    
    @Override
    protected void onNotConnected() {
        loadChannels(false);
    }
    
    @Override
    protected Class<?> getActivity() {
        return ChannelsActivity.class;
    }
    
    @Override
    protected void onLandscape() {
        getBanner(true);
        // Reloads with the current connectivity so an orientation change keeps the same data
        // source.
        loadChannels(isConnected());
        horizontalListView.ScrollToEnd();
    }
    
    @Override
    protected void onPortrait() {
        getBanner(false);
        loadChannels(isConnected());
        horizontalListView.ScrollToEnd();
    }
    
    private void loadChannels(boolean aIsConnected) {
        // Connected maps to RequestType.REMOTE and offline to RequestType.LOCAL.
        loadChannels(aIsConnected ? RequestType.REMOTE : RequestType.LOCAL);
    }
    
    private void getBanner(boolean aIsLandscape) {
        KvWebView _webview = (KvWebView) findViewById(R.id.banner_webview);
        if (isConnected()) {
            // The banner is loaded only when connected; offline it is set to GONE, so it takes no
            // layout space.
            _webview.loadData(aIsLandscape ? R.raw.banner_landscape : R.raw.banner_portrait);
            _webview.setVisibility(View.VISIBLE);
        } else {
            _webview.setVisibility(View.GONE);
        }
    }
    
    private void loadChannels(final RequestType aRequestType) {
        // aRequestType is captured here, so the chosen channel's items come from the same source
        // as the channel list.
        ChannelsLoader _channelsLoader = new ChannelsLoader(this, getAdapter(), getSettingManager(), horizontalListView, getMessageHandler()) {
            
            @Override
            protected void loadAbstractItems(Channel aChannel) {
                loadItems(aChannel, aRequestType);
            }
        };
        
        // The three setting lists must be set before loadChannels, because loading applies them.
        _channelsLoader.setVisibleChannels(getSettingManager().getVisibleChannels());
        _channelsLoader.setCachedChannels(getSettingManager().getCachedChannels());
        _channelsLoader.setOrderedChannels(getSettingManager().getOrderedChannels());
        _channelsLoader.loadChannels(aRequestType);
    }
    
    private void loadItems(Channel aChannel, RequestType aRequestType) {
        
        KvListView _listView = (KvListView) findViewById(R.id.channelItems_listview);
        // No channel: the list is hidden and the noContent message is shown and also sent to the
        // message handler.
        if (aChannel == null) {
            showMessage(_listView, R.string.noContent);
            _listView.showListView(false);
            
        } else {
            _listView.showListView(true);
            ItemsLoader _itemsLoader = new ItemsLoader(this, getAdapter(), _listView, getMessageHandler()) {
                
                @Override
                protected void loadItem(Item aItem) {
                    // A null item is ignored, so no detail screen opens.
                    if (aItem != null) {
                        loadDetailedItem(aItem);
                    }
                }
                
                @Override
                protected void loadConcepts(ItemConcept aItemConcept) {
                    loadItemsConcept(aItemConcept);
                }
                
            };
            _itemsLoader.loadItems(aRequestType, aChannel);
        }
    }
    
    private void showMessage(KvListView aKvListView, int aMessage) {
        KvTextView _message = aKvListView.setMessage(aMessage);
        _message.setTypeface(getMainApplication().getFont());
        TextViewUtil.setTextDirection(_message, isRTL());
        getMessageHandler().sendMessage(aMessage);
    }
    
    private void loadItemsConcept(ItemConcept aItemConcept) {
        // ConceptItemsActivity reads this slot, so it must be set before the activity starts.
        getShareDataModel().getItemConceptModel().setItem(aItemConcept);
        loadActivity(ConceptItemsActivity.class);
    }
    
    private void loadDetailedItem(Item aItem) {
        // Sets the selector to 0 and selects the item in itemsModel; DetailedItemActivity and
        // CommentActivity read this same slot.
        getShareDataModel().setSwitchItemModel(0);
        getShareDataModel().getItemsModel().setItem(aItem);
        loadActivity(DetailedItemActivity.class);
    }
    
}
