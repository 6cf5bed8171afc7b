/*
 * Shows a full-width dialog anchored to the bottom of the screen with two image buttons, camera
 * and photo, and reports the choice through BottomDialogCallBack. A button press calls onClickLeft
 * or onClickRight and then closes the dialog. Closing it any other way, such as back or a touch
 * outside, calls the callback's dismiss instead. The isCheckBtn flag, reset on each show, tells
 * these two paths apart, and taps within 800 ms of the last accepted one are dropped by a throttle
 * shared by every instance.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

public class DialogBottomMenu extends Dialog implements View.OnClickListener {
    /**
     * Static, so an accepted click in one dialog also throttles the next click in any other
     * instance.
     */
    private static long lastClickTime;
    private Context context;
    private ImageView evvenia_base_id_image_camera;
    private ImageView evvenia_base_id_image_photo;

    private BottomDialogCallBack tipsDialogCallBack;

    private boolean isCheckBtn = false;


    public DialogBottomMenu(Context context, BottomDialogCallBack callBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_main_dialog"));
        this.context = context;
        this.tipsDialogCallBack = callBack;
        final Window dialogWindow = this.getWindow();
        // Zero x and y offsets keep the window flush with the bottom edge, centred horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(context);
        View addView = inflater.inflate(ResourceUtil.getLayoutId(context, "evvenia_base_layout_dialog_bottommenu"), null);
        // 取消AlertDialog的边框及空白
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The display width becomes the content's minimum width, so the menu spans the whole
        // screen.
        manager.getDefaultDisplay().getSize(point);
        int width = point.x;
        addView.setMinimumWidth(width);

        this.setContentView(addView);

        evvenia_base_id_image_camera = findViewById(ResourceUtil.getId(context, "evvenia_base_id_image_camera"));
        evvenia_base_id_image_photo = findViewById(ResourceUtil.getId(context, "evvenia_base_id_image_photo"));
        evvenia_base_id_image_photo.setOnClickListener(this);
        evvenia_base_id_image_camera.setOnClickListener(this);
    }

    /**
     * @param type type类型 eg:drawable
     * @param id   id名字        eg:nav_bottom_button_tips1_selected
     */
    private int getResourceId(String type, String id) {
        Resources resources = this.context.getResources();
        return resources.getIdentifier(id, type, this.context.getPackageName());
    }

    /**
     * 判断是否快速点击
     */
    public static boolean isFastDoubleClick() {
        boolean flag;
        // A click is accepted only when at least 800 ms have passed since the last accepted one,
        // and rejected clicks leave lastClickTime unchanged. E.g. accepted at 1000, a click at
        // 1500 gives 500 and is dropped, one at 1900 gives 900 and is accepted. A zero or negative
        // gap, as with a clock set back, also counts as accepted.
        long currentClickTime = System.currentTimeMillis();
        long timeD;
        timeD = currentClickTime - lastClickTime;
        if (0 < timeD && timeD < 800) {
            flag = true;
            ZTGiantCommonUtils.ZTLog.d("主人，慢点儿敲......");
        } else {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    @Override
    public void show() {
        this.isCheckBtn = false;
        super.show();
    }

    @Override
    public void dismiss() {
        if (!this.isCheckBtn) {
            //代表没有任何按钮被点击
            if (this.tipsDialogCallBack != null) {
                this.tipsDialogCallBack.dismiss();
            }
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (isFastDoubleClick()) {
            return;
        }
        int viewID = v.getId();
        // IDs are looked up by name again at click time; a click on a view matching neither still
        // marks a button as chosen and closes the dialog.
        if (viewID == ResourceUtil.getId(context, "evvenia_base_id_image_camera")) {
            if (this.tipsDialogCallBack != null) {
                this.tipsDialogCallBack.onClickLeft();
            }
        } else if (viewID == ResourceUtil.getId(context, "evvenia_base_id_image_photo")) {
            if (this.tipsDialogCallBack != null) {
                this.tipsDialogCallBack.onClickRight();
            }
        }
        // Set before dismiss so that the dismiss override skips the callback's dismiss after a
        // button choice.
        this.isCheckBtn = true;
        this.dismiss();
    }

    public interface BottomDialogCallBack {
        void onClickLeft();

        void onClickRight();

        void dismiss();
    }
}
