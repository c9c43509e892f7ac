package com.wellevia.global.core.session;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.DialogManager;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.moudle.config.ConfigHandler;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * Application layer cache manager for temporary session data.
 * <p>
 * Uses singleton pattern for global state management. Stores:
 * - Callback references (login/logout/pay/activity)
 * - User authentication state
 * - Game information and role info
 * - UI state flags (privacy, legal terms)
 * - Device and session information
 */
public class SessionCache {

    // ========== Singleton Instance ==========

    /** Singleton instance with volatile for thread safety */
    private volatile static SessionCache instance = null;

    /**
     * Gets singleton instance using double-checked locking.
     *
     * @return SessionCache singleton instance
     */
    public static SessionCache getInstance() {
        // This unlocked check lets every call after creation return without synchronizing.
        if (null == instance) {
            synchronized (SessionCache.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock. Skipping this would build
                // a second instance and lose whatever was stored in the first.
                if (null == instance) {
                    // The field is volatile so that a thread reading a non-null instance without
                    // the lock also sees the constructor and field initializers finished, such as
                    // timeoutSeconds = 5. Without volatile it could observe a partly built object.
                    instance = new SessionCache();
                }
            }
        }
        // After releaseMemoryCache this returns a newly built instance, not the one earlier
        // callers kept.
        return instance;
    }

    /**
     * Private constructor prevents external instantiation.
     */
    private SessionCache() {
    }

    // ========== Callback References ==========

    /** Payment operation callback */
    private IGlobalSdkAPICallback.IPayCallback payCallback;

