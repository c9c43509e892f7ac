/*
 * Uploads videos, images and generic files to object storage and builds CDN download URLs, driven
 * by per-business path rules that come from a server. Each public entry point first looks up a
 * rule in the in-memory map keyed by app id plus business type. On a miss it requests the rule
 * over HTTP, stores it and then runs the same target-building logic inside the callback. A rule's
 * path template is filled from the current game user info, and a filled path that still contains a
 * brace counts as unresolved. The resolved https target and the rule, converted to a RuleConfig,
 * go to one of three private helpers; these start the CosManager transfer and relay its outcome to
 * the caller's callback together with the file id.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Each instance keeps its own rule cache in pathRules, so rules fetched through one CosUploader
 * are not visible to another instance.
 */
public class CosUploader {
    /**
     * Callback for getDownloadUrl. onSuccess2 receives the full https URL. onFail2 receives -503
     * for an empty or unparseable body or a transport error, and otherwise the server's code,
     * together with a message. The interface is package-private, so only code in this package can
     * implement it.
     */
    interface DownloadUrlCallback{
        void onSuccess2(String url);
        void onFail2(int code,String msg);
    }

    /**
     * The two brace strings form the placeholder tokens below. Callers also search a filled path
     * for either brace to detect a placeholder that replaceParams did not fill.
     */
    private final String openBrace = "{";
    private final String closeBrace = "}";
    private final String uidPlaceholder = openBrace + "uid" + closeBrace;
    private final String appIdPlaceholder = openBrace + "appId" + closeBrace;
    private final String tokenPlaceholder = openBrace + "token" + closeBrace;
    private final String serviceIdPlaceholder = openBrace + "serviceId" + closeBrace;
    private final String serviceNamePlaceholder = openBrace + "serviceName" + closeBrace;
    private final String roleIdPlaceholder = openBrace + "roleId" + closeBrace;
    private final String roleNamePlaceholder = openBrace + "roleName" + closeBrace;
    private final String roleLevelPlaceholder = openBrace + "roleLevel" + closeBrace;
    private final String roleVipPlaceholder = openBrace + "roleVip" + closeBrace;
    private final String genderPlaceholder = openBrace + "gender" + closeBrace;
    private final String occupationPlaceholder = openBrace + "occupation" + closeBrace;
    private final String userChargePlaceholder = openBrace + "userCharge" + closeBrace;
    private final String offlineDurationPlaceholder = openBrace + "offlineDuration" + closeBrace;
    private final String sectPlaceholder = openBrace + "sect" + closeBrace;
    private final String timePlaceholder = openBrace + "time" + closeBrace;
    private final String datePlaceholder = openBrace + "date" + closeBrace;
    private final String businessTypePlaceholder = openBrace + "businessType" + closeBrace;
    /**
     * Written in place of any user field that is null or empty. For example, an empty uid turns
     * "/a/{uid}/b" into "/a/null/b" rather than "/a//b".
     */
    private final String nullText = "null";
    /**
     * Rule cache keyed by the SDK app id concatenated with the business type, with no separator;
     * app id "100" and type "avatar" give the key "100avatar". Only the HTTP callbacks in this
     * class write to it, by put, and nothing in this class removes an entry.
     */
    private HashMap<String, CosUploadPathRule> pathRules = new HashMap<>();

    private void cosUploadVideo(final Context context,
                                String businessType,
                                String customFileName,
                                String signature,
                                String uploadUrl,
                                final String fileName,
                                final String localUrl,
                                String extraParams,
                                long exprireTime,
                                RuleConfig ruleConfig,
                                final ICosUploadVideoCallback uploadVideoCallback) {

        // User info is read from the holder at transfer time rather than passed in, so the upload
        // params reflect the holder's current state.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("UploadBySignature cosUploadVideo uploadVideo start.");
        CosManager.getInstance().uploadVideo(context,
                CosTransferManager.getInstance().generateUploadParam(businessType, gameUserInfo, customFileName, signature,
                        uploadUrl, extraParams, exprireTime, 0, ruleConfig),
                localUrl, new CosTaskCallBack<UploadVideoResult>() {
                    @Override
                    public void onSuccess(UploadVideoResult uploadResult) {
                        Logger.d("UploadBySignature uploadImage uploadVideoByPrimaryKey.uploadResult = " + uploadResult);
                        if (uploadVideoCallback != null) {
                            // Each value falls back to "" when the result or the field is missing,
                            // so onSuccess never receives null for the cover or video URL.
                            String videoCover = (uploadResult == null || TextUtils.isEmpty(uploadResult.videoCover)) ? "" : uploadResult.videoCover;
                            String videoUrl = (uploadResult == null || TextUtils.isEmpty(uploadResult.accessUrl)) ? "" : uploadResult.accessUrl;
                            Logger.d("UploadBySignature CosManager uploadVideoByPrimaryKey videoCover = " + videoCover + ", videoUrl = " + videoUrl + ", uuid = " + fileName);
                            uploadVideoCallback.onSuccess(fileName, videoCover, videoUrl);
                        }

                    }

                    @Override
                    public void onFail(int i, String s) {
                        // The SDK's error code is forwarded unchanged; only the message gets a
                        // fixed prefix.
                        Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onFail i = " + i + ", s = " + s);
                        if (uploadVideoCallback != null) {
                            uploadVideoCallback.onFail(fileName, i, "uploadVideoByPrimaryKey onFail. s = " + s);
                        }
                    }

                    @Override
                    public void onProgress(long complete, long target) {
                        Logger.d("UploadBySignature cosUploadVideo onProgress complete= " + complete + ", target = " + target + ", uuid = " + fileName);
                    }
                });
    }


