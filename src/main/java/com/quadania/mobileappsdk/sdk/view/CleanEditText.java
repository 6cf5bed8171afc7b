/*
 * A text field that shows a clear icon in its right drawable slot while it has focus and holds
 * text, and empties itself when that icon area is tapped. init registers the view as its own
 * focus, text and editor-action listener. onFocusChange and onTextChanged both call
 * setClearIconVisible, which sizes the icon once and swaps it in or out of the right slot. The
 * focus flag that onFocusChange stores decides whether text changes may show the icon.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class CleanEditText extends EditText implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Icon taken from the right drawable set in XML, or loaded by resource name if none was set.
     */
    private Drawable mClearDrawable;
    private boolean hasFocus;
    /**
     * Side of the square icon in pixels; zero until the view has a height, and sizing is never
     * redone after that.
     */
    private int delImageWidth = 0;

    public CleanEditText(Context context) {
		this(context, null);
	}
	

	public CleanEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public CleanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/***
	 * 数字字母组合键盘
	 */

	NumberKeyListener keyListener = new NumberKeyListener() {
		@Override
		protected char[] getAcceptedChars() {
			return getAcceptedCharString().toCharArray();
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_TEXT;  //输入类型，这里为普通文本。
		}
	};

	/**
	 * Characters allowed by keyListener: ASCII letters, digits, underscore and a fixed set of
	 * symbols.
	 */
	private String getAcceptedCharString(){
		return "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_0987654321!@#$%^&*-=+|?.";
	}


    private void init(Context context) {
    	try {
            // Index 2 of getCompoundDrawables is the right drawable; the array order is left, top,
            // right, bottom.
            mClearDrawable = getCompoundDrawables()[2];
            if (mClearDrawable == null) {
                mClearDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "evvenia_base_image_et_delete_nor"));
            }
            // Starts hidden; it appears only once focus and text are both present.
            setClearIconVisible(false);
            setOnFocusChangeListener(this);
            addTextChangedListener(this);
            setOnEditorActionListener(this);

		} catch (Exception e) {
			e.printStackTrace();
			GiantSDKLog.getInstance().e("CleanEditText e : " + e.toString());
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	
	}	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			GiantSDKLog.getInstance().d(" action done");
			break;
			
		case EditorInfo.IME_ACTION_NEXT:
			GiantSDKLog.getInstance().d(" action next");
			break;
		}
		
		// Returning false passes the action on to the default editor handling after logging.
		return false;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
            // Only while focused, so text set by code on an unfocused field does not bring the
            // icon back.
            setClearIconVisible(s.length() > 0);
        }
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable drawable = getCompoundDrawables()[2];
			if (drawable != null) {//清空文本逻辑
				// The hit area runs from 50 px left of the icon's left edge to its right edge.
				// Example: width 600, total right padding 80 and right padding 20 give x between
				// 470 and 580.
				boolean isTouchable = event.getX() > (getWidth() - getTotalPaddingRight() - 50)
				&& (event.getX() < (getWidth() - getPaddingRight()));
				if (isTouchable) {
				// Clearing fires onTextChanged with length 0, which hides the icon while focused.
				this.setText("");
				}
					
			}
			
		}
		// The event still goes to EditText, so focus and cursor handling run as usual.
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		// Needs a laid-out view. Example: height 96 gives a 48 by 48 icon; before layout the
		// drawable keeps its old bounds.
		if(delImageWidth == 0 && visible && this.getHeight()>0 && mClearDrawable != null){
		    // 删除图标缩放为控件高度的一半（正方形）
		    int reSize = (int) (this.getHeight() * 0.5);
		    delImageWidth = reSize;
		    mClearDrawable.setBounds(0, 0, reSize, reSize);
        }
        Drawable right = visible ? mClearDrawable : null;
        // If the right slot already holds a drawable and the icon should be shown, nothing is
        // reset.
        if (getCompoundDrawables()[2] != null) {
            if (right != null) return;
        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
    
}
