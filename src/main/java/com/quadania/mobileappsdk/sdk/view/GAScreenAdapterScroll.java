/*
 * A ScrollView that, on its first measure, multiplies its children's positive width, height and
 * margins by the smallest factor from ScreenUtils and then measures normally. The scaled flag
 * keeps later passes from scaling again, so a child added after the first measure keeps its sizes.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 移动接口SDK布局适配
 */

public class GAScreenAdapterScroll extends ScrollView {

	private boolean scaled;
	
	public GAScreenAdapterScroll(Context context) {
		super(context);
	}
	
	public GAScreenAdapterScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GAScreenAdapterScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		if(!scaled){
			float minDPI = ScreenUtils.getInstance(getContext()).getMinScale();
			
			LayoutParams lp;
			final int NUM = getChildCount();
			for (int i = 0; i < NUM; ++i) {
				// Inside ScrollView, LayoutParams means the FrameLayout kind that ScrollView
				// inherits.
				lp = (LayoutParams) getChildAt(i).getLayoutParams();
				
				// Negative values such as MATCH_PARENT and WRAP_CONTENT are skipped.
				if (lp.width > 0) {
	        		lp.width *= minDPI;
				}
				if (lp.height > 0) {
	        		lp.height *= minDPI;
	        		// Keeps a tiny height visible: 3 at scale 0.3 truncates to 0 and is raised to
	        		// 1.
	        		if(lp.height < 1){
						lp.height = 1;
					}
				}
				if (lp.leftMargin > 0) {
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
