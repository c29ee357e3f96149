/*
 * Models one wallpaper entry that is bound from JSON and passed between Android components as a
 * Parcelable. Jackson fills the fields through the annotated setters. The @JsonIgnore getters
 * derive values when asked: they cache formatted count strings and the image, preview and
 * thumbnail picked by type from imagesList. Each count setter and setImagesList clear the matching
 * cache, so the next getter rebuilds it. Equality and hash code depend on uuid alone, and
 * writeToParcel must list fields in the same order the Parcel constructor reads them.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.obnovo.commons.utils.StringUtils;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Background implements Parcelable{
	String dataUrl;
	String uuid;
	String elementId;
	String title;
	String description;
	String shareUrl;
	String commentsUrl;
	long regDate;
	long pubDate;
	int viewsCount;
	int commentsCount;
	int likesCount;
	int downloadCount;
	int downloadDailyCount;
	int downloadWeeklyCount;
	int downloadMonthlyCount;
	User user;
	License license;
	/**
	 * Raw image entries from the "images" key; getImage, getPreview and getThumbnail search this
	 * list by type and cache what they find.
	 */
	List<Image> imagesList;
	List<Tag> tagsList;
	List<Comment> recentCommentsList;
	List<Link> linksList;
	Effect effect;
	Image image;
	Image preview;
	Image thumbnail;
	/**
	 * Cached results of StringUtils.formatCount for the matching counts; null means the text has
	 * not been built yet or a setter has cleared it.
	 */
	String viewsCountText;
	String commentsCountText;
	String likesCountText;
	String downloadCountText;
	String downloadDailyText;
	String downloadWeeklyText;
	String downloadMonthlyText;
	List<Hook> hookList;
	/**
	 * Copied into each image that loadImage returns, through setRedirect.
	 */
	boolean needRouting = false;
	/**
	 * Changed only through setRouted, which Jackson ignores, and not written to the parcel, so a
	 * copy restored from a parcel starts with false.
	 */
	boolean routed;
	LiveScreen liveScreen;
	Extension extension;
	boolean free = false;
	boolean isWepicked = false;
	/**
	 * Set to 0 by the parcel constructor and never written to the parcel.
	 */
	int reserved = 0;

	@JsonIgnore
	public void setRouted(boolean routed) {
		this.routed = routed;
	}

	@JsonIgnore
	public Image getImage() {
		// Only a found image is cached: a null result leaves the field null, so a missing "image"
		// entry is searched for again on every call.
		if (image == null) {
			image = loadImage("image");
		}
		return image;
	}

	@JsonIgnore
	public String getLiveScreenPreviewUrl(){
		// Reads the live screen's preview field directly and returns null when no live screen is
		// set.
		return liveScreen==null?null:liveScreen.preview;
	}

	@JsonIgnore
	public String getCommentsCountText() {
		if (commentsCountText == null) {
			// Built on the first call and reused until setCommentsCount clears it; this text is
			// not parceled, so a restored copy rebuilds it here.
			commentsCountText = StringUtils.formatCount(commentsCount);
		}
		return commentsCountText;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false before any cast is tried.
		if (!(other instanceof Background)) {
			return false;
		}
		if (other == this) {
			return true;
		}
		Background rhs = (Background) other;
		// Only uuid decides equality, so two entries with the same uuid but different content are
		// equal; EqualsBuilder also counts two null uuids as equal.
		return new EqualsBuilder().append(uuid, rhs.uuid).isEquals();
	}

	@JsonIgnore
	public String getCommentsCountLabel() {
		// Appends " +" to the formatted count, so a text of "12" gives the label "12 +".
		return getCommentsCountText() + " +";
	}

	@JsonIgnore
	public String getDownloadCountText() {
		if (downloadCountText == null) {
			downloadCountText = StringUtils.formatCount(downloadCount);
		}
		return downloadCountText;
	}

	@JsonProperty("comments_count")
	public int getCommentsCount() {
		return commentsCount;
	}

	@JsonProperty("comments_url")
	public String getCommentsUrl() {
		return commentsUrl;
	}

	@JsonProperty("data_url")
	public String getDataUrl() {
		return dataUrl;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("downloads_count")
	public int getDownloadCount() {
		return downloadCount;
	}

	@JsonProperty("downloads_daily_count")
	public int getDownloadDailyCount() {
		return downloadDailyCount;
	}

	@JsonProperty("downloads_weekly_count")
	public int getDownloadWeeklyCount() {
		return downloadWeeklyCount;
	}

	@JsonProperty("downloads_monthly_count")
	public int getDownloadsMonthlyCount() {
		return downloadMonthlyCount;
	}

	@JsonProperty("effect")
	public Effect getEffect() {
		return effect;
	}

	@JsonProperty("element_id")
	public String getElementId() {
		return elementId;
	}

	@JsonProperty("extension")
	public Extension getExtension() {
		return extension;
	}

	@JsonProperty("hooks")
	public List<Hook> getHookList() {
		return hookList;
	}

	@JsonProperty("images")
	public List<Image> getImagesList() {
		return imagesList;
	}

	@JsonProperty("is_wepicked")
	public boolean getIsWepicked() {
		return isWepicked;
	}

	@JsonProperty("license")
	public License getLicense() {
		return license;
	}

	@JsonProperty("likes_count")
	public int getLikesCount() {
		return likesCount;
	}

	@JsonProperty("links")
	public List<Link> getLinksList() {
		return linksList;
	}

	@JsonProperty("live_screen")
	public LiveScreen getLiveScreen() {
		return liveScreen;
	}

	@JsonProperty("need_routing")
	public boolean getNeedRouting() {
		return needRouting;
	}

	@JsonProperty("pubdate")
	public long getPubDate() {
		return pubDate;
	}

	@JsonProperty("recent_comments")
	public List<Comment> getRecentCommentsList() {
		return recentCommentsList;
	}

	@JsonProperty("regdate")
	public long getRegDate() {
		return regDate;
	}

	@JsonProperty("share_url")
	public String getShareUrl() {
		return shareUrl;
	}

	@JsonProperty("tags")
	public List<Tag> getTagsList() {
		return tagsList;
	}

	@JsonProperty("title")
	public String getTitle() {
		return title;
	}

	@JsonProperty("user")
	public User getUser() {
		return user;
	}

	@JsonProperty("uuid")
	public String getUuid() {
		return uuid;
	}

	@JsonProperty("views_count")
	public int getViewsCount() {
		return viewsCount;
	}

	@JsonIgnore
	public String getDownloadDailyText() {
		// Cached until setDownloadDailyCount clears it; unlike the comments text, this string is
		// written to the parcel, so a restored copy reuses the sender's text instead of formatting
		// it again.
		if (downloadDailyText == null) {
			downloadDailyText = StringUtils.formatCount(downloadDailyCount);
		}
		return downloadDailyText;
	}

	@Override
	public int hashCode() {
		// Hashes uuid alone, in line with equals, so entries that are equal share a hash code.
		return new HashCodeBuilder().append(uuid).toHashCode();
	}

	@JsonIgnore
	public String getDownloadMonthlyText() {
		if (downloadMonthlyText == null) {
			downloadMonthlyText = StringUtils.formatCount(downloadMonthlyCount);
		}
		return downloadMonthlyText;
	}

	@JsonProperty("free")
	public boolean isFree() {
		return free;
	}

	@JsonIgnore
	public String getDownloadWeeklyText() {
		if (downloadWeeklyText == null) {
			downloadWeeklyText = StringUtils.formatCount(downloadWeeklyCount);
		}
		return downloadWeeklyText;
	}

	@JsonIgnore
	public String getLikesCountText() {
		if (likesCountText == null) {
			likesCountText = StringUtils.formatCount(likesCount);
		}
		return likesCountText;
	}

	@JsonIgnore
	public String getLikesCountLabel() {
		return getLikesCountText() + " +";
	}

	@JsonIgnore
	public String getViewsCountText() {
		if (viewsCountText == null) {
			viewsCountText = StringUtils.formatCount(viewsCount);
		}
		return viewsCountText;
	}

	/**
	 * The source image is the full "image" entry, as getImage picks it.
	 */
	@JsonIgnore
	public Image getSource() {
		return getImage();
	}

	/**
	 * Ad rows are placeholders that carry the uuid "AD" and no content.
	 */
	@JsonIgnore
	public boolean isPlaceholder() {
		return "AD".equals(uuid);
	}

	@JsonIgnore
	public Image getPreview() {
		if (preview == null) {
			// Searched for and cached the same way as getImage, but with the type "preview".
			preview = loadImage("preview");
		}
		return preview;
	}

	@JsonIgnore
	public String getPreviewUrl() {
		// Takes the URL from the extension's preview, not from the "preview" image that getPreview
		// picks from imagesList; returns null when the extension or its preview is absent.
		if (extension != null && extension.getPreview() != null) {
			return extension.getPreview().getUrl();
		}
		return null;
	}

	@JsonIgnore
	public Image getThumbnail() {
		if (thumbnail == null) {
			// When setThumbnail has already stored a value, that value is returned without
			// searching imagesList.
			thumbnail = loadImage("thumbnail");
		}
		return thumbnail;
	}

	@JsonIgnore
	public boolean isLiveWallpaper() {
		// True only when extension.type is exactly "LW"; a null extension or a null type gives
		// false.
		if (extension != null) {
			if (extension.type != null) {
				if (extension.type.equals("LW")) {
					return true;
				}
			}
		}
		return false;
	}

	@JsonIgnore
	public boolean hasLiveScreen() {
		return liveScreen != null;
	}

	@JsonIgnore
	public boolean isRouted() {
		return routed;
	}

	@JsonIgnore
	public boolean isBasicLiveScreen(){
		// True only for a live screen whose type is exactly "basic"; the three getLiveScreen calls
		// all read the same field.
		return getLiveScreen()!=null && getLiveScreen().getType()!=null && getLiveScreen().getType().equals("basic");
	}

	@JsonIgnore
	public boolean isPaid() {
		// free starts as false and Jackson leaves it alone when the JSON has no "free" key, so
		// such an entry counts as paid.
		return !isFree();
	}

	@JsonProperty("comments_count")
	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
		// Clearing the cached text makes the next getCommentsCountText format the new count.
		commentsCountText = null;
	}

	@JsonProperty("comments_url")
	public void setCommentsUrl(String commentsUrl) {
		this.commentsUrl = commentsUrl;
	}

	@JsonProperty("data_url")
	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("downloads_count")
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
		downloadCountText = null;
	}

	@JsonProperty("downloads_daily_count")
	public void setDownloadDailyCount(int downloadDailyCount) {
		this.downloadDailyCount = downloadDailyCount;
		downloadDailyText = null;
	}

	@JsonProperty("downloads_monthly_count")
	public void setDownloadMonthlyCount(int downloadMonthlyCount) {
		this.downloadMonthlyCount = downloadMonthlyCount;
		downloadMonthlyText = null;
	}

	@JsonProperty("downloads_weekly_count")
	public void setDownloadWeeklyCount(int downloadWeeklyCount) {
		this.downloadWeeklyCount = downloadWeeklyCount;
		downloadWeeklyText = null;
	}

	@JsonProperty("effect")
	public void setEffect(Effect effect) {
		this.effect = effect;
	}

	@JsonProperty("element_id")
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	@JsonProperty("extension")
	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	@JsonProperty("free")
	public void setFree(boolean free) {
		this.free = free;
	}

	@JsonProperty("hooks")
	public void setHookList(List<Hook> hookList) {
		this.hookList = hookList;
	}

	@JsonProperty("images")
	public void setImagesList(List<Image> imagesList) {
		this.imagesList = imagesList;
		// The three image caches were picked from the old list, so they are dropped and looked up
		// again in the new list on next access.
		image = null;
		preview = null;
		thumbnail = null;
	}

	@JsonProperty("is_wepicked")
	public void setIsWepicked(boolean isWepicked) {
		this.isWepicked = isWepicked;
	}

	@JsonProperty("license")
	public void setLicense(License license) {
		this.license = license;
	}

	@JsonProperty("likes_count")
	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
		likesCountText = null;
	}

	@JsonProperty("links")
	public void setLinksList(List<Link> linksList) {
		this.linksList = linksList;
	}

	@JsonProperty("live_screen")
	public void setLiveScreen(LiveScreen liveScreen) {
		this.liveScreen = liveScreen;
	}

	@JsonProperty("need_routing")
	public void setNeedRouting(boolean needRouting) {
		this.needRouting = needRouting;
	}

	@JsonProperty("pubdate")
	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}

	@JsonProperty("recent_comments")
	public void setRecentCommentsList(List<Comment> recentCommentsList) {
		this.recentCommentsList = recentCommentsList;
	}

	@JsonProperty("regdate")
	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	@JsonProperty("share_url")
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	@JsonProperty("tags")
	public void setTagsList(List<Tag> tagsList) {
		this.tagsList = tagsList;
	}

	@JsonProperty("thumbnail")
	public void setThumbnail(Image thumbnail) {
		// Stores the thumbnail cache directly from the "thumbnail" key; setImagesList clears it,
		// so if "images" is bound after "thumbnail" this value is dropped and getThumbnail
		// searches the list instead.
		this.thumbnail = thumbnail;
	}

	@JsonProperty("title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JsonProperty("user")
	public void setUser(User user) {
		this.user = user;
	}

	@JsonProperty("uuid")
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@JsonProperty("views_count")
	public void setViewsCount(int viewsCount) {
		this.viewsCount = viewsCount;
		viewsCountText = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the Parcel constructor field for field. commentsCountText,
		// routed, reserved and the image, preview and thumbnail caches are not written, so a
		// restored copy rebuilds the images and comments text on demand.
		dest.writeString(this.dataUrl);
		dest.writeString(this.uuid);
		dest.writeString(this.elementId);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeString(this.shareUrl);
		dest.writeString(this.commentsUrl);
		dest.writeLong(this.regDate);
		dest.writeLong(this.pubDate);
		dest.writeInt(this.viewsCount);
		dest.writeInt(this.commentsCount);
		dest.writeInt(this.likesCount);
		dest.writeInt(this.downloadCount);
		dest.writeInt(this.downloadDailyCount);
		dest.writeInt(this.downloadWeeklyCount);
		dest.writeInt(this.downloadMonthlyCount);
		// writeParcelable records the class name before the object, so the reader can pick the
		// right CREATOR through the class loader; a null field is written as a null marker.
		dest.writeParcelable(this.user, 0);
		dest.writeParcelable(this.license, 0);
		// writeTypedList writes a length (-1 for a null list) followed by each item, and
		// createTypedArrayList in the constructor reverses this with the element's CREATOR.
		dest.writeTypedList(imagesList);
		dest.writeTypedList(tagsList);
		dest.writeTypedList(recentCommentsList);
		dest.writeTypedList(linksList);
		dest.writeParcelable(this.effect, 0);
		dest.writeString(this.viewsCountText);
		dest.writeString(this.likesCountText);
		dest.writeString(this.downloadCountText);
		dest.writeString(this.downloadDailyText);
		dest.writeString(this.downloadWeeklyText);
		dest.writeString(this.downloadMonthlyText);
		dest.writeTypedList(hookList);
		// Booleans are written as 1 or 0, and the constructor treats only 1 as true.
		dest.writeInt(this.needRouting ? 1 : 0);
		dest.writeParcelable(this.liveScreen, 0);
		dest.writeParcelable(this.extension, 0);
		dest.writeInt(this.free ? 1 : 0);
		dest.writeInt(this.isWepicked ? 1 : 0);
	}

	public Background() {
	}

	private Image loadImage(String type) {
		try {
			// A null imagesList, or an entry with a null type, throws here, and the catch turns
			// either case into a null result.
			for (Image image : imagesList) {
				// The first entry of the requested type wins; later entries of the same type are
				// never returned.
				if (image.type.equals(type)) {
					// Runs only when an image is first looked up, because the getters cache the
					// result; a later setNeedRouting does not reach an image that is already
					// cached.
					image.setRedirect(needRouting);
					return image;
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	private Background(Parcel in) {
		// These lines repeat the field initialisers; the reads below overwrite all of them except
		// reserved.
		this.needRouting = false;
		this.free = false;
		this.isWepicked = false;
		this.reserved = 0;
		this.dataUrl = in.readString();
		this.uuid = in.readString();
		this.elementId = in.readString();
		this.title = in.readString();
		this.description = in.readString();
		this.shareUrl = in.readString();
		this.commentsUrl = in.readString();
		this.regDate = in.readLong();
		this.pubDate = in.readLong();
		this.viewsCount = in.readInt();
		this.commentsCount = in.readInt();
		this.likesCount = in.readInt();
		this.downloadCount = in.readInt();
		this.downloadDailyCount = in.readInt();
		this.downloadWeeklyCount = in.readInt();
		this.downloadMonthlyCount = in.readInt();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.license = in.readParcelable(License.class.getClassLoader());
		// Each list is rebuilt with its element type's CREATOR, mirroring the writeTypedList calls
		// in writeToParcel.
		imagesList = in.createTypedArrayList(Image.CREATOR);
		tagsList = in.createTypedArrayList(Tag.CREATOR);
		recentCommentsList = in.createTypedArrayList(Comment.CREATOR);
		linksList = in.createTypedArrayList(Link.CREATOR);
		this.effect = in.readParcelable(Effect.class.getClassLoader());
		this.viewsCountText = in.readString();
		this.likesCountText = in.readString();
		this.downloadCountText = in.readString();
		this.downloadDailyText = in.readString();
		this.downloadWeeklyText = in.readString();
		this.downloadMonthlyText = in.readString();
		hookList = in.createTypedArrayList(Hook.CREATOR);
		// Read after hookList and before liveScreen, the same position the flag has in
		// writeToParcel.
		this.needRouting = in.readInt() == 1;
		this.liveScreen = in.readParcelable(LiveScreen.class.getClassLoader());
		this.extension = in.readParcelable(Extension.class.getClassLoader());
		this.free = in.readInt() == 1;
		this.isWepicked = in.readInt() == 1;
	}

	public static final Parcelable.Creator<Background> CREATOR = new Parcelable.Creator<Background>() {
		public Background createFromParcel(Parcel source) {
			return new Background(source);
		}
		public Background[] newArray(int size) {
			return new Background[size];
		}
	};
}
