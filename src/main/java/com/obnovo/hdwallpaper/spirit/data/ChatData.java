/*
 * Wraps a single Chat with a response code: Jackson maps "code" and "data", and the Parcel form
 * writes the code and then the chat, which the private constructor reads back in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ChatData implements Parcelable {
    public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
        @Override
        public ChatData createFromParcel(Parcel source) {
            return new ChatData(source);
        }

        @Override
        public ChatData[] newArray(final int size) {
            return new ChatData[size];
        }
    };

    int code;
    Chat chat;

    public ChatData() {
    }

    private ChatData(final Parcel source) {
        code = source.readInt();
        // Uses Chat's class loader so readParcelable can find Chat.CREATOR; a null chat written by
        // writeParcelable reads back as null.
        chat = source.readParcelable(Chat.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("data")
    public Chat getChat() {
        return chat;
    }

    @JsonProperty("code")
    public int getCode() {
        return code;
    }

    @JsonProperty("data")
    public void setChat(final Chat chat) {
        this.chat = chat;
    }

    @JsonProperty("code")
    public void setCode(final int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(code);
        dest.writeParcelable(chat, 0);
    }
}
