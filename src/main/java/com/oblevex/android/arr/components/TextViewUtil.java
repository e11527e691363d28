/*
 * Static helpers that create or look up KvTextView and KvIconTextView widgets and give each one
 * the font held by MainApplication, plus one helper that sets a text view's direction. Every font
 * helper casts the context's application to MainApplication. The overloads without a root view
 * also cast the context itself to Activity, so they only work with an Activity context.
 */
package com.oblevex.android.arr.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblevex.android.arr.MainApplication;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.AndroidUtil;

public class TextViewUtil {

    public static KvTextView getTextView(Context aContext) {
        KvTextView _textView = new KvTextView(aContext);
        _textView.setTypeface(((MainApplication) aContext.getApplicationContext()).getFont());
        return _textView;
    }

    public static KvTextView getTextView(Context aContext, View aView, int aId) {
        // A missing id makes findViewById return null, so the typeface call throws; an id that
        // belongs to another view type fails the cast.
        KvTextView _kvTextView = (KvTextView) aView.findViewById(aId);
        _kvTextView.setTypeface(((MainApplication) aContext.getApplicationContext()).getFont());
        return _kvTextView;
    }

    public static KvTextView getTextView(Context aContext, int aId) {
        KvTextView _kvTextView = (KvTextView) ((Activity) aContext).findViewById(aId);
        _kvTextView.setTypeface(((MainApplication) aContext.getApplicationContext()).getFont());
        return _kvTextView;
    }

    public static KvIconTextView getIconTextView(Context aContext, View aView, int aId) {
        KvIconTextView _kvTextView = (KvIconTextView) aView.findViewById(aId);
        _kvTextView.setTypeface(((MainApplication) aContext.getApplicationContext()).getFont());
        return _kvTextView;
    }

    public static KvIconTextView getIconTextView(Context aContext, int aId) {
        KvIconTextView _kvTextView = (KvIconTextView) ((Activity) aContext).findViewById(aId);
        _kvTextView.setTypeface(((MainApplication) aContext.getApplicationContext()).getFont());
        return _kvTextView;
    }

    /**
     * When AndroidUtil reports the Arabic language code as supported, the flag is inverted before
     * use; otherwise it is passed through unchanged. For example, on such a device aDirection true
     * becomes false.
     */
    public static void setTextDirection(KvTextView aKvTextView, boolean aDirection) {
        if (AndroidUtil.isLanguageSupported(Language.AR.getCode())) {
            aKvTextView.setTextDirection(!aDirection);
        } else {
            aKvTextView.setTextDirection(aDirection);
        }
    }
}
