/*
 * Reruns the store pay tests as pay type 3, expecting paid orders on create_v3.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 3: Huawei IAP. */
public class HuaweiPayTest extends GooglePayTest {
    public HuaweiPayTest() {
        super(3, "create_v3");
    }
}
