/*
 * Builds the detail screen of one item from its inflated layout: title, author, date, image, body
 * text and a list of concept labels. Text fields go through addTextView, which hides a view whose
 * text is empty and sets text direction when the language is AR. The language is read at the
 * moment each setter runs, so setLanguage must come before the text setters. The body is flattened
 * from all bodies into one string, and its view is kept so getBodyView can return it.
 */
package com.oblevex.android.arr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.presenter.domain.Bodies;
import com.oblevex.presenter.domain.Body;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.ThumbnailView;
import com.oblevex.ui.utils.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetailedItemView extends LinearLayout {
	private KvTextView body;
	private Context context;
	/**
	 * Defaults to EN, and decides both the date locale and the text direction.
	 */
	private Language language = Language.EN;
	
	public DetailedItemView(Context aContext) {
		super(aContext);
		LayoutInflater.from(aContext).inflate(R.layout.detailed_item_layout, this, true);
		context = aContext;
	}
	
	public DetailedItemView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		LayoutInflater.from(aContext).inflate(R.layout.detailed_item_layout, this, true);
        context = aContext;
	}
	
	public void setLanguage(Language aLanguage)	{
		this.language = aLanguage;
	}
	
	public void setTitle(String aTitle)	{
		addTextView(R.id.detailed_item_title, aTitle);
	}
	
	public void setAuthor(String aAuthor, boolean aIsVideoItem)	{
		// For video items the author line is hidden instead of filled.
		if (!aIsVideoItem)	{
			addTextView(R.id.detailed_item_author, aAuthor);
		} else	{
			findViewById(R.id.detailed_item_author).setVisibility(View.GONE);
		}
	}
	
	public void setPublicationDate(Date aPublicationDate)	{
		// With a null date, the view keeps whatever the layout already shows.
		if (aPublicationDate != null)	{
			// A null language, which setLanguage allows, falls back to US; otherwise the locale is
			// built from the language code alone, so the date text follows that language.
			Locale _locale = (this.language == null ? Locale.US : new Locale(this.language.getCode()));
			String _format = context.getString(R.string.item_date_format);
			addTextView(R.id.detailed_item_published_date, new SimpleDateFormat(_format, _locale).format(aPublicationDate));
		}
	}
	
	public ThumbnailView setImage(Bitmap aBitmap)	{
		ThumbnailView _image = (ThumbnailView)findViewById(R.id.detailed_item_image); 
		_image.setImage(aBitmap);
		return _image;
	}
	
	public void hideImage() {
		findViewById(R.id.detailed_item_image).setVisibility(View.GONE);
	}
	
	public KvTextView setBody(Bodies aBodies)	{
		// The view is stored so that later resizing through getBodyView acts on this same body.
		return (body = addTextView(R.id.detailed_item_body, getBody(aBodies)));
	}
	
	public KvTextView addConcept(String aConcept) {
		LinearLayout _layout = (LinearLayout)findViewById(R.id.detailed_conceptview);
		// Each concept is added as a new full-width row with a 10-pixel bottom margin; further
		// calls add rows and never replace earlier ones.
		LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		_layoutParams.setMargins(0, 0, 0, 10);
		KvTextView _conceptView = TextViewUtil.getTextView(context);
		_conceptView.setText(aConcept);
		_conceptView.setTextSize(18);
		// A concept's direction follows the language in effect when it is added.
		_conceptView.setTextDirection(Language.AR.equals(this.language));
		_conceptView.setTextColor(context.getResources().getColor(R.color.tags));
		_conceptView.setBackgroundResource(R.drawable.article_links_background);
		_layout.addView(_conceptView, _layoutParams);
		return _conceptView;
	}
	
	public void showLoader(boolean aIsVisible)	{
		findViewById(R.id.loader).setVisibility(aIsVisible ? View.VISIBLE : View.GONE);
	}
	
	public KvTextView getBodyView() {
		return body;
	}
	
	private String getBody(Bodies aBodies) {
		StringBuilder _builder = new StringBuilder();
		// Every non-empty line of every body is kept and followed by a blank line, so bodies ["a",
		// ""] and ["b"] give "a\n\nb\n\n", with the break after the last line kept.
		for (Body body : aBodies)	{
			for(String _line : body)	{
				if (!Strings.isEmpty(_line))	{
					_builder.append(_line);
					_builder.append("\n\n");
				}
			}
		}
		return _builder.toString();
	}
	
	public KvTextView addTextView(int aId, String aText)	{
		KvTextView _kvTextView = TextViewUtil.getTextView(context, this, aId); 
		if (!Strings.isEmpty(aText))	{
			_kvTextView.setText(aText);
			TextViewUtil.setTextDirection(_kvTextView, Language.AR.equals(this.language));
		} else {
			// Null or empty text hides the view instead of leaving blank space.
			_kvTextView.setVisibility(View.GONE);
		}
		return _kvTextView;
	}
}
