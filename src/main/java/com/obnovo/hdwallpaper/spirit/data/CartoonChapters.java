/*
 * Wraps a named list of CartoonChapter objects for Jackson (keys name and chapters) and for Parcel
 * transport, where the list goes through writeValue so each chapter is written by its own
 * writeToParcel. The chapters list may be null; getChapterCount, getChapter and
 * findLastExternalChapter treat null as empty. The copy constructor shares chapter objects with
 * its source, so clearChapterPages on either instance clears pages seen by both.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CartoonChapters implements Parcelable {
    public static final Creator<CartoonChapters> CREATOR = new Creator<CartoonChapters>() {
        @Override
        public CartoonChapters createFromParcel(Parcel source) {
            return new CartoonChapters(source);
        }

        @Override
        public CartoonChapters[] newArray(final int size) {
            return new CartoonChapters[size];
        }
    };

    String name;
    List<CartoonChapter> chapters;

    public CartoonChapters() {
    }

    private CartoonChapters(final Parcel source) {
        name = source.readString();
        // The CartoonChapter class loader lets readValue rebuild each list element as a
        // CartoonChapter.
        chapters = (List<CartoonChapter>) source.readValue(CartoonChapter.class.getClassLoader());
    }

    @JsonIgnore
    public CartoonChapters(final CartoonChapters source) {
        this.name = source.getName();

        if (source.getChapterCount() > 0) {
            this.chapters = new ArrayList<>();
            this.chapters.addAll(source.getCartoonChaptersList());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public void clearChapterPages() {
        // Clears pages on every chapter first, which also affects any other instance sharing those
        // chapter objects, then empties the list but leaves it non-null.
        if (null != chapters) {
            for (final CartoonChapter chapter : this.chapters) {
                chapter.clearPages();
            }

            chapters.clear();
        }
    }

    @JsonIgnore
    public CartoonChapter findLastExternalChapter() {
        if (null != chapters &&
                chapters.size() > 0) {
            // Scans from the end so the latest external chapter wins; with types iframe, ext_link,
            // ext_link the chapter at index 2 is returned. No match gives null.
            for (int i = chapters.size() - 1; i >= 0; --i) {
                final CartoonChapter chapter = chapters.get(i);

                if (chapter.isExternalLink()) {
                    return chapter;
                }
            }
        }

        return null;
    }

    @JsonIgnore
    public CartoonChapter getChapter(int index) {
        // Returns null when the list is null or index is at or past its size; with 3 chapters,
        // index 3 gives null.
        return null != chapters && chapters.size() > index ? chapters.get(index) : null;
    }

    @JsonIgnore
    public int getChapterCount() {
        return null != chapters ? chapters.size() : 0;
    }

    @JsonProperty("chapters")
    public List<CartoonChapter> getCartoonChaptersList() {
        return chapters;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("chapters")
    public void setCartoonChaptersList(final List<CartoonChapter> chapters) {
        this.chapters = chapters;
    }

    @JsonProperty("name")
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeValue(chapters);
    }
}
