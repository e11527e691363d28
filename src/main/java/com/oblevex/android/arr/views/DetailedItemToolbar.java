/*
 * A toolbar for an item's detail screen with five image buttons found in its inflated layout. The
 * sharing and text-size buttons get built-in handlers: sharing opens a SharedDialog, and the size
 * buttons resize a given text view. The comment and favorites buttons take listeners from the
 * caller. The favorites button also exposes its clickable state and its image so callers can
 * toggle it. This class sets no click handler on a button until its setter is called.
 */
package com.oblevex.android.arr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.android.arr.R;
import com.oblevex.ui.components.KvTextView;

public class DetailedItemToolbar extends LinearLayout {
	/**
	 * Kept so that a click can build the dialog and read strings.
	 */
	private Context context;
	private ImageView sharing;
	private ImageView favorites;
	private ImageView increaseSize;
	private ImageView decreaseSize;
	private ImageView comments;

	public DetailedItemToolbar(Context aContext, AttributeSet attrs)	{
		super(aContext, attrs);

		LayoutInflater.from(aContext).inflate(R.layout.detailed_item_toolbar, this, true);

		context = aContext;
		sharing = (ImageView)findViewById(R.id.sharing_button);
		favorites = (ImageView)findViewById(R.id.favorites_button);
		increaseSize = (ImageView)findViewById(R.id.increase_size_button);
		decreaseSize = (ImageView)findViewById(R.id.decrease_size_button);
		comments = (ImageView)findViewById(R.id.comment_button);
	}
	
	public void setSharingText(final String aTitle, final String aLink) {
		sharing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View aView) {
				// A new dialog is built on every click, using the title and link captured by the
				// latest setSharingText call.
				SharedDialog _sharedDialog = new SharedDialog(context, context.getString(R.string.sharing));
				_sharedDialog.showSharedDialog(aTitle, aLink);
			}
		});
	}
	
	/**
	 * A null view is accepted: both buttons are still wired, but their clicks do nothing.
	 */
	public void setTextView(final KvTextView aKvTextView) {
		increaseSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View aView) {
				if (aKvTextView != null)	{
					aKvTextView.increaseTextSize();
				}
			}
		});
		
		decreaseSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View aView) {
				if (aKvTextView != null)	{
					aKvTextView.decreaseTextSize();
				}
			}
		});
	}
	
	public void setCommentListener(OnClickListener aOnClickListener) {
		comments.setOnClickListener(aOnClickListener);
	}
	
	public void setFavoritesListener(OnClickListener aOnClickListener) {
		favorites.setOnClickListener(aOnClickListener);
	}
	
	/**
	 * Turning clickability off stops the favorites listener from firing, and isFavoritesClickable
	 * reads the same state back.
	 */
	public void setFavoritesClickable(boolean aClickable) {
		favorites.setClickable(aClickable);
	}
	
	public boolean isFavoritesClickable() {
		return favorites.isClickable();
	}
	
	public void setFavoritesImage(int aResourceId) {
		favorites.setImageResource(aResourceId);
	}
}
