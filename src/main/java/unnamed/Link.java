/*
 * Models a graph edge between two nodes, with a width and a LinkType, read from and written to
 * JSON. The full constructor is private, so instances come only from fromJson or the copy
 * constructor, which LinkNodePair builds on. writeJson emits the same keys fromJson reads, so a
 * written link can be read back. Links are ordered by linkId alone, while equality and hashing
 * cover all five fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Link implements Comparable {

	protected LinkId linkId;
	protected Node startNodeId;
	protected Node endNodeId;
	private Double width;
	private LinkType type;

	/**
	 * Takes width as a primitive double, so the width of a copied link is unboxed here.
	 */
	private Link(LinkId linkId, Node startNodeId, Node endNodeId, double width, LinkType type) {
		this.linkId = linkId;
		this.startNodeId = startNodeId;
		this.endNodeId = endNodeId;
		this.width = width;
		this.type = type;
	}

	public Link(final Link link) {
		this(link.linkId, link.startNodeId, link.endNodeId, link.width, link.type);
	}

	public final LinkId getLinkId() {
		return this.linkId;
	}

	public final Node getStartNodeId() {
		return this.startNodeId;
	}

	public final Node getEndNodeId() {
		return this.endNodeId;
	}

	public final Double getWidth() {
		return this.width;
	}

	public final LinkType getType() {
		return this.type;
	}
	
	@Override
	public String toString() {
		String s = "";
		
		s += "Link: linkId = " + this.linkId;
		s += ", startNodeId = " + this.startNodeId;
		s += ", endNodeId = " + this.endNodeId;
		s += ", width = " + this.width;
		s += ", type = " + this.type;
		
		return s;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		
		int result = 1;
		result = prime * result + ((this.endNodeId == null) ? 0 : this.endNodeId.hashCode());
		result = prime * result + ((this.linkId == null) ? 0 : this.linkId.hashCode());
		result = prime * result + ((this.startNodeId == null) ? 0 : this.startNodeId.hashCode());
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
		result = prime * result + ((this.width == null) ? 0 : this.width.hashCode());
		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		Link other = (Link) obj;
		if (this.endNodeId == null) {
			if (other.endNodeId != null)
				return false;
		} else if (!this.endNodeId.equals(other.endNodeId))
			return false;
		if (this.linkId == null) {
			if (other.linkId != null)
				return false;
		} else if (!this.linkId.equals(other.linkId))
			return false;
		if (this.startNodeId == null) {
			if (other.startNodeId != null)
				return false;
		} else if (!this.startNodeId.equals(other.startNodeId))
			return false;
		if (this.type != other.type)
			return false;
		if (this.width == null) {
			if (other.width != null)
				return false;
		} else if (!this.width.equals(other.width))
			return false;
		return true;
	}

	/**
	 * Reads fields until the object's END_OBJECT, with the reader positioned just inside it, and
	 * allows at most 1000 fields before SLJsonProcessingException. Names are compared as
	 * "key".equals(name), so a null name falls through to the skip branch. A repeated key keeps
	 * its last value.
	 */
	public static Link fromJson(JsonReader jsonReader) throws IOException, SLJsonProcessingException {
		LinkId linkId = null;
		Node startNodeId = null;
		Node endNodeId = null;
		Double width = null;
		LinkType type = null;
		
		int i = 0;
		
		while (jsonReader.nextToken() != JsonToken.END_OBJECT) {
			i++;
			if (i <= 1000) {
				String name = jsonReader.getCurrentName();
				
				jsonReader.nextToken();
				
				if ("linkId".equals(name)) {
					linkId = new LinkId(jsonReader.getIntValue());
				} else if ("startNodeId".equals(name)) {
					startNodeId = new Node(jsonReader.getIntValue());
				} else if ("endNodeId".equals(name)) {
					endNodeId = new Node(jsonReader.getIntValue());
				} else if ("width".equals(name)) {
					width = jsonReader.getDoubleValue();
				} else if ("type".equals(name)) {
					// An unrecognized label makes LinkType.fromString throw
					// IllegalArgumentException, which propagates out of this parser.
					type = LinkType.fromString(jsonReader.getText());
				} else {
					if (jsonReader.getCurrentToken() != null) {
						jsonReader.skipChildren();
					}
				}
			} else {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
		}
		
		// Required fields are checked in the order linkId, startNodeId, endNodeId, width, type,
		// and only the first missing one is reported.
		if (linkId != null) {
			if (startNodeId != null) {
				if (endNodeId != null) {
					if (width != null) {
						if (type != null) {
							return new Link(linkId, startNodeId, endNodeId, width, type);
						}
						else {
							throw new SLMissingJsonFieldException("type field is missing");
						}
					}
					else {
						throw new SLMissingJsonFieldException("width field is missing");
					}
				}
				else {
					throw new SLMissingJsonFieldException("endNodeId field is missing");
				}
			}
			else {
				throw new SLMissingJsonFieldException("startNodeId field is missing");
			}
		}
		else {
			throw new SLMissingJsonFieldException("linkId object is missing");
		}
	}

	/**
	 * Writes only the five fields, so the caller must open and close the enclosing JSON object
	 * around this call.
	 */
	public final void writeJson(JsonWriter jsonWriter) throws JsonException, IOException {
		jsonWriter.writeIntField("linkId", this.linkId.value.intValue());
		jsonWriter.writeIntField("startNodeId", this.startNodeId.value.intValue());
		jsonWriter.writeIntField("endNodeId", this.endNodeId.value.intValue());
		jsonWriter.writeDoubleField("width", this.width.doubleValue());
		jsonWriter.writeStringField("type", this.type.toString());
	}
	
	/**
	 * Compares by link id only, so two links with the same id compare as 0 even when their nodes
	 * differ. The argument is cast to Link, so any other type fails with ClassCastException.
	 */
	@Override
	public int compareTo(Object obj) {
		Link link = (Link) obj;
		
		return this.linkId.compareLinkId(link.linkId);
	}

}
