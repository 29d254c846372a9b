/*
 * Checks purchase bills against audited, enabled source-list records. For each bill with an org,
 * supplier, business time and entries, it collects the materials flagged isapprovedsupplier, their
 * leaf material groups and those groups' ancestors. It then runs one pm_sourcelist query for that
 * org and supplier, keeping entries whose effect and expiry dates cover the business time. It
 * returns type A entries for the listed materials and type B entries for the listed groups. Each
 * flagged entry is then matched by material, then leaf group, then ancestor group, and an entry
 * matching none gets an error naming its 1-based row.
 */
package kd.mpscmm.mspur.validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.business.helper.MaterialHelper;
import kd.mpscmm.msbd.common.enums.EnableStatusEnum;
import kd.mpscmm.msbd.common.enums.StatusEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/**
 * @Description 货源控制
 */

public class SouceControlValidator extends AbstractValidator {

    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        preparePropertys.add("org");
        preparePropertys.add("supplier");
        preparePropertys.add("biztime");
        preparePropertys.add("material");
        return preparePropertys;
    }

    @Override
    public void validate() {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObject org = bill.getDynamicObject("org");
            DynamicObject supplier = bill.getDynamicObject("supplier");
            Date bizTime = bill.getDate("biztime");
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
            // A bill missing any header field or with no entries is skipped with no message.
            if (org == null || supplier == null || bizTime == null || entrys == null || entrys.isEmpty()) {
                continue;
            }

            // 组织，供应商
            // Primary keys are cast to Long, so the org and supplier must have long keys.
            Long orgId = (Long) org.getPkValue();
            Long supplierId = (Long) supplier.getPkValue();
            // 有走货源控制物料
            List<Long> materialIds = new ArrayList<>(entrys.size());
            // 物料所在的物料分组，物料的父分组也属于物料分组
            List<Long> materialGroupIds = new ArrayList<>(entrys.size());
            // 叶子物料分组
            Set<Long> leafGroupIds = new HashSet<>(entrys.size());
            // The first pass only gathers ids for the query; entries are matched separately in the
            // second pass, so the same material may be added more than once.
            for (DynamicObject entry : entrys) {
                DynamicObject material = entry.getDynamicObject("material");
                if (material == null || !material.getBoolean("isapprovedsupplier")) {
                    // 物料为空，或者不走货源控制，跳过
                    continue;
                }
                materialIds.add((Long) material.getPkValue());

                DynamicObject master = material.getDynamicObject("masterid");
                if (master != null) {
                    DynamicObject group = master.getDynamicObject("group");
                    if (group != null) {
                        Long groupId = (Long) group.getPkValue();
                        materialGroupIds.add(groupId);
                        // The set removes repeated leaf groups before the ancestor lookup, while
                        // the list becomes the "in" values for the group filter.
                        leafGroupIds.add(groupId);
                    }
                }
            }
            // 如果没有一条货源明细有走货源控制
            if (materialIds.isEmpty()) {
                // A bill with no flagged material causes no query and no messages.
                continue;
            }
            // 查找所有叶子物料分组的所有父分组
            Map<Long, List<Long>> ancestorMap = MaterialHelper.queryMaterialGroupAncestors(leafGroupIds);
            // The map is keyed by leaf group id, as the lookup in the second pass relies on;
            // appended ancestors may repeat across leaves, which only widens the "in" list.
            for (List<Long> ancestors : ancestorMap.values()) {
                materialGroupIds.addAll(ancestors);
            }
            // 查询货源清册
            QFilter q1 = new QFilter("status", "=", StatusEnum.AUDIT.getValue());
            QFilter q2 = new QFilter("enable", "=", EnableStatusEnum.ENABLE.getValue());
            QFilter q3 = new QFilter("org", "=", orgId);
            QFilter q4 = new QFilter("supplier", "=", supplierId);
            QFilter q5 = new QFilter("entryentity.effectdate", "<=", bizTime);
            QFilter q6 = new QFilter("entryentity.expirydate", ">=", bizTime);
            QFilter q7;
            QFilter q71 = new QFilter("entryentity.type", "=", "A");
            QFilter q72 = new QFilter("entryentity.material", "in", materialIds);
            // With no group ids only the material branch is used; otherwise, e.g. material 10 in
            // group 3 with parent 1 gives groups [3,1], and a type B row with materialsort 1 also
            // qualifies.
            if(materialGroupIds.isEmpty()) {
                q7 = q71.and(q72);
            } else {
                QFilter q73 = new QFilter("entryentity.type", "=", "B");
                QFilter q74 = new QFilter("entryentity.materialsort", "in", materialGroupIds);
                q7 = q71.and(q72).or(q73.and(q74));
            }
            String selectProperties = "id,org,supplier,status,enable,entryentity.type type,entryentity.material material," +
                    "entryentity.materialsort materialsort,entryentity.effectdate,entryentity.expirydate";
            DynamicObjectCollection query = QueryServiceHelper.query("pm_sourcelist", selectProperties,
                    new QFilter[] { q1, q2, q3, q4, q5, q6, q7});

            // 找出物料和物料分组
            List<Object> materials = null;
            List<Object> materialsorts = null;
            // An empty result leaves both lists null, so every flagged entry below fails the
            // check.
            if (query != null && !query.isEmpty()) {
                int size = query.size();
                materials = new ArrayList<>(size);
                materialsorts = new ArrayList<>(size);
                for (DynamicObject dyn : query) {
                    // The aliases in selectProperties let type, material and materialsort be read
                    // by short names.
                    String type = dyn.getString("type");
                    // A：按物料控制，B：按物料分组控制
                    if ("A".equals(type)) {
                        Long id = dyn.getLong("material");
                        if (id != null) {
                            materials.add(id);
                        }
                    } else if ("B".equals(type)) {
                        Long id = dyn.getLong("materialsort");
                        if (id != null) {
                            materialsorts.add(id);
                        }
                    }
                }
            }

            // 判断是否有走货源控制的物料不在货源清册范围内
            for (int j = 0; j < entrys.size(); j++) {
                DynamicObject entry = entrys.get(j);
                DynamicObject material = entry.getDynamicObject("material");
                // 物料为空，或者不走货源控制，跳过
                if (material == null || !material.getBoolean("isapprovedsupplier")) {
                    continue;
                }
                // The primary key is compared with Long ids read by getLong, so a material with a
                // non-Long key never matches.
                Object pkValue = material.getPkValue();
                // A direct material match on a type A row is checked first, then the leaf
                // group, then its ancestors, nearest first as returned.
                // 如果物料在货源清册物料中，跳过
                if(materials != null && materials.contains(pkValue)) {
                    continue;
                }
                DynamicObject master = material.getDynamicObject("masterid");
                if (master != null) {
                    DynamicObject group = master.getDynamicObject("group");
                    if (group != null) {
                        // 如果物料分组或者该物料的父级物料分组，在货源清册的物料分组中，跳过
                        Long leafGroupId = (Long) group.getPkValue();
                        boolean find = false;
                        // The leaf group is checked first; ancestors are only examined when it is
                        // not itself listed.
                        if (materialsorts != null && materialsorts.contains(leafGroupId)) {
                            find = true;
                        } else {
                            // The helper may return no entry for a leaf, leaving only the leaf
                            // check.
                            List<Long> ancestors = ancestorMap.get(leafGroupId);
                            if (ancestors != null) {
                                for (Long ancestorId : ancestors) {
                                    if (materialsorts != null && materialsorts.contains(ancestorId)) {
                                        find = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if(find) {
                            continue;
                        }
                    }
                }

                // 物料分组为空的物料也提示不满足货源控制
                // An entry with no master or group that has no direct material match falls
                // through to the error message.
                addMessage(data, String.format(ResManager.loadKDString("第%1$s行物料明细不满足货源控制。", "SouceControlValidator_0", "mpscmm-mspur"), j + 1), ErrorLevel.Error);
            }
        }
    }
}
