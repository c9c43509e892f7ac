/*
 * Parses a message string once into a BaseInfo. By exact match on its funcname it returns the
 * matching subclass built from that BaseInfo, or the plain BaseInfo when nothing matches.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

public class JsonParser {

    public static BaseInfo parse(String json) {
        Logger2.debug("JsonParser json=" + json);
        BaseInfo baseInfo = new BaseInfo(json);
        // Checks run in order and the first match wins. A subclass is built only when funcname was
        // read, which requires the string to have parsed, so its readJson gets a non-null object.
        // A null or unknown funcname falls through to the plain BaseInfo.
        if (matchesFuncname(baseInfo, "ajax")) {
            return new HttpRequestInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "safariOpen")) {
            return new OpenOutInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "share")) {
            return new ShareInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "uploadImg", "uploadImgPicker", "imgPicker")) {
            return new UploadImgInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "custom")) {
            return new CustomInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "log")) {
            return new JsLogInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "database")) {
            return new DatabaseInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "notifyNextShow")) {
            return new NotifyNextShowInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "renderPageComplete")) {
            return new RenderPageCompleteInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "renderPageTimeout")) {
            return new AlertInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "updateWebViewProperty")) {
            return new ActionInfo(baseInfo);
        } else if (matchesFuncname(baseInfo, "requestPermission")) {
            return new EventInfo(baseInfo);
        } else {
            return baseInfo;
        }
    }

    /**
     * The comparison is exact and case-sensitive. Since funcname.equals(null) is false, a null
     * funcname matches nothing, and an empty list returns false.
     */
    private static boolean matchesFuncname(BaseInfo baseInfo, String... funcnames) {
        boolean matches = false;
        for (String funcname : funcnames) {
            matches = funcname.equals(baseInfo.getFuncname());
            if (matches) {
                break;
            }
        }
        return matches;
    }
}
