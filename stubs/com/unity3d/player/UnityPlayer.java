// Stand-in for the Unity player (outside code, not on a registry: it ships inside the Unity editor).
// There is no Unity engine here, so a message to a game object is written as one line on
// System.out: "UnitySendMessage <object> <method> <message>".
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
