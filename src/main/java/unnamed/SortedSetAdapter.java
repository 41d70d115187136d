/*
 * Like the set converter but fills a TreeSet, so elements must be mutually comparable by natural
 * ordering and come out sorted; a non-collection source becomes a one-element set.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.TreeSet;

public final class SortedSetAdapter implements Converter {

	
	@SuppressWarnings("unchecked")
	@Override
	public final Object convert(Deserializer deserializer, Object source,
			Type containerType, Class containerClass) {
		if (source instanceof Collection) 
		{
			return deserializer.deserializeCollection(((Collection) source), new TreeSet(), containerType);
		}

		TreeSet set = new TreeSet();
		set.add(deserializer.deserializeObject(source, null));
		return set;
	}

}
