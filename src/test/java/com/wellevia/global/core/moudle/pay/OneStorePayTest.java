/*
 * Reruns the store pay tests as pay type 1, expecting paid orders on create_v2.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 1: OneStore, through the gateway SDK. */
public class OneStorePayTest extends GooglePayTest {
    public OneStorePayTest() {
        super(1, "create_v2");
    }
}
