/*
 * Mirrors jackson's token names so JsonReader can convert by valueOf(name); renaming or dropping a
 * constant breaks that conversion.
 */
package unnamed;

/**
 * Token kinds of the JSON streaming layer; the names are those of jackson-core's JsonToken.
 */
public enum JsonToken {
   NOT_AVAILABLE,
   START_OBJECT,
   END_OBJECT,
   START_ARRAY,
   END_ARRAY,
   FIELD_NAME,
   VALUE_EMBEDDED_OBJECT,
   VALUE_STRING,
   VALUE_NUMBER_INT,
   VALUE_NUMBER_FLOAT,
   VALUE_TRUE,
   VALUE_FALSE,
   VALUE_NULL
}
