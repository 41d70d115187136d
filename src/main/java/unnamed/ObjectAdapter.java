/*
 * Turns a parsed JSON object, held as a Map, into an SLCoordinate3D. It reads the latitude,
 * longitude and floorNr entries, each cast to FlexibleNumber. Any non-Map input throws a
 * RuntimeException.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.lang.reflect.Type;
import java.util.Map;

public final class ObjectAdapter implements Converter {

    @Override
    public final Object convert(Deserializer deserializer, Object target, Type fieldType,
                              Class fieldClass) {

        if(!(target instanceof Map)) {
            throw new RuntimeException("Could not parse json");
        }

        FlexibleNumber latitude = (FlexibleNumber) ((Map) target).get("latitude");
        FlexibleNumber longitude = (FlexibleNumber) ((Map) target).get("longitude");
        FlexibleNumber floorNr = (FlexibleNumber) ((Map) target).get("floorNr");

        return new SLCoordinate3D(latitude.doubleValue(), longitude.doubleValue(), new FloorNr(floorNr.intValue()));
    }
}
