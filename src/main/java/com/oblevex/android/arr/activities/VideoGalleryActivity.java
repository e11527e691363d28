/*
 * Video gallery list. When connected, it builds a Channel whose only field set is the link from
 * the video_gallery_config string, and has an ItemsLoader fill the list with that channel's video
 * items remotely. When not connected, it hides the list and shows the noVideo message. A chosen
 * item is loaded in detailed form and handed to a new VideoActivity to play. A chosen concept is
 * stored in the shared model before ConceptItemsActivity opens.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.android.arr.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class VideoGalleryActivity extends KvActivity
{
  private KvListView listView;

  @Override
  public void onCreate(final Bundle aSavedInstanceState)
  {
    super.onCreate(aSavedInstanceState, R.layout.listview_layout);
    TextViewUtil.getTextView(this, R.id.title).setTransformText(R.string.videos);
    listView = ((KvListView)findViewById(R.id.listview));
  }
  
  @Override
  protected void onConnection()
  {
    // The list is shown again each time a connection is reported, reversing onNotConnected.
    listView.showListView(true);
    
    Channel _channel = new Channel();
    _channel.setLink(getString(R.string.video_gallery_config));
    loadItems(_channel);
  }
  
  @Override
  protected void onNotConnected()
  {
    listView.showListView(false);
    showMessage(R.string.noVideo);
  }
  
  @Override
  protected Class<?> getActivity()
  {
    return VideoGalleryActivity.class;
  }
  
  private void showMessage(int aResId)
  {
    // The message is shown inside the list view with the app font and this activity's direction
    // flag. It is also sent through the message handler.
    KvTextView _message = listView.setMessage(aResId);
    _message.setTypeface(getMainApplication().getFont());
    TextViewUtil.setTextDirection(_message, isRTL());
    getMessageHandler().sendMessage(aResId);
  }
  
  private void loadItems(final Channel aChannel)
  {
    ItemsLoader _itemsLoader = new ItemsLoader(this, getAdapter(), listView, getMessageHandler())
    {
      public void loadItem(Item aItem)
      {
        // A null item is ignored, so nothing is requested.
        if (aItem != null)
        {
          loadDetailedItem(aItem);
        }
      }

      @Override
      protected void loadConcepts(ItemConcept aItemConcept)
      {
        loadItemsConcept(aItemConcept); 
      }
    };
    
    _itemsLoader.loadVideoItems(RequestType.REMOTE, aChannel);
  }
  
  private void loadItemsConcept(ItemConcept aItemConcept)
  {
    getShareDataModel().getItemConceptModel().setItem(aItemConcept);
    loadActivity(ConceptItemsActivity.class);
  }
  
  private void loadDetailedItem(final Item aItem)
  {
    // A RuntimeException thrown by the request is reported as "Exception: " plus its message
    // instead of ending the activity.
    try
    {
      getAdapter().loadDetailedItem(aItem, new GotDetailedItem()
      {
        public void got(DetailedItem aDetailedItem)
        {
          // A new VideoActivity is built for each chosen item, with this activity as its Context.
          VideoActivity _videoActivity = new VideoActivity(VideoGalleryActivity.this, getAdapter(), getMessageHandler());
          _videoActivity.loadVideo(aDetailedItem);
        }

        @Override
        public void isEmpty()
        {
        }
      }, RequestType.REMOTE, getMessageHandler());
    }
    catch (RuntimeException anExc)
    {
      getMessageHandler().sendError("Exception: " + anExc.getMessage());
    }
  }
}
