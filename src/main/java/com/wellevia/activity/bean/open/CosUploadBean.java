/*
 * Mutable holder for upload parameters. toString prints the length of data instead of its bytes,
 * and 0 when data is null, so logging a large upload stays short.
 */
package com.wellevia.activity.bean.open;

/**
 * 上传参数：文件路径或字节数据二选一。
 */
public class CosUploadBean {
    public String uuid;
    public String businessType;
    public String customFileName;
    public String filePath;
    public byte[] data;
    public String uploadUrl;

    @Override
    public String toString() {
        return "CosUploadBean{uuid='" + uuid + "', businessType='" + businessType + "', customFileName='"
                + customFileName + "', filePath='" + filePath + "', data=" + (data == null ? 0 : data.length)
                + ", uploadUrl='" + uploadUrl + "'}";
    }
}
