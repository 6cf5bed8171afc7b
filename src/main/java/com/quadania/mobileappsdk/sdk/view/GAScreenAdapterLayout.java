/*
 * A RelativeLayout that, on its first measure, scales each child's positive width, height and
 * margins by the smallest factor from ScreenUtils and then measures normally. The scaled flag
 * keeps later passes from scaling again, so only the children present at the first measure are
 * changed.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 移动接口SDK布局适配
 */

public class GAScreenAdapterLayout extends RelativeLayout {

	private boolean scaled;

	public GAScreenAdapterLayout(Context context) {
		super(context);
	}

	public GAScreenAdapterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GAScreenAdapterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		if(!scaled){
			float minDPI = ScreenUtils.getInstance(getContext()).getMinScale();

			final int NUM = getChildCount();
			for (int i = 0; i < NUM; ++i) {
				LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
	
				// MATCH_PARENT and WRAP_CONTENT are negative, so this check leaves them unchanged.
				if (lp.width > 0) {
					// The compound *= truncates to int: a width of 200 at scale 0.75 becomes 150.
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
