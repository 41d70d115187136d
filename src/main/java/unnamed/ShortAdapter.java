package unnamed;

import java.lang.reflect.Type;

public final class ShortAdapter implements Converter {

	@Override
	public final Object convert(Deserializer deserializer, Object source, Type containerType, Class containerClass) {
		// Numbers are narrowed, so 70000 becomes 4464 (70000 - 65536) rather than failing.
		if (source instanceof Number) {
			return ((Number) source).shortValue();
		} else //if its not a number, then its string form is parsed.
		{
			try {
				return Short.parseShort(source.toString());
			} catch (Exception e) {
				// Any parse failure, including a null source, becomes the deserializer's
				// exception.
				throw deserializer.createException(source, Short.class);
			}
		}
	}

}
