/*
 * Mutable upload result that CosManager fills directly. jsonInfo holds url, size and name as a
 * JSON string.
 */
package com.wellevia.cos.api.result;

/**
 * 上传结果：访问地址；isUploadUrl 为 1 表示地址是本次上传的对象（需要登记）。
 */
public class UploadResult {
    public String accessUrl;
    public int isUploadUrl;
    public String jsonInfo;

    @Override
    public String toString() {
        return "UploadResult{accessUrl='" + accessUrl + "', isUploadUrl=" + isUploadUrl + ", jsonInfo='" + jsonInfo + "'}";
    }
}
