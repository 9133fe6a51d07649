/*
 * Null-safe emptiness test for arrays: a null array and a zero-length array both count as empty.
 */
package kd.bos.designer.earlywarn.kit;

public class CollectionKit {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
