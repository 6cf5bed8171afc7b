/*
 * A base dialog fragment that shows its dialog full screen with hidden system bars, blocks closing
 * by the back key or an outside touch, and runs in the language from LanguageUtils while attached.
 * Callers show it through onFragmentShow, which sets mActivity; onCreate tears the fragment down
 * when that field is still null. onAttach saves the current locales and switches the resources'
 * configuration, and dismiss puts the saved locales back. onActivityCreated stores the dialog
 * window that the show listener from onViewCreated uses, and onDestroyView hides the host
 * activity's bars again.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import java.util.Locale;

public class GABaseDialogFragment extends DialogFragment {
    private static final String TAG = "GABaseDialogFragment";
    /**
     * Set from IZTLibBase in onFragmentShow, then replaced with the attached activity in onCreate.
     */
    public Activity mActivity;
    private View rootView;
    private Context mContext;
    private Window mDialogWindow;
    /**
     * Read in onAttach; while null, dismiss skips the locale restore.
     */
    private Configuration mConfiguration;
    /**
     * Locales in effect before onAttach switched the language; dismiss restores them.
     */
    LocaleList locales;
    Locale locale ;

    @Override
    public void dismiss(){
        super.dismiss();
        try {
            if (mConfiguration != null) {
                // 恢复onAttach时保存的语言设置
                mConfiguration.setLocales(locales);
                Log.i("loacal", "dismiss: " + mConfiguration.getLocales().toLanguageTags());
                getResources().updateConfiguration(mConfiguration, getResources().getDisplayMetrics());
            }
        } catch (Throwable e) {
        }

        dismissAllowingStateLoss();
    }

    public void onFragmentShow(FragmentManager fm, String tag) {
        // Must run before the fragment is created, because onCreate checks mActivity.
        mActivity = IZTLibBase.getInstance().getActivity();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Adding only when not yet added keeps repeated calls from adding the fragment twice;
        // commitAllowingStateLoss does not throw if the host state is already saved.
        if (!isAdded()) {
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    public View getRootView(
            ViewGroup container, int layoutId) {
        mContext = getActivity();
        // Inflated without attaching to container; the view is kept so that obtainView can search
        // it.
        rootView = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        return rootView;
    }

    public View obtainView(int id) {
        // Returns null until getRootView has inflated the layout.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void initBottomBg(View rootView) {
        try {
            // The view and drawable are looked up by name at run time. A missing view or a zero
            // drawable id leaves the background as it is, and any lookup error is swallowed.
            View view = rootView.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_antiaddiction_root_lin"));
            if (view != null) {
                int backgroundId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg2");
                if (backgroundId != 0) {
                    view.setBackgroundResource(backgroundId);
                }
            }
        } catch (Throwable e) {
        }
    }

    public void initBottomSmallBg(View rootView) {
        try {
            // Same steps as initBottomBg, but for the small-background container and its own
            // drawable.
            View view = rootView.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_main_lay_small_bg"));
            if (view != null) {
                int backgroundId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg");
                if (backgroundId != 0) {
                    view.setBackgroundResource(backgroundId);
                }
            }
        } catch (Throwable e) {
        }
    }

    public void onRemove() {
        try {
            // Only logs; the dismiss below runs either way and restores the saved locales.
            if (getActivity() != null && getActivity().getFragmentManager().isDestroyed()) {
                Log.e(TAG, "FragmentManager isDestroyed or isStateSaved");
            }
            dismiss();
            Log.d(TAG, "onRemove: " + "; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            // onDestroyView runs on the UI thread of the activity held by IZTLibBase, where it
            // hides the host window's bars again.
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDestroyView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {// 界面显示时调用
        super.onStart();
        Log.d(TAG, "onStart: ");
        try {
            Window window = getDialog().getWindow();
            // Translucent status and navigation bars let the dialog draw behind them; a missing
            // dialog window is caught and logged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Animation style 0 removes the window animation from this window.
            getDialog().getWindow().setWindowAnimations(0);
            Log.d(TAG, "onStop: setWindowAnimations");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        try {
            // Kept for the show listener set in onViewCreated. The dialog is shown in onStart,
            // after this runs, so the field is set by then.
            mDialogWindow = getDialog().getWindow();
            // Hides the bars on the dialog's own decor view. When it is shown as a dialog, the
            // listener hides them again whenever they reappear.
            GAPopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            if(getShowsDialog()){
                GAPopupUtils.systemVisibleChange(mDialogWindow.getDecorView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                // Short-edges mode lets the dialog extend into a display cutout on the short
                // screen edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getDialog().getWindow().setAttributes(lp);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置底部虚拟按键
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //设置按返回键和点击外部时不允许退出
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The window stays non-focusable until it is on screen; here focus is allowed
                // again and the bars are hidden once more.
                mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                GAPopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            }
        });


        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming every back-key event, both down and up, keeps it from the dialog,
                    // so the dialog closes only through dismiss or onRemove.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Locales are read before the switch below so that dismiss can restore them.
            mConfiguration = getResources().getConfiguration();
            locales = getResources().getConfiguration().getLocales();
            Log.i("loacal", "onAttach: " + mConfiguration.getLocales().toLanguageTags());

            // LanguageUtils returns a context whose configuration carries the chosen language, and
            // that configuration is applied to this fragment's resources.
            Configuration c = LanguageUtils.updateLanguage(context).getResources().getConfiguration();
            getResources().updateConfiguration(c, getResources().getDisplayMetrics());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null mActivity means onFragmentShow was not used. The fragment removes itself and
        // returns before setting a style.
        if(mActivity == null){
            // 关闭并强制销毁
            dismissAllowingStateLoss();
            onDestroyView();
            onDestroy();
            onDetach();
            return ;
        }
        Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
        // 设置Fragment样式为对话框样式
        try{
            // The attached activity is used to look up the dialog style by name.
            mActivity = getActivity();
            setStyle(DialogFragment.STYLE_NO_FRAME,
                    ResourceUtil.getStyleId(mActivity, "evvenia_base_style_fragment_dialog"));
        }catch (Throwable e){
            // A failed style lookup dismisses the fragment through onRemove.
            onRemove();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 重新隐藏宿主Activity窗口的系统栏
        Window window = null;
        // getActivity is null once detached, and then no host window is touched.
        if (getActivity() != null) {
            window = getActivity().getWindow();
        }
        if(window != null){
            GAPopupUtils.hide(window);
        }
    }
}
