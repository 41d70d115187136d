package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;

/**
 * Interface definition for a callback to be invoked when the building
 * outline is available.
 *
 */
public interface BuildingOutlineListener extends SLIndoorLocationManagerListener {

	/**
	 * Called when loading the building outline has finished.
	 */
	void didFinishLoadingBuildingOutline();
}
