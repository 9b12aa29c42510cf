/*
 * Pairs a story image resource ID with a deep link URL and moves the pair between components as a
 * Parcelable. writeToParcel writes the int and then the string, and CREATOR reads them back in
 * that order. Equality, hash and toString cover both fields.
 */
package com.elvalia.homepagelib.stories.detail;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class StoryItem implements Parcelable {

    public final int storyItemRes;
    /**
     * The URL may be null; writeString and readString carry a null string across the parcel as
     * null.
     */
    public final String deepLinkUrl;

    public StoryItem(int storyItemRes, String deepLinkUrl) {
        this.storyItemRes = storyItemRes;
        this.deepLinkUrl = deepLinkUrl;
    }

    public final String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public final int getStoryItemRes() {
        return storyItemRes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StoryItem)) return false;

        StoryItem that = (StoryItem) other;
        if (!(this.storyItemRes == that.storyItemRes)) return false;
        if (!Intrinsics.areEqual(this.deepLinkUrl, that.deepLinkUrl)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // For storyItemRes 2 and a null URL the hash is 31 * 2 + 0 = 62.
        int result = 0;

        result = 31 * result + storyItemRes;
        // A null URL counts as 0, as equals accepts nulls.
        result = 31 * result + (deepLinkUrl == null ? 0 : deepLinkUrl.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Gives text such as StoryItem(storyItemRes=5, deepLinkUrl=null) for a null URL.
        String result = "StoryItem(";

        result += "storyItemRes=" + storyItemRes;
        result += ", deepLinkUrl=" + deepLinkUrl;
        result += ")";

        return result;
    }

    public static final Parcelable.Creator<StoryItem> CREATOR = new Parcelable.Creator<StoryItem>() {
        @Override
        public final StoryItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // These reads must follow writeToParcel's order, int first and then string, or the
            // fields would be read from the wrong positions.
            return new StoryItem(
                    /* storyItemRes = */ parcel.readInt(),
                    /* deepLinkUrl = */ parcel.readString()
            );
        }

        @Override
        public final StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.storyItemRes);
        out.writeString(this.deepLinkUrl);
    }
}
