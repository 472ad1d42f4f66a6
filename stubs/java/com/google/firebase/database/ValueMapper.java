// Replacement for the Firebase Realtime Database value mapping: turns model objects, maps and lists into tree values and back, by public getters, setters and fields.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class ValueMapper {

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<Class<?>, Bean>();

    private ValueMapper() {
    }

    /**
     * Whole numbers become Long and others Double; maps, lists and model objects become maps in key
     * order (lists keyed "0", "1", ...). Null and empty values give null, which removes.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        TreeMap<String, Object> map = new TreeMap<String, Object>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                putChild(map, (String) entry.getKey(), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putChild(map, String.valueOf(index++), item);
            }
        } else if (value instanceof Object[]) {
            Object[] items = (Object[]) value;
            for (int i = 0; i < items.length; i++) {
                putChild(map, String.valueOf(i), items[i]);
            }
        } else {
            Bean bean = bean(value.getClass());
            for (Map.Entry<String, Object> property : bean.getters.entrySet()) {
                putChild(map, property.getKey(), bean.read(property.getValue(), value));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        String checked = Repo.normalize(key);
        if (!checked.equals(key) || key.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    private static Object number(Number number) {
        if (number instanceof Double || number instanceof Float || !(number instanceof Long
                || number instanceof Integer || number instanceof Short || number instanceof Byte)) {
            double d = number.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) <= (1L << 53)) {
                return (long) d;
            }
            return d;
        }
        return number.longValue();
    }

    /**
     * The plain Java form: HashMap for objects, ArrayList for maps keyed like an array.
     */
    static Object toJava(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        Map<String, Object> map = Repo.asMap(tree);
        List<Object> list = asList(map, Object.class);
        if (list != null) {
            return list;
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
        }
        return result;
    }

    /**
     * Null when the keys are not all array indexes or too sparse (largest index at least twice the
     * count); otherwise the items at their indexes, missing ones null.
     */
    private static List<Object> asList(Map<String, Object> map, Type itemType) {
        int largest = -1;
        for (String key : map.keySet()) {
            if (!key.matches("0|[1-9][0-9]{0,8}")) {
                return null;
            }
            largest = Math.max(largest, Integer.parseInt(key));
        }
        if (largest >= 2 * map.size()) {
            return null;
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i <= largest; i++) {
            Object item = map.get(String.valueOf(i));
            list.add(item == null ? null : convert(item, itemType));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object tree, Class<T> type) {
        return (T) convert(tree, type);
    }

    private static Object convert(Object tree, Type type) {
        if (tree == null) {
            return null;
        }
        Class<?> raw = rawClass(type);
        if (raw == Object.class) {
            return toJava(tree);
        }
        if (raw == String.class) {
            if (tree instanceof String) {
                return tree;
            }
            throw failed(tree, raw);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (tree instanceof Boolean) {
                return tree;
            }
            throw failed(tree, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(tree instanceof Number)) {
                throw failed(tree, raw);
            }
            return toNumber((Number) tree, raw);
        }
        if (raw.isEnum()) {
            if (tree instanceof String) {
                for (Object constant : raw.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(tree)) {
                        return constant;
                    }
                }
            }
            throw failed(tree, raw);
        }
        if (!(tree instanceof Map)) {
            throw failed(tree, raw);
        }
        Map<String, Object> map = Repo.asMap(tree);
        Type[] arguments = type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = arguments.length == 2 ? arguments[1] : Object.class;
            Map<String, Object> result = raw.isAssignableFrom(HashMap.class)
                    ? new HashMap<String, Object>() : new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), convert(entry.getValue(), valueType));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type itemType = arguments.length == 1 ? arguments[0] : Object.class;
            List<Object> list = asList(map, itemType);
            // A map whose keys are not array-like becomes a list of its values in key order here;
            // Firebase throws when a list is asked for and the stored value is not array-like.
            if (list == null) {
                list = new ArrayList<Object>();
                for (Object item : map.values()) {
                    list.add(convert(item, itemType));
                }
            }
            return list;
        }
        return toBean(map, raw);
    }

    private static Object toNumber(Number number, Class<?> raw) {
        // A long or double outside the int range is narrowed silently by intValue here, where
        // Firebase throws a DatabaseException for a number outside the 32-bit range.
        if (raw == int.class || raw == Integer.class) {
            return number.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number.longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number.floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number.byteValue();
        }
        if (raw.isInstance(number)) {
            return number;
        }
        throw failed(number, raw);
    }

    private static Object toBean(Map<String, Object> map, Class<?> raw) {
        Bean bean = bean(raw);
        if (bean.constructor == null) {
            throw new DatabaseException("Class " + raw.getName() + " does not define a no-argument constructor.");
        }
        Object instance;
        try {
            instance = bean.constructor.newInstance();
        } catch (Exception e) {
            throw new DatabaseException("Could not create " + raw.getName(), e);
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object setter = bean.setters.get(entry.getKey());
            // A stored property with no setter or field is skipped silently; Firebase logs a
            // warning for it unless the class is marked to ignore extra properties.
            if (setter != null) {
                bean.write(setter, instance, convert(entry.getValue(), bean.types.get(entry.getKey())));
            }
        }
        return instance;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static DatabaseException failed(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getName());
    }

    private static Bean bean(Class<?> type) {
        Bean bean = BEANS.get(type);
        if (bean == null) {
            bean = new Bean(type);
            BEANS.put(type, bean);
        }
        return bean;
    }

    /**
     * The properties of a model class: read through public getters (getX, isX) and public fields;
     * written through public setters, public fields, or else the field behind a getter.
     */
    private static final class Bean {
        Constructor<?> constructor;
        final Map<String, Object> getters = new TreeMap<String, Object>();
        final Map<String, Object> setters = new HashMap<String, Object>();
        final Map<String, Type> types = new HashMap<String, Type>();

        Bean(Class<?> type) {
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                constructor = null;
            }
            // Annotations are not read, so @Exclude, @PropertyName and @IgnoreExtraProperties have
            // no effect here, unlike Firebase, which honours them when it maps a class.
            for (Method method : type.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                    continue;
                }
                String name = method.getName();
                if (method.getParameterTypes().length == 0 && method.getReturnType() != void.class) {
                    if (name.startsWith("get") && name.length() > 3) {
                        addGetter(property(name.substring(3)), method);
                    } else if (name.startsWith("is") && name.length() > 2
                            && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                        addGetter(property(name.substring(2)), method);
                    }
                } else if (method.getParameterTypes().length == 1 && name.startsWith("set") && name.length() > 3) {
                    String property = property(name.substring(3));
                    if (!setters.containsKey(property)) {
                        setters.put(property, method);
                        types.put(property, method.getGenericParameterTypes()[0]);
                    }
                }
            }
            for (Field field : type.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                addGetter(field.getName(), field);
                if (!Modifier.isFinal(modifiers) && !setters.containsKey(field.getName())) {
                    setters.put(field.getName(), field);
                    types.put(field.getName(), field.getGenericType());
                }
            }
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (getters.containsKey(field.getName()) && !setters.containsKey(field.getName())
                            && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        setters.put(field.getName(), field);
                        types.put(field.getName(), field.getGenericType());
                    }
                }
            }
        }

        private void addGetter(String property, Object member) {
            if (!getters.containsKey(property)) {
                getters.put(property, member);
            }
        }

        private static String property(String name) {
            return Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }

        Object read(Object member, Object instance) {
            try {
                return member instanceof Method ? ((Method) member).invoke(instance) : ((Field) member).get(instance);
            } catch (Exception e) {
                throw new DatabaseException("Could not read a property of " + instance.getClass().getName(), e);
            }
        }

        void write(Object member, Object instance, Object value) {
            try {
                if (member instanceof Method) {
                    ((Method) member).invoke(instance, value);
                } else {
                    ((Field) member).set(instance, value);
                }
            } catch (Exception e) {
                throw new DatabaseException("Could not set a property of " + instance.getClass().getName(), e);
            }
        }
    }
}
