package com.norrefen.ui;

import com.norrefen.service.IBackService;
import com.norrefen.ui.base.BaseFragment;
import com.norrefen.ui.fragment.AppActivity;

public class FiberRobot extends AppActivity {
    public int index;
    public IBackService getIBackService() { return null; }
    public void checkButton(int index) { }
    public void showCoreFragment() { }
    public void showParaFragment() { }
    @Override
    protected BaseFragment getFirstFragment() { return null; }
}
