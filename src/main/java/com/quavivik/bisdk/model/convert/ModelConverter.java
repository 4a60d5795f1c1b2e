/*
 * Converter for any model type that keeps the instance to convert in its public value field;
 * toContentValues reflects over that instance's public fields and looks up the Column2 annotation
 * on each one.
 */
package com.quavivik.bisdk.model.convert;

import android.content.ContentValues;
import android.os.Parcelable;

import com.quavivik.bisdk.orm.Column2;
import com.quavivik.bisdk.convert.ConvertException;
import com.quavivik.bisdk.convert.Converter;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ModelConverter<T> implements Converter<T> {
    public T value;

    /**
     * This constructor ignores its argument and leaves value null, so value must be assigned
     * before toContentValues, which dereferences it.
     */
    public ModelConverter(String table) {
    }

    public ModelConverter(T value) {
        this.value = value;
    }

    @Override
    public T fromContentValues(ContentValues values) throws ConvertException {
        return null;
    }

    @Override
    public ContentValues toContentValues() throws ConvertException {
        ContentValues values = new ContentValues();
        // getFields lists public fields only, inherited ones included, so private and protected
        // fields are never examined.
        Field fields[] = value.getClass().getFields();
        // Annotated public fields are visited, but no values are copied yet.
        for (Field f : fields) {
            Column2 column = f.getAnnotation(Column2.class);
            if (column == null)
                continue;
            column.name();
        }
        return values;
    }

    @Override
    public T fromJson(JSONObject json) throws ConvertException {
        return null;
    }

    @Override
    public JSONObject toJson() throws ConvertException {
        return null;
    }

    @Override
    public T fromParcelable(Parcelable json) throws ConvertException {
        return null;
    }

}
