// Stand-in for Unity's UnityPlayer (the host engine): the game's activity and the message channel back to the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The game's activity; the host sets it when it starts. */
    public static Activity currentActivity;

    /** Delivers a message to a method of a Unity object; here each message is printed as it arrives. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
