/*
 * Adapts a jackson-core parser to the token and value calls the codecs use, converting jackson
 * tokens to this package's JsonToken by name. Callers move with nextToken() and then read the
 * current token's name or value. Processing errors from moving and skipping are rethrown as
 * JsonException.
 */
package unnamed;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * JSON reader over a jackson-core parser, with a current token: only nextToken() and peekToken()
 * move; every other method reads or skips from the current token. Several names stand for one
 * getter (nextName, getCurrentName, nextFieldName...), none of them moves.
 */
public class JsonReader {

   private final JsonParser parser;

   JsonReader(JsonParser parser) {
      this.parser = parser;
   }

   /**
    * Moves to the next token and returns it; null at the end of the input. Input that ends inside
    * an object or array, or is not JSON, throws JsonException.
    */
   public JsonToken nextToken() throws IOException {
      try {
         parser.nextToken();
      } catch (JsonProcessingException e) {
         // Keeps jackson's error as cause and message, so callers can catch JsonException for
         // malformed input.
         throw new JsonException(e);
      }
      return currentToken();
   }

   public JsonToken peekToken() throws IOException {
      // Advances exactly like nextToken; a caller cannot look ahead and come back.
      return nextToken();
   }

   /** The current token, null before the first and after the last. */
   public JsonToken currentToken() {
      com.fasterxml.jackson.core.JsonToken token = parser.currentToken();
      // Relies on both enums having the same constant names; a jackson token without a match here
      // would throw IllegalArgumentException.
      return token == null ? null : JsonToken.valueOf(token.name());
   }

   public JsonToken getCurrentToken() {
      return currentToken();
   }

   public JsonToken peek() {
      return currentToken();
   }

   public JsonToken peekValue() {
      return currentToken();
   }

   /** The name of the current field (also while on its value). */
   public String nextName() throws IOException {
      // Reads only; to step from a name to its value, call nextToken().
      return parser.currentName();
   }

   public String getCurrentName() throws IOException {
      return nextName();
   }

   public String nextFieldName() throws IOException {
      return nextName();
   }

   /** The current value as text; null for a JSON null or a structure. */
   public String nextString() throws IOException {
      // For number and boolean tokens this gives their text, e.g. 12 gives "12", which
      // JsonTokenizer keeps in FlexibleNumber; on FIELD_NAME it gives the name.
      return parser.getValueAsString();
   }

   public String readString() throws IOException {
      return nextString();
   }

   public String getText() throws IOException {
      return nextString();
   }

   public int nextInt() throws IOException {
      // Needs a numeric current token; jackson's exceptions here, such as for a string or an
      // out-of-range value, are not wrapped in JsonException.
      return parser.getIntValue();
   }

   public int readInt() throws IOException {
      return nextInt();
   }

   public int getIntValue() throws IOException {
      return nextInt();
   }

   /** The current int value; null for a JSON null. */
   public Integer nextInteger() throws IOException {
      // Checks for null first, because reading an int from a JSON null token would throw.
      return parser.currentToken() == com.fasterxml.jackson.core.JsonToken.VALUE_NULL ? null : nextInt();
   }

   public long nextLong() throws IOException {
      return parser.getLongValue();
   }

   public long readLong() throws IOException {
      return nextLong();
   }

   /** The current number as a double, integers included. */
   public double nextDouble() throws IOException {
      return parser.getDoubleValue();
   }

   public double readDouble() throws IOException {
      return nextDouble();
   }

   public double getDoubleValue() throws IOException {
      return nextDouble();
   }

   public boolean nextBoolean() throws IOException {
      // Jackson throws if the current token is not true or false.
      return parser.getBooleanValue();
   }

   /**
    * On START_OBJECT or START_ARRAY moves to the matching end token; on any other token does
    * nothing.
    */
   public void skipValue() throws IOException {
      try {
         // Leaves the reader on the end token, so the next nextToken() moves past the skipped
         // value.
         parser.skipChildren();
      } catch (JsonProcessingException e) {
         throw new JsonException(e);
      }
   }

   public void skipChildren() throws IOException {
      skipValue();
   }

   public void close() throws IOException {
      // Closes the parser, and with jackson's default settings the input stream too.
      parser.close();
   }
}
