/*
 * Reruns the store pay tests as pay type 7, expecting paid orders on create_v7.
 */
package com.wellevia.global.core.moudle.pay;

/** Pay type 7: Xsolla. */
public class XsollaPayTest extends GooglePayTest {
    public XsollaPayTest() {
        super(7, "create_v7");
    }
}
