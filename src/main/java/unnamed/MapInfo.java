/*
 * Value type for map metadata, made of six strings. fromJson builds it from a JSON object and
 * writeJson emits the fields back out. versionName is the only optional field, both when reading
 * and when writing. equals and hashCode both use all six fields, so equal instances hash alike and
 * the type works as a map key.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MapInfo {
    public String name;
    private String dataDate;
    public String mapId;
    public String mapVersionId;
    private String versionName;
    public String venueId;

    public MapInfo(MapInfo other) {
        // The constructor is positional and every parameter is a String, so this argument order
        // must match it exactly; a swapped pair would still compile.
        this(other.name, other.dataDate, other.venueId, other.mapId, other.mapVersionId, other.versionName);
    }

    public MapInfo(String name, String dataDate, String venueId, String mapId, String mapVersionId, String versionName) {
        this.name = name;
        this.dataDate = dataDate;
        this.venueId = venueId;
        this.mapId = mapId;
        this.mapVersionId = mapVersionId;
        this.versionName = versionName;
    }

    @Override
    public final String toString() {
        return "MapInfo [" + ", name = " + name + ", dataDate = " + dataDate + ", mapId = " + mapId + ", mapVersionId = " + mapVersionId + ", versionName = " + versionName + ", venueId = " + venueId + "]";
    }

    @Override
    public final int hashCode() {
        // Null fields add 0, and the fields are folded in the same order as in equals. With every
        // field null the result is 31 multiplied by 31 five times, which is 31^6 = 887503681.
        // Larger values wrap around silently in int arithmetic.
        return 31 * (31 * (31 * (31 * (31 * (31 + (dataDate == null?0:dataDate.hashCode())) + (mapId == null?0:mapId.hashCode())) + (mapVersionId == null?0:mapVersionId.hashCode())) + (name == null?0:name.hashCode())) + (venueId == null?0:venueId.hashCode())) + (versionName == null?0:versionName.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        // The getClass comparison rejects any other type. Each field is then compared null-safely,
        // so two nulls count as equal and a null never equals a non-null value.
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            MapInfo other = (MapInfo)obj;
            if(this.dataDate == null) {
                if(other.dataDate != null) {
                    return false;
                }
            } else if(!this.dataDate.equals(other.dataDate)) {
                return false;
            }

            if(this.mapId == null) {
                if(other.mapId != null) {
                    return false;
                }
            } else if(!this.mapId.equals(other.mapId)) {
                return false;
            }

            if(this.mapVersionId == null) {
                if(other.mapVersionId != null) {
                    return false;
                }
            } else if(!this.mapVersionId.equals(other.mapVersionId)) {
                return false;
            }

            if(this.name == null) {
                if(other.name != null) {
                    return false;
                }
            } else if(!this.name.equals(other.name)) {
                return false;
            }

            if(this.venueId == null) {
                if(other.venueId != null) {
                    return false;
                }
            } else if(!this.venueId.equals(other.venueId)) {
                return false;
            }

            if(this.versionName == null) {
                if(other.versionName != null) {
                    return false;
                }
            } else if(!this.versionName.equals(other.versionName)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Reads fields until END_OBJECT. Each pass expects a field name as the current token, then
     * steps onto its value. Unknown fields have their value handed to skipChildren instead of
     * being stored. Duplicate names keep the last value read.
     */
    public static MapInfo fromJson(JsonReader input) throws IOException, SLJsonProcessingException {
        int loopGuard = 0;
        String name = null;
        String dataDate = null;
        String venueId = null;
        String mapId = null;
        String mapVersionId = null;
        String versionName = null;
        while (input.nextToken() != JsonToken.END_OBJECT) {
            // The guard checks the count before incrementing it. Passes 0 to 999 run, and the
            // 1001st throws, so the loop ends even if END_OBJECT never arrives.
            if (loopGuard++ >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String jsonName = input.getCurrentName();
            input.nextToken();
            if ("name".equals(jsonName)) {
                name = input.getText();
            } else if ("dataDate".equals(jsonName)) {
                dataDate = input.getText();
            } else if ("venueId".equals(jsonName)) {
                venueId = input.getText();
            } else if ("mapId".equals(jsonName)) {
                mapId = input.getText();
            } else if ("mapVersionId".equals(jsonName)) {
                mapVersionId = input.getText();
            } else if ("versionName".equals(jsonName)) {
                versionName = input.getText();
            } else if (input.getCurrentToken() != null) {
                input.skipChildren();
            }
        }
        // The required fields are checked in this order, and the first one missing is the one
        // reported. versionName may stay null.
        if (name == null) {
            throw new SLMissingJsonFieldException("name object is missing");
        }
        if (dataDate == null) {
            throw new SLMissingJsonFieldException("dataDate object is missing");
        }
        if (venueId == null) {
            throw new SLMissingJsonFieldException("venueId object is missing");
        }
        if (mapId == null) {
            throw new SLMissingJsonFieldException("mapId object is missing");
        }
        if (mapVersionId == null) {
            throw new SLMissingJsonFieldException("mapVersionId object is missing");
        }
        return new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
    }

    /**
     * Only field entries are written, each after a raw newline; no object start or end token is
     * emitted by this method. A null versionName is left out, and fromJson reads that back as
     * null.
     */
    public final void writeJson(JsonWriter out) throws JsonException, IOException {
        out.writeRaw("\n");
        out.writeField("name", this.name);
        out.writeRaw("\n");
        out.writeField("dataDate", this.dataDate);
        out.writeRaw("\n");
        out.writeField("venueId", this.venueId);
        out.writeRaw("\n");
        out.writeField("mapId", this.mapId);
        out.writeRaw("\n");
        out.writeField("mapVersionId", this.mapVersionId);
        if(this.versionName != null) {
            out.writeRaw("\n");
            out.writeField("versionName", this.versionName);
        }

    }
}
