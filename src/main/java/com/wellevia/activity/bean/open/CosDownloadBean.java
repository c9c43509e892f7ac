/*
 * Mutable holder for download parameters, set through its public fields. toString prints every
 * field except downUrlAddress and wraps strings in quotes, so a null field shows as 'null'.
 */
package com.wellevia.activity.bean.open;

/**
 * 下载参数：uuid（资源登记的id）或 url（downUrlAddress 为 true 时直接按 url 下载），业务类型，自定义文件名，
 * 切图规则，路径前缀；needFilePath 时结果落地到 filePath。
 */
public class CosDownloadBean {
    public String uuid;
    public String url;
    public boolean downUrlAddress;
    public String businessType;
    public String customFileName;
    public String cutRule;
    public String pathPrefix;
    public boolean needFilePath;
    public String filePath;

    @Override
    public String toString() {
        return "CosDownloadBean{uuid='" + uuid + "', url='" + url + "', businessType='" + businessType
                + "', customFileName='" + customFileName + "', cutRule='" + cutRule + "', pathPrefix='"
                + pathPrefix + "', needFilePath=" + needFilePath + ", filePath='" + filePath + "'}";
    }
}
