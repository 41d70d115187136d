/*
 * Turns the JSON text of a geomessage list response into Geomessage objects. A builder collects
 * factories keyed by type and by path: the values path maps to Geomessage, the coordinate class
 * maps to an object adapter, and values.geometry maps to a resolver that picks GeoCircle or
 * GeoRectangle from the geometryType property. Those entries are copied into a fresh Deserializer,
 * and the input is then tokenized into one value and deserialized into the returned list.
 */
package unnamed;

import com.galtanor.slutilities.geomessenger.GeoCircle;
import com.galtanor.slutilities.geomessenger.GeoRectangle;
import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.geomessenger.GeometryType;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.Iterator;
import java.util.List;

public final class GeomessageParser extends ResponseParser<Geomessage> {

    public GeomessageParser() {
        super();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Geomessage> parseGeomessages(String input) {
        JsonBuilder config = new JsonBuilder<>();
        // addPathFactory returns the builder, which is reassigned each time it is called.
        config = config.addPathFactory("values", new FixedClassResolver(Geomessage.class));

        // Register the coordinate parser for its class and, for boxed types, the matching primitive
        Class coordinateClass = SLCoordinate3D.class;
        ObjectAdapter coordinateParser = new ObjectAdapter();
        config.typeFactories.put(coordinateClass, coordinateParser);
        if (coordinateClass == Boolean.class) {
            config.typeFactories.put(boolean.class, coordinateParser);
        } else if (coordinateClass == Integer.class) {
            config.typeFactories.put(int.class, coordinateParser);
        } else if (coordinateClass == Short.class) {
            config.typeFactories.put(short.class, coordinateParser);
        } else if (coordinateClass == Long.class) {
            config.typeFactories.put(long.class, coordinateParser);
        } else if (coordinateClass == Byte.class) {
            config.typeFactories.put(byte.class, coordinateParser);
        } else if (coordinateClass == Float.class) {
            config.typeFactories.put(float.class, coordinateParser);
        } else if (coordinateClass == Double.class) {
            config.typeFactories.put(double.class, coordinateParser);
        } else if (coordinateClass == Character.class) {
            config.typeFactories.put(char.class, coordinateParser);
        }

        // The geometry class is chosen by its "geometryType" property
        PropertyClassResolver geometryFactory = new PropertyClassResolver<>("geometryType");
        // Keys are the enum constant names, for example CIRCLE, so the JSON geometryType value
        // must match one of these two names to be resolved.
        geometryFactory.registerSubtype(GeometryType.CIRCLE.name(), GeoCircle.class);
        geometryFactory.registerSubtype(GeometryType.RECTANGLE.name(), GeoRectangle.class);
        config = config.addPathFactory("values.geometry", geometryFactory);

        // Copy the registered factories into the binder
        Deserializer binder = new Deserializer();
        // Only entries registered on config above are copied; the binder starts as a new
        // Deserializer.
        for (Iterator iterator = config.typeFactories.keySet().iterator(); iterator.hasNext();) {
            Class type = (Class) iterator.next();
            Converter factory = (Converter) config.typeFactories.get(type);
            binder.typeFactories.put(type, factory);
        }
        for (Iterator iterator = config.pathFactories.keySet().iterator(); iterator.hasNext();) {
            TypeKey path = (TypeKey) iterator.next();
            Converter factory = (Converter) config.pathFactories.get(path);
            binder.pathFactories.put(path, factory);
        }

        // The cast checks only that the result is a List; element types are not checked, so a
        // wrong element surfaces only where it is used as a Geomessage.
        Object value = new JsonTokenizer(input).readValue();
        return (List<Geomessage>) binder.deserializeObject(value, null);
    }
}
