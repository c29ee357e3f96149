package com.obnovo.hdwallpaper.spirit.data;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Jackson picks the implementation from the "type" code. An unlisted or missing code yields
 * UserActivityTypeUnknown. Each implementation's getType returns its own code from this list; for
 * example, UserActivityTypeComment returns "CIB".
 */
@JsonSubTypes({
        @JsonSubTypes.Type(name = "LB", value = UserActivityTypeLike.class),
        @JsonSubTypes.Type(name = "CIB", value = UserActivityTypeComment.class),
        @JsonSubTypes.Type(name = "MIC", value = UserActivityTypeMention.class),
        @JsonSubTypes.Type(name = "FU", value = UserActivityTypeFollow.class),
        @JsonSubTypes.Type(name = "TOSS", value = UserActivityTypeToss.class),
        @JsonSubTypes.Type(name = "TOSS_REPLY", value = UserActivityTypeTossReply.class),
        @JsonSubTypes.Type(name = "MSG", value = UserActivityTypeMessage.class),
        @JsonSubTypes.Type(name = "LOG", value = UserActivityTypeGalleryLike.class),
        @JsonSubTypes.Type(name = "COG", value = UserActivityTypeGalleryComment.class),
        @JsonSubTypes.Type(name = "MOG", value = UserActivityTypeGalleryMention.class),
        @JsonSubTypes.Type(name = "TBC", value = UserActivityTypeTagBestCreator.class),
        @JsonSubTypes.Type(name = "FAT", value = UserActivityTypeTagChallenge.class),
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type",
        defaultImpl = UserActivityTypeUnknown.class)
public interface UserActivityType {

    /**
     * The activity type code.
     * @return The activity type code.
     */
    public String getType();
    
    /**
     * Registration date of the activity.
     * @return Registration date of the activity.
     */
    public long getRegDate();

    /**
     * Unique ID of the activity.
     * @return Unique ID of the activity.
     */
    public String getUuid();
}
