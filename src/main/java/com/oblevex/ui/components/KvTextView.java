/*
 * Extends TextView so that String text passes through Strings.transformWord before display, and
 * adds alignment and one-pixel text size steps.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.oblevex.ui.utils.Strings;

public class KvTextView extends TextView {
	
	private Context context;
	
	public KvTextView(Context aContext) {
		super(aContext);
		context = aContext;
	}

	public KvTextView(Context aContext, AttributeSet attrs) {
		super(aContext, attrs);
		context = aContext;
	}
	
	public void setTransformText (int aResId) {
		setText(context.getString(aResId));
	}
	
    public void setText(String aText) {
        super.setText(Strings.transformWord(aText));
    }
	
	public void setTextDirection (boolean aIsRight) {
        setGravity( aIsRight ? Gravity.RIGHT : Gravity.LEFT);
    }
	
	public void increaseTextSize () {
		setTextSize(true);
	}
	
	public void decreaseTextSize () {
		setTextSize(false);
	}
	
	/**
	 * getTextSize is in pixels. A size of exactly 16 or 34 is first nudged one step inward, and
	 * only sizes strictly between 16 and 34 then change: 20 becomes 21 or 19, 16 becomes 18 or 16,
	 * and 40 stays.
	 */
	private void setTextSize (boolean aIncrease) {
		float _textSize = getTextSize();
		
		if(_textSize == 16.0F){
			_textSize = _textSize + 1.0F;
		}
		
		if(_textSize == 34.0F){
			_textSize = _textSize - 1.0F;
		}
		
		if(_textSize > 16.0F && _textSize < 34.0F){
			setTextSize(TypedValue.COMPLEX_UNIT_PX, aIncrease ?  _textSize + 1.0F : _textSize - 1.0F);
		}
		
	}
}
