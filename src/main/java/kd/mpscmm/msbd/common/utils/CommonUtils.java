/*
 * The null check runs first, so a null collection returns true without calling isEmpty.
 */
package kd.mpscmm.msbd.common.utils;

import java.util.Collection;

public class CommonUtils {

    /**
     * True for a null or empty collection.
     */
    public static boolean isNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
