/*
 * A LinearLayout that, on its first measure, multiplies each child's positive width, height and
 * margins by the smallest factor from ScreenUtils and then measures normally. The scaled flag
 * keeps later passes from scaling again, so only the children present at the first measure are
 * changed.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 移动接口SDK布局适配
 */

public class GAScreenAdapterLinear extends LinearLayout {

	private boolean scaled;
	
	public GAScreenAdapterLinear(Context context) {
		super(context);
	}
	
	public GAScreenAdapterLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GAScreenAdapterLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		if(!scaled){
			float minDPI = ScreenUtils.getInstance(getContext()).getMinScale();

			final int NUM = getChildCount();
			for (int i = 0; i < NUM; ++i) {
				LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
	
	        	// MATCH_PARENT and WRAP_CONTENT are negative, so only explicit sizes are scaled.
	        	if (lp.width > 0) {
	        		lp.width *= minDPI;
				}
	        	if (lp.height > 0) {
	        		lp.height *= minDPI;
				}
	        	if (lp.leftMargin > 0) {
	        		// The compound *= truncates to int: a margin of 10 at scale 0.75 becomes 7.
	        		lp.leftMargin *= minDPI;
				}
	        	if (lp.rightMargin > 0) {
	        		lp.rightMargin *= minDPI;
				}
	        	if (lp.topMargin > 0) {
	        		lp.topMargin *= minDPI;
				}
	        	if (lp.bottomMargin > 0) {
	        		lp.bottomMargin *= minDPI;
				}
			}
			scaled = true;
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
