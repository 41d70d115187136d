package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents metadata for a specific entity property.
 */
public final class PropertyInfo {
    final String fieldName;
    String serializedName;
    private ClassMetadata owner;
    private Class valueType;
    private Field field;
    private Method getter;
    private Method setter;
    private Map<Class<?>, Method> setters = new HashMap<Class<?>, Method>();

    /**
     * Create an inferred property for a name, using the declared field of that name if any.
     *
     * @param field The name of the property.
     * @param owner The type that owns this property.
     */
    public PropertyInfo(String field, ClassMetadata owner) {
        serializedName = field;
        fieldName = field;
        this.owner = owner;
        // The field is looked up only on the owner class itself. Without it, valueType stays null
        // until a getter or setter is registered.
        this.field = owner.findDeclaredField(field);

        if (this.field != null) {
            if (this.field.isAnnotationPresent(FieldMapping.class)) {
                applyAnnotation(this.field.getAnnotation(FieldMapping.class));
            }
        }
    }

    /**
     * Create a property for a field.
     *
     * @param field The field associated with the property.
     * @param owner The type that owns this property.
     */
    public PropertyInfo(Field field, ClassMetadata owner) {
        serializedName = field.getName();
        fieldName = field.getName();
        this.owner = owner;
        this.field = field;
        valueType = field.getType();

        if (field.isAnnotationPresent(FieldMapping.class)) {
            applyAnnotation(field.getAnnotation(FieldMapping.class));
        }
    }

    private void applyAnnotation(FieldMapping m) {
        // An empty annotation name keeps the declared field name.
        serializedName = m.name().length() > 0 ? m.name() : fieldName;

        if (m.serializer() != TypeSerializer.class) {
            new TypeReference(m.serializer());
        }
        if (m.deserializer() != Converter.class) {
            new TypeReference(m.deserializer());
        }

        Boolean.valueOf(m.required());
    }

    /**
     * @return The field associated with this property.
     */
    public final Field getField() {
        return field;
    }

    private Method resolveGetter() {
        PropertyInfo current = this;
        // The search climbs ancestors only while they declare a property with the same fieldName.
        while (current.getter == null && current.owner.superInfo != null &&
                current.owner.superInfo.hasProperty(current.fieldName)) {
            current = current.owner.superInfo.findProperty(current.fieldName);
        }
        return current.getter;
    }

    /**
     * Searches through owner class and its ancestors for a setter to use.
     *
     * @return The first matching setter found, otherwise null.
     */
    public final Method resolveSetter() {
        PropertyInfo current = this;
        while (current.setter == null) {
            // Try setter cache.
            current.setter = current.setters.get(current.valueType);
            // If not cached and we can go hierarchically, do that. Otherwise break the loop and return.
            if (current.setter != null || current.owner.superInfo == null
                    || !current.owner.superInfo.hasProperty(current.fieldName)) {
                break;
            } else {
                current = current.owner.superInfo.findProperty(current.fieldName);
            }
        }

        return current.setter;
    }

    /**
     * Registers a setter by its first parameter type. That type becomes the value type if none
     * is known yet.
     *
     * @param method The new setter to register.
     */
    public final void addSetter(Method method) {
        // When neither a field nor a getter set the value type, the first setter registered fixes
        // it. Reflection returns methods in no particular order.
        Class<?> parameterType = method.getParameterTypes()[0];

        if (valueType == null)
            valueType = parameterType;

        setters.put(parameterType, method);
        method.setAccessible(true);
    }

    /**
     * Uses the method as getter if no value type is known yet, or if its return type is
     * assignable from the value type.
     *
     * @param method The new getter to register.
     */
    public final void addGetter(Method method) {
        // Once valueType is known, a getter is accepted only if its return type is that type or a
        // supertype. Example: for an Integer field, a getter returning Number is kept and one
        // returning String is ignored.
        if (valueType == null) {
            valueType = method.getReturnType();
            getter = method;
            getter.setAccessible(true);
        } else {
            // If new getter return type matches value type, update.
            if (method.getReturnType().isAssignableFrom(valueType)) {
                getter = method;
                getter.setAccessible(true);
            }
        }

        // A FieldMapping on the getter overrides the serialized name taken from the field.
        if (getter != null && getter.isAnnotationPresent(FieldMapping.class)) {
            applyAnnotation(getter.getAnnotation(FieldMapping.class));
        }
    }

    /**
     * @return True if a setter is found, or the field is public and not transient.
     */
    public final Boolean isSerializable() {
        // A public, non-transient field counts even when there is no setter.
        Method setter = resolveSetter();
        return setter != null ||
                (field != null &&
                        Modifier.isPublic(field.getModifiers()) &&
                        !Modifier.isTransient(field.getModifiers()));
    }

    /**
     * Returns whether or not this property serves any purpose.
     *
     * @return True if no setters or getters are found for the property and its field is not public.
     */
    protected final boolean isUnused() {
        // No setter or getter for this property.
        return resolveGetter() == null &&
                resolveSetter() == null &&
                !Modifier.isPublic(field.getModifiers());
    }
}
