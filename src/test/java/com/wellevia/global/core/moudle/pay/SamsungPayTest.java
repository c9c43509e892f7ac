/*
 * Reruns the store pay tests as pay type 8, expecting paid orders on create_v6.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 8: Samsung IAP. */
public class SamsungPayTest extends GooglePayTest {
    public SamsungPayTest() {
        super(8, "create_v6");
    }
}
