package com.norrefen.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrefen.app.R;
import com.norrefen.logic.CoreControl;
import com.norrefen.service.BackService;
import com.norrefen.service.IBackService;
import com.norrefen.ui.base.BaseFragment;
import com.norrefen.ui.fragment.AppActivity;
import com.norrefen.ui.fragment.Fiber_AutoAI;
import com.norrefen.ui.fragment.Fiber_PARM_Setting;
import com.norrefen.ui.fragment.Fiber_Setting;

/**
 * The splicer screen: binds BackService and shows three tabs over one container, 0 auto, 1
 * settings, 2 parameters. Each reply of the splicer goes to the shown tab; when the link fails the
 * screen closes and the home screen shows the connection-failed dialog.
 */
public class FiberRobot extends AppActivity {

    /**
     * The shown tab.
     */
    public int index;

    private IBackService iBackService;

    private RadioGroup tabs;

    private Fiber_AutoAI autoAI;

    private Fiber_Setting setting;

    private Fiber_PARM_Setting parameter;

    private BaseFragment shown;

    private final Handler linkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BackService.MSG_LINK_FAILED) {
                MainActivity.isShowConnectFailed = true;
                finish();
            } else if (shown == autoAI) {
                autoAI.reciveMsg(msg);
            } else if (shown == setting) {
                setting.reciveMsg((String) msg.obj);
            } else {
                parameter.reciveMsg(msg);
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBackService = (IBackService) service;
            autoAI.setIBackService(iBackService);
            if (setting != null) {
                setting.setIBackService(iBackService);
            }
            if (parameter != null) {
                parameter.setIBackService(iBackService);
            }
            // A new link restarts the splicer, as on the first visit.
            CoreControl.init();
            ((BackService.LinkBinder) service).connect(linkHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }
    };

    /**
     * The service's frame queue, or null until it is bound.
     */
    public IBackService getIBackService() {
        return iBackService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment container made by the base class goes between the content and the tabs.
        setContentView(R.layout.fiber_robot);
        ((ViewGroup) findViewById(R.id.fiber_robot_content)).addView(getFragmentContainer());
        tabs = (RadioGroup) findViewById(R.id.fiber_robot_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int tab = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        checkButton(index);
        bindService(new Intent(this, BackService.class), connection, BIND_AUTO_CREATE);
    }

    /**
     * Marks the tab of that index.
     */
    public void checkButton(int index) {
        ((RadioButton) tabs.getChildAt(index)).setChecked(true);
    }

    public void showCoreFragment() {
        showTab(0);
    }

    public void showSettingFragment() {
        showTab(1);
    }

    public void showParaFragment() {
        showTab(2);
    }

    /**
     * Hides the shown tab (pause) and shows the tab of index (refresh), creating it on first use.
     */
    private void showTab(int index) {
        BaseFragment next;
        if (index == 0) {
            next = autoAI;
        } else if (index == 1) {
            if (setting == null) {
                setting = new Fiber_Setting(iBackService, this, null);
            }
            next = setting;
        } else {
            if (parameter == null) {
                parameter = Fiber_PARM_Setting.newInstance(iBackService, null);
            }
            next = parameter;
        }
        if (next != shown) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(shown);
            if (next.isAdded()) {
                transaction.show(next);
            } else {
                transaction.add(getFragmentContentId(), next, next.getClass().getSimpleName());
            }
            transaction.commitAllowingStateLoss();
            pause(shown);
            shown = next;
            refresh(next);
        }
        this.index = index;
        checkButton(index);
    }

    // pause() and refresh() are public on each tab but protected in BaseFragment.
    private void pause(BaseFragment tab) {
        if (tab == autoAI) {
            autoAI.pause();
        } else if (tab == setting) {
            setting.pause();
        } else {
            parameter.pause();
        }
    }

    private void refresh(BaseFragment tab) {
        if (tab == autoAI) {
            autoAI.refresh();
        } else if (tab == setting) {
            setting.refresh();
        } else {
            parameter.refresh();
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        autoAI = new Fiber_AutoAI(iBackService, null);
        shown = autoAI;
        // The flag is static: the last screen may have left it set on another tab.
        SurfaceViewM.pauseFetchImage = false;
        return autoAI;
    }

    /**
     * The tabs are no back stack: back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        linkHandler.removeCallbacksAndMessages(null);
        unbindService(connection);
        super.onDestroy();
    }
}
