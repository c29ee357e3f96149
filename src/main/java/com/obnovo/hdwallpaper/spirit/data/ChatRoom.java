/*
 * Models one chat room as read by Jackson and passed as a Parcelable, with the room's latest
 * message embedded as a Chat under "lastMessage". setCreatedAt converts incoming seconds to
 * milliseconds, and that value drives compareTo and is what the parcel stores. equals and hashCode
 * use chatRoomId alone. Parceling writes seven fields in a fixed order, and lastChat is nested
 * through Chat's own writeToParcel, so Chat's unparceled fields do not reach the rebuilt room.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class ChatRoom implements Parcelable, Comparable<ChatRoom> {
    public static final Creator<ChatRoom> CREATOR = new Creator<ChatRoom>() {
        @Override
        public ChatRoom createFromParcel(Parcel source) {
            return new ChatRoom(source);
        }

        @Override
        public ChatRoom[] newArray(final int size) {
            return new ChatRoom[size];
        }
    };

    String chatRoomId;
    String name;
    String iconUrl;

    int offset;

    long createdAt;

    /**
     * Read from the "unreads" JSON key as a single flag rather than a count.
     */
    boolean unread;

    Chat lastChat;

    public ChatRoom() {
    }

    /**
     * Order must match writeToParcel exactly. unread goes through ParcelUtils.readBoolean between
     * createdAt and lastChat.
     */
    private ChatRoom(final Parcel source) {
        chatRoomId = source.readString();
        name = source.readString();
        iconUrl = source.readString();
        offset = source.readInt();
        createdAt = source.readLong();
        unread = ParcelUtils.readBoolean(source);
        lastChat = source.readParcelable(Chat.class.getClassLoader());
    }

    @Override
    public int compareTo(final ChatRoom o) {
        // Oldest room first, comparing createdAt in milliseconds.
        return new CompareToBuilder().append(this.createdAt, o.createdAt).toComparison();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof ChatRoom)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        final ChatRoom that = (ChatRoom) o;

        // Equality and hash both rest on chatRoomId; a null id equals another null id.
        return new EqualsBuilder().append(this.chatRoomId, that.chatRoomId).isEquals();
    }

    @JsonProperty("chatRoomId")
    public String getChatRoomId() {
        return chatRoomId;
    }

    @JsonProperty("createdAt")
    public long getCreatedAt() {
        return createdAt;
    }

    @JsonProperty("iconUrl")
    public String getIconUrl() {
        return iconUrl;
    }

    @JsonProperty("lastMessage")
    public Chat getLastChat() {
        return lastChat;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("offset")
    public int getOffset() {
        return offset;
    }

    @JsonProperty("unreads")
    public boolean getUnread() {
        return unread;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(chatRoomId).toHashCode();
    }

    @JsonProperty("chatRoomId")
    public void setChatRoomId(final String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    @JsonProperty("createdAt")
    public void setCreatedAt(final long createdAt) {
        // Seconds in, milliseconds stored: 1600000000 becomes 1600000000000 through
        // DateUtils.SECOND_IN_MILLIS.
        this.createdAt = createdAt * DateUtils.SECOND_IN_MILLIS;
    }

    @JsonProperty("iconUrl")
    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @JsonProperty("lastMessage")
    public void setLastChat(final Chat lastChat) {
        this.lastChat = lastChat;
    }

    @JsonProperty("name")
    public void setName(final String name) {
        this.name = name;
    }

    @JsonProperty("offset")
    public void setOffset(final int offset) {
        this.offset = offset;
    }

    @JsonProperty("unreads")
    public void setUnread(final boolean unread) {
        this.unread = unread;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(chatRoomId);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeInt(offset);
        // Already in milliseconds; the constructor reads it with readLong without converting
        // again.
        dest.writeLong(createdAt);
        ParcelUtils.writeBoolean(dest, unread);
        // The nested Chat is written with flags 0 plus its class name, matching readParcelable
        // with Chat's class loader in the constructor.
        dest.writeParcelable(lastChat, 0);
    }
}
