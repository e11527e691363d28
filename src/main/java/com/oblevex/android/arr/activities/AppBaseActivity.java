/*
 * Lets every activity built on this class close itself when a broadcast with one action string is
 * sent. A single closeAllActivities call therefore finishes each activity whose receiver is
 * currently registered. Subclasses must call registerBaseActivityReceiver and
 * unRegisterBaseActivityReceiver in pairs; BaseActivity does this in onCreate and onDestroy.
 */
package com.oblevex.android.arr.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class AppBaseActivity extends Activity {
    
    public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
    
    private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
    
    public static final IntentFilter INTENT_FILTER = createIntentFilter();
    
    private static IntentFilter createIntentFilter() {
        IntentFilter _filter = new IntentFilter();
        _filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
        return _filter;
    }
    
    protected void registerBaseActivityReceiver() {
        registerReceiver(baseActivityReceiver, INTENT_FILTER);
    }
    
    protected void unRegisterBaseActivityReceiver() {
        unregisterReceiver(baseActivityReceiver);
    }
    
    protected void closeAllActivities() {
        // The intent carries only the action, so every registered receiver gets it, including the
        // sender's own.
        sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
    }
    
    public class BaseActivityReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent aIntent) {
            if (aIntent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
                // Calls the subclass's finish, so BaseActivity's override tells the status
                // callback that the app is no longer running.
                AppBaseActivity.this.finish();
            }
        }
        
    }
    
}
