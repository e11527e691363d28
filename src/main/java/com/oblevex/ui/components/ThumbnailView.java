/*
 * Shows an image together with a loading indicator and an optional icon, all inflated from one
 * layout. Each setImage overload hides the loader, so a loader shown earlier stays visible until
 * an image arrives. showGlass darkens the image, and showVideoIcon shows or hides the icon.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.ui.R;

public class ThumbnailView extends LinearLayout {

	private ImageView thumbnail;
	private ImageView icon;
	private View loader;

	public ThumbnailView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		LayoutInflater.from(aContext).inflate(R.layout.thumbnail_layout, this,
				true);
		icon = (ImageView) findViewById(R.id.video_icon);
		thumbnail = (ImageView) findViewById(R.id.thumbnail);
		loader = findViewById(R.id.progressBar);
	}

	public void setImage(Bitmap aBitmap) {
		showLoader(false);
		thumbnail.setImageBitmap(aBitmap);
	}

	public ImageView getThumbnail(){
		return this.thumbnail;
	}
	
	public void setImage(Drawable aDrawable) {
		showLoader(false);
		thumbnail.setImageDrawable(aDrawable);
	}

	public void setImage(int aIdRes) {
		showLoader(false);
		thumbnail.setImageResource(aIdRes);
	}

	public void showLoader(boolean aIsVisible) {
		loader.setVisibility(aIsVisible ? View.VISIBLE : View.GONE);
	}

	public void showGlass(boolean aShow) {
		// 0x55000000 is black at about one third opacity, which darkens the image; 0 is fully
		// transparent and leaves it unchanged.
		thumbnail.setColorFilter(aShow ? 0x55000000 : 0x00000000);
	}

	/**
	 * A resource id of 0 hides the icon instead of loading a resource.
	 */
	public void showVideoIcon(int aResId) {
		if (aResId != 0) {
			icon.setImageResource(aResId);
			icon.setVisibility(VISIBLE);
		} else {
			icon.setVisibility(GONE);
		}
	}
	
	/**
	 * The listener goes on the image view only, not on this whole layout.
	 */
	public void setClickListener ( OnClickListener aOnClickListener ) {
		thumbnail.setOnClickListener(aOnClickListener);
	}
}
