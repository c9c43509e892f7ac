/*
 * Upload parameters plus the content's digest and length, carried alongside the inherited fields.
 */
package com.wellevia.activity.bean.open;

/**
 * 带签名上传：内容的 Base64(MD5) 与长度（由 getContentWithFilePath/getContentWithData 得到）。
 */
public class CosUploadSignatureBean extends CosUploadBean {
    public String contentMD5;
    public long contentLength;
}
