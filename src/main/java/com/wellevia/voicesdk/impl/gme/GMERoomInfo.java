/*
 * Immutable room id and room type, which OneVoiceSDK.joinRoomPlatform passes to the engine's
 * EnterRoom.
 */
package com.wellevia.voicesdk.impl.gme;

/**
 * GME 房间：房间号与音质类型。
 */
public class GMERoomInfo {
    private final String roomId;
    private final int roomType;

    public GMERoomInfo(String roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }
}
