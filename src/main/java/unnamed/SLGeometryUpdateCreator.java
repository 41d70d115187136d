/*
 * Lets Android unmarshal SLGeometryUpdate objects from a Parcel. createFromParcel hands the parcel
 * to the SLGeometryUpdate constructor, and newArray gives the typed array the parcel framework
 * fills.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLGeometryUpdate;

/**
 * Rebuilds the geometry updates the location service broadcasts.
 */
public final class SLGeometryUpdateCreator implements Parcelable.Creator<SLGeometryUpdate> {

   @Override
   public SLGeometryUpdate createFromParcel(Parcel in) {
      return new SLGeometryUpdate(in);
   }

   @Override
   public SLGeometryUpdate[] newArray(int size) {
      return new SLGeometryUpdate[size];
   }
}
