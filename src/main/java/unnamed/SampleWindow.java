package unnamed;

/**
 * Accumulates consecutive samples and holds the result for later use.
 */
public final class SampleWindow
{
	/**
	 * The maximum number of samples in the window
	 */
	int capacity;
	
	/**
	 * An array to hold queued samples
	 */
	double[] values;
	
	/**
	 * An array to hold queued samples' time stamps in seconds
	 */
	double[] times;
	
	/**
	 * The running sum of the samples within the window
	 */
	double sum;
	
	/**
	 * The sum of the samples that left the window since the last update
	 */
	double runningSum;
	
	/**
	 * The index of the oldest sample in the queue
	 */
	int head;
	
	/**
	 * The index of the newest sample in the queue
	 */
	int tail;
	AppConfig config = AppConfig.getInstance();

	/**
	 * Constructor
	 */
	public SampleWindow()
	{
		// Room for 100 samples per window second, so a 2 s window holds 200.
		capacity = (int) (config.deviationWindowSeconds * 100.0);
		values = new double[capacity];
		times = new double[capacity];
		runningSum = 0;
		sum = 0;
		// -1 means empty.
		tail = -1;
		head = 0;
	}

	/**
	 * Clear this sample window
	 */
	public final void clear()
	{
		// Zeros only the used slots. runningSum is left unchanged.
		for(int i = 0; i < tail + 1; i++)
		{
			this.values[i] = 0.0;
			this.times[i] = 0.0;
		}
		this.tail = -1;
		this.head = 0;
		this.sum = 0.0;
	}
}
