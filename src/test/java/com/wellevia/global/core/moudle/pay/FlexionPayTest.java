/*
 * Reruns the store pay tests as pay type 4, expecting paid orders on create_v5.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 4: Flexion. */
public class FlexionPayTest extends GooglePayTest {
    public FlexionPayTest() {
        super(4, "create_v5");
    }
}
