package unnamed;

/**
 * Data representing a single step (detection).
 */
public final class Step
{
	/**
	 * Step length
	 */
	public final double length;
	
	/**
	 * Step heading
	 */
	public final double heading;
	
	/**
	 * Constructor
	 * @param newLength the step length
	 * @param newHeading the step heading
	 */
	public Step(final double newLength, final double newHeading)
	{
		// Both fields are final, so a Step never changes after construction.
		this.length=newLength;
		this.heading=newHeading;
	}
	
	/**
	 * Prints the information about this step into a String and returns it
	 */
	@Override
	public final String toString()
	{
		// The text ends with a newline.
		StringBuilder result = new StringBuilder();
		result.append("Step; length = ")
			  .append(this.length)
			  .append(", heading = ")
			  .append(this.heading)
			  .append("\n");
		
		return result.toString();
	}	
}
