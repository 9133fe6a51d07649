package kd.bos.metadata.earlywarn.warn;

import java.util.Map;

import kd.bos.host.Store;

/**
 * Reads the business warning objects, each with its app, data source and fields.
 */
public class EarlyWarnReader {
    private static final String TABLE = "early_warns";

    public static boolean idExists(String id) {
        return id != null && Store.find(TABLE, "id", id) != null;
    }

    public static Map<String, Object> loadById(String id) {
        return Store.find(TABLE, "id", id);
    }

    public static Map<String, Object> loadByNumber(String number) {
        return Store.find(TABLE, "number", number);
    }
}
