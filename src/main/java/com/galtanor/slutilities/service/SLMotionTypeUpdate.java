/*
 * Parcelable carrier of a single motion type, written as its enum ordinal and rebuilt by the
 * Parcel constructor that CREATOR calls.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLMotionType;

/**
 * Provides the detected motion type of the user.
 */
public class SLMotionTypeUpdate implements Parcelable {

    private SLMotionType motionType;

    public SLMotionTypeUpdate(SLMotionType motionType) {
        this.motionType = motionType;
    }

    public static final Parcelable.Creator<SLMotionTypeUpdate> CREATOR = new Parcelable.Creator<SLMotionTypeUpdate>() {
        public SLMotionTypeUpdate createFromParcel(Parcel in) {
            return new SLMotionTypeUpdate(in);
        }

        public SLMotionTypeUpdate[] newArray(int size) {
            return new SLMotionTypeUpdate[size];
        }
    };

    /**
     * The motion type travels as its enum ordinal, like the heading status of {@link SLHeadingUpdate}.
     */
    public SLMotionTypeUpdate(Parcel in) {
        // The ordinal indexes values(), so writer and reader need the same constants in the same
        // order: a written 2 reads back as values()[2], and an out-of-range number throws
        // ArrayIndexOutOfBoundsException.
        motionType = SLMotionType.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null motion type throws a NullPointerException here, since ordinal() is called on it.
        dest.writeInt(motionType.ordinal());
    }

    /**
     * The motion type of the user.
     *
     * @return the current motion type.
     */
    public SLMotionType getMotionType() {
        return motionType;
    }
}
