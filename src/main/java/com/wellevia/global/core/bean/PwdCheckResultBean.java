/*
 * Gson target for a password check reply with two numeric fields, subCode and exist.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PwdCheckResultBean {

    /**
     * Both fields are long and default to 0 when their key is missing from the JSON.
     */
    @Expose
    @SerializedName("subCode")
    private long subCode;

    @Expose
    @SerializedName("exist")
    private long exist;

    public long getSubCode() {
        return subCode;
    }

    public void setSubCode(long subCode) {
        this.subCode = subCode;
    }

    public long getExist() {
        return exist;
    }

    public void setExist(long exist) {
        this.exist = exist;
    }

    @Override
    public String toString() {
        return "PwdCheckResultBean{" +
                "subCode=" + subCode +
                ", exist=" + exist +
                '}';
    }
}
