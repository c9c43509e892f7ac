/*
 * Shows the other available login methods as a vertical list and starts the one the user taps.
 * onInitData copies the type codes from SessionCache's legacy list into mLoginTypes. onInitView
 * sets up the title bar and hands that same list object to a LoginTypeAdapter. A tap reads the
 * code at the tapped position, calls the matching login method inherited from BaseLoginFragment,
 * then records the choice through RecordManager. SpaceItemDecoration adds the spacing between
 * rows.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.adapter.LoginTypeAdapter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentLoginOtherWays extends BaseLoginFragment {
    private String TAG = "----FragmentLoginOtherWays----";

    @ViewMapping(str_ID = "global_recycle_login_type", type = "id")
    RecyclerView mGlobalRecycleLoginType;

    @ViewMapping(str_ID = "global_nav_bar_other_ways", type = "id")
    @RepeatSkinMapping(value = {
            @SkinMapping(view_id = "global_head_nav_back", attr_type = "src", attr_refType = "drawable", attr_refValue = "global_lib_login_return_img"),
            @SkinMapping(view_id = "global_head_title", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_title_color"),
    })
    SdkHeadTitleView mGlobalNavBarOtherWays;

    @RepeatSkinMapping(@SkinMapping(view_id = "global_other_login_layout", attr_type = "background", attr_refType = "drawable", attr_refValue = "global_lib_login_bg_img"))
    View mRootLayout;


    /**
     * Login type codes in display order. The click handler indexes this list by adapter position,
     * so it must line up with the rows the adapter shows.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    @Override
    protected void onInitView() {
        super.onInitView();
        initNavBar();
        initRecycleLogin();
    }

    private void initNavBar() {
        mGlobalNavBarOtherWays.setLeftVisibility(View.VISIBLE);
        mGlobalNavBarOtherWays.setTitleText(ResourceUtil.getString(mActivity, "global_lib_view_login_more"));
        mGlobalNavBarOtherWays.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            // The close action does nothing on this page; only the back arrow is handled.
            @Override
            public void clickNavClose() {
            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });
    }


    @Override
    protected void onInitData() {
        // Filling the list only when it is empty stops a repeated onInitData call from adding each
        // type twice.
        if (mLoginTypes.size() == 0) {
            // When SessionCache has no legacy list, mLoginTypes stays empty and the recycler shows
            // no rows.
            if (null != SessionCache.getInstance().getLegacyTypeList()) {
                mLoginTypes.addAll(SessionCache.getInstance().getLegacyTypeList());
            }
        }
    }

    private void initRecycleLogin() {
        mGlobalRecycleLoginType.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        LoginTypeAdapter mTypeAdapter = new LoginTypeAdapter(mActivity, mLoginTypes);
        mGlobalRecycleLoginType.setAdapter(mTypeAdapter);
        // Every row gets an 8 dp gap converted to pixels; SpaceItemDecoration below decides where
        // the gap goes.
        mGlobalRecycleLoginType.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(8.0F)));
        mTypeAdapter.setItemClickListener(new LoginTypeAdapter.OnLoginTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                int loginType = mLoginTypes.get(position);
                // 0: guest, 7: phone, 8: email, 13: migration code, 18: share code, others: third-party auth
                if (loginType == 0) {
                    guestLogin(mActivity, FragmentLoginOtherWays.this);

                } else if (loginType == 7) {
                    phoneLogin(mActivity, FragmentLoginOtherWays.this);

                } else if (loginType == 8) {
                    emailLogin(mActivity, FragmentLoginOtherWays.this);

                } else if (loginType == 13) {
                    migrationCodeLogin(mActivity, FragmentLoginOtherWays.this);

                } else if (loginType == 18) {
                    shareCodeLogin(mActivity, FragmentLoginOtherWays.this);
                } else {
                    thirdAuth(mActivity, FragmentLoginOtherWays.this, loginType);
                }
                // Recording runs after the dispatch in every branch, using the same code converted
                // to an event name.
                RecordManager.getInstance().recordLoginType(ConvertUtil.getLoginEventName(mLoginTypes.get(position)));
                // Code 25 matches none of the branches above, so it goes through thirdAuth and is
                // then logged with one extra event.
                if (loginType == 25) {
                    RecordManager.getInstance().recordEvent("openCRLoginView", null);
                }
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_other_ways";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }

    /**
     * Adds a fixed pixel gap below every row and a double gap above the first row only. With
     * mSpace of 24 px, each row gets 24 px underneath and row 0 also gets 48 px on top. A view
     * with no adapter position, such as one being removed, gets no top gap.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            //给每个item下方加上间距
            outRect.bottom = mSpace;

            // 第一个居上方向添加间距
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = mSpace + mSpace;
            }
        }
    }
}
