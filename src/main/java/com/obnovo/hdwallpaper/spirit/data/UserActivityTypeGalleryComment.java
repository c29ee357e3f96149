/*
 * A "COG" activity, which UserActivityType's JSON dispatch builds: a comment on a gallery, with
 * its sender, time and id. Jackson fills it through the annotated setters. getRegDateText formats
 * the time once and caches the result. The object travels as a Parcelable whose write and read
 * orders match field for field.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.DateTimeUtils;

public class UserActivityTypeGalleryComment implements UserActivityType, Parcelable {

    //  Properties  //

    // Cached data (reserved property that be parceled)
    private String reserved;

    /**
     * Filled lazily by getRegDateText and parceled with the other fields, so a restored copy keeps
     * any text already formatted; setRegDate leaves it as it is.
     */
    private String regDateText;

    private Gallery gallery;
    private Comment comment;
    private User sender;
    private long regDate;
    private String uuid;

    
    //  Constructors  //

    public UserActivityTypeGalleryComment() { }

    // Parcel object constructor.
    protected UserActivityTypeGalleryComment(Parcel source) {
        // The read order must mirror writeToParcel: reserved, gallery, comment, sender, regDate,
        // regDateText, then uuid.
        reserved = source.readString();
        // Each nested object is read with its own class's loader so that Android can find its
        // Parcelable class; a null value comes back as null.
        gallery = source.readParcelable(Gallery.class.getClassLoader());
        comment = source.readParcelable(Comment.class.getClassLoader());
        sender = source.readParcelable(User.class.getClassLoader());
        regDate = source.readLong();
        regDateText = source.readString();
        uuid = source.readString();
    }


    //  Getters  //

    @JsonProperty("comment")
    public Comment getComment() {
        return comment;
    }

    @JsonProperty("gallery")
    public Gallery getGallery() {
        return gallery;
    }

    @Override
    @JsonProperty("regdate")
    public long getRegDate() {
        return regDate;
    }

    @JsonIgnore
    public String getRegDateText() {
        // Formats only on the first call; later calls return the stored string, even after a later
        // setRegDate.
        if (regDateText == null) {
            regDateText = DateTimeUtils.formatDate(regDate);
        }
        return regDateText;
    }

    @JsonProperty("sender")
    public User getSender() {
        return sender;
    }

    @Override
    @JsonProperty("uuid")
    public String getUuid() {
        return uuid;
    }


    //  Setters  //

    @JsonProperty("comment")
    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @JsonProperty("gallery")
    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    @JsonProperty("regdate")
    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    @JsonProperty("sender")
    public void setSender(User sender) {
        this.sender = sender;
    }

    @JsonProperty("uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    //  Type Methods  //

    @Override
    public String getType() {
        // Matches the "COG" name that UserActivityType maps to this class.
        return "COG";
    }


    //  Parcelable Methods  //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // reserved is written first even when it is null, which keeps the layout the Parcel
        // constructor expects.
        dest.writeString(reserved);
        dest.writeParcelable(gallery, flags);
        dest.writeParcelable(comment, flags);
        dest.writeParcelable(sender, flags);
        dest.writeLong(regDate);
        dest.writeString(regDateText);
        dest.writeString(uuid);
    }

    public static final Creator<UserActivityTypeGalleryComment> CREATOR = new Creator<UserActivityTypeGalleryComment>() {
        @Override
        public UserActivityTypeGalleryComment createFromParcel(Parcel source) {
            return new UserActivityTypeGalleryComment(source);
        }

        @Override
        public UserActivityTypeGalleryComment[] newArray(int size) {
            return new UserActivityTypeGalleryComment[size];
        }
    };
}
