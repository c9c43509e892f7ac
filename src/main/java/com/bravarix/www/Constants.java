/*
 * Holds the receiver name as one public constant, so callers share it instead of repeating the
 * literal.
 */
package com.bravarix.www;

public class Constants {
    /**
     * Name of the Unity object that receives the SDK's messages (UnityPlayer.UnitySendMessage).
     */
    public static final String UNITY_OBJECT_RECEIVER = "GlobalSdkReceiver";
}
