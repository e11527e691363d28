/*
 * Settings screen. addOption turns each icon text view into an action: open channel settings,
 * clear the stored Facebook or Twitter session, or confirm in a KvDialog and then reset the app.
 * The notification checkbox appears only when the notification_email string is non-empty. Toggling
 * it saves the setting and starts or stops listening for notifications. When the notification
 * service connects, its status callback replaces the base callback. The footer shows the version
 * name.
 */
package com.oblevex.android.arr.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.KvDialog;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.android.arr.notification.NotificationService;
import com.oblevex.android.arr.notification.NotificationsManager;
import com.oblevex.ui.components.KvCheckBox;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.facebook.FacebookSession;
import com.oblevex.ui.twitter.TwitterSession;
import com.oblevex.ui.utils.AndroidUtil;
import com.oblevex.ui.utils.Strings;

public class SettingActivity extends BaseActivity
{
  /**
   * This stays null until the notification service connects after the checkbox is switched on in
   * this activity.
   */
  private NotificationService.ApplicationStatusCallback newApplicationStatusCallback;
  
  @Override
  public void onCreate(final Bundle aSavedInstanceState)
  {
    super.onCreate(aSavedInstanceState, R.layout.setting_layout);
    TextViewUtil.getTextView(this, R.id.settings_title).setTransformText(R.string.settings);

    addOption(R.id.channel_option, R.string.channels_option, R.drawable.settings_channels, new OnClickListener()
    {
      public void onClick(View aView)
      {
        Intent _intent = new Intent(SettingActivity.this, ChannelsSettingActivity.class);
        startActivity(_intent);
      }
    });

    addOption(R.id.clear_facebook_option, R.string.clearFacebookAccount, R.drawable.settings_clearfacebook, new OnClickListener()
    {
      public void onClick(View aView)
      {
        // Only the Facebook session is cleared here, and a confirmation message is sent
        // afterwards.
        FacebookSession.clear(SettingActivity.this);
        getMessageHandler().sendMessage(R.string.facebookAccountCleared);
      }
    });

    addOption(R.id.clear_twitter_option, R.string.clearTwitterAccount, R.drawable.settings_cleartwitter, new OnClickListener()
    {
      public void onClick(View aView)
      {
        TwitterSession.clear(SettingActivity.this);
        getMessageHandler().sendMessage(R.string.twitterAccountCleared);
      }
    });
    
    addOption(R.id.restore_option, R.string.restore, R.drawable.settings_restore, new OnClickListener()
    {
      public void onClick(View aView)
      {
        KvDialog _dialog = new KvDialog(SettingActivity.this);
        // Only a positive button is set on the dialog, so resetting requires choosing yes.
        _dialog.setCustomTitle(getString(R.string.restoreMessage));
        
        _dialog.setPositiveButton(transformWord(getString(R.string.yes)), new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            // The dialog is closed before resetApp runs, since reset ends with a restart.
            dialog.cancel();
            resetApp();
          }
        });

        _dialog.showDialog();
      }
    });
    
    addNotificationOption();
    setVersion();
  }
  
  @Override
  protected Class<?> getActivity()
  {
    return SettingActivity.class;
  }
  
  private void setVersion()
  {
    KvTextView _version = TextViewUtil.getTextView(this, R.id.version_name);
    _version.setText(getString(R.string.version) + " " + AndroidUtil.getVersionName(this));
  }
  
  /**
   * Clears local documents, the favorites cache, saved settings and both social sessions.
   * restartApp runs last, so the app restarts only after everything is cleared.
   */
  private void resetApp()
  {
    getAdapter().DeleteLocalDocuments();
    getMainApplication().getFavoriteCacheManager().clearAll();
    getSettingManager().clearAll();
    TwitterSession.clear(this);
    FacebookSession.clear(this);
    restartApp();
  }
  
  /**
   * aTitle and aIcon are resource ids. aId must name a KvIconTextView in setting_layout.
   */
  private void addOption(int aId, int aTitle, int aIcon, OnClickListener aOnClickListener)
  {
    KvIconTextView _kvTextView = TextViewUtil.getIconTextView(this, aId);
    _kvTextView.setTransformText(aTitle);
    _kvTextView.setIcon(aIcon);
    _kvTextView.setOnClickListener(aOnClickListener);
  }
  
  protected NotificationService.ApplicationStatusCallback getApplicationStatusCallback()
  {
    // Returns the service's callback once captured. Until then it falls back to the base class.
    return newApplicationStatusCallback != null ? newApplicationStatusCallback : super.getApplicationStatusCallback();
  }

  private void addNotificationOption()
  {
    KvCheckBox _checkBox = (KvCheckBox) findViewById(R.id.notification);
    
    // The notification option is hidden when the notification_email string is empty.
    if (!Strings.isEmpty(getString(R.string.notification_email)))
    {
      _checkBox.setTypeface(getMainApplication().getFont());
      _checkBox.setColor(getString(R.color.dark));
      _checkBox.setSize(22);
      _checkBox.setText(R.string.notification);
      _checkBox.setIcon(R.drawable.settings_notification);
    
      // The saved state is applied before the listener is attached, so setting it does not trigger
      // a toggle.
      _checkBox.setChecked(getSettingManager().isNotificationEnabled());
    
      _checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked)
        {
          if (aChecked)
          {
            // When switching on, the setting is saved before listening starts. When switching off,
            // listening stops before the setting is cleared.
            getSettingManager().enableNotification(true);
            getMainApplication().getNotificationManager().startListeningToNotifications(new NotificationsManager.NotificationServiceCallback()
            {
              @Override
              public void onServiceConnected(NotificationService.NotificationServiceBinder aBinder)
              {
                // The captured callback is not reset when notifications are turned off.
                // getApplicationStatusCallback keeps returning it for the rest of this activity's
                // life.
                newApplicationStatusCallback = aBinder.getApplicationStatus();
              }
            });
          }
          else
          {
            getMainApplication().getNotificationManager().stopListeningToNotifications();
            getSettingManager().enableNotification(false);
          }
        }
      });
    }
    else
    {
      _checkBox.setVisibility(View.GONE);
    }
  }
}
