/*
 * Shows one information item. Once connected, it reads the item held in the shared data model's
 * information model and asks the adapter for its detailed form remotely. It then fills the title
 * view and a body view whose text is the non-empty lines of all bodies joined together. The body's
 * direction flag comes from whether the item's language is AR. A loader view stays visible until
 * setBody hides it. A failed or empty result shows the no-content string instead.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.view.View;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.presenter.domain.Bodies;
import com.oblevex.presenter.domain.Body;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.Strings;

public class InformationItemActivity extends KvActivity
{
  public void onCreate(final Bundle aSavedInstanceState)
  {
    super.onCreate(aSavedInstanceState, R.layout.information_item_layout);
  }
  
  @Override
  protected void onConnection()
  {
    // The detailed request is made only when the shared model holds an item. Otherwise the screen
    // keeps its layout as inflated, with the loader in whatever state the layout gives it.
    if (getShareDataModel().getInformationModel().hasItem())
    {
       loadItem(getShareDataModel().getInformationModel().getItem());
    }
  }
  
  /**
   * Without a connection nothing is requested, because loadItem is reached only from onConnection.
   */
  @Override
  protected void onNotConnected() { }
  
  @Override
  protected Class<?> getActivity()
  {
    return InformationItemActivity.class;
  }
  
  /**
   * The loader stays visible until a body is set; a detailed item without bodies shows the no
   * content text.
   */
  private void loadItem(Item aItem)
  {
    showLoader(true);
    
    getAdapter().loadDetailedItem(aItem, new GotDetailedItem()
    {
      public void got(DetailedItem aDetailedItem)
      {
        viewDetailedItem(aDetailedItem);
      }

      @Override
      public void isEmpty()
      {
        // The empty case leaves the title untouched. The fallback body uses this activity's own
        // isRTL flag, and the same string is also sent through the message handler.
        setBody(getString(R.string.noContent), isRTL());
        getMessageHandler().sendMessage(R.string.noContent);
      }
    }, RequestType.REMOTE, getMessageHandler());
  }
  
  private void viewDetailedItem(DetailedItem aDetailedItem)
  {
    TextViewUtil.getTextView(this, R.id.information_item_title).setText(aDetailedItem.getTitle());
    
    if (aDetailedItem.getBodies() != null)
    {
      // The direction flag is true only for AR items. This is the same kind of flag that isRTL()
      // supplies for the no-content fallbacks.
      setBody(getBody(aDetailedItem.getBodies()), Language.AR.equals(aDetailedItem.getLanguage()));
    }
    else
    {
      setBody(getString(R.string.noContent), isRTL());
    }
  }
  
  private void setBody(String aBody, boolean aDirection)
  {
    showLoader(false);
    
    // The direction is applied before the text and typeface are set on the body view.
    KvTextView _body = TextViewUtil.getTextView(this , R.id.information_item_view);
    TextViewUtil.setTextDirection(_body, aDirection);
    _body.setText(aBody);
    _body.setTypeface(getMainApplication().getBodyFont());
  }
  
  /**
   * Walks every body and every line inside it. Lines that Strings.isEmpty reports as empty are
   * skipped, and each kept line gets a trailing newline. For example, bodies holding the lines "x"
   * and "y" give "x\ny\n".
   */
  private String getBody(Bodies aBodies)
  {
    final StringBuilder _builder = new StringBuilder();
    
    for (Body body : aBodies)
    {
      for (String _line : body)
      {
        if (!Strings.isEmpty(_line))
        {
          _builder.append(_line);
          _builder.append("\n");
        }
      }
    }
    
    return _builder.toString();
  }
  
  private void showLoader(boolean aIsVisible)
  {
    findViewById(R.id.loader).setVisibility(aIsVisible ? View.VISIBLE : View.GONE);
  }
}
