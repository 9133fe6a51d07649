// Stand-in for the host platform: a data entity, one row of named values.
package kd.bos.dataentity.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObject {
    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** Takes a property name or an IDataEntityProperty. */
    public String getString(Object name) {
        Object v = get(name instanceof IDataEntityProperty ? ((IDataEntityProperty) name).getName() : (String) name);
        return v == null ? null : v.toString();
    }

    public int getInt(String name) {
        Object v = get(name);
        return v == null || v.toString().isEmpty() ? 0 : Integer.parseInt(v.toString());
    }
}
