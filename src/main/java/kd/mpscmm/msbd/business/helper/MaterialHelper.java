/*
 * Finds each material group's ancestor chain in two phases. First, a climb queries
 * bd_materialgroup once per tree level and stores every id→parent pair in parentMap. Then an
 * in-memory walk of that map runs for each requested id, so the number of queries grows with chain
 * depth, not with group count.
 */
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MaterialHelper {

    /**
     * For each material group id, the ids of its parent, grandparent and so on, nearest first.
     * A group with no parent (parent 0 or none) ends the chain.
     */
    public static Map<Long, List<Long>> queryMaterialGroupAncestors(Set<Long> groupIds) {
        // 逐层查询父分组，每层一次查询
        Map<Long, Long> parentMap = new HashMap<>();
        Set<Long> queryIds = new HashSet<>(groupIds);
        while (!queryIds.isEmpty()) {
            DynamicObjectCollection groups = QueryServiceHelper.query("bd_materialgroup", "id,parent",
                    new QFilter[] { new QFilter("id", "in", queryIds) });
            queryIds = new HashSet<>();
            for (DynamicObject group : groups) {
                Long parentId = group.getLong("parent");
                parentMap.put(group.getLong("id"), parentId);
                // Parents already in parentMap are not queued again. For input {3} with 3→2→1, the
                // loop queries {3}, {2}, then {1}, whose parent 0 ends it.
                if (parentId != null && parentId != 0L && !parentMap.containsKey(parentId)) {
                    queryIds.add(parentId);
                }
            }
        }
        Map<Long, List<Long>> ancestorMap = new HashMap<>(groupIds.size());
        for (Long groupId : groupIds) {
            List<Long> ancestors = new ArrayList<>();
            // An id missing from bd_materialgroup has no parentMap entry and so gets an empty
            // list.
            Long parentId = parentMap.get(groupId);
            while (parentId != null && parentId != 0L) {
                ancestors.add(parentId);
                parentId = parentMap.get(parentId);
            }
            ancestorMap.put(groupId, ancestors);
        }
        return ancestorMap;
    }
}
