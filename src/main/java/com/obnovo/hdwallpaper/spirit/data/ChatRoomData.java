/*
 * Wraps one ChatRoom with a response code for Jackson ("code" and "data") and for Parcel
 * transport, where the code is written before the room and read back in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ChatRoomData implements Parcelable {
    public static final Creator<ChatRoomData> CREATOR = new Creator<ChatRoomData>() {
        @Override
        public ChatRoomData createFromParcel(Parcel source) {
            return new ChatRoomData(source);
        }

        @Override
        public ChatRoomData[] newArray(final int size) {
            return new ChatRoomData[size];
        }
    };

    int code;

    ChatRoom chatRoom;

    public ChatRoomData() {
    }

    private ChatRoomData(final Parcel source) {
        code = source.readInt();
        chatRoom = source.readParcelable(ChatRooms.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("data")
    public ChatRoom getChatRoom() {
        return chatRoom;
    }

    @JsonProperty("code")
    public int getCode() {
        return code;
    }

    /**
     * Jackson binds the "data" key here through the annotation, not through the method name; it
     * stores a single ChatRoom.
     */
    @JsonProperty("data")
    public void setChatRooms(final ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @JsonProperty("code")
    public void setCode(final int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(code);
        // writeParcelable with flags 0 writes the room's class name and then
        // ChatRoom.writeToParcel output.
        dest.writeParcelable(chatRoom, 0);
    }
}
