/*
 * Holds a named group of sub-map ids and reads it from a streaming JSON reader that is positioned
 * inside the group's object. The fields are public and mutable. equals and hashCode cover the
 * name, the enabled flag and the id list in its order.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A named group of sub-map ids, enabled unless told otherwise.
 */
public final class SubMapGroup {
   public String name;
   public Boolean enabled;
   public List<UniqueId> subMapIds = new ArrayList<UniqueId>();

   public SubMapGroup(String name) {
      this(name, Boolean.TRUE);
   }

   public SubMapGroup(String name, Boolean enabled) {
      this.name = name;
      this.enabled = enabled;
   }

   /** Reads {"name", "enabled", "subMapIds": [id...]} from its START_OBJECT to its END_OBJECT. */
   public static SubMapGroup fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
      // Starts enabled with no name; the check after the loop rejects a group whose JSON never set
      // a name.
      SubMapGroup group = new SubMapGroup(null);
      // Each pass reads a field name; the loop ends at the group's closing brace.
      while (reader.nextToken() != JsonToken.END_OBJECT) {
         String field = reader.getCurrentName();
         // Steps onto the value: a scalar for name or enabled, START_ARRAY for subMapIds, or the
         // start of whatever is skipped.
         reader.nextToken();
         if ("name".equals(field)) {
            group.name = reader.getText();
         } else if ("enabled".equals(field)) {
            group.enabled = reader.nextBoolean();
         } else if ("subMapIds".equals(field)) {
            // Reads ids until END_ARRAY. For example, ["a","b"] adds two UniqueIds in that order,
            // and [] adds none.
            while (reader.nextToken() != JsonToken.END_ARRAY) {
               group.subMapIds.add(new UniqueId(reader.getText()));
            }
         } else {
            // Any other field is skipped, nested content included, so an unknown field does not
            // break the loop.
            reader.skipChildren();
         }
      }
      if (group.name == null) {
         throw new SLMissingJsonFieldException("name field is missing");
      }
      return group;
   }

   @Override
   public int hashCode() {
      return Objects.hash(name, enabled, subMapIds);
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof SubMapGroup)) {
         return false;
      }
      SubMapGroup other = (SubMapGroup) obj;
      // List equality compares the ids in order, so the same ids in a different order make unequal
      // groups.
      return Objects.equals(name, other.name) && Objects.equals(enabled, other.enabled)
            && Objects.equals(subMapIds, other.subMapIds);
   }

   @Override
   public String toString() {
      return "SubMapGroup [name=" + name + ", enabled=" + enabled + ", subMapIds=" + subMapIds + "]";
   }
}
