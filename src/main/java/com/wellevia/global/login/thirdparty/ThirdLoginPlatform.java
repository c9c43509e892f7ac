/*
 * Calls every login platform must accept: forwarded activity results and logout.
 */
package com.wellevia.global.login.thirdparty;

import android.content.Intent;

/**
 * desc   : 第三方登录平台接口
 */
public interface ThirdLoginPlatform {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout();
}
