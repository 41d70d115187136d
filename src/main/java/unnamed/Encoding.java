/*
 * The encodings on offer; UTF8 is the only one defined.
 */
package unnamed;

/**
 * Character encodings a JsonWriter can write.
 */
public enum Encoding {
   UTF8
}
