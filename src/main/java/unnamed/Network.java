/*
 * Holds the routing graph in insertion-ordered maps: node positions by Node, links by LinkId, and
 * sub-network link lists by name. fromJson streams the three arrays from a JSON reader and skips
 * unknown fields, and writeJson emits them again inside an object that the caller opens.
 * getSubNetwork builds a new Network from one named list and pulls in each link's two end nodes;
 * the result has no sub-networks of its own. Equality compares all three maps.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The routing network: positioned nodes, the links between them, and named sub-networks (lists of
 * link ids) that the sub-maps name by their network id. JSON:
 * {"nodes": [{"id", "x", "y", "floorNr"}], "links": [{see Link}], "subNetworks": [{"id", "linkIds": []}]}.
 */
public final class Network {
   /**
    * Every map in this class is created as a LinkedHashMap, so writeJson emits entries in the
    * order they were read or added.
    */
   final Map<Node, Point3D> nodes;
   final Map<LinkId, Link> links;
   final Map<String, List<LinkId>> subNetworks;

   private Network(Map<Node, Point3D> nodes, Map<LinkId, Link> links, Map<String, List<LinkId>> subNetworks) {
      this.nodes = nodes;
      this.links = links;
      this.subNetworks = subNetworks;
   }

   /** The links of the named sub-network with their nodes. */
   public Network getSubNetwork(String id) throws SLIndoorLocationException {
      // An unknown name is an error, not an empty network.
      List<LinkId> linkIds = subNetworks.get(id);
      if (linkIds == null) {
         throw new SLIndoorLocationException("Unknown network id " + id);
      }
      Map<Node, Point3D> subNodes = new LinkedHashMap<Node, Point3D>();
      Map<LinkId, Link> subLinks = new LinkedHashMap<LinkId, Link>();
      for (LinkId linkId : linkIds) {
         Link link = links.get(linkId);
         if (link == null) {
            throw new SLIndoorLocationException("Unknown link id " + linkId + " in network " + id);
         }
         subLinks.put(linkId, link);
         // A node shared by several links is put again with the same position, so subNodes keeps
         // one entry per distinct node, in first-seen order.
         for (Node node : new Node[] { link.getStartNodeId(), link.getEndNodeId() }) {
            // Every end node must appear in the full network's node map; a link that points at an
            // unlisted node fails here.
            if (nodes.get(node) == null) {
               throw new SLIndoorLocationException("Unknown node id " + node + " in link " + linkId);
            }
            subNodes.put(node, nodes.get(node));
         }
      }
      // For example, sub-network "A" with link 1 (nodes 10 and 11) and link 2 (nodes 11 and 12)
      // yields links {1, 2} and nodes {10, 11, 12}.
      return new Network(subNodes, subLinks, new LinkedHashMap<String, List<LinkId>>());
   }

