/*
 * Builds and caches, per thread and per class, a reflective map from property name to
 * PropertyInfo, linked to the metadata of the superclass. forClass creates entries on demand. The
 * constructor first resolves the superclass chain recursively, then scans only this class's
 * declared non-static fields, getters and setters. It then drops properties that have no getter or
 * setter, here or on an ancestor, and no public field. findProperty and hasProperty then walk from
 * a class up through its superInfo links.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Represents entity metadata, such as fields and properties.
 */
public final class ClassMetadata {
    /**
     * Per-thread cache of metadata by class.
     */
    private static ThreadLocal<Map<Class, ClassMetadata>> CACHE =
            new ThreadLocal<Map<Class, ClassMetadata>>();

    private Class type;
    ClassMetadata superInfo;
    Map<String, PropertyInfo> properties;

    /**
     * @param type The class to retrieve metadata for.
     * @return The metadata associated with the given class.
     */
    public static ClassMetadata forClass(Class type) {
        // Each thread lazily gets its own map, so metadata built on one thread is rebuilt on
        // another.
        if (CACHE.get() == null)
            CACHE.set(new HashMap<Class, ClassMetadata>());

        if (type == null)
            return null;
        // The entry is stored only after the constructor returns, so the recursive superclass
        // lookups in the constructor finish first; the chain ends at Object, whose superclass is
        // null.
        if (!CACHE.get().containsKey(type)) {
            CACHE.get().put(type, new ClassMetadata(type));
            return CACHE.get().get(type);
        }

        return CACHE.get().get(type);
    }

    private ClassMetadata(Class clazz) {
        type = clazz;
        superInfo = ClassMetadata.forClass(type.getSuperclass());
        scanMembers();
    }

    private void scanMembers() {
        properties = new TreeMap<String, PropertyInfo>();

        // Scan all non-static declared fields.
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue; // Don't process static fields.
            // Fields are scanned first, so a field's property already holds the field's declared
            // type as value type when a getter or setter of the same name is added.
            if (!properties.containsKey(f.getName())) {
                properties.put(
                        f.getName(),
                        new PropertyInfo(f, this));
            }
        }

        // Scan all non-static getters and setters.
        for (Method method : type.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers()))
                continue; // Don't process static methods.

            int parameters = method.getParameterTypes().length;
            String methodName = method.getName();
            // Names of three or fewer characters pass only if they start with "is", so a bare
            // "get" or "set" is skipped; "is" alone passes and yields the empty property name.
            if (methodName.length() > 3 || methodName.startsWith("is")) {
                // Try Getter.
                if (parameters == 0) {
                    if (methodName.startsWith("get")) {
                        String name = decapitalize(methodName.substring(3));
                        if (!properties.containsKey(name)) {
                            properties.put(name, new PropertyInfo(name, this));
                        }
                        properties.get(name).addGetter(method);
                    } else if (methodName.startsWith("is")) {
                        String name = decapitalize(methodName.substring(2));
                        if (!properties.containsKey(name)) {
                            properties.put(name, new PropertyInfo(name, this));
                        }
                        properties.get(name).addGetter(method);
                    }

                    // Try Setter.
                } else if (parameters == 1 && methodName.startsWith("set")) {
                    String name = decapitalize(methodName.substring(3));
                    if (!properties.containsKey(name)) {
                        properties.put(name, new PropertyInfo(name, this));
                    }
                    properties.get(name).addSetter(method);
                }
            }
        }

        // Filter unused.
        Iterator<PropertyInfo> it = properties.values().iterator();
        // Removal goes through the iterator; removing from the TreeMap directly while looping
        // would throw ConcurrentModificationException.
        while (it.hasNext()) {
            PropertyInfo property = it.next();
            if (property.isUnused())
                it.remove();
        }
    }

    /**
     * Follows the JavaBeans rule: "Name" becomes "name", "URL" stays "URL" because its first two
     * letters are upper case, and a one-letter "X" is lower-cased to "x".
     */
    private static String decapitalize(String name) {
        if (name.length() < 2)
            return name.toLowerCase();

        if (Character.isUpperCase(name.charAt(0))
                && Character.isUpperCase(name.charAt(1)))
            return name;

        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Finds a property with the specified name on this type, or one of its ancestors.
     *
     * @param name The property to look for.
     * @return The property to look for, or null if none found.
     */
    public final PropertyInfo findProperty(String name) {
        ClassMetadata target = this;
        // Returns the nearest match up the superclass chain, so a subclass property shadows an
        // ancestor's property of the same name.
        while (target != null) {
            PropertyInfo property = target.properties.get(name);
            if (property != null) {
                return property;
            }
            target = target.superInfo;
        }
        return null;
    }

    /**
     * Copies only keys missing from dest, so entries already in dest win over those in source.
     */
    static void mergeProperties(Map<String, PropertyInfo> dest,
                                Map<String, PropertyInfo> source) {
        for (String p : source.keySet()) {
            if (!dest.containsKey(p)) {
                dest.put(p, source.get(p));
            }
        }
    }

    public final boolean hasProperty(String name) {
        if (properties.containsKey(name) ||
                (superInfo != null && superInfo.hasProperty(name)))
            return true;
        return false;
    }

    /**
     * Looks only at fields declared directly on this class, not inherited ones.
     */
    protected final Field findDeclaredField(String name) {
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
