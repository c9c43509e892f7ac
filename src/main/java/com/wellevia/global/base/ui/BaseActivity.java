/*
 * Hosts SDK pages in one FrameLayout whose id survives recreation, with a fragment back stack
 * where each entry is named by the fragment's class name. Subclasses get onInitData and then
 * onInitViews once the container exists. Pages move through switchFragment and goBack, and a back
 * press goes to the top BaseFragment first.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wellevia.global.base.utils.Logger2;

import java.util.List;

/**
 * SDK 页面的宿主 Activity：一个 Fragment 容器，页面以 BaseFragment 栈的形式切换。
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle;
    private FrameLayout mRootView;
    private static final String KEY_ROOT_VIEW_ID = "base_activity_root_view_id";

    protected abstract void onInitData(Intent intent);

    protected abstract void onInitViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRootView = new FrameLayout(this);
        // Reusing the saved id lets fragments restored by the FragmentManager find their container
        // again. A freshly generated id might not match the one they were added to.
        int rootId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_ROOT_VIEW_ID, View.NO_ID) : View.NO_ID;
        mRootView.setId(rootId != View.NO_ID ? rootId : View.generateViewId());
        setContentView(mRootView);
        // Runs after setContentView, so subclasses can already switch fragments into the
        // container.
        onInitData(getIntent());
        onInitViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRootView != null) {
            outState.putInt(KEY_ROOT_VIEW_ID, mRootView.getId());
        }
    }

    public void updateRootViewBg(int color) {
        mRootView.setBackgroundColor(color);
    }

    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        switchFragment(clazz, bundle, 0);
    }

    /**
     * 先出栈 popCount 个页面再压入新页面；popCount 大于 1 且栈中已有同类页面时，回到该页面之前再压入。
     */
    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle, int popCount) {
        if (clazz == null || isFinishing()) {
            Logger2.error("BaseActivity switchFragment skip: " + clazz);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        String name = clazz.getName();
        // Example: with stack A, B, C, popCount 2 and clazz B, the inclusive pop removes B and C,
        // leaving A, and then a new B is pushed.
        if (popCount > 1 && hasEntry(fm, name)) {
            fm.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // popCount 0 only pushes. The loop stops on an empty stack, so a popCount larger than
            // the stack simply empties it.
            for (int i = 0; i < popCount && fm.getBackStackEntryCount() > 0; i++) {
                fm.popBackStackImmediate();
            }
        }
        Fragment fragment;
        try {
            // Needs a public no-argument constructor. If creation fails, nothing is pushed, but
            // any pops above have already happened.
            fragment = clazz.newInstance();
        } catch (Exception e) {
            Logger2.error("BaseActivity switchFragment newInstance error", e);
            return;
        }
        fragment.setArguments(bundle != null ? bundle : new Bundle());
        FragmentTransaction ft = fm.beginTransaction();
        Fragment top = getTopFragment();
        if (top != null) {
            // Hiding instead of replacing keeps the page below alive, with its view state, for
            // goBack.
            ft.hide(top);
        }
        ft.add(mRootView.getId(), fragment, name);
        ft.addToBackStack(name);
        // commitAllowingStateLoss avoids the exception thrown after onSaveInstanceState.
        // executePendingTransactions applies the change at once, so getTopFragment sees the new
        // page immediately.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private boolean hasEntry(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** 栈顶页面，没有时为 null */
    Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // Counts only fragments in the root container and skips any that are being removed
            // mid-pop.
            if (f != null && f.getId() == mRootView.getId() && !f.isRemoving()) {
                return f;
            }
        }
        return null;
    }

    /** 出栈一页，把 result 交给新的栈顶页面；已是最后一页时关闭 Activity */
    void goBack(Bundle result) {
        FragmentManager fm = getSupportFragmentManager();
        // Popping the last page would leave an empty container, so the Activity closes instead.
        if (fm.getBackStackEntryCount() <= 1) {
            finishSelf();
            return;
        }
        // The pop is immediate so that getTopFragment returns the page underneath, which then
        // receives the result.
        fm.popBackStackImmediate();
        Fragment top = getTopFragment();
        if (result != null && top instanceof BaseFragment) {
            ((BaseFragment) top).onFragmentResult(result);
        }
    }

    int getStackSize() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public void finishSelf() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
