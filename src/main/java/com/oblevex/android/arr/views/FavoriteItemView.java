/*
 * Wraps an ItemView as a row of the favorites list and adds a delete icon beside it. Every content
 * setter forwards straight to the inner ItemView, while the delete icon's visibility and listener
 * are managed here. The inner view's tag icon is hidden at construction, so favorites rows show no
 * tag icon.
 */
package com.oblevex.android.arr.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.android.arr.R;
import com.oblevex.presenter.domain.Language;

import java.util.Date;

public class FavoriteItemView extends LinearLayout {
	private ItemView itemView;
	private ImageView delete;
	
	public FavoriteItemView(Context aContext) {
		super(aContext);
		LayoutInflater.from(aContext).inflate(R.layout.favorite_item_layout, this, true);
		itemView = (ItemView)findViewById(R.id.item_view);
		itemView.setTagIconVisible(false);
		delete = (ImageView)findViewById(R.id.delete_icn);
	}
	
	public void setLanguage(Language aLanguage)	{
		itemView.setLanguage(aLanguage);
	}
	
	public void setThumbnail(Bitmap aBitmap)	{
		itemView.setThumbnail(aBitmap);
	}
	
	public void setThumbnail(Drawable aDrawable)	{
		itemView.setThumbnail(aDrawable);
	}
	
	public void setThumbnail(int aIdRes)	{
		itemView.setThumbnail(aIdRes);
	}

	public void setDeleteIconVisible(boolean aVisible)	{
		delete.setVisibility(aVisible ? View.VISIBLE : View.GONE);
	}
	
	public boolean isDeleteIconVisible() {
		// isShown also checks the parent views and the window attachment, so this returns false
		// while the row itself is hidden or detached, even if the icon's own visibility is
		// VISIBLE.
		return delete.isShown();
	}
	
	public void setDeleteListener(OnClickListener aOnClickListener)	{
		delete.setOnClickListener(aOnClickListener);
	}
	
	public void setItemViewListener(OnClickListener aOnClickListener)	{
		// Clicks on the item area go to this listener, separate from the delete icon's listener.
		itemView.setOnClickListener(aOnClickListener);
	}
	
	public void setTitle(String aTitle)	{
		itemView.setTitle(aTitle);
	}

	
	public void setDate(Date aDate)	{
		itemView.setDate(aDate);
	}
}
