/*
 * Shows a selectable list of country dialing codes and hands the chosen one back to the previous
 * screen. getCountryCode asks the server through ApiServiceManager. On success it stores the
 * result with CacheManager and fills the RecyclerView through initRecycleCountry. On error it
 * reads the cached copy only when the network is reported available; otherwise, or if that read
 * fails, it shows the retry panel, whose button repeats the request. Tapping a row puts that row's
 * code under "country_code" and passes it to goBack.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.adapter.CountryCodeAdapter;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.CacheManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.FileCacheUtil;

import java.util.List;

//选择国家fragment
public class FragmentPhoneCountry extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_phone_country", type = "id")
    SdkHeadTitleView mGlobalNavBarPhoneCountry;

    @ViewMapping(str_ID = "global_recycle_phone_country", type = "id")
    RecyclerView mGlobalRecyclePhoneCountry;

    @ViewMapping(str_ID = "global_warm_net_error", type = "id")
    ConstraintLayout mGlobalWarmNetError;

    @ViewMapping(str_ID = "global_warm_net_retry", type = "id")
    Button mGlobalWarmNetRetry;

    @ViewMapping(str_ID = "global_phone_country_layout", type = "id")
    View mRootLayout;
    /**
     * Set only in onInitData: it stays false when there are no arguments, and becomes true when
     * arguments exist but lack the key.
     */
    private boolean mIsLogin;
    //拿到数据源
    private List<CountryCodeBean.CountryCode> mCountryCodes;

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBarView();
        skinReplace();
        // Listeners are attached before the first request, so the retry button works as soon as an
        // error panel can appear.
        initOnClickAction();
        //获取国家区号
        getCountryCode();
    }

    private void initOnClickAction() {
        mGlobalWarmNetRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole request again; a later successful load hides the panel
                // inside initRecycleCountry.
                getCountryCode();
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }


    private void skinReplace() {
        // Only login mode swaps the root background and the header's back arrow; bind mode keeps
        // the layout's own look.
        if (mIsLogin) {
            mRootLayout.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_login_bg_img",
                    "global_lib_fragment_bg_png"));
            ((ImageView) mRootLayout.findViewById(ResourceUtil.
                    getId(mActivity, "global_head_nav_back")))
                    .setImageDrawable(DrawableUtil.getDrawable(mActivity, "global_lib_login_return_img",
                            "global_lib_icon_arrow_left"));
        }
    }

    private void getCountryCode() {
        //调用接口获取国家区号
        ApiServiceManager.getCountryCodes(mActivity, new ApiCallback<CountryCodeBean>(mActivity) {

            @Override
            protected String setTag() {
                // The tag is this fragment instance's toString, so each instance's requests carry
                // a distinct tag.
                return FragmentPhoneCountry.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error("getCountryCode error: code:" + code + "  errorMsg:" + errorMsg);
                //加载缓存数据
                if (NetworkUtils.isNetworkAvailable(FragmentPhoneCountry.this.mActivity)) {
                    //读取本地缓存文件  获取数据
                    CacheManager.getInstance().loadCountryCode(mContext, new FileCacheUtil.ResultCallback<CountryCodeBean>() {
                        @Override
                        public void onSuccess(CountryCodeBean countryCodeBean) {
                            // A null result from the cache read is handled like a failed read and
                            // shows the retry panel.
                            if (countryCodeBean != null) {
                                //初始化recLycleView---国家code
                                initRecycleCountry(countryCodeBean);
                            }else {
                                //本地缓存文件读取失败---直接显示页面弹框
                                mGlobalWarmNetError.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            Logger2.error("---UIObserver---   " + throwable.getMessage());
                            //本地缓存文件读取失败---直接显示页面弹框
                            mGlobalWarmNetError.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    //网络异常 显示重新加载 按钮
                    mGlobalWarmNetError.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onSuccess(CountryCodeBean countryCodeBean) {
                //如果联网成功  更新缓存数据
                if (NetworkUtils.isNetworkAvailable(FragmentPhoneCountry.this.mActivity)) {
                    // The cache is rewritten only when the network is reported available at
                    // response time; the list is filled either way.
                    CacheManager.getInstance().saveCountryCode(mContext, countryCodeBean);
                }
                //初始化recLycleView---国家code
                initRecycleCountry(countryCodeBean);
            }
        });


    }

    /**
     * Builds a new layout manager and adapter on every call, so a retry after an error replaces
     * the list instead of adding to it.
     */
    private void initRecycleCountry(CountryCodeBean countryCodeBean) {
        //拿到数据源
        mCountryCodes = countryCodeBean.getCodes();
        //隐藏重新加载
        mGlobalWarmNetError.setVisibility(View.GONE);

        //设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        //初始化adapter
        CountryCodeAdapter adapter = new CountryCodeAdapter(mActivity, mCountryCodes);
        mGlobalRecyclePhoneCountry.setLayoutManager(manager);
        mGlobalRecyclePhoneCountry.setAdapter(adapter);
        //adapter 条目点击事件
        adapter.setItemClickListener(new CountryCodeAdapter.OnCountryCodeClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // The adapter position indexes mCountryCodes directly; for example, tapping the
                // third row sends element 2's code. FragmentPhoneLoginMain.onFragmentResult reads
                // this same "country_code" key.
                bundle.putString("country_code", mCountryCodes.get(position).getCountryCode());
                goBack(bundle);
            }
        });

    }

    private void initNavBarView() {
        // The close action is left empty, so back is the only way out through the header.
        mGlobalNavBarPhoneCountry.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarPhoneCountry.setTitleText(ResourceUtil.getString(mActivity, "global_lib_phone_select_country"));
        mGlobalNavBarPhoneCountry.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
                //do nothing.
            }
        });
    }


    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_country";
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default of true applies only when a Bundle exists but has no
            // "fragment_phone_is_login" entry.
            mIsLogin = getArguments().getBoolean("fragment_phone_is_login",
                    true);
        }

    }
}
