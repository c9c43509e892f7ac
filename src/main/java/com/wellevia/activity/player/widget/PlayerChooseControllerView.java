/*
 * Shows a right-aligned list that lets the user pick either a playback rate or a play address,
 * reusing one ChooseAdapter for both. Callers fill the lists with setRateList and setPlayAddress
 * and set the current bean, then call show(type) to hand the chosen list to the adapter. hide()
 * only changes visibility.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellevia.activity.player.bean.VideoBean;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 点播/直播 选择 视图
 */

public class PlayerChooseControllerView extends FrameLayout {

    private List<VideoBean> mAddressList = new ArrayList<>();
    private List<VideoBean> mRateList = new ArrayList<>();
    ChooseAdapter mPlayerChooseAdapter;

    private VideoBean mCurrentBean;

    public PlayerChooseControllerView(Context context) {
        super(context);
       init();
    }

    public PlayerChooseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerChooseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), ResUtils.getLayoutId(getContext(), "wp_vod_player_setting"), this);
        ListView lvSetting=(ListView) findViewById(ResUtils.getId(getContext(),"wp_lv_setting"));
        View floatContainer=findViewById(ResUtils.getId(getContext(),"wp_fl_float_container"));
        setBackgroundColor(Color.parseColor("#00000000"));
        // The cast succeeds only if the float container's parent gives it FrameLayout parameters.
        LayoutParams layoutParams = (LayoutParams) floatContainer.getLayoutParams();
        layoutParams.gravity=Gravity.RIGHT;
        floatContainer.setLayoutParams(layoutParams);
        mPlayerChooseAdapter = new ChooseAdapter(getContext());
        // At this point the rate list is empty and the current bean is null, so the list starts
        // blank until show() is called.
        mPlayerChooseAdapter.setData(mRateList, mCurrentBean);
        lvSetting.setAdapter(mPlayerChooseAdapter);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public void setCurrentPlayVideoInfo(VideoBean bean) {
        mCurrentBean = bean;
    }

    public void setItemCheckListener(ChooseAdapter.OnItemCheckListener listener) {
        if (mPlayerChooseAdapter != null) {
            mPlayerChooseAdapter.setOnItemCheckListener(listener);
        }
    }

    public void setPlayAddress(List<VideoBean> videoBeans) {
        mAddressList.clear();
        // Contents are replaced in place without a redraw; the adapter only picks them up when
        // show() calls setData. A null list makes addAll throw.
        mAddressList.addAll(videoBeans);
    }

    public void setRateList(List<VideoBean> videoBeans) {
        mRateList.clear();
        mRateList.addAll(videoBeans);
    }

    public void show(int type) {
        if (mPlayerChooseAdapter != null) {
            // Type 0 selects the rate list; any other value selects the address list.
            mPlayerChooseAdapter.setData(type==0?mRateList:mAddressList, mCurrentBean);
        }
        if(mCurrentBean!=null){
            // This rewrites the type on the caller's current bean after the adapter has already
            // received it.
            mCurrentBean.setType(type);
        }
        Logger.d("show mCurrent = " + mCurrentBean);
        setVisibility(View.VISIBLE);
    }
}
