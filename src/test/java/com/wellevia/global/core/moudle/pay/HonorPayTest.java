/*
 * Reruns the store pay tests as pay type 6, expecting paid orders on create_v4.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 6: Honor IAP. */
public class HonorPayTest extends GooglePayTest {
    public HonorPayTest() {
        super(6, "create_v4");
    }
}
