/*
 * Abstract base for the app's fragments. onCreateView inflates the layout named by getLayoutId and
 * hands it to initView. The host is kept when it is a BaseActivityApp, and fragment add and remove
 * requests are forwarded to it. Objects registered as Destroyable are destroyed when the fragment
 * is destroyed. A non-cancelable progress dialog can be shown that closes itself on a timer.
 */
package com.norrefen.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrefen.utils.Destroyable;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragment extends Fragment {
    protected static final int SEND_MSG_DELAY_TIME_10 = 10;
    protected static final int SEND_MSG_DELAY_TIME_40 = 40;
    protected static final int SEND_MSG_DELAY_TIME_100 = 100;
    protected static final int SEND_MSG_DELAY_TIME_180 = 180;
    /**
     * Set only in onAttach, and only when the host is a BaseActivityApp; otherwise it stays null,
     * so getHoldingActivity, addFragment and removeFragment need that host type.
     */
    protected BaseActivityApp mActivity;
    /**
     * Null until onCreateView runs; subclasses read it after that.
     */
    protected View rootView;
    // 标识是否第一次加載
    private boolean first = true;
    // 標識是否刷新
    private boolean refresh = true;
    /**
     * Set once in onDestroy and never reset.
     */
    private boolean isDestroyed = false;
    // 强制销毁集合
    private LinkedList<Destroyable> destroyables = new LinkedList<Destroyable>();
    /**
     * 获取宿主Activity
     * @return
     */
    protected BaseActivityApp getHoldingActivity() {
        return mActivity;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivityApp) {
            mActivity = (BaseActivityApp)activity;
        }

    }
    // 添加Fragment
    protected void addFragment(BaseFragment fragment) {
        // A null fragment is ignored.
        if (fragment != null)
            getHoldingActivity().addFragment(fragment);
    }
    // 移除Fragment
    protected void removeFragment() {
        getHoldingActivity().removeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would give the view a second parent.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // rootView is already assigned at this point, so initView and anything it calls can use
        // either the parameter or the field.
        initView(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * 获取布局文件
     */
    protected abstract int getLayoutId();
    /**
     * 初始化view
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);
    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * 刷新界面
     *
     */
    protected abstract void refresh();

    /**
     * 暂停执行事件
     */
    protected abstract void pause();

    /**
     * 停止执行事件
     */
    protected abstract void stop();

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void registToDistroyable(Destroyable destroyable) {
        // onDestroy sets the list to null, so a later registration starts a new list.
        if (destroyables == null) {
            destroyables = new LinkedList<Destroyable>();
        }
        // Duplicates, as judged by equals, are registered only once.
        if (!destroyables.contains(destroyable))
            destroyables.add(destroyable);
    }

    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (destroyables != null) {
            // Destroyed in registration order, after super.onDestroy and after isDestroyed is set.
            for (Destroyable mDestroyable : destroyables) {
                mDestroyable.destroy();
            }
            destroyables.clear();
            destroyables = null;
        }
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }


    /**
     * The user cannot dismiss the dialog. It closes after m_count timer ticks, and cancel is
     * called from the Timer thread, which then ends. The first tick is at 1 ms, then one every
     * second, so m_count 3 closes it after about 2 s.
     */
    protected void showProgressDialog(Context mContext, String content, final int m_count){
        final ProgressDialog m_pDialog = new ProgressDialog(mContext);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage(content);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.show();
        // Each call starts its own Timer thread, which ends when timer.cancel runs in the task.
        final Timer timer = new Timer();
        class MyTask extends TimerTask {

            int num = 0;
            public void run() {
                num ++;
                // With m_count of 0 or 1, the first tick at 1 ms already meets the condition, so
                // the dialog closes almost at once.
                if (num >= m_count){
                    m_pDialog.cancel();
                    timer.cancel();
                }
            }
        }
        timer.schedule(new MyTask(), 1, 1000);
    }
}
