/*
 * Checks MaterialHelper.queryMaterialGroupAncestors against two small group trees in the static
 * query store.
 */
package kd.mpscmm.msbd.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

class MaterialHelperTest {

    @Test
    void ancestorsAreNearestFirstAndEndAtAGroupWithoutParent() {
        // The store is static, so rows from other tests are cleared first.
        QueryServiceHelper.clear();
        addGroup(1L, 0L);
        addGroup(2L, 1L);
        addGroup(3L, 2L);
        addGroup(4L, null);
        addGroup(5L, 4L);
        // Group 3 climbs to 2 then 1, whose parent 0 stops it; group 5 stops after 4, whose parent
        // is null; group 1 gets an empty list.
        assertEquals(Map.of(3L, List.of(2L, 1L), 5L, List.of(4L), 1L, List.of()),
                MaterialHelper.queryMaterialGroupAncestors(Set.of(3L, 5L, 1L)));
    }

    private static void addGroup(Long id, Long parentId) {
        DynamicObject group = new DynamicObject();
        group.set("id", id);
        group.set("parent", parentId);
        QueryServiceHelper.addRow("bd_materialgroup", group);
    }
}
