/*
 * Holds the premium section's content: top banners, galleries, live screens and live watches, plus
 * two data URLs, each bound to a JSON key through the annotated accessors. The Parcel form writes
 * the two URLs and then the four lists in a fixed order. The private constructor reads them in the
 * same order into freshly created lists. Both liveScreens and liveWatches are Background lists, so
 * exchanging their positions on only one side would swap their contents without any error.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class Premium implements Parcelable
{
    public static final Creator<Premium> CREATOR = new Creator<Premium>()
    {
        @Override
        public Premium createFromParcel(Parcel source)
        {
            return new Premium(source);
        }

        @Override
        public Premium[] newArray(int size)
        {
            return new Premium[size];
        }
    };

    @JsonProperty("banners")
    public List<TopBanner> getBanners()
    {
        return banners;
    }

    @JsonProperty("galleries")
    public List<Gallery> getGalleries()
    {
        return galleries;
    }

    /**
     * The JSON key "ls_data_url" pairs with the "live_screens" list, just as "lw_data_url" pairs
     * with "live_watches".
     */
    @JsonProperty("ls_data_url")
    public String getLiveScreenUrl()
    {
        return liveScreenUrl;
    }

    @JsonProperty("live_screens")
    public List<Background> getLiveScreens()
    {
        return liveScreens;
    }

    @JsonProperty("lw_data_url")
    public String getLiveWatchUrl()
    {
        return liveWatchUrl;
    }

    @JsonProperty("live_watches")
    public List<Background> getLiveWatches()
    {
        return liveWatches;
    }

    @JsonProperty("banners")
    public void setBanners(List<TopBanner> banners)
    {
        this.banners = banners;
    }

    @JsonProperty("galleries")
    public void setGalleries(List<Gallery> galleries)
    {
        this.galleries = galleries;
    }

    @JsonProperty("ls_data_url")
    public void setLiveScreenUrl(String liveScreenUrl)
    {
        this.liveScreenUrl = liveScreenUrl;
    }

    @JsonProperty("live_screens")
    public void setLiveScreens(List<Background> liveScreens)
    {
        this.liveScreens = liveScreens;
    }

    @JsonProperty("lw_data_url")
    public void setLiveWatchUrl(String liveWatchUrl)
    {
        this.liveWatchUrl = liveWatchUrl;
    }

    @JsonProperty("live_watches")
    public void setLiveWatches(List<Background> liveWatches)
    {
        this.liveWatches = liveWatches;
    }

    String liveWatchUrl;
    String liveScreenUrl;
    List<TopBanner> banners;
    List<Gallery> galleries;
    List<Background> liveScreens;
    List<Background> liveWatches;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is liveWatchUrl, liveScreenUrl, banners, galleries, liveScreens, liveWatches.
        // The two strings and the two Background lists would swap silently if this order and the
        // reading order ever differed.
        dest.writeString(liveWatchUrl);
        dest.writeString(liveScreenUrl);
        dest.writeTypedList(banners);
        dest.writeTypedList(galleries);
        dest.writeTypedList(liveScreens);
        dest.writeTypedList(liveWatches);
    }

    public Premium()
    {
    }

    private Premium(Parcel source)
    {
        liveWatchUrl = source.readString();
        liveScreenUrl = source.readString();
        // readTypedList fills an existing list instead of returning one, so each list is created
        // first. A list written as null reads as a count of -1 and comes back here as an empty
        // list, never null, which differs from the createTypedArrayList used elsewhere in this
        // package.
        banners = new ArrayList();
        source.readTypedList(banners, TopBanner.CREATOR);
        galleries = new ArrayList();
        source.readTypedList(galleries, Gallery.CREATOR);
        liveScreens = new ArrayList();
        source.readTypedList(liveScreens, Background.CREATOR);
        liveWatches = new ArrayList();
        source.readTypedList(liveWatches, Background.CREATOR);
    }
}
