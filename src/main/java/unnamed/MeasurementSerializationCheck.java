/*
 * Runs one serialization to the target and writes a newline; returns false if either step throws
 * any exception, otherwise true.
 */
package unnamed;

public class MeasurementSerializationCheck {

    public boolean canSerialize(OutputTarget outputTarget) {
        try {
            JsonSerializer serializer = new JsonSerializer();
            serializer.serialize(null, outputTarget);
            outputTarget.write("\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
