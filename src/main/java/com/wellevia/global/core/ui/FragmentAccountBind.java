/*
 * Shows the account-binding list for the signed-in user and runs bind and unbind flows from it.
 * Adapter taps go to onClickItem. A bind starts a phone or email register flow, the migrate-code
 * screen, or third-party authorization followed by a server bind. An unbind opens an unbind-hint
 * fragment, and its confirmation returns through onFragmentResult. Each success goes through
 * processBindSuccess, outcomes are logged through RecordManager, and goBackByType picks the exit
 * route from the flags read from the arguments.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.adapter.BindListAdapter;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.account.BusinessPlatform;
import com.wellevia.global.core.moudle.bridge.JsBridge;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;

import java.util.List;

public class FragmentAccountBind extends BaseLanguageFragment {

    public final static String TAG = "---FragmentAccountBind---";

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * These argument keys tell the fragment how it was opened; goBackByType checks them in the
     * order interface call, login view, JS call.
     */
    public static final String FROM_OPEN_LOGIN = "from_open_login";
    public static final String FROM_JS_CALL = "from_js_call";
    public static final String FROM_INTERFACE_CALL = "from_interface_call";
    /**
     * An unbind that fails with this server error code leaves the screen through goBackByType
     * instead of showing a toast.
     */
    private static final int ERROR_GUEST_EXIST = 20028;
    /**
     * Action codes passed to recordBindEvent; only the account-event path for types 24 and 25
     * tells them apart.
     */
    private static final int RECORD_ACTION_SUC = 1;
    private static final int RECORD_ACTION_FAIELD = 2;
    private static final int RECORD_ACTION_CANCEL = 3;

    private List<BindListAdapter.BindData> mBindDatas;
    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_account_bind_list", type = "id")
    private RecyclerView mRecyclerView;
    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView mBindHintText;
    private BindListAdapter mAdapter;
    private UserInfo mUserInfo;
    /**
     * LoginBean passed in as "bind_hint_loginbean". When the fragment was opened from the login
     * view and there was no net bind, leaving completes login with it.
     */
    private LoginBean mLoginBeanFromBindHint;
    private boolean isFromLoginView;
    /**
     * The unbind-hint fragment sets this result key to true to confirm; see onFragmentResult.
     */
    public static final String CONFIRM_UNBIND = "confirm_unbind";
    /**
     * Bind type of the last unbind tap, kept so the confirmed result can unbind it; it is -1 until
     * an unbind item is tapped.
     */
    private int onClickUnbindType = -1;
    /**
     * Set once a bind or unbind succeeds outside the login view, and returned to the previous
     * screen as "user_center_need_refresh".
     */
    private boolean isRefresh;
    /**
     * Net successful binds minus unbinds while opened from the login view; for example, one bind
     * then one unbind leaves 0, so going back does not simply finish.
     */
    private int bindNum = 0;
    private boolean isFromJsCall;
    private boolean isFromInterfaceCall;
    /**
     * Extra row added for a current login type that is missing from the bindable list; it is
     * dropped from the list after a successful unbind.
     */
    private BindListAdapter.BindData unsupportedBindableDat = null;

    @Override
    protected String getLayoutId() {
        return "global_fragment_account_bind_view";
    }

    @Override
    protected void onInitData() {
        // Missing arguments leave all origin flags false, so goBackByType falls through to the
        // plain back path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromLoginView = bundle.getBoolean(FROM_OPEN_LOGIN, false);
            mLoginBeanFromBindHint = bundle.getParcelable("bind_hint_loginbean");
            isFromJsCall = bundle.getBoolean(FROM_JS_CALL, false);
            isFromInterfaceCall = bundle.getBoolean(FROM_INTERFACE_CALL, false);
        }
        // Snapshot of the session user; it is reassigned after binds that update the session
        // outside the login view.
        mUserInfo = SessionCache.getInstance().getUserInfo();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackByType();
            }

            @Override
            public void clickNavClose() {

            }
        });
        // The bindable rows come from the session's secondary type list. checkAccountBindable may
        // prepend one row, so it must run before the adapter receives the list.
        mBindDatas = BindListAdapter.createBindList(mActivity, SessionCache.getInstance().getSecondaryTypeList());
        Logger2.debug(TAG + "mBindDatas : " + mBindDatas);
        checkAccountBindable(mBindDatas);
        mAdapter = new BindListAdapter(mActivity, mBindDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter reports whether the tapped row is in its unbind state, and that flag selects
        // the flow in onClickItem.
        mAdapter.setItemClickListener((view, position, isUnbind) -> {
            onClickItem(position, isUnbind);
        });
        initResourcesView(mActivity);
        RecordManager.getInstance().recordOpenBindView();
    }

    private void checkAccountBindable(List<BindListAdapter.BindData> bindDataList) {
        // The user type string is parsed as an int, so a non-numeric value throws
        // NumberFormatException here; types 18 and 0 are skipped entirely.
        int currentLoginType = Integer.parseInt(SessionCache.getInstance().getUserInfo().getType());
        if (currentLoginType != 18 && currentLoginType != 0) {
            BindListAdapter.BindData bindData = new BindListAdapter.BindData();
            bindData.bindType = currentLoginType;
            // Matching uses BindData.equals against a probe that carries only bindType. When no
            // row matches, the current type gets its own row, marked bound, at the top.
            if (!bindDataList.contains(bindData)) {
                Logger2.debug(TAG + "mBindDatas don't contain current login type " + currentLoginType);
                bindData.typeDrawableId = ResourceUtil.getDrawableId(mActivity, ConvertUtil.getTypeLogo(currentLoginType));
                bindData.typeText = ResourceUtil.getString(mActivity, ConvertUtil.getTypeName(currentLoginType));
                bindData.bound = true;
                unsupportedBindableDat = bindData;
                bindDataList.add(0, bindData);
            } else {
                unsupportedBindableDat = null;
            }
        }
    }

    private void refreshBindView() {
        // Bound flags are recomputed from the session user's third users, not from mUserInfo, and
        // then the whole list is redrawn.
        if (mUserInfo != null) {
            BindListAdapter.updateBindState(
                    SessionCache.getInstance().getUserInfo().getThirdUsers(),
                    mBindDatas
            );
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initResourcesView(Context context) {
        mHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_account_bind_title"));
        mBindHintText.setText(ResourceUtil.getString(context, "global_lib_account_bind_hint"));
    }

    private void thirdAuth(String thirdKind) {
        // Third-party authorization comes first. Only its success leads to the server bind in
        // thirdBind, with the client kind converted to the server's numeric kind.
        LoginManager2.getInstance().bind(mActivity, thirdKind, new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                Logger2.debug(TAG + "onLoginSuccess : " + thirdKind);
                thirdBind(ConvertUtil.clientToServer(thirdKind), ConvertUtil.toThirdInfo(result));
            }

            @Override
            public void onLoginFail(Throwable t) {
                Logger2.error(TAG + "onLoginFail : " + t.getMessage());
                recordBindEvent(ConvertUtil.clientToServer(thirdKind), "failed", RECORD_ACTION_FAIELD);
                // A NativeLoginException message is shown as it is; any other failure shows the
                // generic authority-fail text.
                ToastUtil.show(t instanceof NativeLoginException ? t.getMessage() : ResourceUtil.getString(mActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onLoginCancel() {
                Logger2.debug(TAG + "onLoginCancel : ");
                recordBindEvent(ConvertUtil.clientToServer(thirdKind), "failed", RECORD_ACTION_CANCEL);
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_bind_cancel_hint"));
            }
        });
    }

    private void thirdBind(int thirdKind, ThirdInfo thirdInfo) {
        // With no captured session user, no request is sent and no result is recorded.
        if (mUserInfo != null) {
            ApiServiceManager.guestBindThirdParty(mActivity, mUserInfo.getToken(), mUserInfo.getUid(), thirdKind, thirdInfo,
                    new ApiCallback<LoginBean>(mActivity) {
                        @Override
                        protected String setTag() {
                            return FragmentAccountBind.this.toString();
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            // The failure is recorded for every error code; only the -1 case also
                            // shows a toast.
                            recordBindEvent(thirdKind, "failed", RECORD_ACTION_FAIELD);
                            Logger2.error("---UIObserver---" + "    errorMsg : " + errorMsg);
                            // -1 signals a network failure
                            if (errorCode == -1) {
                                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(LoginBean loginBean) {
                            recordBindEvent(thirdKind, "success", RECORD_ACTION_SUC);
                            Logger2.debug("---UIObserver---" + "   onSuccess : " + loginBean.toString());
                            processBindSuccess(loginBean, true);
                        }
                    }
            );
        }
    }

    private void thirdUnbind(int thirdKind) {
        if (mUserInfo != null) {
            // The unbind start is recorded before the request, so a failed call still has a start
            // event followed by a failure result.
            recordUnBindEvent(thirdKind);
            ApiServiceManager.thirdLoginWithToken(mActivity, thirdKind, mUserInfo.getToken(), mUserInfo.getUid(), new ApiCallback<LoginBean>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentAccountBind.this.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger2.error("---UIObserver---" + "   thirdUnbind errorMsg : " + errorMsg);
                    recordUnBindResult(thirdKind, false);
                    if (errorCode == -1) {
                        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                    } else if (errorCode == ERROR_GUEST_EXIST) {
                        // This error leaves the screen through the same routing as the back
                        // button.
                        goBackByType();
                    }
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    Logger2.debug("---UIObserver---" + "   thirdUnbind onSuccess : " + loginBean.toString());
                    recordUnBindResult(thirdKind, true);
                    // The prepended row for the current login type is removed on unbind success,
                    // before processBindSuccess refreshes the list.
                    if (unsupportedBindableDat != null) {
                        Logger2.debug("---UIObserver---" + "   thirdUnbind remove unsupportedBindableDat: " + unsupportedBindableDat.toString());
                        mBindDatas.remove(unsupportedBindableDat);
                    }
                    processBindSuccess(loginBean, false);
                }
            });
        } else {
            Logger2.debug(TAG + "thirdUnbind : mUserInfo=null");
        }
    }

    @Override
    public void onBackPressed() {
        goBackByType();
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        // Returning from a child fragment always redraws the list, whether or not an unbind was
        // confirmed.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (data != null && data.getBoolean(CONFIRM_UNBIND, false)) {
            // Relies on onClickUnbindType having been set in onClickUnBindTypeItem before the hint
            // fragment opened.
            thirdUnbind(onClickUnbindType);
        }
    }

    private void onClickBindTypeItem(int position) {
        BindListAdapter.BindData item = mBindDatas.get(position);
        // Types 7 and 8 go through phone and email register flows that return a LoginBean. Type 13
        // opens the migrate-code screen, and its result is not handled here. Every other type goes
        // through third-party authorization.
        if (item.bindType == 7) {
            LoginLauncher.startPhoneRegister(mActivity, new FragmentPhone.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger2.error(TAG + "phone bind onCancel");
                    recordBindEvent(7, "failed", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger2.error(TAG + "phone bind onSuccess");
                    // Success is applied before it is recorded; a cancel is only recorded.
                    processBindSuccess(loginBean, true);
                    recordBindEvent(7, "success", RECORD_ACTION_SUC);
                }
            });
        } else if (item.bindType == 8) {
            LoginLauncher.startEmailRegister(mActivity, new FragmentPhone.PhoneResultListener() {
                @Override
                public void onCancel() {
                    Logger2.error(TAG + "email bind onCancel");
                    recordBindEvent(8, "failed", RECORD_ACTION_CANCEL);
                }

                @Override
                public void onSuccess(LoginBean loginBean) {
                    Logger2.error(TAG + "email bind onSuccess");
                    processBindSuccess(loginBean, true);
                    recordBindEvent(8, "success", RECORD_ACTION_SUC);
                }
            });
        } else if (item.bindType == 13) {
            RecordManager.getInstance().recordOpenMigrateCode();
            switchFragment(FragmentSetMigrateCode.class, null);
        } else {
            // Types 24 and 25 log extra start events before authorization begins.
            recordBindEvents(item.bindType);
            thirdAuth(ConvertUtil.getLoginType(item.bindType));
        }

    }

    private void recordBindEvents(int bindType) {
        // Only types 24 and 25 log anything here. mUserInfo must be non-null because its uid is
        // read directly.
        if (bindType == 24) {
            RecordManager.getInstance().recordAccountEvent(ConvertUtil.getBindEventName(bindType), mUserInfo.getUid(), null, null);
        } else if (bindType == 25) {
            RecordManager.getInstance().recordPageEvent("openCRBindingView", mUserInfo.getUid());
            RecordManager.getInstance().recordAccountEvent(ConvertUtil.getBindEventName(bindType), mUserInfo.getUid(), null, null);
        }
    }

    private void onClickUnBindTypeItem(int position) {
        // When guest binding is disabled, unbind taps do nothing.
        if (SessionCache.getInstance().isGuestBindEnabled()) {
            onClickUnbindType = mBindDatas.get(position).bindType;
            List<UserInfo.ThirdUser> thirdUserList = mUserInfo.getThirdUsers();
            Bundle data = new Bundle();
            // True only when the user has exactly one third user, and a null list gives false; for
            // example, two linked accounts give false.
            boolean isUnbindIsUnique = thirdUserList != null && thirdUserList.size() == 1;
            data.putBoolean("unique_third_unbind", isUnbindIsUnique);
            data.putInt("third_unbind_type", onClickUnbindType);
            switchFragment(FragmentUnbindHint.class, data);
        }
    }

    private void onClickItem(int position, boolean isUnbindType) {
        if (isUnbindType) {
            onClickUnBindTypeItem(position);
        } else {
            onClickBindTypeItem(position);
        }
    }

    /**
     * 解绑和绑定回调
     */

    private void processBindSuccess(final LoginBean loginBean, final boolean isBind) {
        // Shows a toast first, then either reports login success or updates the session, then
        // redraws the rows.
        if (isBind) {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_bind_success_hint"));
        } else {
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_unbind_success_hint"));
        }
        // When opened from the login view, the session is not updated here. The LoginBean goes to
        // LoginRouter.finishLogin without finishing this fragment, and bindNum tracks the net
        // change.
        if (isFromLoginView) {
            if (isBind) {
                bindNum += 1;
            } else {
                bindNum -= 1;
            }
            Logger2.debug(TAG + "isFromLoginView and bindNum =" + bindNum);
            callLoginSuccess(loginBean, false);
        } else {
            // Outside the login view, the new LoginBean replaces the session data and the stored
            // account. mUserInfo is then re-read so later calls use the current token and uid.
            isRefresh = true;
            SessionCache.getInstance().applyLoginBean(loginBean);
            mUserInfo = SessionCache.getInstance().getUserInfo();
            AccountDatabase.getInstance().updateLogin(loginBean);
        }
        refreshBindView();
    }

    private void goBackByType() {
        // Interface callers get the bind-close callback with freshly fetched user info before the
        // fragment finishes.
        if (isFromInterfaceCall) {
            if (SessionCache.getInstance().getBindCloseCallback() != null) {
                UserInfo userInfo = BusinessPlatform.getUserInfo(mActivity);
                SessionCache.getInstance().getBindCloseCallback().onBindClose(userInfo);
                Logger2.debug(TAG + "isFromInterfaceCall userInfo=" + userInfo.toString());
            } else {
                Logger2.debug(TAG + "isFromInterfaceCall no callback");
            }
            finishSelf();
        } else if (isFromLoginView) {
            // When leaving the login view, any net bind simply finishes. Otherwise a guest bind
            // count of 2 goes back, and any other count completes login with the bind-hint bean
            // and finishes; for example, bindNum 0 with count 1 completes login.
            if (mLoginBeanFromBindHint != null) {
                int maxCount = SessionCache.getInstance().getGuestBindCount();
                if (bindNum > 0) {
                    finishSelf();
                } else if (maxCount == 2) {
                    goBack();
                } else {
                    callLoginSuccess(mLoginBeanFromBindHint, true);
                }
            } else {
                finishSelf();
                Logger2.error(TAG + "isFromLoginView and mLoginBeanFromBindHint==null should not happen");
            }
        } else if (isFromJsCall) {
            finishSelf();
            // After finishing, the JS side is told that the screen closed.
            JsBridge.notifyClose();
        } else {
            goBackAndCallOnActivityResult();
        }
    }

    private void callLoginSuccess(LoginBean loginBean, boolean isNeedFinish) {
        // finishLogin always runs; isNeedFinish only decides whether this fragment also closes.
        LoginRouter.finishLogin(mActivity, loginBean);
        if (isNeedFinish) {
            finishSelf();
        }
    }

    private void goBackAndCallOnActivityResult() {

        // Results return in the previous screen's bundle: the refresh flag, plus
        // "isExistGuestCode" when guest binding is enabled and the user type is "0".
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("user_center_need_refresh", isRefresh);
        if (SessionCache.getInstance().isGuestBindEnabled() && String.valueOf(0).equals(mUserInfo.getType())) {
            bundle.putBoolean("isExistGuestCode", true);
        }
        goBack(bundle);
    }

    private void recordBindEvent(int bindType, String status, int action) {
        // Types other than 24 and 25 log a plain bind result with the given status; those two log
        // an account event built from the action code.
        if (bindType != 24 && bindType != 25) {
            RecordManager.getInstance().recordBindResult(ConvertUtil.getBindEventName(bindType), status);
        } else {
            String gameUid = SessionCache.getInstance().getUserInfo().getUid();
            String description = null;
            String actionStr = "bindFail";
            // Success gives "bindSuccess" with no description. Failure and cancel give "bindFail"
            // with "third_auth_fail" or "third_auth_cancel". Any other code leaves both the action
            // and the description null.
            if (action == RECORD_ACTION_SUC) {
                actionStr = "bindSuccess";
            } else if (action == RECORD_ACTION_FAIELD) {
                description = "third_auth_fail";
            } else if (action == RECORD_ACTION_CANCEL) {
                description = "third_auth_cancel";
            } else {
                actionStr = null;
            }
            RecordManager.getInstance().recordAccountEvent(actionStr, gameUid, description, ConvertUtil.getRecordType(bindType));
        }
    }

    private void recordUnBindEvent(int bindType) {
        // The unbind start is logged for every type and includes the device id, unlike the result
        // logging below.
        RecordManager.getInstance().recordUnbindStart(mUserInfo.getUid(), GlobalDeviceUtil.getCoreDeviceId(mActivity), ConvertUtil.getRecordType(bindType));
    }

    private void recordUnBindResult(int bindType, boolean succuss) {
        // Unbind results are logged only for types 24 and 25.
        if (bindType != 24 && bindType != 25) {
            return;
        }
        String gameUid = SessionCache.getInstance().getUserInfo().getUid();
        String description = null;
        String actionStr = "unbindFail";
        if (succuss) {
            actionStr = "unbindSuccess";
        } else {
            description = "third_auth_fail";
        }
        RecordManager.getInstance().recordAccountEvent(actionStr, gameUid, description, ConvertUtil.getRecordType(bindType));
    }

}
