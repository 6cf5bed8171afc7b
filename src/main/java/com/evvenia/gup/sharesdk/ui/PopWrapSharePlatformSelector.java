/*
 * show builds the platform grid from the base class and wraps it in a focusable popup at the
 * bottom centre of the anchor's window. Closing it, by a touch outside or by dismiss, reaches the
 * optional dismiss listener.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;

/**
 * Shows the platform grid in a popup at the bottom of the anchor view.
 */
public class PopWrapSharePlatformSelector extends BaseSharePlatformSelector {
    private View mAnchorView;
    private PopupWindow mPopupWindow;

    public PopWrapSharePlatformSelector(Activity context, View anchorView, OnShareSelectorDismissListener dismissListener, OnItemClickListener itemClickListener) {
        super(context, dismissListener, itemClickListener);
        mAnchorView = anchorView;
    }

    @Override
    public void show() {
        GridView gridView = createShareGridView(getContext(), getItemClickListener());
        // The width comes from the grid's own layout params and the height wraps its content; the
        // last argument makes the popup focusable, so it takes key and touch events.
        mPopupWindow = new PopupWindow(gridView, gridView.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener may be null (ShareUIDelegate passes none).
                if (getDismissListener() != null) {
                    getDismissListener().onDismiss();
                }
            }
        });
        // The position is set within the anchor's window, not at the anchor view; offsets 0,0 keep
        // it flush with the bottom edge.
        mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void dismiss() {
        // The popup is null before the first show, so dismiss does nothing until then.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