    /**
     * Gets payment callback for payment operations.
     *
     * @return IPayCallback for payment operations
     */
    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return this.payCallback;
    }

    /**
     * Sets payment callback.
     *
     * @param iPayCallback Callback for payment operations
     */
    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback iPayCallback) {
        this.payCallback = iPayCallback;
    }

    /** Legal terms operation callback */
    private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;

    /**
     * Gets legal terms callback.
     *
     * @return LegalTermsCallback for terms operations
     */
    public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
        return this.legalTermsCallback;
    }

    /**
     * Sets legal terms callback.
     *
     * @param legalTermsCallback Callback for legal terms operations
     */
    public void setLegalTermsCallback(FragmentLegalTerms.LegalTermsCallback legalTermsCallback) {
        this.legalTermsCallback = legalTermsCallback;
    }

    /** Configuration retry callback */
    private FragmentGetConfigError.ReTryCallback reTryCallback;

    /**
     * Gets retry callback for configuration failures.
     *
     * @return ReTryCallback for retry operations
     */
    public FragmentGetConfigError.ReTryCallback getReTryCallback() {
        return this.reTryCallback;
    }

    /**
     * Sets retry callback for configuration failures.
     *
     * @param reTryCallback Callback for retry operations
     */
    public void setReTryCallback(FragmentGetConfigError.ReTryCallback reTryCallback) {
        this.reTryCallback = reTryCallback;
    }

    /** Activity details callback */
    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;

    /**
     * Gets activity details callback.
     *
     * @return IGetActivityDetailCallback for activity data
     */
    public IGlobalSdkAPICallback.IGetActivityDetailCallback getActivityDetailCallback() {
        return this.activityDetailCallback;
    }

    /**
     * Sets activity details callback.
     *
     * @param activityDetailCallback Callback for activity data
     */
    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback) {
        this.activityDetailCallback = activityDetailCallback;
    }

    /** Privacy state */
    private PrivacyStateBean privacyState;

    /**
     * Gets current privacy state.
     *
     * @return PrivacyStateBean containing privacy consent status
     */
    public PrivacyStateBean getPrivacyState() {
        return this.privacyState;
    }

    /**
     * Sets privacy state.
     *
     * @param privacyStateBean Privacy state bean
     */
    public void setPrivacyState(PrivacyStateBean privacyStateBean) {
        this.privacyState = privacyStateBean;
    }

    /** AI help configuration */
    private AIHelpConfigBean aiHelpConfig;

    /**
     * Gets AI help configuration.
     *
     * @return AIHelpConfigBean containing AI help settings
     */
    public AIHelpConfigBean getAiHelpConfig() {
        return this.aiHelpConfig;
    }

    /**
     * Sets AI help configuration.
     *
     * @param aiHelpConfigBean AI help configuration bean
     */
    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfigBean) {
        this.aiHelpConfig = aiHelpConfigBean;
    }

    /** Authentication state */
    private boolean authorized = false;

    /**
     * Checks if user is authorized.
     *
     * @return true if user is authorized, false otherwise
     */
    public boolean isAuthorized() {
        return this.authorized;
    }

    /**
     * Sets authorization state.
     *
     * @param isAuthorized Authorization state
     */
    public void setAuthorized(boolean isAuthorized) {
        this.authorized = isAuthorized;
    }

    /** Session key */
    private String sessionKey;

    /**
     * Gets session key.
     *
     * @return Session key string
     */
    public String getSessionKey() {
        return this.sessionKey;
    }

    /**
     * Sets session key.
     *
     * @param sessionKey Session key string
     */
    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /** Login session */
    private String loginSession;

    /**
     * Gets login session.
     *
     * @return Login session string
     */
    public String getLoginSession() {
        return this.loginSession;
    }

    /**
     * Sets login session.
     *
     * @param loginSession Login session string
     */
    public void setLoginSession(String loginSession) {
        this.loginSession = loginSession;
    }

    /** Login session secret */
    private String loginSessionSecret;

    /**
     * Gets login session secret.
     *
     * @return Login session secret string
     */
    public String getLoginSessionSecret() {
        return this.loginSessionSecret;
    }

    /**
     * Sets login session secret.
     *
     * @param loginSessionSecret Login session secret string
     */
    public void setLoginSessionSecret(String loginSessionSecret) {
        this.loginSessionSecret = loginSessionSecret;
    }

    /** Third-party account IDs */
    private List<String> thirdPartyIds;

    /**
     * Gets third-party account IDs.
     *
     * @return List of third-party account IDs
     */
    public List<String> getThirdPartyIds() {
        return this.thirdPartyIds;
    }

    /**
     * Sets third-party account IDs.
     *
     * @param thirdUsers List of third-party account IDs
     */
    public void setThirdPartyIds(List<String> thirdUsers) {
        // The caller's list is stored by reference, not copied, so later changes to it show
        // through getThirdPartyIds. The other list setters in this class behave the same way.
        this.thirdPartyIds = thirdUsers;
    }

    /** User account token */
    private String accountToken;

    /**
     * Gets user account token.
     *
     * @return Account token string
     */
    public String getAccountToken() {
        return this.accountToken;
    }

    /**
     * Sets user account token.
     *
     * @param token User token string
     */
    public void setAccountToken(String token) {
        this.accountToken = token;
    }

    /** Game code */
    private String gameCode;

    /**
     * Gets game code.
     *
     * @return Game code string
     */
    public String getGameCode() {
        return this.gameCode;
    }

    /**
     * Sets game code.
     *
     * @param gameCode Game code string
     */
    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    /** Role code */
    private String roleCode;

    /**
     * Gets role code.
     *
     * @return Role code string
     */
    public String getRoleCode() {
        return this.roleCode;
    }

    /**
     * Sets role code.
     *
     * @param roleCode Role code string
     */
    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    /** List of account types available for binding */
    private List<Integer> bindTypeList;

    /**
     * Gets list of account types available for binding.
     *
     * @return List of binding account types
     */
    public List<Integer> getBindTypeList() {
        return this.bindTypeList;
    }

    /**
     * Sets list of account types available for binding.
     *
     * @param bindTypeList List of binding account types
     */
    public void setBindTypeList(List<Integer> bindTypeList) {
        this.bindTypeList = bindTypeList;
    }

    /** Login operation callback */
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;

    /**
     * Gets login callback for login operations.
     *
     * @return ILoginCallback for login operations
     */
    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return this.loginCallback;
    }

    /**
     * Sets login callback for login operations.
     *
     * @param loginCallback Callback for login operations
     */
    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /** Logout operation callback */
    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;

    /**
     * Gets logout callback for logout operations.
     *
     * @return ILogoutCallback for logout operations
     */
    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return this.logoutCallback;
    }

    /**
     * Sets logout callback for logout operations.
     *
     * @param logoutCallback Callback for logout operations
     */
    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /** Token expiration flag */
    private boolean tokenExpired = false;

    /**
     * Checks if authentication token has expired.
     *
     * @return true if token is expired, false otherwise
     */
    public boolean isTokenExpired() {
        return this.tokenExpired;
    }

    /**
     * Sets token expiration flag.
     *
     * @param isExpired Token expiration state
     */
    public void setTokenExpired(boolean isExpired) {
        this.tokenExpired = isExpired;
    }

    /** Current user information (cached from login) */
    private UserInfo userInfo;

    /**
     * Gets current user information.
     *
     * @return UserInfo object containing user details
     */
    public UserInfo getUserInfo() {
        // Null before the first cacheUserInfo and after cleanForLogout. Callers must check before
        // use, e.g. before passing it to toLoginBean.
        return this.userInfo;
    }

    /** Bind close callback */
    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;

    /**
     * Gets bind close callback.
     *
     * @return IBindClose callback
     */
    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return this.bindCloseCallback;
    }

    /**
     * Sets bind close callback.
     *
     * @param bindCloseCallback Bind close callback
     */
    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose bindCloseCallback) {
        this.bindCloseCallback = bindCloseCallback;
    }

    /** GDPR consent callback */
    private FragmentGdprConsent.GdprCallback gdprCallback;

    /**
     * Gets GDPR consent callback.
     *
     * @return GdprCallback for GDPR consent
     */
    public FragmentGdprConsent.GdprCallback getGdprCallback() {
        return this.gdprCallback;
    }

    /**
     * Sets GDPR consent callback.
     *
     * @param gdprCallback Callback for GDPR consent
     */
    public void setGdprCallback(FragmentGdprConsent.GdprCallback gdprCallback) {
        this.gdprCallback = gdprCallback;
    }

    /**
     * Caches user information from login response.
     *
     * @param loginBean Login response bean
     */
    public void applyLoginBean(LoginBean loginBean) {
        // loginBean must be non-null. A new UserInfo is built on every call instead of updating
        // the cached one, so a reference taken earlier from getUserInfo keeps the previous login's
        // values.
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(loginBean.getUid());
        userInfo.setToken(loginBean.getToken());
        userInfo.setName(loginBean.getUsername());
        userInfo.setAvatar(loginBean.getAvatar());
        // Kept as text because UserInfo holds the type as a String; toLoginBean parses it back
        // with Integer.parseInt.
        userInfo.setType(String.valueOf(loginBean.getLoginType()));
        userInfo.setInheritCode(loginBean.getInheritCode());
        userInfo.setThirdUsers(ConvertUtil.convertThirdUsers(loginBean.getThirdUsers()));

        // Login type 7 carries phone account details
        if (loginBean.getLoginType() == 7) {
            userInfo.setPasswordExist(loginBean.getPasswordExist());
            userInfo.setCountryCode(loginBean.getCountryCode());
            userInfo.setPhoneNumber(loginBean.getPhoneNumber());
        }
        // The field is replaced only after every value is set, and the previous UserInfo object is
        // left untouched.
        this.userInfo = userInfo;
    }

    /**
     * Converts cached user info to login bean format.
     *
     * @param userInfo User information object
     * @return LoginBean containing user details
     */
    public LoginBean toAccount(UserInfo userInfo) {
        // userInfo must be non-null. getUserInfo returns null before the first cacheUserInfo and
        // after cleanForLogout, and passing that in throws NullPointerException.
        LoginBean loginBean = new LoginBean();
        loginBean.setUid(userInfo.getUid());
        loginBean.setToken(userInfo.getToken());
        loginBean.setUsername(userInfo.getName());
        loginBean.setAvatar(userInfo.getAvatar());
        // Integer.parseInt throws NumberFormatException if the type is null or not decimal text. A
        // UserInfo filled by cacheUserInfo holds the login type as text, e.g. 7 becomes "7", which
        // parses back to 7.
        loginBean.setLoginType(Integer.parseInt(userInfo.getType()));
        loginBean.setInheritCode(userInfo.getInheritCode());

        // Mirrors the type 7 check in cacheUserInfo, so phone fields are copied in both directions
        // only for that type. For any other type they stay at the LoginBean defaults. This method
        // sets no third-user field, so the returned bean carries none.
        if (Integer.parseInt(userInfo.getType()) == 7) {
            loginBean.setPasswordExist(userInfo.getPasswordExist());
            loginBean.setCountryCode(userInfo.getCountryCode());
            loginBean.setPhoneNumber(userInfo.getPhoneNumber());
        }
        return loginBean;
    }

    /**
     * Updates inherit code in cached user info.
     *
     * @param inheritCode New inherit code
     */
    public void setInheritCode(String inheritCode) {
        // With no cached user (before login or after cleanForLogout) the new code is dropped.
        // Otherwise the cached object is changed in place, so references already handed out by
        // getUserInfo see the new code.
        if (userInfo != null) {
            userInfo.setInheritCode(inheritCode);
        }
    }

    /** Third-party information cache */
    private ThirdInfo thirdInfo;

    /**
     * Gets third-party information.
     *
     * @return ThirdInfo containing third-party data
     */
    public ThirdInfo getThirdInfo() {
        return this.thirdInfo;
    }

    /**
     * Sets third-party information.
     *
     * @param thirdInfo ThirdInfo object
     */
    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    /**
     * Cleans up user information for logout.
     * Clears cached user data while preserving other session state.
     */
    public void clearForLogout() {
        // After this, getUserInfo returns null until the next cacheUserInfo, updateInheritCode
        // does nothing, and toLoginBean(getUserInfo()) throws. The authorized and tokenExpired
        // flags keep their values.
        userInfo = null;
        Logger2.log("---CrsObLog---cleanForLogout call");
    }

    /** Auto login enabled flag */
    private boolean autoLogin = false;

    /**
     * Checks if auto login is enabled.
     *
     * @return true if auto login is enabled, false otherwise
     */
    public boolean isAutoLogin() {
        return this.autoLogin;
    }

    /**
     * Sets auto login flag.
     *
     * @param autoLogin Auto login state
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Releases memory cache and clears singleton instance.
     */
    public void releaseMemoryCache() {
        // Only the static reference is cleared. The old object keeps all of its fields, and any
        // code still holding it reads and writes that object, not the one the next getInstance
        // call builds. The new instance starts from field defaults: timeout 5 seconds, guest
        // prompt interval 259200 seconds, deviceCode and channelCode empty, and every callback,
        // token and flag unset.
        instance = null;
        Logger2.log("---CrsObLog---releaseMemoryCache call");
    }

    /** Device code */
    private String deviceCode = "";

    /**
     * Gets device code.
     *
     * @return Device code string
     */
    public String getDeviceCode() {
        // Starts as an empty string rather than null, so reads before setDeviceCode need no null
        // check. A null passed to the setter is stored as is.
        return this.deviceCode;
    }

    /**
     * Sets device code.
     *
     * @param deviceCode Device code string
     */
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /** Legacy account types */
    private List<Integer> legacyTypeList;

    /**
     * Gets legacy account types.
     *
     * @return List of legacy account types
     */
    public List<Integer> getLegacyTypeList() {
        return this.legacyTypeList;
    }

    /**
     * Sets legacy account types.
     *
     * @param legacyTypeList List of legacy account types
     */
    public void setLegacyTypeList(List<Integer> legacyTypeList) {
        this.legacyTypeList = legacyTypeList;
    }

    /** Secondary account types */
    private List<Integer> secondaryTypeList;

    /**
     * Gets secondary account types.
     *
     * @return List of secondary account types
     */
    public List<Integer> getSecondaryTypeList() {
        return this.secondaryTypeList;
    }

    /**
     * Sets secondary account types.
     *
     * @param secondaryTypeList List of secondary account types
     */
    public void setSecondaryTypeList(List<Integer> secondaryTypeList) {
        this.secondaryTypeList = secondaryTypeList;
    }

    /** Phone result listener */
    private FragmentPhone.PhoneResultListener phoneResultListener;

    /**
     * Gets phone result listener.
     *
     * @return PhoneResultListener for phone operations
     */
    public FragmentPhone.PhoneResultListener getPhoneResultListener() {
        return this.phoneResultListener;
    }

    /**
     * Sets phone result listener.
     *
     * @param listener Listener for phone operations
     */
    public void setPhoneResultListener(FragmentPhone.PhoneResultListener listener) {
        this.phoneResultListener = listener;
    }

    /** Native login callback */
    private NativeLoginResultListener nativeLoginListener;

    /**
     * Gets native login callback.
     *
     * @return NativeLoginResultListener for native login
     */
    public NativeLoginResultListener getNativeLoginListener() {
        return this.nativeLoginListener;
    }

    /**
     * Sets native login callback.
     *
     * @param loginResultListener Native login callback
     */
    public void setNativeLoginListener(NativeLoginResultListener loginResultListener) {
        this.nativeLoginListener = loginResultListener;
    }

    /**
     * Clears phone result listener.
     */
    public void clearPhoneResultListener() {
        // This is the only callback with a dedicated clear method. Other callbacks stay referenced
        // until they are replaced, set to null, or the whole instance is dropped by
        // releaseMemoryCache.
        this.phoneResultListener = null;
    }

    /** Channel code */
    private String channelCode = "";

    /**
     * Gets channel code.
     *
     * @return Channel code string
     */
    public String getChannelCode() {
        // Same as deviceCode: an empty string until set, and null only if a caller passes null.
        return this.channelCode;
    }

    /**
     * Sets channel code.
     *
     * @param channelCode Channel code string
     */
    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /** Login status flag */
    private int loginStatus = 0;

    /**
     * Sets login status flag.
     *
     * @param status Login status
     */
    public void setLoginStatus(int status) {
        this.loginStatus = status;
    }

    /**
     * Gets login status flag.
     *
     * @return Login status
     */
    public int getLoginStatus() {
        return this.loginStatus;
    }

    /** Pending account for login operations */
    private String pendingAccount;

    /**
     * Gets pending account for login operations.
     *
     * @return Pending account string
     */
    public String getPendingAccount() {
        return this.pendingAccount;
    }

    /**
     * Sets pending account for login operations.
     *
     * @param account Account string for login
     */
    public void setPendingAccount(String account) {
        this.pendingAccount = account;
    }

    /** Privacy content data */
    private PrivacyContentBean privacyContent;

    /**
     * Gets privacy content data.
     *
     * @return PrivacyContentBean containing privacy policy data
     */
    public PrivacyContentBean getPrivacyContent() {
        return this.privacyContent;
    }

    /**
     * Sets privacy content data.
     *
     * @param fragmentPrContentInfo Privacy content data
     */
    public void setPrivacyContent(PrivacyContentBean fragmentPrContentInfo) {
        this.privacyContent = fragmentPrContentInfo;
    }

    /** List of privacy content data */
    private List<PrivacyContentBean> privacyContentList;

    /**
     * Gets list of privacy content data.
     *
     * @return List of privacy content data
     */
    public List<PrivacyContentBean> getPrivacyContentList() {
        return this.privacyContentList;
    }

    /**
     * Sets list of privacy content data.
     *
     * @param privacyInfoList List of privacy content data
     */
    public void setPrivacyContentList(List<PrivacyContentBean> privacyInfoList) {
        this.privacyContentList = privacyInfoList;
    }

    /** Game information cache */
    private GameInfo gameInfo;

    /**
     * Gets game information cache, creating it if absent.
     *
     * @return GameInfo object
     */
    public GameInfo getGameInfo() {
        if (gameInfo == null) {
            // Created on first access, so this never returns null. There is no setter, so callers
            // fill the cached GameInfo in place. After releaseMemoryCache the new instance starts
            // with a fresh GameInfo.
            gameInfo = new GameInfo();
        }
        return gameInfo;
    }

    /**
     * Gets role information cache.
     *
     * @return RoleInfo object
     */
    public RoleInfo getRoleInfo() {
        return this.roleInfo;
    }

    /**
     * Sets role information cache.
     *
     * @param roleInfo RoleInfo object
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /** Role information cache */
    private RoleInfo roleInfo;

    /** Game-specific configuration key */
    private String gameConfigKey;

    /**
     * Gets game-specific configuration key.
     *
     * @return Game config key string
     */
    public String getGameConfigKey() {
        return this.gameConfigKey;
    }

    /**
     * Sets game-specific configuration key.
     *
     * @param gameConfigKey Game config key string
     */
    public void setGameConfigKey(String gameConfigKey) {
        this.gameConfigKey = gameConfigKey;
    }

    /** Timeout value in seconds */
    private int timeoutSeconds = 5;

    /**
     * Gets timeout value in milliseconds.
     *
     * @return Timeout value in milliseconds (default: 5000)
     */
    public int getTimeoutMillis() {
        // The default of 5 seconds gives 5000. No bound is applied. A seconds value above 2147483
        // overflows int and yields a wrong, possibly negative result, and zero or negative seconds
        // pass through unchanged.
        return timeoutSeconds * 1000;
    }

    /**
     * Sets timeout value in seconds.
     *
     * @param seconds Timeout value in seconds
     */
    public void setTimeoutSeconds(int seconds) {
        // Stored without validation; getTimeoutMillis multiplies it by 1000 as is.
        this.timeoutSeconds = seconds;
    }

    /** Privacy notification shown flag */
    private boolean privacyNotified = false;

    /**
     * Checks if privacy notification has been shown.
     *
     * @return true if privacy notification was shown, false otherwise
     */
    public boolean isPrivacyNotified() {
        return this.privacyNotified;
    }

    /**
     * Sets privacy notification shown flag.
     *
     * @param isNotified Whether privacy notification was shown
     */
    public void setPrivacyNotified(boolean isNotified) {
        this.privacyNotified = isNotified;
    }

    /** GDPR notification shown flag */
    private boolean gdprNotified = false;

    /**
     * Checks if GDPR notification has been shown.
     *
     * @return true if GDPR notification was shown, false otherwise
     */
    public boolean isGdprNotified() {
        return this.gdprNotified;
    }

    /**
     * Sets GDPR notification shown flag.
     *
     * @param isNotified Whether GDPR notification was shown
     */
    public void setGdprNotified(boolean isNotified) {
        this.gdprNotified = isNotified;
    }

    /** M-Code login callback */
    private ActivityMigrationCodeLogin.MCodeLoginListener mCodeLoginListener;

    /**
     * Gets M-Code login callback.
     *
     * @return MCodeLoginListener for M-Code login operations
     */
    public ActivityMigrationCodeLogin.MCodeLoginListener getMigrationCodeLoginListener() {
        return this.mCodeLoginListener;
    }

    /**
     * Sets M-Code login callback.
     *
     * @param listener Callback for M-Code login operations
     */
    public void setMCodeLoginListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        this.mCodeLoginListener = listener;
    }

    /** Configuration handler */
    private ConfigHandler configHandler;

    /**
     * Gets configuration handler.
     *
     * @return ConfigHandler for configuration operations
     */
    public ConfigHandler getConfigHandler() {
        return this.configHandler;
    }

    /**
     * Sets configuration handler.
     *
     * @param configHandler Configuration handler
     */
    public void setConfigHandler(ConfigHandler configHandler) {
        this.configHandler = configHandler;
    }

    /** Login hint */
    private String loginHint;

    /**
     * Sets login hint.
     *
     * @param hint Login hint string
     */
    public void setLoginHint(String hint) {
        this.loginHint = hint;
    }

    /** Bind hint */
    private String bindHint;

    /**
     * Gets bind hint.
     *
     * @return Bind hint string
     */
    public String getBindHint() {
        return this.bindHint;
    }

    /**
     * Sets bind hint.
     *
     * @param hint Bind hint string
     */
    public void setBindHint(String hint) {
        this.bindHint = hint;
    }

    /** Resume flag */
    private boolean resumeFlag = false;

    /**
     * Checks resume flag.
     *
     * @return resume flag
     */
    public boolean isResumeFlag() {
        return this.resumeFlag;
    }

    /**
     * Sets resume flag.
     *
     * @param isResume Resume flag
     */
    public void setResumeFlag(boolean isResume) {
        this.resumeFlag = isResume;
    }

    /** QR code scan result callback */
    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;

    /**
     * Gets QR code scan result callback.
     *
     * @return IQrScanResultCallback for QR code operations
     */
    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return this.qrScanCallback;
    }

    /**
     * Sets QR code scan result callback.
     *
     * @param iQrScanResultCallback Callback for QR code operations
     */
    public void setQrScanCallback(IGlobalSdkAPICallback.IQrScanResultCallback iQrScanResultCallback) {
        this.qrScanCallback = iQrScanResultCallback;
    }

    /** Legal terms accepted flag */
    private boolean legalAccepted = false;

    /**
     * Checks if legal terms have been accepted.
     *
     * @return true if legal terms were accepted, false otherwise
     */
    public boolean isLegalAccepted() {
        return this.legalAccepted;
    }

    /**
     * Sets legal terms accepted flag.
     *
     * @param isAccepted Whether legal terms were accepted
     */
    public void setLegalAccepted(boolean isAccepted) {
        this.legalAccepted = isAccepted;
    }

    /** Guest account binding enabled flag */
    private boolean guestBindEnabled = false;

    /**
     * Checks if guest account binding is enabled.
     *
     * @return true if guest binding is enabled, false otherwise
     */
    public boolean isGuestBindEnabled() {
        return this.guestBindEnabled;
    }

    /**
     * Sets guest account binding enabled flag.
     *
     * @param isEnabled Whether guest binding is enabled
     */
    public void setGuestBindEnabled(boolean isEnabled) {
        this.guestBindEnabled = isEnabled;
    }

    /** Phone binding status flag */
    private boolean phoneBound = false;

    /**
     * Checks if phone is bound to account.
     *
     * @return true if phone is bound, false otherwise
     */
    public boolean isPhoneBound() {
        return this.phoneBound;
    }

    /**
     * Sets phone binding status flag.
     *
     * @param isPhoneBound Whether phone is bound
     */
    public void setPhoneBound(boolean isPhoneBound) {
        this.phoneBound = isPhoneBound;
    }

    /** Guest binding prompt shown flag */
    private boolean guestBindPrompted = false;

    /**
     * Checks if guest binding prompt has been shown.
     *
     * @return true if prompt was shown, false otherwise
     */
    public boolean isGuestBindPrompted() {
        return this.guestBindPrompted;
    }

    /**
     * Sets guest binding prompt shown flag.
     *
     * @param isPrompted Whether prompt was shown
     */
    public void setGuestBindPrompted(boolean isPrompted) {
        this.guestBindPrompted = isPrompted;
    }

    /**
     * Gets guest binding prompt count.
     *
     * @return Guest binding prompt count
     */
    public int getGuestBindCount() {
        return this.guestBindCount;
    }

    /**
     * Sets guest binding prompt count.
     *
     * @param count Guest binding prompt count
     */
    public void setGuestBindCount(int count) {
        this.guestBindCount = count;
    }

    /** Guest binding prompt count */
    private int guestBindCount;

    /** Guest binding prompt interval in seconds */
    private int guestBindPromptSeconds = 259200; // 3 days default

    /**
     * Gets guest binding prompt interval in seconds.
     *
     * @return Guest binding prompt interval in seconds
     */
    public int getGuestBindPromptSeconds() {
        // This value is in seconds, not days. It stays 259200 unless setGuestBindPromptDays
        // received a positive value.
        return this.guestBindPromptSeconds;
    }

    /**
     * Sets guest binding prompt interval; non-positive values are logged and ignored.
     *
     * @param days Guest binding prompt interval in days
     */
    public void setGuestBindPromptSeconds(int days) {
        if (days > 0) {
            // Converts days to seconds, e.g. 3 days is 3 * 86400 = 259200, the same as the
            // default. The int product overflows above 24855 days, so only inputs from 1 to 24855
            // give a correct interval.
            this.guestBindPromptSeconds = days * 24 * 60 * 60;
        } else {
            // Zero or negative input leaves the previous interval in place, e.g. the 259200-second
            // default.
            Logger2.log("---CrsObLog---guestBindPromptDays error=" + days);
        }
    }

    /** Guest binding prompt displayed flag */
    private boolean guestBindPromptShown = false;

    /**
     * Checks if guest binding prompt has been shown in this session.
     *
     * @return true if prompt was shown, false otherwise
     */
    public boolean isGuestBindPromptShown() {
        return this.guestBindPromptShown;
    }

    /**
     * Sets guest binding prompt shown flag.
     *
     * @param isShown Whether prompt was shown
     */
    public void setGuestBindPromptShown(boolean isShown) {
        this.guestBindPromptShown = isShown;
    }

    /** Guest binding prompt skipped flag */
    private boolean guestBindPromptSkipped = false;

    /**
     * Checks if guest binding prompt was skipped by user.
     *
     * @return true if user skipped the prompt, false otherwise
     */
    public boolean isGuestBindPromptSkipped() {
        return this.guestBindPromptSkipped;
    }

    /**
     * Sets guest binding prompt skipped flag.
     *
     * @param isSkipped Whether user skipped the prompt
     */
    public void setGuestBindPromptSkipped(boolean isSkipped) {
        this.guestBindPromptSkipped = isSkipped;
    }

    /** Authentication type */
    private int authType;

    /**
     * Gets authentication type.
     *
     * @return Authentication type integer
     */
    public int getAuthType() {
        return this.authType;
    }

    /**
     * Sets authentication type.
     *
     * @param type Authentication type
     */
    public void setAuthType(int type) {
        this.authType = type;
    }

    /** Device ID */
    private String deviceId;

    /**
     * Gets device ID.
     *
     * @return Device ID string
     */
    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Sets device ID.
     *
     * @param id Device ID string
     */
    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    /** Device model */
    private String deviceModel;

    /**
     * Gets device model.
     *
     * @return Device model string
     */
    public String getDeviceModel() {
        return this.deviceModel;
    }

    /**
     * Sets device model.
     *
     * @param model Device model string
     */
    public void setDeviceModel(String model) {
        this.deviceModel = model;
    }

    /** OS version */
    private String osVersion;

    /**
     * Gets OS version.
     *
     * @return OS version string
     */
    public String getOsVersion() {
        return this.osVersion;
    }

    /**
     * Sets OS version.
     *
     * @param version OS version string
     */
    public void setOsVersion(String version) {
        this.osVersion = version;
    }

    /** App version */
    private String appVersion;

    /**
     * Gets app version.
     *
     * @return App version string
     */
    public String getAppVersion() {
        return this.appVersion;
    }

    /**
     * Sets app version.
     *
     * @param version App version string
     */
    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    /** Remember account flag */
    private boolean rememberAccount;

    /**
     * Checks if account should be remembered.
     *
     * @return true if account should be remembered, false otherwise
     */
    public boolean isRememberAccount() {
        return this.rememberAccount;
    }

    /**
     * Sets remember account flag.
     *
     * @param isRemember Whether to remember account
     */
    public void setRememberAccount(boolean isRemember) {
        this.rememberAccount = isRemember;
    }

    /** Secret key */
    private String secretKey;

    /**
     * Gets secret key.
     *
     * @return Secret key string
     */
    public String getSecretKey() {
        return this.secretKey;
    }

    /**
     * Sets secret key.
     *
     * @param secretKey Secret key string
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Refresh token */
    private String refreshToken;

    /**
     * Gets refresh token.
     *
     * @return Refresh token string
     */
    public String getRefreshToken() {
        return this.refreshToken;
    }

    /**
     * Sets refresh token.
     *
     * @param refreshToken Refresh token string
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** Dialog manager for global dialog management. */
    private DialogManager dialogManager;

    /**
     * Gets the global DialogManager instance.
     * Creates a new instance if not exists.
     *
     * @return DialogManager instance for managing SDK dialogs
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            // Created on first use and then reused, so all callers of this instance share one
            // DialogManager. A new SessionCache built after releaseMemoryCache creates its own.
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    /** Verify code manager. */
    private VerifyCodeManager verifyCodeManager;

    /**
     * Gets the global VerifyCodeManager instance.
     * Creates a new instance if not exists.
     *
     * @return VerifyCodeManager instance
     */
    public VerifyCodeManager getVerifyCodeManager() {
        if (verifyCodeManager == null) {
            // Same lazy pattern as getDialogManager: one shared VerifyCodeManager per SessionCache
            // instance, never null.
            verifyCodeManager = new VerifyCodeManager();
        }
        return verifyCodeManager;
    }

    /**
     * Push token.
     */
    private String pushToken;

    /**
     * Gets push token.
     *
     * @return Push token string
     */
    public String getPushToken() {
        return this.pushToken;
    }

    /**
     * Sets push token.
     *
     * @param token Push token
     */
    public void setPushToken(String token) {
        this.pushToken = token;
    }
}
