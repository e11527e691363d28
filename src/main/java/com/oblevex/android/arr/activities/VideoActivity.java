/*
 * Plays a detailed item's video in an external viewer. It is not an Activity itself but works with
 * the Context, adapter and message handler given to its constructor. loadVideo asks the adapter
 * for the item's VideoResource. When isNewSDK holds, it opens the resource's URL directly.
 * Otherwise it has the adapter fetch the video to a local path and opens that file. Both paths end
 * in runVideo.
 */
package com.oblevex.android.arr.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.VideoResource;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotVideo;
import com.oblevex.presenter.rpc.GotVideoResource;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.utils.AndroidUtil;

import java.io.File;

public class VideoActivity
{
  private Context context;
  private Adapter adapter;
  private KvMessageHandler messageHandler;
  
  public VideoActivity(Context aContext, Adapter aAdapter, KvMessageHandler aMessageHandler)
  {
    context = aContext;
    adapter = aAdapter;
    messageHandler = aMessageHandler;
  }
  
  public void loadVideo(DetailedItem aDetailedItem)
  {
    adapter.loadVideo(aDetailedItem, new GotVideoResource()
    {
      @Override
      public void got(VideoResource aVideoResource)
      {
        // A null resource, or one without video, is ignored. The user gets no message in that
        // case.
        if ((aVideoResource != null) && (aVideoResource.hadVideo()))
        {
          if (AndroidUtil.isNewSDK(context))
          {
            runVideo(Uri.parse(aVideoResource.getVideoUrl()));
          }
          else
          {
           runBufferVideo(aVideoResource);
          }  
        }
      }
    });
  }
  
  private void runBufferVideo(VideoResource aVideoResource)
  {
    // The buffered path reports through the message handler, while the direct URL path does not.
    adapter.loadVideo(aVideoResource, new GotVideo()
    {
      @Override
      public void got(final String aPath)
      {
        // An empty path means nothing is played.
        if (!Strings.isEmpty(aPath))
        {
          File file = new File(aPath);
          runVideo(Uri.fromFile(file));
        }
      }
    }, messageHandler);
  }
  
  private void runVideo(Uri aUri)
  {
    Intent viewMediaIntent = new Intent(Intent.ACTION_VIEW);
    viewMediaIntent.setDataAndType(aUri, "video/*");
    // FLAG_ACTIVITY_NEW_TASK lets the view intent start from any Context passed in, not only an
    // Activity. SINGLE_TOP keeps a viewer that is already on top from being stacked again.
    viewMediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(viewMediaIntent);
  }
}
