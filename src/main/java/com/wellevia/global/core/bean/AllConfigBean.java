/*
 * Pairs two configuration objects, either of which may be null at construction and filled in later
 * through the setters; isSetFull reports whether both are present.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.ThirdAccountConfig;

public class AllConfigBean {

    GetConfigBean initConfigBean;

    ThirdAccountConfig thirdAccountConfigBean;

    public AllConfigBean(GetConfigBean initConfigBean, ThirdAccountConfig thirdAccountConfigBean) {
        this.initConfigBean = initConfigBean;
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    public GetConfigBean getInitConfigBean() {
        return initConfigBean;
    }

    public void setInitConfigBean(GetConfigBean initConfigBean) {
        this.initConfigBean = initConfigBean;
    }

    public ThirdAccountConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }

    public void setThirdAccountConfigBean(ThirdAccountConfig thirdAccountConfigBean) {
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    /**
     * True only when both references are non-null; for example, an object built with (config,
     * null) stays false until setThirdAccountConfigBean receives a non-null value.
     */
    public boolean isSetFull() {
        return initConfigBean != null && thirdAccountConfigBean != null;
    }
}
