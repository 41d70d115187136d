/*
 * Maps each geometry type's ordinal to a case number: circle to 1, rectangle to 2 and any other
 * type to 0.
 */
package unnamed;

import com.galtanor.slutilities.geomessenger.GeometryType;

public final class GeometryTypeSwitchMap {
  public static final int[] geometryTypeCases = new int[GeometryType.values().length];
  static {
    try {
      // A constant absent at run time raises NoSuchFieldError, which is caught so the other cases
      // are still filled.
      geometryTypeCases[GeometryType.CIRCLE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      geometryTypeCases[GeometryType.RECTANGLE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
}
