/*
 * Converts between radio map file numbers and access point ids in both directions.
 */
package unnamed;

/**
 * Maps the numbers of a radio map file to access point ids and back.
 */
public interface UidMapper {

   AccessPointId getAccessPointId(Uid uid);

   Uid getUid(AccessPointId id);
}
