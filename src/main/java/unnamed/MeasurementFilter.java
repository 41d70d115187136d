/*
 * Base for filters that keep a batch item only when its access point type is one of the given
 * kinds and the registry holds its id.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Passes the measurements of its kinds whose access point the registry holds; null rejects.
 */
public abstract class MeasurementFilter {
   private final AccessPointRegistry registry;
   private final List<AccessPointType> kinds;

   protected MeasurementFilter(AccessPointRegistry registry, AccessPointType... kinds) {
      this.registry = registry;
      this.kinds = Arrays.asList(kinds);
   }

   public final BatchItem apply(BatchItem item) {
      // Both tests must pass. If no kinds were given, every item is rejected, because an empty
      // list contains nothing.
      return kinds.contains(item.getAccessPointType()) && registry.accessPoints.containsKey(item.getAccessPointId()) ? item : null;
   }
}
