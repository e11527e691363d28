/*
 * Dialog that can replace its title with an inflated layout showing the given text, a menu icon,
 * the application font and a text direction taken from the application's RTL setting. The shorter
 * constructors pass no title view, and the one-argument form shows the negative button.
 */
package com.oblevex.android.arr.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;
import com.oblevex.ui.components.CustomDialog;
import com.oblevex.ui.components.KvIconTextView;

public class KvDialog extends CustomDialog {

    private Context context;

    public KvDialog(Context aContext) {
        this(aContext, null, true);
    }

    public KvDialog(Context aContext, boolean aShowNegativeButton) {
        this(aContext, null, aShowNegativeButton);
    }

    public KvDialog(Context aContext, View aTitle, boolean aShowNegativeButton) {
        super(aContext, aTitle, aShowNegativeButton);
        context = aContext;
    }

    /**
     * The context's application must be a MainApplication, because both the font lookup and the
     * isRTL call cast to it.
     */
    public void setCustomTitle(String aTitle) {
        View _view = LayoutInflater.from(context).inflate(R.layout.custom_dialogtitle_layout, null, true);
        KvIconTextView _title = TextViewUtil.getIconTextView(context, _view, R.id.dialogTitle);
        _title.setText(aTitle);
        _title.setIcon(R.drawable.menu_icon);
        TextViewUtil.setTextDirection(_title,((MainApplication)context.getApplicationContext()).isRTL());
        super.setCustomTitle(_view);
    }

}
