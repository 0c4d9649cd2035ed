/*
 * Converts objects into org.json trees by reflecting over their public fields, and parses JSON
 * text back into typed objects with Gson. setModel stores the object that toJson and getJsonObject
 * later convert. changeJson recurses into nested objects and list items, so a model graph becomes
 * nested JSON objects and arrays.
 */
package com.mobile.fps.cmstrike.zhibo.net;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将对象或泛型解析成json格式
 *
 */
public class JsonBuild {

    public Object object;
    public JSONObject jsonObject;

    /**
     * Returns null for null content; otherwise Gson builds an instance of the given type from the
     * text.
     */
    public Object getData(Type type, String content) {
        Object s = null;
        if (content == null) {
            return s;
        }
        Gson gson = new Gson();
        s = gson.fromJson(content, type);
        return s;
    }

    /**
     * Returns null when no model was set or conversion throws.
     */
    public JSONObject getJsonObject() {
        if (object != null) {
            try {
                return changeJson(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public JsonBuild setModel(Object object) {
        this.object = object;
        return this;
    }

    /**
     * Even a null model gives "{}", because changeJson returns its still-empty result when
     * reflection fails.
     */
    public String toJson() {
        return changeJson(object).toString();
    }


    /**
     * Reads only public fields, inherited and static ones included, in the order the runtime
     * reports them. Any exception stops the loop, and the fields added so far are returned.
     */
    public JSONObject changeJson(Object o) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            Field[] field = o.getClass().getFields();

            Field.setAccessible(field, true);
            Object[] fieldName = new Object[field.length];
            Object[] fieldValue = new Object[field.length];
            Object[] fieldType = new Object[field.length];
            for (int i = 0; i < field.length; i++) {
                fieldName[i] = field[i].getName();
                fieldValue[i] = field[i].get(o);
                fieldType[i] = field[i].getType();
            }
            for (int i = 0; i < fieldName.length; i++) {

                // Class.toString gives "class java.lang.String" for String fields but bare names
                // such as "int" for primitives, hence contains for the first test and equals for
                // the others.
                String type = fieldType[i].toString();
                String value = fieldValue[i] + "";
                String name = fieldName[i].toString();

                if (type.contains("java.lang.String")) {
                    // A null String becomes the text "null" after concatenation and is skipped, so
                    // the key is absent rather than JSON null; a String whose text is "null" is
                    // skipped as well.
                    if (!value.equals("null")) {
                        result.put(name, value);
                    }
                } else if (type.contains("long")) {
                    result.put(name, Long.parseLong(value));
                } else if (type.equals("int")) {
                    result.put(name, Integer.parseInt(value));
                } else if (type.equals("double")) {
                    result.put(name, Double.parseDouble(value));
                } else if (type.equals("float")) {
                    result.put(name, Float.parseFloat(value));
                } else if (type.equals("double")) {
                    result.put(name, Double.parseDouble(value));
                } else if (fieldValue[i] instanceof Boolean || fieldValue[i] instanceof Number) {
                    result.put(name, fieldValue[i]);
                } else if (type.contains("java.util.List")) {
                    List<Object> datas = (List<Object>) fieldValue[i];
                    JSONArray datasJson = new JSONArray();

                    // Each item is converted on its own, so a list of two models becomes an array
                    // of two objects; a null list throws here and ends the whole conversion.
                    for (int j = 0; j < datas.size(); j++) {
                        Object itemData = datas.get(j);
                        JSONObject dataJson = changeJson(itemData);

                        JSONObject dataObject = new JSONObject(dataJson.toString());
                        datasJson.put(dataObject);
                    }
                    result.accumulate(name, datasJson);
                } else {
                    result.put(name, changeJson(fieldValue[i]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
