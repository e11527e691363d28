/*
 * Base for the app's menu screens, built on ConnectionActivity. It inflates a shared options menu
 * and passes each entry's title through transformWord. Each entry opens its screen through
 * loadActivity. The platform search key is also routed to the search screen.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.oblevex.android.arr.R;

public abstract class KvActivity extends ConnectionActivity
{
  public void onCreate(final Bundle aSavedInstanceState, final int aLayout)
  {
    super.onCreate(aSavedInstanceState, aLayout);
  } 
  
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }
  
  @Override
  public boolean onSearchRequested()
  {
    // The platform search is still invoked, and the search screen is also opened. Returning true
    // marks the request as handled.
    super.onSearchRequested();
    loadActivity(SearchableActivity.class);
    
    return true;
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu aMenu)
  {
    super.onCreateOptionsMenu(aMenu);
    getMenuInflater().inflate(R.layout.menu, aMenu);
    // Every id named here must exist in R.layout.menu, because the result of findItem is used
    // without a check.
    transformMenuItemTitle(aMenu, R.id.Favorites, R.string.favorites);
    transformMenuItemTitle(aMenu, R.id.Videos, R.string.videos);
    transformMenuItemTitle(aMenu, R.id.search, R.string.search);
    transformMenuItemTitle(aMenu, R.id.settings, R.string.settings);
    transformMenuItemTitle(aMenu, R.id.information, R.string.information);
    
    return true;
  }
  
  public boolean onOptionsItemSelected(MenuItem aItem)
  {
    // Known menu ids are handled here. Any other id falls through to the superclass, so items
    // added by subclasses or the system still work.
    boolean _isHandled = true;

    switch (aItem.getItemId())
    {
      case R.id.information:
      {
        loadActivity(InformationActivity.class);
        break;
      }
      
      case R.id.Videos:
      {
        loadActivity(VideoGalleryActivity.class);
        break;
      }
      
      case R.id.Favorites:
      {
        loadActivity(FavoritesActivity.class);
        break;
      }
      
      case R.id.search:
      {
        loadActivity(SearchableActivity.class);
        break;
      }
      
      case R.id.settings:
      {
        loadActivity(SettingActivity.class);
        break;
      }
      
      default:
      {
        _isHandled = false;
        break;
      }
    }
    
    return _isHandled || super.onOptionsItemSelected(aItem);
  }
  
  /**
   * aResId is a string resource. Its text goes through transformWord before becoming the title of
   * the menu item aId.
   */
  private void transformMenuItemTitle(Menu aMenu, int aId, int aResId)
  {
    aMenu.findItem(aId).setTitle(transformWord(getString(aResId)));
  }
}
