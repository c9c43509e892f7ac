/*
 * Reruns the store pay tests as pay type 9, expecting paid orders on create_v8.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 9: RuStore billing. */
public class RuStorePayTest extends GooglePayTest {
    public RuStorePayTest() {
        super(9, "create_v8");
    }
}
