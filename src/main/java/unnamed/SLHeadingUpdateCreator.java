/*
 * Lets Android unmarshal SLHeadingUpdate objects from a Parcel. createFromParcel hands the parcel
 * to the SLHeadingUpdate constructor, and newArray gives the typed array the framework fills.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLHeadingUpdate;

/**
 * Rebuilds the heading updates the location service broadcasts.
 */
public final class SLHeadingUpdateCreator implements Parcelable.Creator<SLHeadingUpdate> {

   @Override
   public SLHeadingUpdate createFromParcel(Parcel in) {
      return new SLHeadingUpdate(in);
   }

   @Override
   public SLHeadingUpdate[] newArray(int size) {
      return new SLHeadingUpdate[size];
   }
}
