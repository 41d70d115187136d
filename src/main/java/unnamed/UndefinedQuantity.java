/*
 * Source without an id: getId and createMeasurement return null, and write emits nothing.
 */
package unnamed;

import java.io.IOException;

public final class UndefinedQuantity extends Quantity {
	/**
	 * Overridden because the inherited version would call getType on the null id.
	 */
	@Override
	public final AccessPointType getIdType() {
		return AccessPointType.UNDEFINED;
	}

	@Override
	public final AccessPointId getId() {
		return null;
	}
	
	@Override
	public final void write(JsonWriter writer) throws JsonException, IOException {
		
	}

	@Override
	public final BeaconMeasurement createMeasurement(Uid uid) {
		return null;
	}
}
