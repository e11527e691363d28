/*
 * A sharing dialog that offers Facebook, Twitter and email for a title and a link. The constructor
 * sets the dialog title and creates the Facebook and Twitter helpers from string resources.
 * showSharedDialog fills three items, wires the click handler and shows the dialog. The order of
 * items in the list must match the index switch in the handler, so adding or reordering entries
 * means changing both.
 */
package com.oblevex.android.arr.views;

import android.content.Context;
import android.content.DialogInterface;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.KvDialog;
import com.oblevex.ui.components.CustomDialog;
import com.oblevex.ui.facebook.FaceBookApp;
import com.oblevex.ui.twitter.TwitterApp;
import com.oblevex.ui.utils.AndroidUtil;

import java.util.ArrayList;

public class SharedDialog extends KvDialog {
    private FaceBookApp faceBookApp;
    private TwitterApp twitterApp;
    private Context context;

    public SharedDialog(Context aContext, String aTitle) {
        super(aContext);

        setCustomTitle(aTitle);

        context = aContext;
        faceBookApp = new FaceBookApp(context, context.getString(R.string.facebook_appId));
        twitterApp = new TwitterApp(context, context.getString(R.string.consumer_key), 
                                    context.getString(R.string.consumer_secret));
    }

    public void showSharedDialog(final String aTitle, final String aLink) {
        // An anonymous subclass with an instance initializer fills the list when it is created:
        // index 0 is Facebook, 1 is Twitter and 2 is email.
        ArrayList<CustomDialog.Item> _items = new ArrayList<CustomDialog.Item>() {
            {
                add(new CustomDialog.Item(context.getString(R.string.facebook), R.drawable.sharing_facebook_icon));
                add(new CustomDialog.Item(context.getString(R.string.twitter), R.drawable.sharing_twitter_icon));
                add(new CustomDialog.Item(context.getString(R.string.email), R.drawable.sharing_email_icon));
            }
        };

        setItems(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialogInterface, int aIndex) {
                // The dialog is closed before the chosen action runs.
                aDialogInterface.cancel();
                switch (aIndex) {
                case 0:
                    faceBookApp.postToFacebook(aLink);
                    break;
                case 1:
                    twitterApp.postTweet(aLink);
                    // Facebook and Twitter receive only the link; the title is used only by email.
                    break;
                case 2:
                    sendEmail(aTitle, aLink);
                    break;
                // Any index outside 0 to 2 falls back to email, the same as case 2.
                default:
                    sendEmail(aTitle, aLink);
                    break;
                }
            }
        }, _items);
        
        showDialog();
    }
    
    private void sendEmail(String aSubject, String aMessage)    {
    	// The title becomes the subject and the link the message body.
    	AndroidUtil.sendEmail(context, "", aSubject, aMessage, context.getString(R.string.sendEmail));
    }
}