    /**
     * Image counterpart of cosUploadVideo that reports only the access URL. A non-empty localUrl
     * takes priority: the file at that path is sent and bytes is ignored. Only when localUrl is
     * null or empty is the in-memory byte array sent instead.
     */
    private void cosUploadImage(final Context context,
                                String businessType,
                                String customFileName,
                                String signature,
                                String uploadUrl,
                                final String fileName,
                                final String localUrl,
                                String extraParams,
                                long exprireTime,
                                byte[] bytes,
                                RuleConfig ruleConfig,
                                final ICosUploadCallback uploadCallback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // TextUtils.isEmpty treats null and "" alike, so a filePath of "" with bytes supplied
        // takes the byte-array branch below.
        if (!TextUtils.isEmpty(localUrl)) {
            Logger.d("UploadBySignature cosUploadVideo uploadImage filePath start.");
            CosManager.getInstance().uploadImage(context,
                    CosTransferManager.getInstance().generateUploadParam(businessType, gameUserInfo, customFileName, signature,
                            uploadUrl, extraParams, exprireTime, 0, ruleConfig),
                    localUrl, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            // imageUrl stays "" when the result or its access URL is missing, and
                            // onSuccess is still called, so a success report can carry an empty
                            // URL.
                            String imageUrl = "";
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                imageUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey uploadResult = " + uploadResult + ", uuid = " + fileName);
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(fileName, imageUrl);
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = " + i + ", s = " + s);
                            if (uploadCallback != null) {
                                uploadCallback.onFail(fileName, i, "uploadImageByPrimaryKey onFail. s = " + s);
                            }
                        }

                        @Override
                        public void onProgress(long complete, long target) {
                            Logger.d("UploadBySignature cosUploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + fileName);
                        }
                    });
        } else {
            // Byte-array branch. The callbacks are identical to the path branch; only the data
            // source handed to CosManager differs.
            Logger.d("UploadBySignature cosUploadVideo uploadImage bytes start.");
            CosManager.getInstance().uploadImage(context,
                    CosTransferManager.getInstance().generateUploadParam(businessType, gameUserInfo, customFileName, signature,
                            uploadUrl, extraParams, exprireTime, 0, ruleConfig),
                    bytes, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            String imageUrl = "";
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                imageUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey tempUrl" + uploadResult + ", uuid = " + fileName);
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(fileName, imageUrl);
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = " + i + ", s = " + s);
                            if (uploadCallback != null) {
                                uploadCallback.onFail(fileName, i, "uploadImageByPrimaryKey onFail. s = " + s);
                            }
                        }

                        @Override
                        public void onProgress(long complete, long target) {
                            Logger.d("UploadBySignature cosUploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + fileName);
                        }
                    });
        }
    }

    /**
     * Generic-file counterpart of cosUploadImage. It uses CosManager.uploadFile with the same rule
     * that a path wins over bytes, and the same success and failure mapping. The success value is
     * the access URL or "".
     */
    private void cosUploadFile(final Context context,
                               String businessType,
                               String customFileName,
                               String signature,
                               String uploadUrl,
                               final String fileName,
                               final String localUrl,
                               String extraParams,
                               long exprireTime,
                               byte[] bytes,
                               RuleConfig ruleConfig,
                               final ICosUploadCallback uploadCallback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (!TextUtils.isEmpty(localUrl)) {
            Logger.d("UploadBySignature cosUploadVideo uploadFile filePath start.");
            // Parameters are built exactly as for images; only the CosManager entry point differs.
            CosManager.getInstance().uploadFile(context,
                    CosTransferManager.getInstance().generateUploadParam(businessType, gameUserInfo, customFileName, signature,
                            uploadUrl, extraParams, exprireTime, 0, ruleConfig),
                    localUrl, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            // As with images, a missing result or access URL still ends in
                            // onSuccess with fileUrl "".
                            String fileUrl = "";
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                fileUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + fileName);
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(fileName, fileUrl);
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = " + i + ", s = " + s);
                            if (uploadCallback != null) {
                                uploadCallback.onFail(fileName, i, "uploadFileByPrimaryKey onFail. s = " + s);
                            }
                        }

                        @Override
                        public void onProgress(long complete, long target) {
                            Logger.d("UploadBySignature cosUploadFile onProgress complete= " + complete + ", target = " + target + ", uuid = " + fileName);
                        }
                    });
        } else {
            // Fallback to the byte array when no local path was given.
            Logger.d("UploadBySignature cosUploadVideo uploadFile bytes start.");
            CosManager.getInstance().uploadFile(context,
                    CosTransferManager.getInstance().generateUploadParam(businessType, gameUserInfo, customFileName, signature,
                            uploadUrl, extraParams, exprireTime, 0, ruleConfig),
                    bytes, new CosTaskCallBack<UploadResult>() {
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            String fileUrl = "";
                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                                fileUrl = uploadResult.accessUrl;
                                Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                            }
                            Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + fileName);
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(fileName, fileUrl);
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = " + i + ", s = " + s);
                            if (uploadCallback != null) {
                                uploadCallback.onFail(fileName, i, "uploadFileByPrimaryKey onFail. s = " + s);
                            }
                        }

                        @Override
                        public void onProgress(long complete, long target) {
                            Logger.d("UploadBySignature cosUploadFile onProgress complete= " + complete + ", target = " + target + ", uuid = " + fileName);
                        }
                    });
        }
    }

    /**
     * Returns the cached rule for the current app id and this business type, or null until an HTTP
     * callback has stored one; it never starts a fetch. The app id is read on each call, so a
     * different SdkConfig app id looks up a different entry.
     */
    public CosUploadPathRule getPathRule(String businessType) {
        return pathRules.get(SdkConfig.getInstance().getAppId() + businessType);
    }

    /**
     * Copies the server rule into the SDK's RuleConfig field by field. The rule's host becomes the
     * upload host and its CDN host goes to setCndHost. pathRule must be non-null; every caller in
     * this class passes either a cache entry it just checked or a response result already checked
     * for null.
     */
    public RuleConfig toRuleConfig(CosUploadPathRule pathRule) {
        RuleConfig config = new RuleConfig();
        config.setCndHost(pathRule.getCdnHost());
        config.setIsSpam(pathRule.getIsSpam());
        config.setBucket(pathRule.getBucket());
        config.setRegion(pathRule.getRegion());
        config.setCutRule(pathRule.getCutRule());
        config.setDefaultPicture(pathRule.getDefaultPicture());
        config.setSpamPicture(pathRule.getSpamPicture());
        config.setUploadHost(pathRule.getHost());
        return config;
    }

    //replaces placeholders such as {uid} in the path rule with the user's info
    private String replaceParams(String path, GameUserInfo gameUserInfo, String businessType) {
        // Logs the raw template before substitution so it can be compared with the final value
        // logged at the end.
        Logger.d("UploadBySignature replaceParams target = " + path);
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Replacements run one after another on the growing string, in the order listed. Example:
        // "/{appId}/{uid}/{time}" with appId "7" and an empty uid becomes "/7/null/" followed by
        // the current epoch milliseconds. Any placeholder not in this list keeps its braces, which
        // callers then detect.
        String pathText = path
                .replace(uidPlaceholder, TextUtils.isEmpty(gameUserInfo.getUid()) ? nullText : gameUserInfo.getUid())
                .replace(appIdPlaceholder, TextUtils.isEmpty(gameUserInfo.getAppId()) ? nullText : gameUserInfo.getAppId())
                .replace(tokenPlaceholder, TextUtils.isEmpty(gameUserInfo.getToken()) ? nullText : gameUserInfo.getToken())
                .replace(serviceIdPlaceholder, TextUtils.isEmpty(gameUserInfo.getServiceId()) ? nullText : gameUserInfo.getServiceId())
                .replace(serviceNamePlaceholder, TextUtils.isEmpty(gameUserInfo.getServiceName()) ? nullText : gameUserInfo.getServiceName())
                .replace(roleIdPlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleId()) ? nullText : gameUserInfo.getRoleId())
                .replace(roleNamePlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleName()) ? nullText : gameUserInfo.getRoleName())
                .replace(roleLevelPlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleLevel()) ? nullText : gameUserInfo.getRoleLevel())
                .replace(roleVipPlaceholder, TextUtils.isEmpty(gameUserInfo.getRoleVip()) ? nullText : gameUserInfo.getRoleVip())
                .replace(genderPlaceholder, TextUtils.isEmpty(gameUserInfo.getGender()) ? nullText : gameUserInfo.getGender())
                .replace(occupationPlaceholder, TextUtils.isEmpty(gameUserInfo.getOccupation()) ? nullText : gameUserInfo.getOccupation())
                .replace(userChargePlaceholder, TextUtils.isEmpty(gameUserInfo.getUserCharge()) ? nullText : gameUserInfo.getUserCharge())
                .replace(offlineDurationPlaceholder, TextUtils.isEmpty(gameUserInfo.getOfflineDuration()) ? nullText : gameUserInfo.getOfflineDuration())
                .replace(sectPlaceholder, TextUtils.isEmpty(gameUserInfo.getSect()) ? nullText : gameUserInfo.getSect())
                .replace(timePlaceholder, String.valueOf(System.currentTimeMillis()));
        // {date} becomes the current day as eight digits in yyyyMMdd form, using the device's
        // default time zone. The contains check only avoids creating a formatter when the template
        // has no date.
        String result = pathText.contains(datePlaceholder) ? pathText.replace(datePlaceholder, new SimpleDateFormat("yyyyMMdd").format(new Date())) : pathText;
        // {businessType} is filled last with the raw argument, without the empty-to-"null"
        // fallback used for the user fields.
        result = result.replace(businessTypePlaceholder, businessType);
        Logger.d("UploadBySignature replaceParams finalResult = " + result);
        return result;
    }

    public String buildUrl(String host, String url) {
        return "https://" + host + normalizePath(url);
    }

    /**
     * Adds a leading slash when one is missing and drops one trailing slash. "img/a/" becomes
     * "/img/a", "/img" is unchanged, "/" becomes "", and null or "" gives "". Only a single
     * trailing slash is removed, so "a//" becomes "/a/".
     */
    private String normalizePath(String path) {
        String vedioUrlResult = "";
        if (!TextUtils.isEmpty(path)) {
            vedioUrlResult = path.startsWith("/") ? path : "/" + path;
            vedioUrlResult = vedioUrlResult.endsWith("/") ? vedioUrlResult.substring(0, vedioUrlResult.length() - 1) : vedioUrlResult;
        }
        return vedioUrlResult;
    }

    /**
     * Resolves the upload path for a business type and passes onSuccess the filled template, not a
     * full URL. A cached rule is used only when its template fills completely; otherwise the rule
     * is fetched again. Failures use -501 for local checks and transport errors, and otherwise the
     * server's code.
     */
    public void getCosUploadUrl(Context context, String businessType, ICosGetUploadUrlCallback uploadCallback) {
        Logger.d("UploadBySignature getCosUploadUrl businessType = " + businessType);
        // The business type is checked first because both the cache key and the {businessType}
        // substitution depend on it.
        if (TextUtils.isEmpty(businessType)) {
            if (uploadCallback != null) {
                uploadCallback.onFail(-501, "businessType is null.");
            }
            return;
        }

        // replaceParams reads every user field, so missing user info ends the call with -501
        // before any lookup.
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            if (uploadCallback != null) {
                uploadCallback.onFail(-501, "gameUserInfo is null.");
            }
            return;
        }

        String key = SdkConfig.getInstance().getAppId() + businessType;
        CosUploadPathRule rule = pathRules.get(key);
        // On a cache hit the template is filled again on every call, so {time} and {date} reflect
        // this call. If braces remain after filling, control falls through to the network request
        // instead of failing.
        if (rule != null) {
            Logger.d("UploadBySignature cosUploadPathRule start.");
            String pathRule = rule.getPath();
            pathRule = replaceParams(pathRule, gameUserInfo, businessType);
            if (!pathRule.contains(openBrace) && !pathRule.contains(closeBrace)) {
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(pathRule);
                }
                return;
            }
        }

        Logger.d("UploadBySignature getUploadUrlHttpEngine start.");
        HttpRequest request = CosApi.getPathRuleRequest(businessType);
        // The callback captures gameUserInfo and businessType from this call. The body is parsed
        // through a TypeToken so Gson receives the full generic response type.
        request.execute(new HttpCallback<String>() {
            @Override
            public void onResponse(String json) {
                if (!TextUtils.isEmpty(json)) {
                    BaseHttpResponse<CosUploadPathRule> baseHttpResponse = (BaseHttpResponse<CosUploadPathRule>) GsonUtils.fromJson2(json, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getCosUploadUrl response = " + baseHttpResponse);
                    if (baseHttpResponse != null) {
                        if (baseHttpResponse.getCode() == 0) {
                            Logger.d("UploadBySignature getCosUploadUrl SUCCESS ");
                            Logger.d("UploadBySignature getCosUploadUrl response.getResult() = " + baseHttpResponse.getResult() + ", gameUserInfo = " + gameUserInfo);
                            // The rule is cached only when it has a non-empty path whose filled
                            // form is non-empty and brace-free. A rule that fails these checks
                            // leaves the existing cache entry for this key unchanged.
                            if (baseHttpResponse.getResult() != null && !TextUtils.isEmpty(baseHttpResponse.getResult().getPath())) {
                                CosUploadPathRule rule = (CosUploadPathRule) baseHttpResponse.getResult();
                                String pathRule = rule.getPath();
                                pathRule = replaceParams(pathRule, gameUserInfo, businessType);
                                Logger.d("UploadBySignature getCosUploadUrl pathRule = " + pathRule);
                                if (!TextUtils.isEmpty(pathRule) && !pathRule.contains(openBrace) && !pathRule.contains(closeBrace)) {
                                    pathRules.put(SdkConfig.getInstance().getAppId() + businessType, rule);
                                    if (uploadCallback != null) {
                                        uploadCallback.onSuccess(pathRule);
                                    }
                                    return;
                                }
                            }

                        }
                        // Reached for a non-zero code, and also for code 0 when the path is
                        // missing or unresolvable. In the latter case onFail receives code 0
                        // together with the server message and the result.
                        if (uploadCallback != null) {
                            uploadCallback.onFail(baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                        }
                        return;
                    } else {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(-501, "getCosUploadUrl content error.");
                        }
                        return;
                    }
                }

                // Reached only when the response body is null or empty.
                if (uploadCallback != null) {
                    uploadCallback.onFail(-501, "businessType is null.");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport failures are reported as -501 with the throwable's message.
                Logger.e("UploadBySignature getCosUploadUrl getUploadUrlHttpEngine onError. throwable = " + throwable.getMessage());
                if (uploadCallback != null) {
                    uploadCallback.onFail(-501, "throwable = " + throwable.getMessage());
                }
            }
        });
    }

    public void getDownloadUrl(Context context,String businessType,String imageName,String pathPrefix,DownloadUrlCallback callback){
        String key = SdkConfig.getInstance().getAppId() + businessType;
        CosUploadPathRule rule = pathRules.get(key);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("UploadBySignature getDownloadUrl cosUploadPathRule = " + rule + ", pathPrefix = " + pathPrefix + ", customFileName = " + imageName + ", businessType = " + businessType);
        // Cached branch. A pathPrefix goes through normalizePath, but the filled rule template is
        // appended without it, so the template is expected to begin with "/". This branch does not
        // check the filled template for leftover braces.
        if (rule != null) {
            Logger.d("UploadBySignature getDownloadUrl pathPrefix = " + pathPrefix);
            String pathRule;
            if (!TextUtils.isEmpty(pathPrefix)) {
                pathRule = normalizePath(pathPrefix);
            } else {
                pathRule = replaceParams(rule.getPath(), gameUserInfo, businessType);
            }
            String downloadUrl = "https://" + rule.getCdnHost() + pathRule + "/" + imageName;
            Logger.d("UploadBySignature downloadImage getDownloadUrl url = " + downloadUrl);
            if (callback != null)
                callback.onSuccess2(downloadUrl);
            return;
        }

        HttpRequest request = CosApi.getPathRuleRequest(businessType);
        request.execute(new HttpCallback<String>() {
            @Override
            public void onResponse(String json) {
                if (!TextUtils.isEmpty(json)) {
                    BaseHttpResponse<CosUploadPathRule> baseHttpResponse = (BaseHttpResponse<CosUploadPathRule>) GsonUtils.fromJson2(json, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getDownloadUrl response = " + baseHttpResponse);
                    if (baseHttpResponse != null) {
                        Logger.d("UploadBySignature getDownloadUrl SUCCESS ");
                        Logger.d("UploadBySignature getDownloadUrl response.getResult() = " + baseHttpResponse.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // Any code-0 result is cached here before its template is checked. A later
                        // call therefore takes the cached branch above even if this call ends in
                        // onFail2.
                        if (baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                            CosUploadPathRule rule = (CosUploadPathRule) baseHttpResponse.getResult();
                            //加入到内从去
                            pathRules.put(SdkConfig.getInstance().getAppId() + businessType, rule);
                            String pathRule;
                            Logger.d("UploadBySignature getDownloadUrl pathPrefix = " + pathPrefix);
                            if (!TextUtils.isEmpty(pathPrefix)) {
                                pathRule = normalizePath(pathPrefix);
                            } else {
                                pathRule = replaceParams(rule.getPath(), gameUserInfo, businessType);
                            }
                            Logger.d("UploadBySignature getDownloadUrl pathRule = " + pathRule);
                            // Without a pathPrefix, a template that fills to empty or still holds
                            // braces falls through to onFail2 with the server's code, which is 0
                            // on this path.
                            if (!TextUtils.isEmpty(pathRule) && !pathRule.contains(openBrace) && !pathRule.contains(closeBrace)) {
                                String downloadUrl = "https://" + rule.getCdnHost() + pathRule + "/" + imageName;
                                Logger.d("UploadBySignature downloadImage getDownloadUrl url = " + downloadUrl);
                                if (callback != null)
                                    callback.onSuccess2(downloadUrl);
                                return;
                            }
                        }
                        // Also reached for a non-zero code or a null result; the whole parsed
                        // response is included in the message.
                        if (callback != null)
                            callback.onFail2(baseHttpResponse.getCode(), "getDownloadUrl onFail. response = " + baseHttpResponse);
                        return;
                    }
                }
                // Reached when the body is empty or could not be parsed into a response.
                if (callback != null)
                    callback.onFail2(-503, "getDownloadUrl onFail. response is empty.");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("UploadBySignature getDownloadUrl getUploadUrlHttpEngine onError.");
                // Transport errors use -503, the same code as an empty response.
                if (callback != null)
                    callback.onFail2(-503, "getDownloadUrl onFail. message = " + throwable.getMessage());
            }
        });
    }

    /**
     * Uploads a local video to a target derived from the cached or fetched rule. When vedioUrl is
     * given, it must be a path relative to the rule's upload host. Otherwise the rule's template,
     * filled with user info, supplies the path. Signature, expiry and extra params pass unchanged
     * to cosUploadVideo.
     */
    public void uploadVideoBySignature(Context context,
                                       String businessType,
                                       String customFileName,
                                       String signature,
                                       String vedioUrl,
                                       String uuid,
                                       String filePath,
                                       String extendParams,
                                       long exprireTime,
                                       final ICosUploadVideoCallback uploadVideoCallback) {
        Logger.d("UploadBySignature CosManager uploadVideoBySignature businessType = " + businessType + ", customFileName = " + customFileName
                + ", signature = " + signature + ", uploadUrl = " + vedioUrl);
        // originalUuid keeps the value as passed, possibly empty. uuid falls back to
        // customFileName and tags the failures raised before any transfer starts.
        final String originalUuid = uuid;
        if( TextUtils.isEmpty(uuid)){
            uuid = customFileName;
        }

        String key = SdkConfig.getInstance().getAppId() + businessType;
        final CosUploadPathRule rule = pathRules.get(key);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (rule != null) {
            String target = null;
            RuleConfig config = null;
            // An explicit upload path takes precedence over the rule's template, so user info is
            // not used to build the target in this branch.
            if (!TextUtils.isEmpty(vedioUrl)) {
                Logger.d("UploadBySignature uploadVideoBySignature check upload url.");
                if (vedioUrl.startsWith("https://") || vedioUrl.startsWith("http://")) {
                    if (uploadVideoCallback != null) {
                        uploadVideoCallback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }

                target = "https://" + rule.getHost()  + normalizePath(vedioUrl);
                Logger.d("UploadBySignature uploadVideoBySignature target = " + target);
                config = toRuleConfig(rule);
            } else {
                //check upload url
                String path = rule.getPath();
                path = replaceParams(path,gameUserInfo,businessType);
                Logger.d("UploadBySignature uploadVideoBySignature check upload url. pathRule = " + path);
                // Leftover braces mean some placeholder had no replacement. The upload is
                // abandoned with -501 rather than sent to a path containing a literal "{...}".
                if (path.contains(openBrace) || path.contains(closeBrace)) {//contains 需要特殊处理
                    Logger.e("UploadBySignature uploadVideoBySignature fail. pathRule = " + path);
                    if (uploadVideoCallback != null) {
                        uploadVideoCallback.onFail(uuid, -501, "uploadVideoBySignature fail.");
                    }
                    return;
                }

                Logger.d("UploadBySignature uploadVideoBySignature rule pass. filePath = " + filePath);
                target = "https://" + rule.getHost() + normalizePath(path);
                Logger.d("UploadBySignature uploadVideoBySignature target = " + target);
                config = toRuleConfig(rule);
            }
            // On the cached path the transfer's callbacks are tagged with originalUuid for both
            // target kinds.
            cosUploadVideo(context,
                    businessType, customFileName, signature, target,
                    originalUuid, filePath, extendParams, exprireTime, config,
                    uploadVideoCallback);
            return;
        }

        // Cache miss: the rule is requested over HTTP. vedioUrl and uuid are copied into final
        // locals so the anonymous callback can capture them.
        Logger.d("UploadBySignature uploadVideoBySignature getUploadUrlHttpEngine.");
        HttpRequest httpEngine = CosApi.getPathRuleRequest(businessType);
        final String finalVedioUrl = vedioUrl;
        final String finalUuid = uuid;
        httpEngine.execute(new HttpCallback<String>() {

            @Override
            public void onResponse(String json) {
                Logger.d("UploadBySignature CosManager uploadVideoByPrimaryKey onResponse result = " + json);
                if (!TextUtils.isEmpty(json)) {
                    BaseHttpResponse<CosUploadPathRule> baseHttpResponse = (BaseHttpResponse<CosUploadPathRule>) GsonUtils.fromJson2(json, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + baseHttpResponse);
                    if (baseHttpResponse != null) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.getResult() = " + baseHttpResponse.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // On code 0 with a result the rule is cached before any validation. Even
                        // when this upload is then rejected, the next call takes the cached
                        // branch.
                        if (baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                            //获取到了新的标志位置,需要重新刷新
                            pathRules.put(SdkConfig.getInstance().getAppId() + businessType, baseHttpResponse.getResult());
                            String target;
                            String uuid = finalUuid;
                            if (!TextUtils.isEmpty(finalVedioUrl)) {
                                if (finalVedioUrl.startsWith("https://") || finalVedioUrl.startsWith("http://")) {
                                    if (uploadVideoCallback != null) {
                                        uploadVideoCallback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                // The fetched rule's upload host is used here. The id passed on to
                                // cosUploadVideo is originalUuid in this branch and finalUuid in
                                // the template branch.
                                target = "https://" + baseHttpResponse.getResult().getHost() + normalizePath(finalVedioUrl);
                                Logger.d("UploadBySignature target = " + target);
                                uuid = originalUuid;
                            } else {
                                //check upload url
                                String path = baseHttpResponse.getResult().getPath();
                                path = replaceParams(path,gameUserInfo,businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + path);
                                // An unresolved template reports the response code, which is 0 on
                                // this path, together with the server message and the rule.
                                if (path.contains(openBrace) || path.contains(closeBrace)) {//contains 需要特殊处理
                                    if (uploadVideoCallback != null) {
                                        uploadVideoCallback.onFail(finalUuid, baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                                    }
                                    return;
                                }

                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + filePath);
                                target = "https://" + baseHttpResponse.getResult().getHost() + normalizePath(path);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + target);
                            }
                            // The rule is converted again from the response rather than read back
                            // from the cache; both refer to the same result object.
                            cosUploadVideo(context,
                                    businessType, customFileName, signature, target,
                                    uuid, filePath, extendParams, exprireTime, toRuleConfig(baseHttpResponse.getResult()),
                                    uploadVideoCallback);
                            return;
                        }
                        // Non-zero code or null result: the server's code is passed to onFail.
                        if (uploadVideoCallback != null) {
                            uploadVideoCallback.onFail(finalUuid, baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                        }
                        return;
                    }
                }
                // Reached for an empty body or one that did not parse.
                if (uploadVideoCallback != null) {
                    uploadVideoCallback.onFail(finalUuid, -501, "uploadVideoByPrimaryKey error.");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport failures map to -501 and are tagged with finalUuid, the id after its
                // fallback to customFileName.
                Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onResponse throwable = " + throwable.getMessage());
                if (uploadVideoCallback != null) {
                    uploadVideoCallback.onFail(finalUuid, -501, "CosManager uploadVideoByPrimaryKey onResponse throwable = " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Image counterpart of uploadVideoBySignature that also accepts raw bytes; cosUploadImage
     * sends filePath when it is non-empty and fileBytes otherwise. The target is resolved the same
     * way: an explicit relative uploadUrl on the rule's upload host, or the filled template.
     */
    public void uploadImageBySignature(Context context,
                                       String businessType,
                                       String customFileName,
                                       String signature,
                                       String uploadUrl,
                                       String uuid,
                                       String filePath,
                                       String extendParams,
                                       long exprireTime,
                                       byte[] fileBytes,
                                       final ICosUploadCallback uploadCallback) {
        Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey businessType = " + businessType + ", customFileName = " + customFileName
                + ", signature = " + signature + ", uploadUrl = " + uploadUrl);

        final String originalUuid = uuid;
        // When uuid is empty, failure reports fall back to customFileName as the id.
        if( TextUtils.isEmpty(uuid)){
            uuid = customFileName;
        }

        String key = SdkConfig.getInstance().getAppId() + businessType;
        final CosUploadPathRule rule = pathRules.get(key);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (rule != null) {
            String target;
            // An explicit uploadUrl skips template filling, so the user fields do not affect the
            // target in this branch.
            if (!TextUtils.isEmpty(uploadUrl)) {
                Logger.d("UploadBySignature uploadImageBySignature check upload url.");
                // Absolute URLs are rejected with -501; only a path is accepted, and normalizePath
                // adds the leading slash.
                if (uploadUrl.startsWith("https://") || uploadUrl.startsWith("http://")) {
                    if (uploadCallback != null) {
                        uploadCallback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }

                target = "https://" + rule.getHost() + normalizePath(uploadUrl);
                Logger.d("UploadBySignature uploadImageBySignature target = " + target);
                cosUploadImage(context,
                        businessType, customFileName, signature, target,
                        originalUuid, filePath, extendParams, exprireTime, fileBytes,
                        toRuleConfig(rule),
                        uploadCallback);
                return;
            }
            //check upload url
            String path = rule.getPath();
            path = replaceParams(path,gameUserInfo,businessType);
            Logger.d("UploadBySignature uploadImageBySignature check upload url. pathRule = " + path);
            // A brace left after filling means a placeholder could not be resolved, so the upload
            // stops with -501.
            if (path.contains(openBrace) || path.contains(closeBrace)) {//contains 需要特殊处理
                Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + path);
                if (uploadCallback != null) {
                    uploadCallback.onFail(uuid, -501, "uploadImageBySignature fail.");
                }
                return;
            }

            Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + filePath);
            target = "https://" + rule.getHost() + normalizePath(path);
            Logger.d("UploadBySignature uploadImageBySignature rule pass. target = " + target);
            cosUploadImage(context,
                    businessType, customFileName, signature, target,
                    originalUuid, filePath, extendParams, exprireTime, fileBytes,
                    toRuleConfig(rule),
                    uploadCallback);
            return;
        }

        Logger.d("UploadBySignature uploadImageBySignature getUploadUrlHttpEngine.");
        HttpRequest httpEngine = CosApi.getPathRuleRequest(businessType);
        // uuidCopy holds the id after its fallback to customFileName and tags every failure raised
        // from the callback.
        final String uuidCopy = uuid;
        httpEngine.execute(new HttpCallback<String>() {
            @Override
            public void onResponse(String json) {
                Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey onResponse result = " + json);
                if (!TextUtils.isEmpty(json)) {
                    BaseHttpResponse<CosUploadPathRule> baseHttpResponse = (BaseHttpResponse<CosUploadPathRule>) GsonUtils.fromJson2(json, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + baseHttpResponse);
                    if (baseHttpResponse != null) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS uploadUrl = " + uploadUrl);
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.getResult() = " + baseHttpResponse.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // A code-0 response with a result is cached before the upload path is
                        // validated.
                        if (baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                            //获取到了新的标志位置,需要重新刷新
                            pathRules.put(SdkConfig.getInstance().getAppId() + businessType, baseHttpResponse.getResult());
                            String target;
                            if (!TextUtils.isEmpty(uploadUrl)) {
                                if (uploadUrl.startsWith("https://") || uploadUrl.startsWith("http://")) {
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(uuidCopy, -501, "uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                // The explicit-URL branch passes originalUuid on to
                                // cosUploadImage, while the template branch below passes uuidCopy.
                                target = "https://" + baseHttpResponse.getResult().getHost() + normalizePath(uploadUrl);
                                Logger.d("UploadBySignature target = " + target);
                                cosUploadImage(context,
                                        businessType, customFileName, signature, target,
                                        originalUuid, filePath, extendParams, exprireTime, fileBytes,
                                        toRuleConfig(baseHttpResponse.getResult()),
                                        uploadCallback);
                                return;
                            } else {
                                //check upload url
                                String path = baseHttpResponse.getResult().getPath();
                                path = replaceParams(path,gameUserInfo,businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + path);
                                // The failure carries the response code, which is 0 here, plus the
                                // server message and result.
                                if (path.contains(openBrace) || path.contains(closeBrace)) {//contains 需要特殊处理
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(uuidCopy, baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                                    }
                                    return;
                                }

                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + filePath);
                                target = "https://" + baseHttpResponse.getResult().getHost() + normalizePath(path);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + target);
                                cosUploadImage(context,
                                        businessType, customFileName, signature, target,
                                        uuidCopy, filePath, extendParams, exprireTime, fileBytes,
                                        toRuleConfig(baseHttpResponse.getResult()),
                                        uploadCallback);
                                return;
                            }
                        }
                        // Non-zero code or null result ends the call with the server's code.
                        if (uploadCallback != null) {
                            uploadCallback.onFail(uuidCopy, baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                        }
                        return;
                    }
                }
                // Reached when the body is empty or could not be parsed.
                if (uploadCallback != null) {
                    uploadCallback.onFail(uuidCopy, -501, "uploadImageByPrimaryKey fail.");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport errors become -501 with the throwable's message.
                Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onResponse throwable = " + throwable.getMessage());
                if (uploadCallback != null) {
                    uploadCallback.onFail(uuidCopy, -501, "CosManager uploadImageByPrimaryKey onResponse throwable = " + throwable.getMessage());
                }
            }
        });
    }

    /**
     * Resolves the target exactly as uploadImageBySignature does and ends in cosUploadFile, so the
     * data goes through CosManager.uploadFile. The fetched-rule branch tags the transfer with
     * uuidCopy for both target kinds. The cached branch tags it with originalUuid.
     */
    public void uploadFileBySignature(Context context,
                                      String businessType,
                                      String customFileName,
                                      String signature,
                                      String uploadUrl,
                                      String uuid,
                                      String filePath,
                                      String extendParams,
                                      long exprireTime,
                                      byte[] fileBytes,
                                      final ICosUploadCallback uploadCallback) {
        Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey businessType = " + businessType + ", customFileName = " + customFileName
                + ", signature = " + signature + ", uploadUrl = " + uploadUrl);

        final String originalUuid = uuid;
        // uuid falls back to customFileName for failure reports raised before the transfer starts.
        if( TextUtils.isEmpty(uuid)){
            uuid = customFileName;
        }

        String key = SdkConfig.getInstance().getAppId() + businessType;
        final CosUploadPathRule rule = pathRules.get(key);
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (rule != null) {
            String target;
            if (!TextUtils.isEmpty(uploadUrl)) {
                Logger.d("UploadBySignature uploadFileBySignature check upload url.");
                // Only relative paths are accepted for an explicit uploadUrl; an http or https
                // prefix fails with -501.
                if (uploadUrl.startsWith("https://") || uploadUrl.startsWith("http://")) {
                    if (uploadCallback != null) {
                        uploadCallback.onFail(uuid, -501, "uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }

                target = "https://" + rule.getHost() + normalizePath(uploadUrl);
                Logger.d("UploadBySignature uploadFileBySignature target = " + target);
                cosUploadFile(context,
                        businessType, customFileName, signature, target,
                        originalUuid, filePath, extendParams, exprireTime, fileBytes,
                        toRuleConfig(rule),
                        uploadCallback);
                return;
            }
            //check upload url
            String path = rule.getPath();
            path = replaceParams(path,gameUserInfo,businessType);
            Logger.d("UploadBySignature uploadFileBySignature check upload url. pathRule = " + path);
            // Leftover braces stop the upload with -501 rather than sending to an unresolved path.
            if (path.contains(openBrace) || path.contains(closeBrace)) {//contains 需要特殊处理
                Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + path);
                if (uploadCallback != null) {
                    uploadCallback.onFail(uuid, -501, "uploadImageBySignature fail.");
                }
                return;
            }

            Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + filePath);
            // The filled template is normalized, then joined to the rule's upload host.
            target = "https://" + rule.getHost() + normalizePath(path);
            Logger.d("UploadBySignature uploadFileBySignature target = " + target);
            cosUploadFile(context,
                    businessType, customFileName, signature, target,
                    originalUuid, filePath, extendParams, exprireTime, fileBytes,
                    toRuleConfig(rule),
                    uploadCallback);
            return;
        }

        Logger.d("UploadBySignature uploadFileBySignature getUploadUrlHttpEngine.");
        // Cache miss: the rule is fetched, and the rest of the flow runs inside the HTTP callback.
        HttpRequest httpEngine = CosApi.getPathRuleRequest(businessType);
        final String uuidCopy = uuid;
        httpEngine.execute(new HttpCallback<String>() {
            @Override
            public void onResponse(String json) {
                Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey onResponse result = " + json);
                if (!TextUtils.isEmpty(json)) {
                    BaseHttpResponse<CosUploadPathRule> baseHttpResponse = (BaseHttpResponse<CosUploadPathRule>) GsonUtils.fromJson2(json, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + baseHttpResponse);
                    if (baseHttpResponse != null) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.getResult() = " + baseHttpResponse.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // Code 0 with a result updates the cache before the target is checked,
                        // replacing any earlier rule for this key.
                        if (baseHttpResponse.getCode() == 0 && baseHttpResponse.getResult() != null) {
                            //获取到了新的标志位置,需要重新刷新
                            pathRules.put(SdkConfig.getInstance().getAppId() + businessType, baseHttpResponse.getResult());
                            String target;
                            if (!TextUtils.isEmpty(uploadUrl)) {
                                // The explicit-URL check is repeated after the fetch because the
                                // cached branch above was never reached.
                                if (uploadUrl.startsWith("https://") || uploadUrl.startsWith("http://")) {
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(uuidCopy, -501, "uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                target = "https://" + baseHttpResponse.getResult().getHost() + normalizePath(uploadUrl);
                                Logger.d("UploadBySignature target = " + target);
                                cosUploadFile(context,
                                        businessType, customFileName, signature, target,
                                        uuidCopy, filePath, extendParams, exprireTime, fileBytes,
                                        toRuleConfig(baseHttpResponse.getResult()),
                                        uploadCallback);
                                return;
                            } else {
                                //check upload url
                                String path = baseHttpResponse.getResult().getPath();
                                path = replaceParams(path,gameUserInfo,businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + path);
                                // An unresolved template fails with the response code, which is 0
                                // here.
                                if (path.contains(openBrace) || path.contains(closeBrace)) {//contains 需要特殊处理
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(uuidCopy, baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                                    }
                                    return;
                                }

                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + filePath);
                                target = "https://" + baseHttpResponse.getResult().getHost() + normalizePath(path);
                                Logger.d("UploadBySignature uploadFileBySignature target = " + target);
                                cosUploadFile(context,
                                        businessType, customFileName, signature, target,
                                        uuidCopy, filePath, extendParams, exprireTime, fileBytes,
                                        toRuleConfig(baseHttpResponse.getResult()),
                                        uploadCallback);
                                return;
                            }
                        }
                        // A non-zero code or a null result is forwarded to onFail with the server
                        // message.
                        if (uploadCallback != null) {
                            uploadCallback.onFail(uuidCopy, baseHttpResponse.getCode(), "uploadImageByPrimaryKey fail. message = " + baseHttpResponse.getMessage() + ", result = " + baseHttpResponse.getResult());
                        }
                        return;
                    }
                }
                // Reached only for an empty body or one that did not parse into a response.
                if (uploadCallback != null) {
                    uploadCallback.onFail(uuidCopy, -501, "uploadFileByPrimaryKey error.");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport errors become -501 and are tagged with uuidCopy.
                Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onResponse throwable = " + throwable.getMessage());
                if (uploadCallback != null) {
                    uploadCallback.onFail(uuidCopy, -501, "CosManager uploadFileByPrimaryKey onResponse throwable = " + throwable.getMessage());
                }
            }
        });
    }
}
