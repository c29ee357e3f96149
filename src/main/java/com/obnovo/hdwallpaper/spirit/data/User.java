/*
 * Holds a user profile that Jackson reads from and writes to JSON through the annotated getters
 * and setters, and that Android passes between components as a Parcelable. The annotations bind
 * JSON names to fields, so a getter and setter with different method names still pair up when they
 * share a JSON name. Parceling writes the raw fields in one fixed order, and the Parcel
 * constructor reads them back in that order; the cached text fields are not parceled. Identity
 * rests on username alone, and that identity is shared with SimpleUser.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.ParcelUtils;
import com.obnovo.commons.utils.StringUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class User implements Parcelable {

    //  Properties  //

    // Cached data.
    String cachedBackgroundsText;

    /**
     * Reset to null by setFollowersCount. None of the three cached fields is written to or read
     * from a parcel, so a User restored from a parcel starts with all of them null.
     */
    String cachedFollowersText;

    /**
     * Reset to null by setFollowingsCount; like the other caches, it is not parceled.
     */
    String cachedFollowingsText;

    // Raw data.
    String accessToken;
    /**
     * The raw fields from accessToken down are the ones parceled, in declaration order.
     * writeToParcel and the Parcel constructor must list them in this same order, or every later
     * value is read into the wrong field.
     */
    String dataUrl;
    String username;
    String name;
    String description;
    String artistType;
    String location;
    String homepage;
    String email;
    /**
     * Parceled as nested Parcelables, so a null avatar or background is written as a null marker
     * and read back as null.
     */
    Image avatar;
    /**
     * The one field behind both the "background" and "cover" JSON names.
     */
    Image background;
    int followersCount;
    int followingsCount;
    int backgroundsCount;
    int unreadMessageCount;
    int unreadActivityCount;
    int totalLikes;
    int totalDownloads;
    int totalFans;
    /**
     * The booleans go through ParcelUtils in this field order on both write and read.
     */
    boolean isNew;
    boolean isFollower;
    boolean isFollowing;
    boolean isMsgReceivable;
    boolean creator;


    //  Constructors  //

    public User() { }

    // Parcel constructor.
    protected User(Parcel source) {
        // Reads must follow writeToParcel exactly: nine strings, two images, eight ints, then five
        // booleans.
        accessToken = source.readString();
        dataUrl = source.readString();
        username = source.readString();
        name = source.readString();
        description = source.readString();
        artistType = source.readString();
        location = source.readString();
        homepage = source.readString();
        email = source.readString();
        // Image's class loader is passed so that the nested Parcelable class can be found while
        // unparceling.
        avatar = source.readParcelable(Image.class.getClassLoader());
        background = source.readParcelable(Image.class.getClassLoader());
        followersCount = source.readInt();
        followingsCount = source.readInt();
        backgroundsCount = source.readInt();
        unreadMessageCount = source.readInt();
        unreadActivityCount = source.readInt();
        totalLikes = source.readInt();
        totalDownloads = source.readInt();
        totalFans = source.readInt();
        isNew = ParcelUtils.readBoolean(source);
        isFollower = ParcelUtils.readBoolean(source);
        isFollowing = ParcelUtils.readBoolean(source);
        isMsgReceivable = ParcelUtils.readBoolean(source);
        creator = ParcelUtils.readBoolean(source);
    }


    //  Formatters  //

    @JsonIgnore
    public String formatCount(int count) {
        return StringUtils.formatCount(count);
    }

    @JsonIgnore
    public String formatBadgeCount(int count) {
        // Counts up to 99, zero and negatives included, go through StringUtils.formatCount; larger
        // counts are capped. For example, 42 gives formatCount(42), while 150 gives "99+".
        if (count <= 99) {
            return StringUtils.formatCount(count);
        }
        return "99+";
    }


    //  Equal/Comparison Methods  //

    @Override
    public boolean equals(Object obj) {
        // Equality rests on username alone. Two Users with the same username are equal whatever
        // their other fields hold, and two with null usernames are equal too.
        if (obj == this) { return true; }
        if (obj instanceof User) {
            User that = (User) obj;
            return new EqualsBuilder().append(this.username, that.username).isEquals();
        }
        // A SimpleUser with the same username also counts as equal to this User.
        if (obj instanceof SimpleUser) {
            SimpleUser that = (SimpleUser) obj;
            return new EqualsBuilder().append(this.username, that.username).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes username only, which keeps it in step with equals for User pairs; a null username
        // hashes to a fixed value.
        return new HashCodeBuilder().append(username).toHashCode();
    }


    //  Getters  //

    @JsonProperty("access_token")
    public String getAccessToken() {
        return accessToken;
    }

    @JsonProperty("artist_type")
    public String getArtistType() {
        return artistType;
    }

    @JsonProperty("avatar")
    public Image getAvatar() {
        return avatar;
    }

    @JsonProperty("background")
    public Image getBackground() {
        return background;
    }

    @JsonProperty("backgrounds_count")
    public int getBackgroundsCount() {
        return backgroundsCount;
    }

    /**
     * Returns the same field as getBackground, so serialising writes the image under both keys.
     * Reading that JSON back still restores the image, because setCover takes the "cover" copy
     * while setBackground drops the "background" one.
     */
    @JsonProperty("cover")
    public Image getCover() {
        return background;
    }

    @JsonProperty("data_url")
    public String getDataUrl() {
        return dataUrl;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("followers_count")
    public int getFollowersCount() {
        return followersCount;
    }

    /**
     * The getter and setter names differ; Jackson pairs getFollowingCount with setFollowingsCount
     * through the shared "followings_count" name.
     */
    @JsonProperty("followings_count")
    public int getFollowingCount() {
        return followingsCount;
    }

    @JsonProperty("homepage")
    public String getHomepage() {
        return homepage;
    }

    @JsonProperty("msg_receivable")
    public boolean getIsMsgReceivable() {
        return isMsgReceivable;
    }

    @JsonProperty("location")
    public String getLocation() {
        return location;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("total_downloads")
    public int getTotalDownloads() {
        return totalDownloads;
    }

    /**
     * Stored as totalFans but bound to the "fans_count" key on both read and write.
     */
    @JsonProperty("fans_count")
    public int getTotalFans() {
        return totalFans;
    }

    @JsonProperty("total_likes")
    public int getTotalLikes() {
        return totalLikes;
    }

    @JsonProperty("unread_activity_count")
    public int getUnreadActivityCount() {
        return unreadActivityCount;
    }

    @JsonProperty("unread_msg_count")
    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }


    //  Booleans  //

    @JsonProperty("creator")
    public boolean isCreator() {
        return creator;
    }

    @JsonProperty("is_follower")
    public boolean isFollower() {
        return isFollower;
    }

    /**
     * Jackson binds isFollowwing to "is_following" through the annotation, pairing it with
     * setIsFollowing.
     */
    @JsonProperty("is_following")
    public boolean isFollowwing() {
        return isFollowing;
    }

    @JsonProperty("is_new")
    public boolean isNew() {
        return isNew;
    }


    //  Setters  //

    @JsonProperty("access_token")
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @JsonProperty("artist_type")
    public void setArtistType(String artistType) {
        this.artistType = artistType;
    }

    @JsonProperty("avatar")
    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    @JsonProperty("backgrounds_count")
    public void setBackgroundsCount(int backgroundsCount) {
        this.backgroundsCount = backgroundsCount;
        cachedBackgroundsText = null;   // reset it for creating new text next time.
    }

    @JsonProperty("background")
    public void setBackground(Image background) {
        // Intentionally ignored; the background is filled from "cover".
    }

    @JsonProperty("cover")
    public void setCover(Image cover) {
        // The only JSON path that fills background.
        this.background = cover;
    }

    @JsonProperty("creator")
    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    @JsonProperty("data_url")
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("followers_count")
    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
        cachedFollowersText = null;     // reset it for creating new text next time.
    }

    @JsonProperty("followings_count")
    public void setFollowingsCount(int followingsCount) {
        this.followingsCount = followingsCount;
        cachedFollowingsText = null;    // reset it for creating new text next time.
    }

    @JsonProperty("homepage")
    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    @JsonProperty("is_follower")
    public void setIsFollower(boolean follower) {
        isFollower = follower;
    }

    @JsonProperty("is_following")
    public void setIsFollowing(boolean following) {
        isFollowing = following;
    }

    @JsonProperty("msg_receivable")
    public void setIsMsgReceivable(boolean receivable) {
        isMsgReceivable = receivable;
    }

    @JsonProperty("is_new")
    public void setIsNew(boolean aNew) {
        isNew = aNew;
    }

    @JsonProperty("location")
    public void setLocation(String location) {
        this.location = location;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("total_downloads")
    public void setTotalDownloads(int totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    /**
     * Unlike the follower and following setters, this one resets no cached text.
     */
    @JsonProperty("fans_count")
    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    @JsonProperty("total_likes")
    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    @JsonProperty("unread_activity_count")
    public void setUnreadActivityCount(int unreadActivityCount) {
        this.unreadActivityCount = unreadActivityCount;
    }

    @JsonProperty("unread_msg_count")
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        // Changing username changes equals and hashCode, so a User stored in a hash-based set, or
        // used as a map key, must not be renamed while it is stored.
        this.username = username;
    }


    //  Parcelable Methods  //

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads; a new field
        // must go at the same position on both sides.
        dest.writeString(accessToken);
        dest.writeString(dataUrl);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(artistType);
        dest.writeString(location);
        dest.writeString(homepage);
        dest.writeString(email);
        dest.writeParcelable(avatar, 0);
        dest.writeParcelable(background, 0);
        dest.writeInt(followersCount);
        dest.writeInt(followingsCount);
        dest.writeInt(backgroundsCount);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(unreadActivityCount);
        dest.writeInt(totalLikes);
        dest.writeInt(totalDownloads);
        dest.writeInt(totalFans);
        ParcelUtils.writeBoolean(dest, isNew);
        ParcelUtils.writeBoolean(dest, isFollower);
        ParcelUtils.writeBoolean(dest, isFollowing);
        ParcelUtils.writeBoolean(dest, isMsgReceivable);
        ParcelUtils.writeBoolean(dest, creator);
    }

    /**
     * Android uses this to rebuild Users from a parcel; it delegates to the protected Parcel
     * constructor, which subclasses can also reuse.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
