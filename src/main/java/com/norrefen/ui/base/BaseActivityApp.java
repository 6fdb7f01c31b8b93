package com.norrefen.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

/**
 * Hosts BaseFragments in one container. The first fragment, when a subclass gives one, is shown
 * at start; addFragment stacks another on top and removeFragment goes back one.
 */
public abstract class BaseActivityApp extends FragmentActivity {

    protected FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragment firstFragment = getFirstFragment();
        if (firstFragment != null) {
            setContentView(getFragmentContainer());
            addFragment(firstFragment);
        }
    }

    /**
     * The container the fragments go in, created on first use.
     */
    protected FrameLayout getFragmentContainer() {
        if (fragmentContainer == null) {
            fragmentContainer = new FrameLayout(this);
            fragmentContainer.setId(getFragmentContentId());
        }
        return fragmentContainer;
    }

    protected int getFragmentContentId() {
        return android.R.id.custom;
    }

    // 添加Fragment
    public void addFragment(BaseFragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(getFragmentContentId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    // 移除Fragment
    public void removeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * The fragment shown at start, or null when the subclass sets its own content.
     */
    protected abstract BaseFragment getFirstFragment();
}
