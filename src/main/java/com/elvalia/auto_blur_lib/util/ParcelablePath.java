/*
 * A Path that also records every moveTo and lineTo as a MOVE or LINE action in a list, so the path
 * can cross a Parcel as that list and be redrawn from it. Writing sends only the list; reading
 * fills a fresh list and replays it through the superclass so the native geometry matches. Only
 * moveTo and lineTo are overridden, so only those calls enter the list. Equality and hash depend
 * on the action list alone.
 */
package com.elvalia.auto_blur_lib.util;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ParcelablePath extends Path implements Parcelable {

    /**
     * Actions in call order, which replay depends on; this is the list passed to the constructor,
     * held by reference.
     */
    public final ArrayList<PathActionParcelable> actions;

    // Rebuilds the path from the recorded actions without recording them again.
    public final void replayActions() {
        // Calls go to super so nothing is appended to actions while it is being iterated, which
        // would throw ConcurrentModificationException. Any type other than MOVE or LINE is
        // skipped.
        for (PathActionParcelable pathActionParcelable : actions) {
            if (Intrinsics.areEqual(pathActionParcelable.getType(), "MOVE")) {
                super.moveTo(
                    pathActionParcelable.getX(),
                    pathActionParcelable.getY()
                );
            } else if (Intrinsics.areEqual(pathActionParcelable.getType(), "LINE")) {
                super.lineTo(
                    pathActionParcelable.getX(),
                    pathActionParcelable.getY()
                );
            }
        }
    }

    @Override
    public void lineTo(float x, float y) {
        // Recorded before drawing, so the list and the geometry advance together; moveTo below
        // does the same.
        actions.add(
            new PathActionParcelable(
                "LINE",
                x,
                y
            )
        );
        super.lineTo(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        actions.add(
            new PathActionParcelable(
                "MOVE",
                x,
                y
            )
        );
        super.moveTo(x, y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing; otherwise each action goes out through its own
        // writeToParcel.
        if (parcel != null) {
            parcel.writeList(this.actions);
        }
    }


    /**
     * A null list is stored as is; moveTo and lineTo would then throw, while hashCode returns 0.
     */
    public ParcelablePath(ArrayList<PathActionParcelable> actions) {
        super();
        this.actions = actions;
    }

    public static final class ParcelablePathCreator implements
        Parcelable.Creator<ParcelablePath> {
        public ParcelablePathCreator() {
        }

        public ParcelablePathCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public ParcelablePath createFromParcel(
            Parcel parcel) {
            return new ParcelablePath(parcel, null);
        }

        @Override
        public ParcelablePath[] newArray(int size) {
            return new ParcelablePath[size];
        }
    }

    // Default-argument constructor: bit 0 of the mask replaces the list with an empty one.
    public ParcelablePath(ArrayList actions, int mask, DefaultConstructorMarker marker) {
        // Example: the no-argument constructor passes mask 1, so the path starts with a new empty
        // list.
        this((mask & 1) != 0 ? new ArrayList() : actions);
    }

    public ParcelablePath(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    public ParcelablePath(Parcel parcel) {
        // this() supplies the empty list that readList fills; the class loader lets Parcel find
        // PathActionParcelable, and the replay rebuilds the geometry the list describes.
        this();
        parcel.readList(this.actions, PathActionParcelable.class.getClassLoader());
        replayActions();
    }

    @Override
    public String toString() {
        return "ParcelablePath(actions=" + actions + ")";
    }

    public ParcelablePath() {
        this(null, 1, null);
    }

    public static final ParcelablePathCreator CREATOR;
    static {
        CREATOR = new ParcelablePathCreator(null);
    }

    @Override
    public boolean equals(Object other) {
        // Two paths are equal when their action lists match element by element, in order, using
        // PathActionParcelable.equals.
        if (this != other) {
            if (other instanceof ParcelablePath) {
                ParcelablePath parcelablePath = (ParcelablePath) other;
                if (Intrinsics.areEqual(this.actions, parcelablePath.actions)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ArrayList<PathActionParcelable> actions = this.actions;
        // Consistent with equals, since the list hash is built from its actions.
        return actions != null ? actions.hashCode() : 0;
    }
}
