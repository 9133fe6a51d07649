// Stand-in for the host platform: the data model of a page, with the fields its form file declares. Lookup
// fields hold the row of their table; a changed value marks the model dirty and fires propertyChanged.
package kd.bos.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class HostModel implements IDataModel {
    private final Map<String, String> fieldTypes;
    private final AbstractFormPlugin plugin;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DynamicObject entity = new DynamicObject(values);
    private final List<String> changes = new ArrayList<>();

    public HostModel(Map<String, String> fieldTypes, AbstractFormPlugin plugin) {
        this.fieldTypes = fieldTypes;
        this.plugin = plugin;
        fieldTypes.keySet().forEach(f -> values.put(f, null));
    }

    @Override
    public Object getValue(String name) {
        return values.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        String type = fieldTypes.get(name);
        if (type == null) {
            throw new IllegalArgumentException("no field " + name);
        }
        Object newValue = value;
        if (type.startsWith("basedata:") && !(value instanceof DynamicObject)) {
            Map<String, Object> row = StringKit.isBlank(StringKit.toSafeString(value)) ? null
                    : Store.find(type.substring("basedata:".length()), "id", value);
            newValue = row == null ? null : new DynamicObject(row);
        } else if ("integer".equals(type) && value != null) {
            newValue = Integer.valueOf(value.toString());
        } else if ("boolean".equals(type) && value != null) {
            newValue = Boolean.valueOf(value.toString());
        }
        Object oldValue = values.get(name);
        if (Objects.equals(show(oldValue), show(newValue))) {
            return;
        }
        values.put(name, newValue);
        changes.add(name);
        plugin.propertyChanged(new PropertyChangedArgs(() -> name,
                new ChangeData[]{new ChangeData(entity, oldValue, newValue)}));
    }

    @Override
    public boolean getDataChanged() {
        return !changes.isEmpty();
    }

    @Override
    public void setDataChanged(boolean changed) {
        // Only false has an effect here, clearing the recorded changes; true is ignored, so
        // getDataChanged stays false until some value changes, unlike the platform's model, where
        // true marks the data changed.
        if (!changed) {
            changes.clear();
        }
    }

    @Override
    public Object getChangeDesc() {
        return String.join(",", new LinkedHashSet<>(changes));
    }

    @Override
    public DynamicObject getDataEntity() {
        return entity;
    }

    /** The values with lookup rows shown by their id. */
    @Override
    public String toString() {
        Map<String, Object> shown = new LinkedHashMap<>();
        values.forEach((k, v) -> shown.put(k, show(v)));
        return shown.toString();
    }

    private static Object show(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getString("id") : value;
    }
}
