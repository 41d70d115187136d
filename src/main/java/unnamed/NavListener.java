/*
 * Receives the filter's output: each located position with its deviation (the weighted particle
 * spread around the mean), status and source, each heading change, and a motion type after every
 * location.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Receives location, heading and motion updates
 */
public interface NavListener
{
  public abstract void onLocation(SLCoordinate3D location,double deviation,SLLocationStatus locationStatus, PositionSource mode);
  
  public abstract void onHeading(double heading,SLHeadingStatus status);
  
  public abstract void onMotion(SLMotionType motionType);
}
