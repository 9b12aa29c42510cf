/*
 * Records the moveTo and lineTo calls made on an Android Path as a list of actions so the path can
 * travel through a Parcel. Writing stores only that action list. The creator reads it back, and
 * the parcel constructor replays it with applyActions. Replay calls the superclass methods, so it
 * draws without appending duplicate actions. Equality and hash code depend only on the recorded
 * actions.
 */
package com.elvalia.auto_blur_lib.data;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ParcelablePath extends Path implements Parcelable {

    public static final class PathCreator implements Parcelable.Creator<ParcelablePath> {
        public PathCreator() {
        }

        public PathCreator(DefaultConstructorMarker marker) {
            this();
        }



        @Override
        public ParcelablePath createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Delegates to the parcel constructor, which reads the actions and then replays them.
            return new ParcelablePath(parcel, null);
        }

        @Override
        public ParcelablePath[] newArray(int size) {
            return new ParcelablePath[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParcelablePath)) {
            return false;
        }
        ParcelablePath path = (ParcelablePath) obj;
        // Paths count as equal when their lists hold equal actions in the same order; anything
        // drawn through Path methods not overridden here plays no part.
        if (!Intrinsics.areEqual(this.actions, path.actions)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.actions.hashCode();
    }



    @Override
    public void lineTo(float x, float y) {
        // The "LINE" tag is the string that applyActions matches when replaying.
        this.actions.add(new PathActionParcelable("LINE", x, y));
        super.lineTo(x, y);
    }



    @Override
    public void moveTo(float x, float y) {
        this.actions.add(new PathActionParcelable("MOVE", x, y));
        super.moveTo(x, y);
    }

    @Override
    public String toString() {
        return "ParcelablePath(actions=" + this.actions + ")";
    }


    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // A null parcel is skipped instead of throwing.
        if (parcel != null) {
            parcel.writeList(this.actions);
        }
    }


    public ParcelablePath(ArrayList<PathActionParcelable> actions) {
        Intrinsics.checkParameterIsNotNull(actions, "actions");
        this.actions = actions;
    }

    public ParcelablePath() {
        // Mask bit 1 makes the masked constructor substitute a new empty list for the null
        // argument.
        this(null, 1, null);
    }

    public ParcelablePath(ArrayList actions, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : actions);
    }

    // Replays the recorded actions on the underlying path without recording them again
    public final void applyActions() {
        for (PathActionParcelable action : this.actions) {
            if (Intrinsics.areEqual(action.getType(), "MOVE")) {
                // Calling super bypasses the overridden moveTo and lineTo, so replay does not
                // record each action a second time; actions with any other type string are
                // skipped.
                super.moveTo(action.getX(), action.getY());
            } else if (Intrinsics.areEqual(action.getType(), "LINE")) {
                super.lineTo(action.getX(), action.getY());
            }
        }
    }

    public final ArrayList<PathActionParcelable> actions;

    /**
     * Parcel finds the creator through this static field named CREATOR, as the Parcelable contract
     * requires.
     */
    public static final PathCreator CREATOR = new PathCreator(null);

    /**
     * Rebuilds the path from the actions stored in the parcel
     */
    public ParcelablePath(Parcel parcel) {
        // The list must be installed before replay, because applyActions reads this.actions.
        this(readActions(parcel));
        applyActions();
    }

    private static ArrayList<PathActionParcelable> readActions(Parcel parcel) {
        ArrayList<PathActionParcelable> actions = new ArrayList<>();
        // Each element is rebuilt through PathActionParcelable's CREATOR, found with that class's
        // loader.
        parcel.readList(actions, PathActionParcelable.class.getClassLoader());
        return actions;
    }

    public ParcelablePath(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

}
