/*
 * Base for screens that lay themselves out differently by orientation. On each configuration
 * change it first applies the AR locale again through AndroidUtil.localize. Then it calls exactly
 * one of onLandscape or onPortrait.
 */
package com.oblevex.android.arr.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.utils.AndroidUtil;

public abstract class OrientationActivity extends KvActivity
{
  public void onCreate(final Bundle aSavedInstanceState, final int aLayout)
  {
    super.onCreate(aSavedInstanceState, aLayout);
  }
  
  public void onConfigurationChanged(final Configuration aConfiguration) 
  {
    super.onConfigurationChanged(aConfiguration);
    // The locale is reapplied before the subclass callbacks, so they run with it already set.
    AndroidUtil.localize(Language.AR.getCode(), this);

    if (aConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) 
    {
      onLandscape();
    } 
    else
    {
      // Every orientation other than landscape, including undefined, goes to onPortrait.
      onPortrait();
    }
  }
  
  public boolean isLandscape()
  {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }
  
  protected abstract void onLandscape();
  protected abstract void onPortrait();
}
