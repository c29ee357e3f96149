/*
 * Models one chat message: Jackson fills it from message JSON, and Parcel carries a subset of its
 * fields between components. setRegDate turns the incoming registeredAt seconds into milliseconds,
 * and compareTo, getFormattedTime and the parcel all use that millisecond value. Identity is msgId
 * in equals and hashCode. The sender name and icon, the thumbnail and original URLs, and the
 * hidden and sending flags are JsonIgnore and are not written to the parcel, so they exist only on
 * the instance where they were set.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class Chat implements Parcelable, Comparable<Chat> {
    public static final Creator<Chat> CREATOR = new Creator<Chat>() {
        @Override
        public Chat createFromParcel(Parcel source) {
            return new Chat(source);
        }

        @Override
        public Chat[] newArray(final int size) {
            return new Chat[size];
        }
    };

    /**
     * Read from the "sender" JSON object and parceled last through writeParcelable.
     */
    User user;

    String msgId;
    String msgType;

    String content;
    String filePath;
    String fileType;
    String fileUrl;

    int offset;
    int stickerGroupId;
    int stickerSubId;

    /**
     * Milliseconds since the epoch once set through setRegDate; also the sort key for compareTo.
     */
    long regDate;

    boolean unread;
    /**
     * Bound to the "myMsg" JSON key.
     */
    boolean mine;
    boolean hidden;
    boolean sending;

    /**
     * These four are set only through their JsonIgnore setters and are never parceled.
     */
    String thumbnailUrl;
    String originalUrl;
    String senderName;
    String senderIcon;

    /**
     * Lazy cache for getFormattedTime; not parceled, so a Chat rebuilt from a Parcel formats again
     * on first use.
     */
    String formattedTime;

    public Chat() {
    }

    /**
     * Order must match writeToParcel exactly. The two booleans go through ParcelUtils.readBoolean in
     * the same order they are written, before user.
     */
    private Chat(final Parcel source) {
        msgId = source.readString();
        msgType = source.readString();
        content = source.readString();
        filePath = source.readString();
        fileType = source.readString();
        fileUrl = source.readString();
        offset = source.readInt();
        stickerGroupId = source.readInt();
        stickerSubId = source.readInt();
        regDate = source.readLong();
        unread = ParcelUtils.readBoolean(source);
        mine = ParcelUtils.readBoolean(source);
        user = source.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int compareTo(final Chat o) {
        // Sorts messages oldest first by regDate.
        return new CompareToBuilder().append(this.regDate, o.regDate).toComparison();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public String getFormattedTime() {
        // Formats once in the default locale and time zone as AM/PM marker, 12-hour hour and
        // minutes, e.g. 14:05 becomes "PM 2:05" in an English locale, then returns the cached
        // string on every later call.
        if(null == formattedTime){
            formattedTime = new SimpleDateFormat("a h:mm", Locale.getDefault()).format(new Date(regDate));
        }

        return formattedTime;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Chat)) {
            return false;
        }

        if (o == this) {
            return true;
        }

        final Chat that = (Chat) o;

        // Only msgId decides equality; two chats with null msgId are equal.
        return new EqualsBuilder().append(this.msgId, that.msgId).isEquals();
    }

    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    @JsonProperty("filePath")
    public String getFilePath() {
        return filePath;
    }

    @JsonProperty("fileType")
    public String getFileType() {
        return fileType;
    }

    @JsonProperty("fileUrl")
    public String getFileUrl() {
        return fileUrl;
    }

    @JsonProperty("myMsg")
    public boolean getIsMine() {
        return mine;
    }

    @JsonProperty("unReads")
    public boolean getIsUnread() {
        return unread;
    }

    @JsonProperty("msgId")
    public String getMsgId() {
        return msgId;
    }

    @JsonProperty("msgType")
    public String getMsgType() {
        return msgType;
    }

    @JsonProperty("offset")
    public int getOffset() {
        return offset;
    }

    @JsonProperty("registeredAt")
    public long getRegDate() {
        return regDate;
    }

    @JsonProperty("stickerGroupId")
    public int getStickerGroupId() {
        return stickerGroupId;
    }

    @JsonProperty("stickerSubId")
    public int getStickerSubId() {
        return stickerSubId;
    }

    @JsonProperty("sender")
    public User getUser() {
        return user;
    }

    @JsonIgnore
    public boolean isSending() {
        return sending;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(msgId).toHashCode();
    }

    @JsonProperty("content")
    public void setContent(final String content) {
        this.content = content;
    }

    @JsonProperty("filePath")
    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    @JsonProperty("fileType")
    public void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    @JsonProperty("fileUrl")
    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @JsonProperty("myMsg")
    public void setIsMine(final boolean mine) {
        this.mine = mine;
    }

    @JsonProperty("unReads")
    public void setIsUnread(final boolean unread) {
        this.unread = unread;
    }

    @JsonProperty("msgId")
    public void setMsgId(final String msgId) {
        this.msgId = msgId;
    }

    @JsonProperty("msgType")
    public void setMsgType(final String msgType) {
        this.msgType = msgType;
    }

    @JsonProperty("offset")
    public void setOffset(final int offset) {
        this.offset = offset;
    }

    @JsonProperty("registeredAt")
    public void setRegDate(final long regDate) {
        // Input is seconds; multiplying by DateUtils.SECOND_IN_MILLIS (1000) stores milliseconds,
        // e.g. 1500000000 becomes 1500000000000. getRegDate returns that millisecond value
        // unchanged.
        this.regDate = regDate * DateUtils.SECOND_IN_MILLIS;
    }

    @JsonProperty("stickerGroupId")
    public void setStickerGroupId(final int stickerGroupId) {
        this.stickerGroupId = stickerGroupId;
    }

    @JsonProperty("stickerSubId")
    public void setStickerSubId(final int stickerSubId) {
        this.stickerSubId = stickerSubId;
    }

    @JsonProperty("sender")
    public void setUser(final User user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(msgId);
        dest.writeString(msgType);
        dest.writeString(content);
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(fileUrl);
        dest.writeInt(offset);
        dest.writeInt(stickerGroupId);
        dest.writeInt(stickerSubId);
        // regDate is already in milliseconds here and is read back with readLong, so no conversion
        // is applied again.
        dest.writeLong(regDate);
        ParcelUtils.writeBoolean(dest, unread);
        ParcelUtils.writeBoolean(dest, mine);
        // user goes last, matching the constructor's final readParcelable; writeParcelable records
        // the class name so the reader can locate User's CREATOR.
        dest.writeParcelable(user, 0);
    }

    @JsonIgnore
    public String getSenderName() {
        return senderName;
    }

    @JsonIgnore
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @JsonIgnore
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @JsonIgnore
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @JsonIgnore
    public String getOriginalUrl() {
        return originalUrl;
    }

    @JsonIgnore
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    @JsonIgnore
    public String getSenderIcon() {
        return senderIcon;
    }

    @JsonIgnore
    public void setSenderIcon(String senderIcon) {
        this.senderIcon = senderIcon;
    }

    @JsonIgnore
    public void setSending(boolean sending){
        this.sending = sending;
    }

    @JsonIgnore
    public boolean isHidden(){
        return hidden;
    }

    @JsonIgnore
    public void setHidden(boolean hidden){
        this.hidden = hidden;
    }
}
