// Stand-in for the host platform: the data model of an open page.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    Object getValue(String name);

    /** Lookup fields take the id of a row, or null to clear; a changed value fires propertyChanged. */
    void setValue(String name, Object value);

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    Object getChangeDesc();

    DynamicObject getDataEntity();
}
