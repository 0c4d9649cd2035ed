/*
 * Base for wallet fragments: the root view is inflated once and cached in parentView, and
 * configViews and initDatas run only on that first onCreateView. Later calls detach the cached
 * view from its old parent and return it, so view state survives view recreation and setup is not
 * repeated. activity and mContext are captured in onCreate; onDetach clears activity, but mContext
 * keeps its reference. The dialog and visibility helpers mirror BaseActivity's.
 */
package com.base.nd.wallet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.base.nd.R;
import com.base.nd.wallet.util.CustomDialog;

/**
 * Fragment的基类，快速初始化控件，注册事件。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 由于parentView（RootView）是保持不变的，所以声明在基类
     */
    protected View parentView;
    protected FragmentActivity activity;
    protected LayoutInflater inflater;

    public Context mContext;
    private CustomDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mContext = activity;
    }

    /**
     * Fragment创建视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (null == parentView) {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            parentView = inflater.inflate(getLayoutResId(), container, false);
            this.inflater = inflater;
            configViews();
            initDatas();

            // Unlike BaseActivity, the back button is wired after initDatas has run.
            try {
                LinearLayout llyBack = parentView.findViewById(R.id.lly_back);
                if (llyBack != null){
                    llyBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                }
            } catch (Exception e){
            }
        } else {
            // A reused view must be removed from its previous parent, or adding it again throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (null != parent) {
                parent.removeView(parentView);
            }
        }
        return parentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 获取设置的布局
     *
     * @return
     */
    public abstract int getLayoutResId();


    /**
     * 获取ApplicationContext，有可能为null，慎重使用
     *
     * @return
     */
    public Context getApplicationContext() {
        // Prefers the activity kept from onCreate and falls back to getActivity; returns null when
        // neither is available.
        FragmentActivity activity = this.activity;
        if (activity == null) {
            if (getActivity() == null)
                return null;
            activity = getActivity();
        }
        return activity.getApplicationContext();
    }

    /**
     * 初始化控件
     */
    public abstract void configViews();

    /**
     * 获取RootView
     *
     * @return
     */
    protected View getParentView() {
        return parentView;
    }

    /**
     * Not cancelable, unlike BaseActivity's; it is built with whatever getActivity returns at the
     * first call and reused after that.
     */
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(getActivity());
            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * 初始化数据
     */
    public abstract void initDatas();

    public void hideDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void showDialog(String message) {
        getDialog().show();
        if (message != null) {
            getDialog().setTvProgress(message);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A null array, an empty array and null entries are all skipped.
     */
    protected void gone(final View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void visible(final View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * No null check here, unlike gone and visible; both INVISIBLE and GONE give false.
     */
    protected boolean isVisible(final View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
