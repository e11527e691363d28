/*
 * A list row showing a thumbnail, title, date and a tags button, all inflated from item_layout.
 * Both constructors share init, which caches the thumbnail and tags views and sets the tag icon
 * and label. Title and date go through addTextView, which sets text direction when the language is
 * AR. The language is read when the text is set, so setLanguage must run before setTitle and
 * setDate.
 */
package com.oblevex.android.arr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.ThumbnailView;
import com.oblevex.ui.utils.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemView extends LinearLayout{
	/**
	 * Defaults to EN and never becomes null, because setLanguage ignores null.
	 */
	private Language language = Language.EN;
	private Context context;
	private ThumbnailView thumbnailView;
	private KvIconTextView tags;
	
	public ItemView(Context aContext) {
		super(aContext);
		init(aContext);
	}
	
	public ItemView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		init(aContext);
	}

	private void init(Context aContext) {
		context = aContext;
		View _view = LayoutInflater.from(aContext).inflate(R.layout.item_layout, this, true);
        thumbnailView = (ThumbnailView)findViewById(R.id.thumbnail_holder);
        tags = TextViewUtil.getIconTextView(aContext, _view, R.id.tags);
        tags.setIcon(R.drawable.tag_icon);
        tags.setTransformText(R.string.tags);
	}
	
	public void setThumbnail(Bitmap aBitmap)	{
		thumbnailView.setImage(aBitmap);
	}
	
	public void setThumbnail(Drawable aDrawable)	{
		thumbnailView.setImage(aDrawable);
	}
	
	public void setThumbnail(int aIdRes)	{
		thumbnailView.setImage(aIdRes);
	}
	
	/**
	 * Passing false removes an icon shown before, which matters when a row view is reused.
	 */
	public void showVideoIcon(boolean aShow)	{
		thumbnailView.showVideoIcon(aShow ? R.drawable.videos_play_icon : 0);
	}
	
	public void setThumbnailVisibility(boolean aIsvisible)	{
		thumbnailView.setVisibility(aIsvisible ? View.VISIBLE : View.GONE);
	}
	
	public void setTagListener(OnClickListener aOnClickListener)	{
		tags.setOnClickListener(aOnClickListener);
	}
	
	public void setTagIconVisible(boolean aVisible)	{
		tags.setVisibility(aVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setTitle(String aTitle)	{
		addTextView(R.id.article_title, aTitle);
	}
	
	public void setDate(Date aDate)	{
		// A null date leaves any earlier date text in place.
		if (aDate != null)	{
			// The locale is built from the language code alone; no null check is needed because
			// language is never null.
			Locale _locale = new Locale(language.getCode());
			addTextView(R.id.article_date, new SimpleDateFormat(getContext().getString(R.string.item_date_format), _locale).format(aDate));
		}
	}

	public void setLanguage(Language aLanguage) {
		if (aLanguage != null)	{
			language = aLanguage;
		}
	}
	
	public void addTextView(int aId, String aText)	{
		KvTextView _kvTextView = TextViewUtil.getTextView(context, this, aId); 
		// Null or empty text leaves the view untouched, so a reused row keeps its earlier text.
		if (!Strings.isEmpty(aText))	{
			_kvTextView.setText(aText);
			TextViewUtil.setTextDirection(_kvTextView, Language.AR.equals(language));
		}
	}
}
