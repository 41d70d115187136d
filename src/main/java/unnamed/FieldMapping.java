package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A FieldMapping allows customization for serialized field names, how such fields
 * are to be serialized and/or deserialized, and so forth.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldMapping {

    /**
     * What name to use for the targeted field when processing JSON data.
     *
     * @return The field name to use instead of the declared name.
     */
    String name();

    /**
     * Specifies that the targeted field must be present in the JSON data.
     *
     * @return True to enforce required status.
     */
    boolean required();

    /**
     * A custom serializer to use for the targeted field.
     *
     * @return The field value serializer to use.
     */
    Class<? extends TypeSerializer> serializer();

    /**
     * A custom deserializer to use for the targeted field.
     *
     * @return The field value deserializer to use.
     */
    Class<? extends Converter> deserializer();
}
