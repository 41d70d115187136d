package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import unnamed.IdGeometry;
import unnamed.SLGeometryUpdateCreator;

/**
 * Provides the geometry entered or left by the user.
 */
public class SLGeometryUpdate implements Parcelable {

	private SLGeometry geometry;

	public SLGeometryUpdate(SLGeometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * Parcelable needs this CREATOR for getParcelableExtra to rebuild the update.
	 */
	public static final Parcelable.Creator<SLGeometryUpdate> CREATOR = new SLGeometryUpdateCreator();

	// Only the geometry id is parcelled, so the restored geometry carries just its id.
	public SLGeometryUpdate(Parcel in) {
		geometry = new IdGeometry(new SLGeometryId(in.readString()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the id string is written; the Parcel constructor reads back exactly one string.
		dest.writeString(geometry.getGeometryId().getGeometryId());
	}

	/**
	 * The geometry entered or left by the user.
	 * 
	 * @return the current geometry.
	 */
	public SLGeometry getGeometry() {
		return geometry;
	}
}
