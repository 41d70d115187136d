/*
 * Adapts a jackson-core generator to the calls the codecs make. Structure calls open and close
 * objects and arrays, named value overloads write one field each, and unnamed ones write array
 * elements. Each begin call pairs with its end call, and the aliases add no behaviour of their
 * own.
 */
package unnamed;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * JSON writer over a jackson-core generator. Several names stand for one call (beginObject and
 * writeStartObject, value, writeField and field...). A null box is written as JSON null.
 */
public class JsonWriter {

   /**
    * Owned by this writer; close() closes it.
    */
   private final JsonGenerator generator;

   JsonWriter(JsonGenerator generator) {
      this.generator = generator;
   }

   public void beginObject() throws JsonException, IOException {
      // Unnamed: for the root object or an object inside an array.
      generator.writeStartObject();
   }

   public void writeStartObject() throws JsonException, IOException {
      beginObject();
   }

   /** Writes the name and opens an object as its value; close it with endObject(). */
   public void beginObject(String name) throws JsonException, IOException {
      generator.writeObjectFieldStart(name);
   }

   public void writeObjectFieldStart(String name) throws JsonException, IOException {
      beginObject(name);
   }

   public void name(String name) throws JsonException, IOException {
      beginObject(name);
   }

   public void endObject() throws JsonException, IOException {
      // Closes whichever object was opened last, named or not.
      generator.writeEndObject();
   }

   public void writeEndObject() throws JsonException, IOException {
      endObject();
   }

   /** Writes the name and opens an array as its value; close it with endArray(). */
   public void beginArray(String name) throws JsonException, IOException {
      generator.writeArrayFieldStart(name);
   }

   public void writeArrayFieldStart(String name) throws JsonException, IOException {
      beginArray(name);
   }

   public void endArray() throws JsonException, IOException {
      // Closes the array most recently opened.
      generator.writeEndArray();
   }

   public void writeEndArray() throws JsonException, IOException {
      endArray();
   }

   public void value(String name, String value) throws JsonException, IOException {
      // The name is written first in both branches, so a null value still gives a "name": null
      // field.
      generator.writeFieldName(name);
      if (value == null) generator.writeNull();
      else generator.writeString(value);
   }

   /** Boxed numbers: integers are written as such, Double and Float as decimals. */
   public void value(String name, Number value) throws JsonException, IOException {
      // Integer 7 gives 7 and Float 1.5f gives 1.5; other Number types such as BigDecimal pass
      // through longValue(), so 2.5 becomes 2.
      generator.writeFieldName(name);
      if (value == null) generator.writeNull();
      else if (value instanceof Double || value instanceof Float) generator.writeNumber(value.doubleValue());
      else generator.writeNumber(value.longValue());
   }

   public void value(String name, long value) throws JsonException, IOException {
      // Primitive overloads cannot be null and need no null branch.
      generator.writeNumberField(name, value);
   }

   public void value(String name, double value) throws JsonException, IOException {
      // The double overload writes a decimal, so 3.0 is written as 3.0, not 3.
      generator.writeNumberField(name, value);
   }

   public void value(String name, boolean value) throws JsonException, IOException {
      generator.writeBooleanField(name, value);
   }

   public void writeField(String name, String value) throws JsonException, IOException {
      value(name, value);
   }

   public void writeField(String name, Number value) throws JsonException, IOException {
      value(name, value);
   }

   public void writeField(String name, long value) throws JsonException, IOException {
      value(name, value);
   }

   public void writeField(String name, double value) throws JsonException, IOException {
      value(name, value);
   }

   public void writeField(String name, boolean value) throws JsonException, IOException {
      value(name, value);
   }

   public void field(String name, String value) throws JsonException, IOException {
      value(name, value);
   }

   public void field(String name, long value) throws JsonException, IOException {
      value(name, value);
   }

   public void field(String name, double value) throws JsonException, IOException {
      value(name, value);
   }

   public void writeString(String name, String value) throws JsonException, IOException {
      // Two arguments write a named field; the one-argument writeString below writes an array
      // element.
      value(name, value);
   }

   public void writeStringField(String name, String value) throws JsonException, IOException {
      value(name, value);
   }

   public void writeIntField(String name, int value) throws JsonException, IOException {
      // The int widens to the long overload, so it is written as an integer.
      value(name, value);
   }

   public void writeDoubleField(String name, double value) throws JsonException, IOException {
      value(name, value);
   }

   public void nullValue(String name) throws JsonException, IOException {
      // Writes the name with a JSON null, like value(name, (String) null).
      generator.writeNullField(name);
   }

   /** An array element. */
   public void writeString(String value) throws JsonException, IOException {
      // Jackson rejects it inside an object, where a field name is expected first.
      generator.writeString(value);
   }

   /** An array element. */
   public void writeValue(double value) throws JsonException, IOException {
      generator.writeNumber(value);
   }

   /** An array element: a number given as its text, such as MathUtils.formatDecimal gives. */
   public void writeValue(String number) throws JsonException, IOException {
      // The text goes to jackson unchecked, so it must already be a valid JSON number.
      generator.writeNumber(number);
   }

   /** Text written as is, such as a line break between fields. */
   public void writeRaw(String text) throws JsonException, IOException {
      // Copied verbatim, with no escaping and no separators added, so the caller places any the
      // text needs.
      generator.writeRaw(text);
   }

   public void raw(String text) throws JsonException, IOException {
      writeRaw(text);
   }

   /** Flushes and closes the writer and the stream under it. */
   public void close() throws IOException {
      generator.close();
   }
}
