/*
 * Full-screen splash screen. A CountTimer runs for 1800 ms, and when it finishes it starts
 * ChannelsActivity and then finishes the splash. The timer is cancelled in onDestroy, so a
 * destroyed splash never opens the channels screen.
 */
package com.oblevex.android.arr.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager.LayoutParams;

import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;

public class MainActivity extends Activity
{
  private MainApplication application;
  private CountTimer logoTimer;
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_layout);
    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
    application = (MainApplication) getApplicationContext();

    // The timer runs for 1800 ms in total. The 300 ms tick interval has no effect because onTick
    // is empty.
    logoTimer = new CountTimer(1800, 300);
    logoTimer.start();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Leaving the splash, or rotating it, stops its timer, so the channels screen opens once.
    logoTimer.cancel();
  }
  
  private void loadChannels()
  {
    try
    {
      final Intent _intent = new Intent(this, ChannelsActivity.class);
      startActivity(_intent);
    }
    catch (RuntimeException anExc)
    {
      // A RuntimeException from startActivity is reported through the application's message
      // handler as "Exception: " plus its message. Afterwards onFinish still closes the splash.
      application.getMessageHandler().sendError("Exception: " + anExc.getMessage());
    }
  }
  
  class CountTimer extends CountDownTimer
  {
    public CountTimer(long aMillisInFuture, long aCountDownInterval)
    {
      super(aMillisInFuture, aCountDownInterval);
    }

    @Override
    public void onTick(long aMillisUntilFinished) {  }

    @Override
    public void onFinish()
    {
      loadChannels();
      // The splash finishes right after the start request, so going back from the channels screen
      // does not return to it.
      MainActivity.this.finish();
    }
  }
}
