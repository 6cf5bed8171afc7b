/*
 * Holds the state shared by share-board pop-ups: the owning Activity, the dismiss and item-click
 * listeners, and the list of share targets shown. The constructor records the screen size and
 * builds one ShareTarget for each platform from MPlatformReflect that has a non-empty share app
 * ID. Subclasses implement show and dismiss, and call createShareGridView to get a GridView whose
 * items show each target's icon and label, with column width taken from the device's smallest
 * screen width. ShareTarget maps a platform id to its string and drawable resources. release drops
 * the Activity and listener references, and the getters return null after that.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

import java.util.ArrayList;

public abstract class BaseSharePlatformSelector {
    private OnShareSelectorDismissListener mDismissListener;
    private OnItemClickListener mItemClickListener;
    /**
     * This starts as an empty list, so if the constructor returns early because there is no
     * platform list, the grid is simply shown empty.
     */
    private ArrayList shareTargets = new ArrayList<ShareTarget>();
    /**
     * Kept so that subclasses can show their pop-up; release sets it to null.
     */
    protected Activity mContext;      // 弹出分享列表的 Context

    private int screenwidth, screenheight;

    public BaseSharePlatformSelector(Activity context, OnShareSelectorDismissListener listener, OnItemClickListener clickListener) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The screen size is read once, here; createShareGridView later compares the total item
        // width against screenwidth.
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenheight = outMetrics.heightPixels;
        screenwidth = outMetrics.widthPixels;

        mContext = context;
        mDismissListener = listener;
        mItemClickListener = clickListener;


        MPlatform[] platformList = MPlatformReflect.getPlatformList();
        if (platformList == null) return;
        int length = platformList.length;
        shareTargets = new ArrayList<ShareTarget>();

        try {
            for (int i = 0; i < length; i++) {
                MPlatform platform = platformList[i];
                // Only platforms with a share app ID configured get a button. If any lookup
                // throws, the catch below stops the loop, keeping the targets added before the
                // failure.
                if (!TextUtils.isEmpty(platform.getmPlatformValue().getmAppID_Share())) {

                    shareTargets.add(new ShareTarget(platform.getmPlatformValue().getmId(),
                            platform.getmPlatformValue().getmName()));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract void show();

    public abstract void dismiss();

    public interface OnShareSelectorDismissListener {
        public abstract void onDismiss();
    }

    /**
     * The items come from shareTargets as the constructor built it, and the caller's listener
     * receives the position of the item tapped in that list.
     */
    protected GridView createShareGridView(final Context context, OnItemClickListener itemClickListener) {
        GridView mGridView = new GridView(context);
        ArrayAdapter mArrayAdapter = new ArrayAdapter<ShareTarget>(context, 0, shareTargets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // A new item view is inflated on every call and convertView is never reused, which
                // is simple but means no views are recycled.
                View item = inflater.inflate(ResourceUtil.getLayoutId(context, "evvenia_shareplugin_socialize_shareboard_item"), parent, false);
                item.setBackgroundDrawable(null);
                ImageView iconview = item.findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_shareboard_image"));
                TextView textview = item.findViewById(ResourceUtil.getId(context, "evvenia_shareplugin_shareboard_pltform_name"));

                // A target whose type has no case in ShareTarget keeps ids of 0; any exception
                // from setting the icon or text is swallowed, and the item keeps whatever its
                // layout shows.
                try {
                    ShareTarget shareTarget = getItem(position);
                    iconview.setImageResource(shareTarget.iconId);
                    textview.setText(shareTarget.titleId);
                } catch (Exception e) {
                }
                return item;
            }
        };

        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int smallestWidthDp = mConfiguration.smallestScreenWidthDp;
        // Four columns is the minimum. Above 400 dp, integer division sets the count: for example,
        // 480 dp gives 4 columns and 600 dp gives 6, while exactly 400 dp stays at 4.
        int columns = 4;
        if (smallestWidthDp > 400) {
            columns = smallestWidthDp / 100;
        }
        // The smallest width is converted to pixels and split evenly; for example, 360 dp that
        // converts to 1080 px gives columns 270 px wide.
        int width = DipUtils.dip2px(smallestWidthDp, context) / columns;

        mGridView.setColumnWidth(width);

        // If all targets fit on one row, the grid is sized to exactly that width; for example, 3
        // targets at 270 px gives 810 px. Otherwise it fills the parent, and AUTO_FIT wraps the
        // items onto more rows.
        int rowWidth = width * shareTargets.size();
        if (rowWidth > screenwidth) {
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mGridView.setLayoutParams(new ViewGroup.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mGridView.setSelector(ResourceUtil.getDrawableId(context, "evvenia_shareplugin_shareboard_item_background"));
        mGridView.setAdapter(mArrayAdapter);
        mGridView.setOnItemClickListener(itemClickListener);
        return mGridView;
    }

    public Activity getContext() {
        return mContext;
    }

    public OnShareSelectorDismissListener getDismissListener() {
        return mDismissListener;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    /**
     * After this, getContext and the listener getters return null, so subclasses must not show or
     * handle clicks again.
     */
    public void release() {
        mContext = null;
        mDismissListener = null;
        mItemClickListener = null;
    }

    /**
     * Resources are looked up through the IZTLibBase global context, not the selector's Activity,
     * so the mapping depends only on the type.
     */
    public static class ShareTarget {
        public int type;
        public String name;
        public int iconId;
        public int titleId;

        public ShareTarget(int type, String name) {
            this.type = type;
            this.name = name;
            int tid = 0;
            int iconId = 0;

            // Types 1 to 5 and 7 have resources; every other type, such as 6, falls to default and
            // keeps titleId and iconId at 0.
            switch (type) {

                case 1:
                    tid = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_string_login_wx");
                    iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_wechat");
                    break;
                case 2:
                    tid = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_string_login_wxline");
                    iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_wxcircle");
                    break;
                case 3:
                    tid = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_string_login_qq");
                    iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_qq");
                    break;
                case 4:
                    tid = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_string_login_qqzone");
                    iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_qzone");
                    break;
                case 5:
                    tid = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_string_login_weibo");
                    iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_sina");
                    break;
                case 7:
                    tid = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_string_login_facebook");
                    iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance(). getContext(), "evvenia_shareplugin_facebook");
                    break;
                default:
                    break;
            }
            init(tid, iconId);
        }

        private void init(int titleId, int iconId) {
            this.titleId = titleId;
            this.iconId = iconId;
        }

    }
}
