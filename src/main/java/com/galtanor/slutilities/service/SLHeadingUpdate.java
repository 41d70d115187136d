package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLHeadingStatus;

import unnamed.SLHeadingUpdateCreator;

/**
 * Provides the estimated heading of the user.
 */
public class SLHeadingUpdate implements Parcelable {

	/**
	 * The estimated heading of the user.
	 */
	private double heading;

	/**
	 * The heading status of the heading.
	 */
	private SLHeadingStatus status;

	public SLHeadingUpdate(double heading, SLHeadingStatus status) {
		this.heading = heading;
		this.status = status;
	}

	/**
	 * Parcelable needs this CREATOR for getParcelableExtra to rebuild the update on the receiving
	 * side.
	 */
	public static final Parcelable.Creator<SLHeadingUpdate> CREATOR = new SLHeadingUpdateCreator();

	/**
	 * Reads fields in the order writeToParcel wrote them: the heading double first, then the
	 * status ordinal int.
	 */
	public SLHeadingUpdate(Parcel in) {
		heading = in.readDouble();
		// The status travels as its enum ordinal, so writer and reader must share the same
		// SLHeadingStatus constant order; an int outside values() throws
		// ArrayIndexOutOfBoundsException.
		status = SLHeadingStatus.values()[in.readInt()];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor.
		dest.writeDouble(heading);
		dest.writeInt(status.ordinal());
	}

	/**
	 * The estimated heading of the user.
	 * 
	 * @return the current pedestrian orientation.
	 */
	public double getHeading() {
		return heading;
	}

	/**
	 * The heading status of the pedestrian orientation.
	 * 
	 * @return the current orientation status.
	 */
	public SLHeadingStatus getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "HeadingUpdate [heading=" + heading + ", status=" + status + "]";
	}
}
