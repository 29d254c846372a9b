// Stand-in for the platform's QueryServiceHelper: each entity's rows kept in memory, flat by property path.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * Serves query results from rows kept in a static in-memory map, filled by addRow and emptied by
 * clear, where the platform class reads its database.
 */
public class QueryServiceHelper {

    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();

    public static void addRow(String entityName, DynamicObject row) {
        ROWS.computeIfAbsent(entityName, k -> new ArrayList<>()).add(row);
    }

    public static void clear() {
        ROWS.clear();
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : ROWS.getOrDefault(entityName, List.of())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                // "path alias" gives the alias, a plain path keeps its path
                DynamicObject selected = new DynamicObject();
                for (String field : selectFields.split(",")) {
                    String[] pathAndAlias = field.trim().split("\\s+");
                    selected.set(pathAndAlias[pathAndAlias.length - 1], row.get(pathAndAlias[0]));
                }
                result.add(selected);
            }
        }
        return result;
    }
}
