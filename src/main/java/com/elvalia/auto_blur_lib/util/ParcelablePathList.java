/*
 * Bundles four lists for a set of strokes: the recorded paths, a stroke width per path, erase
 * modes and sharpness radii, and sends them across a Parcel in a fixed order. moveLastFrom shifts
 * the newest entries from one instance to another, always taking a path and a width, and a mode
 * and a radius only when the source has them. clearAll empties all four lists together. The lists
 * are public and held by reference, so callers can change them directly.
 */
package com.elvalia.auto_blur_lib.util;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.auto_blur_lib.fragment.SegmentEditFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ParcelablePathList extends Path implements Parcelable {

    public ArrayList<ParcelablePath> paths;
    public static final ParcelablePathListCreator CREATOR;

    public final ArrayList<ParcelablePath> getPaths() {
        return this.paths;
    }

    /**
     * Only the lists are cleared; the inherited Path geometry is left as it is.
     */
    public final void clearAll() {
        this.paths.clear();
        this.pathModes.clear();
        this.pathStrokes.clear();
        this.sharpnessRadii.clear();
    }

    public ArrayList<SegmentEditFragment.EraseMode> pathModes;

    public final ArrayList<SegmentEditFragment.EraseMode> getPathModes() {
        return this.pathModes;
    }

    public ArrayList<Float> pathStrokes;

    public final ArrayList<Float> getPathStrokes() {
        return this.pathStrokes;
    }

    public ArrayList<Float> sharpnessRadii;

    // Default-argument constructor: each mask bit replaces the matching list with an empty one.
    public ParcelablePathList(ArrayList paths, ArrayList pathStrokes, ArrayList pathModes, ArrayList sharpnessRadii, int mask, DefaultConstructorMarker marker) {
        // Example: the no-argument constructor passes 15, which sets bits 1, 2, 4 and 8, so all
        // four lists start new and empty.
        this((mask & 1) != 0 ? new ArrayList() : paths, (mask & 2) != 0 ? new ArrayList() : pathStrokes, (mask & 4) != 0 ? new ArrayList() : pathModes, (mask & 8) != 0 ? new ArrayList() : sharpnessRadii);
    }

    // Moves the last path and stroke (and mode and sharpness, if any) from the other list to this one.
    public final void moveLastFrom(ParcelablePathList other) {
        // Both other.paths and other.pathStrokes must be non-empty, or remove(-1) throws
        // IndexOutOfBoundsException. Example: a source with 3 paths, 3 widths and no modes gives
        // this list one path and one width and leaves its modes unchanged.
        this.paths.add(other.paths.remove(other.paths.size() - 1));
        this.pathStrokes.add(other.pathStrokes.remove(other.pathStrokes.size() - 1));
        if (other.pathModes.size() > 0) {
            this.pathModes.add(other.pathModes.remove(other.pathModes.size() - 1));
        }
        if (other.sharpnessRadii.size() > 0) {
            this.sharpnessRadii.add(other.sharpnessRadii.remove(other.sharpnessRadii.size() - 1));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order paths, strokes, modes, radii must match the reads in the Parcel constructor,
        // because the lists are read back in sequence.
        parcel.writeList(this.paths);
        parcel.writeList(this.pathStrokes);
        parcel.writeList(this.pathModes);
        parcel.writeList(this.sharpnessRadii);
    }


    /**
     * The given lists are stored, not copied.
     */
    public ParcelablePathList(ArrayList<ParcelablePath> paths, ArrayList<Float> pathStrokes, ArrayList<SegmentEditFragment.EraseMode> pathModes, ArrayList<Float> sharpnessRadii) {
        super();
        this.paths = paths;
        this.pathStrokes = pathStrokes;
        this.pathModes = pathModes;
        this.sharpnessRadii = sharpnessRadii;
    }

    public static final class ParcelablePathListCreator  implements Creator<ParcelablePathList>{
        @Override
        public ParcelablePathList createFromParcel(Parcel parcel) {
            return new ParcelablePathList(parcel);
        }

        @Override
        public ParcelablePathList[] newArray(int size) {
            return new ParcelablePathList[size];
        }


        public ParcelablePathListCreator() {
        }

        public ParcelablePathListCreator(DefaultConstructorMarker marker) {
            this();
        }

    }

    public ParcelablePathList(Parcel parcel) {
        // Fresh lists are needed because readList adds into an existing list.
        this(new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList());
        parcel.readList(this.paths, ParcelablePath.class.getClassLoader());
        // Float.TYPE is the primitive float class, whose getClassLoader returns null; boxed Floats
        // are read back without a custom loader.
        parcel.readList(this.pathStrokes, Float.TYPE.getClassLoader());
        parcel.readList(this.pathModes, SegmentEditFragment.EraseMode.class.getClassLoader());
        parcel.readList(this.sharpnessRadii, Float.TYPE.getClassLoader());
    }

    public ParcelablePathList() {
        this(null, null, null, null, 15, null);
    }

    static {
        CREATOR = new ParcelablePathListCreator(null);

    }


}
