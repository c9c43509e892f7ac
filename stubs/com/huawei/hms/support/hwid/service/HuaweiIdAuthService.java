// Stand-in for Huawei account kit (com.huawei.hms:hwid, Huawei repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.huawei.hms.support.hwid.service;

/** Only probed by name (ThirdLoginFactory) to tell that the account kit is present. */
public interface HuaweiIdAuthService {
}
