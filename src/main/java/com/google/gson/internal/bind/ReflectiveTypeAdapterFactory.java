/*
 * Builds a reflection-based JSON adapter for any non-primitive class. It walks the class and its
 * superclasses, keeps each field the Excluder allows for writing or reading, and names it by
 * @SerializedName or the naming strategy. Each kept field is bound to a field adapter. The
 * resulting Adapter reads a JSON object by creating an instance through the ObjectConstructor and
 * setting each known, readable property. It writes an object by emitting the bound fields in map
 * order. Field types are resolved against the requested type, so generic parameters reach the
 * nested adapters.
 */
package com.google.gson.internal.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson consults this as one factory among several, and a null from create lets another factory
 * handle the type.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Delegates to the static overload with this factory's Excluder; getBoundFields treats a true
     * result as keeping the field.
     */
    public boolean excludeField(Field field, boolean serialize) {
        return excludeField(field, serialize, this.excluder);
    }

    // true when neither the field's type nor the field itself is excluded
    static boolean excludeField(Field field, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }

    private String getFieldName(Field field) {
        return getFieldName(this.fieldNamingPolicy, field);
    }

    static String getFieldName(FieldNamingStrategy fieldNamingPolicy, Field field) {
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        return annotation == null ? fieldNamingPolicy.translateName(field) : annotation.value();
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Object.class.isAssignableFrom is false only for primitive classes such as int.class,
        // which this factory declines.
        if (!Object.class.isAssignableFrom(rawType)) {
            return null;
        } else {
            // The constructor is resolved once here and reused for every read.
            ObjectConstructor<T> constructor = this.constructorConstructor.get(type);
            return new Adapter<>(constructor, this.getBoundFields(gson, type, rawType));
        }
    }

    private ReflectiveTypeAdapterFactory.BoundField createBoundField(final Gson context, final Field field, final String name, final TypeToken<?> fieldType, final boolean serialize, final boolean deserialize) {
        // Computed once from the field's raw type; read uses it to keep a primitive's default when
        // the JSON gives null.
        final boolean isPrimitive = Primitives.isPrimitive((Type) fieldType.getRawType());
        return new ReflectiveTypeAdapterFactory.BoundField(name, serialize, deserialize) {
            // The field adapter is looked up when the bound field is created, not on each read or
            // write.
            final TypeAdapter<?> typeAdapter = ReflectiveTypeAdapterFactory.this.getFieldAdapter(context, field, fieldType);

            @Override
            void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // The runtime-type wrapper may switch to an adapter for the value's actual class
                // when it differs from the declared field type.
                new TypeAdapterRuntimeTypeWrapper(context, this.typeAdapter, fieldType.getType()).write(writer, fieldValue);
            }

            @Override
            void read(JsonReader reader, Object value) throws IOException, IllegalAccessException {
                Object fieldValue = this.typeAdapter.read(reader);
                // Example: JSON null for an int field decodes to null, so the field keeps its
                // current value, such as 0, while a reference field is set to null.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }

            }

            // skips a field that refers back to its own object
            @Override
            public boolean writeField(Object value) throws IOException, IllegalAccessException {
                // A field excluded from serialization is never written.
                return this.serialized && field.get(value) != value;
            }
        };
    }

    private TypeAdapter<?> getFieldAdapter(Gson context, Field field, TypeToken<?> fieldType) {
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        if (annotation != null) {
            TypeAdapter adapter = JsonAdapterAnnotationTypeAdapterFactory.getTypeAdapter(this.constructorConstructor, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }

        return context.getAdapter(fieldType);
    }

    private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        LinkedHashMap<String, BoundField> result = new LinkedHashMap<>();
        // Interfaces have no instance fields to bind, so they get an empty map.
        if (raw.isInterface()) {
            return result;
        } else {
            Type declaredType = type.getType();

            // Walks from the requested class up to, but not including, Object; subclass fields
            // enter the map first, so they are written before superclass fields.
            while (raw != Object.class) {
                Field[] fields = raw.getDeclaredFields();
                int fieldCount = fields.length;

                for (int index = 0; index < fieldCount; ++index) {
                    Field field = fields[index];
                    boolean serialize = this.excludeField(field, true);
                    boolean deserialize = this.excludeField(field, false);
                    if (serialize || deserialize) {
                        // Made accessible so private fields can be read and written later; Adapter
                        // treats an IllegalAccessException as an AssertionError on this basis.
                        field.setAccessible(true);
                        // Resolving against the current type binds type variables; for example,
                        // with TypeToken<Box<String>>, a field "T value" in Box<T> resolves to
                        // String.
                        Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                        ReflectiveTypeAdapterFactory.BoundField boundField = this.createBoundField(context, field, this.getFieldName(field), TypeToken.get(fieldType), serialize, deserialize);
                        BoundField previous = result.put(boundField.name, boundField);
                        // Any repeated JSON name rejects the whole type, including a subclass
                        // field that shadows a superclass field of the same name.
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                        }
                    }
                }

                // The superclass is resolved against the current type, so its type variables stay
                // bound on the next pass.
                type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
                raw = type.getRawType();
            }

            return result;
        }
    }

    /**
     * One JSON property: its name, and whether it takes part in writing and in reading.
     */
    abstract static class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract boolean writeField(Object value) throws IOException, IllegalAccessException;

        abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    public static final class Adapter<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        private Adapter(ObjectConstructor<T> constructor, Map<String, ReflectiveTypeAdapterFactory.BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // A JSON null yields a null object without calling the constructor.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                // The instance is created before any property is read, so properties absent from
                // the JSON keep whatever the constructor gave them.
                T instance = this.constructor.construct();

                try {
                    in.beginObject();

                    while (in.hasNext()) {
                        String name = in.nextName();
                        ReflectiveTypeAdapterFactory.BoundField boundField = this.boundFields.get(name);
                        // Unknown names and properties excluded from reading are skipped along
                        // with their whole value. A name repeated in the JSON sets the field
                        // again, so the last value wins.
                        if (boundField != null && boundField.deserialized) {
                            boundField.read(in, instance);
                        } else {
                            in.skipValue();
                        }
                    }
                } catch (IllegalStateException e) {
                    // Reader state errors, such as a value that is not an object, become
                    // JsonSyntaxException.
                    throw new JsonSyntaxException(e);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }

                // endObject runs outside the try, so an IllegalStateException from it is not
                // wrapped.
                in.endObject();
                return instance;
            }
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null value is written as JSON null.
            if (value == null) {
                out.nullValue();
            } else {
                out.beginObject();

                try {
                    Iterator<ReflectiveTypeAdapterFactory.BoundField> iterator = this.boundFields.values().iterator();

                    while (iterator.hasNext()) {
                        ReflectiveTypeAdapterFactory.BoundField boundField = iterator.next();
                        // writeField decides per object, so a property can be present for one
                        // object and absent for another.
                        if (boundField.writeField(value)) {
                            out.name(boundField.name);
                            boundField.write(out, value);
                        }
                    }
                } catch (IllegalAccessException e) {
                    // Fields were made accessible in getBoundFields, so an access failure is
                    // treated as impossible.
                    throw new AssertionError();
                }

                out.endObject();
            }
        }
    }
}
