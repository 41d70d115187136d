/*
 * Keyed byte content: a string key paired with a byte array.
 */
package unnamed;

public interface Payload {
		
	public String getKey();
		
	public byte[] getBytes();
	
}
