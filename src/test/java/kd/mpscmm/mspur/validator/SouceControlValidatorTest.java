/*
 * Runs SouceControlValidator on one bill (org 10, supplier 20, biztime BIZTIME) against
 * source-list rows in the static query store, with groups 3→2→1 reloaded before each test. Only
 * entries whose material has isapprovedsupplier true need cover. Messages number entries from one.
 */
package kd.mpscmm.mspur.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.QueryServiceHelper;

class SouceControlValidatorTest {

    /**
     * Default source rows use this instant for both effect and expiry dates and still cover, so
     * both ends of the range count.
     */
    private static final Date BIZTIME = new GregorianCalendar(2026, 5, 1).getTime();

    @BeforeEach
    void setUp() {
        QueryServiceHelper.clear();
        // 物料分组 3 -> 2 -> 1
        QueryServiceHelper.addRow("bd_materialgroup", obj("id", 1L, "parent", 0L));
        QueryServiceHelper.addRow("bd_materialgroup", obj("id", 2L, "parent", 1L));
        QueryServiceHelper.addRow("bd_materialgroup", obj("id", 3L, "parent", 2L));
    }

    @Test
    void onlyTheUncoveredControlledEntryIsReported() {
        QueryServiceHelper.addRow("pm_sourcelist", source("entryentity.type", "A", "entryentity.material", 11L));
        QueryServiceHelper.addRow("pm_sourcelist", source("entryentity.type", "B", "entryentity.materialsort", 1L));
        // Material 11 has a type A row. Material 12 is in group 3, whose ancestors 2 and 1 include
        // row B's group 1. Material 13 in group 9 has neither, so only the third entry is
        // reported. Material 14 is not controlled.
        List<String> messages = validate(material(11L, 9L, true), material(12L, 3L, true),
                material(13L, 9L, true), material(14L, 9L, false));
        assertEquals(List.of("第3行物料明细不满足货源控制。"), messages);
    }

    @Test
    void rowsFailingARuleDoNotCover() {
        // Each row breaks one rule: an effect date a millisecond after biztime, a status other
        // than the audited "C", enable other than "1", or supplier 21 against the bill's 20. None
        // covers material 11.
        QueryServiceHelper.addRow("pm_sourcelist", source("entryentity.effectdate", new Date(BIZTIME.getTime() + 1)));
        QueryServiceHelper.addRow("pm_sourcelist", source("status", "A"));
        QueryServiceHelper.addRow("pm_sourcelist", source("enable", "0"));
        QueryServiceHelper.addRow("pm_sourcelist", source("supplier", 21L));
        assertEquals(List.of("第1行物料明细不满足货源控制。"), validate(material(11L, 9L, true)));
    }

    private static List<String> validate(DynamicObject... materials) {
        DynamicObjectCollection entries = new DynamicObjectCollection();
        for (DynamicObject material : materials) {
            entries.add(obj("material", material));
        }
        DynamicObject bill = obj("org", obj("id", 10L), "supplier", obj("id", 20L), "biztime", BIZTIME,
                "billentry", entries);
        SouceControlValidator validator = new SouceControlValidator();
        validator.setDataEntities(new ExtendedDataEntity[] { new ExtendedDataEntity(bill) });
        validator.validate();
        return validator.getMessages();
    }

    private static DynamicObject material(Long id, Long groupId, boolean controlled) {
        // A false isapprovedsupplier exempts the entry from the check; the group id sits at
        // masterid.group.id.
        return obj("id", id, "isapprovedsupplier", controlled, "masterid", obj("group", obj("id", groupId)));
    }

    /** A type A row for material 11 that passes every rule, with the given properties overridden. */
    private static DynamicObject source(Object... overrides) {
        // Overrides are set after the defaults, and DynamicObject.set replaces a key, so a later
        // pair wins.
        return set(obj("status", "C", "enable", "1", "org", 10L, "supplier", 20L, "entryentity.type", "A",
                "entryentity.material", 11L, "entryentity.effectdate", BIZTIME, "entryentity.expirydate", BIZTIME),
                overrides);
    }

    private static DynamicObject obj(Object... keysAndValues) {
        return set(new DynamicObject(), keysAndValues);
    }

    private static DynamicObject set(DynamicObject obj, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            obj.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return obj;
    }
}
