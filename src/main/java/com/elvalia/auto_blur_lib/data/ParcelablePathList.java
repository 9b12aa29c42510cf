/*
 * Holds four lists that line up by index: paths, their stroke values, their erase modes and their
 * sharpness radii, and moves them through a Parcel. writeToParcel and the parcel constructor must
 * handle the lists in the same order (paths, strokes, modes, radii), or values land in the wrong
 * list. takeLastFrom moves the newest entry from one instance to another, and clear empties all
 * four. Although the class extends Path, the drawing data it carries lives in pathList.
 */
package com.elvalia.auto_blur_lib.data;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.auto_blur_lib.ui.blur.SegmentEditFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * A list of paths with their strokes, erase modes and sharpness radii that can be stored in a Parcel
 */
public final class ParcelablePathList extends Path implements Parcelable {

    public static final class PathListCreator implements Parcelable.Creator<ParcelablePathList> {

        public PathListCreator() {
        }

        public PathListCreator(DefaultConstructorMarker marker) {
            this();
        }


        @Override // android.os.Parcelable.Creator
        public ParcelablePathList createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Reads the four lists back in write order through the parcel constructor.
            return new ParcelablePathList(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelablePathList[] newArray(int size) {
            return new ParcelablePathList[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // This order must match the readList calls in the parcel constructor.
        parcel.writeList(this.pathList);
        parcel.writeList(this.pathStrokeList);
        parcel.writeList(this.pathModes);
        parcel.writeList(this.sharpnessRadius);
    }


    public ParcelablePathList(ArrayList<ParcelablePath> pathList, ArrayList<Float> pathStrokeList, ArrayList<SegmentEditFragment.EraseMode> pathModes, ArrayList<Float> sharpnessRadius) {
        Intrinsics.checkParameterIsNotNull(pathList, "pathList");
        Intrinsics.checkParameterIsNotNull(pathStrokeList, "pathStrokeList");
        Intrinsics.checkParameterIsNotNull(pathModes, "pathModes");
        Intrinsics.checkParameterIsNotNull(sharpnessRadius, "sharpnessRadius");
        this.pathList = pathList;
        this.pathStrokeList = pathStrokeList;
        this.pathModes = pathModes;
        this.sharpnessRadius = sharpnessRadius;
    }

    public ParcelablePathList() {
        // Mask 15 sets all four bits, so each list starts as a new empty ArrayList.
        this(null, null, null, null, 15, null);
    }

    public ParcelablePathList(ArrayList pathList, ArrayList pathStrokeList, ArrayList pathModes, ArrayList sharpnessRadius, int mask, DefaultConstructorMarker marker) {
        // Each bit of mask picks a fresh empty list for one argument: 1 for paths, 2 for strokes, 4
        // for modes, 8 for radii.
        this((mask & 1) != 0 ? new ArrayList() : pathList, (mask & 2) != 0 ? new ArrayList() : pathStrokeList, (mask & 4) != 0 ? new ArrayList() : pathModes, (mask & 8) != 0 ? new ArrayList() : sharpnessRadius);
    }

    /**
     * Empties all four lists at once so that entries at the same index keep matching.
     */
    public final void clear() {
        this.pathList.clear();
        this.pathModes.clear();
        this.pathStrokeList.clear();
        this.sharpnessRadius.clear();
    }


    // Moves the last entry of each of the other's lists to the end of this one's
    public final void takeLastFrom(ParcelablePathList other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        // Paths and strokes are removed without a size check, so the other instance must hold at
        // least one of each, or remove(-1) throws IndexOutOfBoundsException.
        this.pathList.add(other.pathList.remove(other.pathList.size() - 1));
        this.pathStrokeList.add(other.pathStrokeList.remove(other.pathStrokeList.size() - 1));
        // Modes and radii move only when present, so these lists may be shorter than pathList. For
        // example, with two paths and no radii, only a path, a stroke and a mode move.
        if (other.pathModes.size() > 0) {
            this.pathModes.add(other.pathModes.remove(other.pathModes.size() - 1));
        }
        if (other.sharpnessRadius.size() > 0) {
            this.sharpnessRadius.add(other.sharpnessRadius.remove(other.sharpnessRadius.size() - 1));
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this instance.
     */
    public final ArrayList<ParcelablePath> getPathList() {
        return this.pathList;
    }

    public final ArrayList<SegmentEditFragment.EraseMode> getPathModes() {
        return this.pathModes;
    }

    public final ArrayList<Float> getPathStrokes() {
        return this.pathStrokeList;
    }


    /**
     * Matched by index with pathStrokeList, pathModes and sharpnessRadius; the last two may hold
     * fewer entries, as takeLastFrom allows.
     */
    public ArrayList<ParcelablePath> pathList;

    public ArrayList<Float> pathStrokeList;

    public ArrayList<SegmentEditFragment.EraseMode> pathModes;

    public ArrayList<Float> sharpnessRadius;

    public static final PathListCreator CREATOR = new PathListCreator(null);

    public ParcelablePathList(Parcel parcel) {
        // this() first installs empty lists, which readList then fills in write order.
        this();
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.readList(this.pathList, ParcelablePath.class.getClassLoader());
        // Float.TYPE is the primitive float class, whose getClassLoader returns null. Parcel then
        // uses its default loader, which is enough for boxed Float values.
        parcel.readList(this.pathStrokeList, Float.TYPE.getClassLoader());
        // EraseMode entries are rebuilt with that class's own loader.
        parcel.readList(this.pathModes, SegmentEditFragment.EraseMode.class.getClassLoader());
        parcel.readList(this.sharpnessRadius, Float.TYPE.getClassLoader());
    }

}