   /** Reads the network object from its START_OBJECT to its END_OBJECT. */
   public static Network fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
      Map<Node, Point3D> nodes = new LinkedHashMap<Node, Point3D>();
      Map<LinkId, Link> links = new LinkedHashMap<LinkId, Link>();
      Map<String, List<LinkId>> subNetworks = new LinkedHashMap<String, List<LinkId>>();
      // Precondition: the reader stands on the object's START_OBJECT. Each turn reads a field
      // name, and the next nextToken moves onto that field's value.
      while (reader.nextToken() != JsonToken.END_OBJECT) {
         String field = reader.getCurrentName();
         reader.nextToken();
         if ("nodes".equals(field)) {
            // Each nextToken here lands on a node object until END_ARRAY is reached. The inner
            // loop then reads name/value pairs until that node's END_OBJECT.
            while (reader.nextToken() != JsonToken.END_ARRAY) {
               Integer id = null;
               Double x = null, y = null;
               Integer floorNr = null;
               while (reader.nextToken() != JsonToken.END_OBJECT) {
                  String name = reader.getCurrentName();
                  reader.nextToken();
                  if ("id".equals(name)) {
                     id = reader.getIntValue();
                  } else if ("x".equals(name)) {
                     x = reader.getDoubleValue();
                  } else if ("y".equals(name)) {
                     y = reader.getDoubleValue();
                  } else if ("floorNr".equals(name)) {
                     floorNr = reader.getIntValue();
                  } else {
                     reader.skipChildren();
                  }
               }
               // All four keys are required; a single incomplete node fails the whole read.
               if (id == null || x == null || y == null || floorNr == null) {
                  throw new SLMissingJsonFieldException("node field is missing (id, x, y, floorNr)");
               }
               // A repeated node id replaces the earlier position but keeps its first place in the
               // map order.
               nodes.put(new Node(id), new Point3D(x, y, new FloorNr(floorNr)));
            }
         } else if ("links".equals(field)) {
            while (reader.nextToken() != JsonToken.END_ARRAY) {
               // Links are keyed by their own id, so when an id repeats only the last link is
               // kept.
               Link link = Link.fromJson(reader);
               links.put(link.getLinkId(), link);
            }
         } else if ("subNetworks".equals(field)) {
            while (reader.nextToken() != JsonToken.END_ARRAY) {
               String id = null;
               // A fresh list for each entry; an entry without linkIds is stored with an empty
               // list.
               List<LinkId> linkIds = new ArrayList<LinkId>();
               while (reader.nextToken() != JsonToken.END_OBJECT) {
                  String name = reader.getCurrentName();
                  reader.nextToken();
                  if ("id".equals(name)) {
                     id = reader.getText();
                  } else if ("linkIds".equals(name)) {
                     while (reader.nextToken() != JsonToken.END_ARRAY) {
                        linkIds.add(new LinkId(reader.getIntValue()));
                     }
                  } else {
                     reader.skipChildren();
                  }
               }
               if (id == null) {
                  throw new SLMissingJsonFieldException("subNetwork id field is missing");
               }
               // A repeated sub-network id overwrites the earlier list.
               subNetworks.put(id, linkIds);
            }
         } else {
            // Unknown top-level fields are skipped, and an absent array simply leaves its map
            // empty.
            reader.skipChildren();
         }
      }
      return new Network(nodes, links, subNetworks);
   }

   /** Writes the fields only; the caller opens and closes the object. */
   public void writeJson(JsonWriter writer) throws JsonException, IOException {
      // Each node object gets its id, followed by whatever fields its Point3D writes for the
      // position.
      writer.writeArrayFieldStart("nodes");
      for (Node node : nodes.keySet()) {
         writer.writeStartObject();
         writer.writeIntField("id", node.id);
         nodes.get(node).write(writer);
         writer.writeEndObject();
      }
      writer.writeEndArray();
      writer.writeArrayFieldStart("links");
      for (Link link : links.values()) {
         writer.writeStartObject();
         link.writeJson(writer);
         writer.writeEndObject();
      }
      writer.writeEndArray();
      writer.writeArrayFieldStart("subNetworks");
      for (String id : subNetworks.keySet()) {
         writer.writeStartObject();
         writer.writeField("id", id);
         writer.writeArrayFieldStart("linkIds");
         for (LinkId linkId : subNetworks.get(id)) {
            writer.writeValue(linkId.toString());
         }
         writer.writeEndArray();
         writer.writeEndObject();
      }
      writer.writeEndArray();
   }

   @Override
   public int hashCode() {
      // Hashes the same three maps that equals compares, which keeps the equals/hashCode contract.
      return Objects.hash(nodes, links, subNetworks);
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof Network)) {
         return false;
      }
      Network other = (Network) obj;
      // Map equality ignores insertion order, so the same entries read in another order still
      // compare equal. The linkIds lists inside subNetworks are compared in order.
      return nodes.equals(other.nodes) && links.equals(other.links) && subNetworks.equals(other.subNetworks);
   }
}
