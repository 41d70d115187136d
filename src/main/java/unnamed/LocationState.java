package unnamed;

/**
 * Navigation and mockup states. The LOADING_*_TO_BE_STARTED states hold a start request until
 * loading ends.
 */
public enum LocationState {
	LOADING, LOADING_NAVIGATION_TO_BE_STARTED,LOADING_MOCKUP_TO_BE_STARTED, IDLE, NAVIGATION_STARTED, MOCKUP_STARTED;
	public final boolean isStarted() {
		return this.equals(MOCKUP_STARTED) || this.equals(NAVIGATION_STARTED);
	}
	// True for every state that is not one of the loading states
	public final boolean isIdle() {
		return !this.equals(LOADING) && !this.equals(LOADING_NAVIGATION_TO_BE_STARTED) && !this.equals(LOADING_MOCKUP_TO_BE_STARTED);
	}
}
