/*
 * Shows an error screen with a retry button that fetches the configuration again through
 * AssistPlatformInit. While the request runs, the root view is hidden. When it finishes, a true
 * isTokenExpired result triggers the optional ReTryCallback and closes the fragment; otherwise the
 * screen is shown again so the user can retry. Back presses are ignored.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.login.AssistPlatformInit;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentGetConfigError extends BaseLanguageFragment {

    public static final String TAG = "---FragmentGetConfigError---";

    @ViewMapping(str_ID = "global_get_config_btn", type = "id")
    TextView mRetry;

    @ViewMapping(str_ID = "global_get_config_error_layout", type = "id")
    View mRoot;

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Making the root visible on every resume brings the screen back even if the user left
        // while a retry had it hidden.
        mRoot.setVisibility(View.VISIBLE);
    }

    private void setViews() {
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil reports as continuous under the "getConfigRetry" key are
                // dropped, so quick double taps start only one request.
                if (ClickUtil.isContinuousClick("getConfigRetry")) {
                    Logger2.info("---FragmentGetConfigError---getConfigReTry isContinuousClick");
                    return;
                }
                onClickRetry();
            }
        });
    }

    private void onClickRetry() {
        RecordManager.getInstance().recordConfigRetry();
        AssistPlatformInit.updateConfigFromNet(mActivity, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                // When isTokenExpired is true, the retry callback runs and the screen closes; when
                // it is false, the screen reappears for another try.
                if (SessionCache.getInstance().isTokenExpired()) {
                    if (SessionCache.getInstance().getReTryCallback() != null) {
                        SessionCache.getInstance().getReTryCallback().onRetry();
                    }
                    finishSelf();
                } else {
                    mRoot.setVisibility(View.VISIBLE);
                }
            }
        }, true);
        // Hides the screen while the request is pending; finish or the next onResume makes it
        // visible again.
        mRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_get_config_error";
    }

    /**
     * Left empty so the user can leave only through a retry that succeeds.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }


    /**
     * Registered in SessionCache and invoked from the retry's finish callback before this fragment
     * closes itself.
     */
    public interface ReTryCallback {
        void onRetry();
    }

}
