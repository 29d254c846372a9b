/*
 * Seeds the static query store with material groups and source-list rows, validates one bill of
 * three entries with SouceControlValidator, then opens TotalDiscountAmountPlugin, enters an amount
 * and presses OK. It prints the messages, the note text, the data returned to the parent and the
 * closed flag. Store rows must exist before validate(), and the custom parameter must be set
 * before afterCreateNewData.
 */
import java.math.BigDecimal;
import java.util.EventObject;
import java.util.GregorianCalendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.mspur.formplugin.TotalDiscountAmountPlugin;
import kd.mpscmm.mspur.validator.SouceControlValidator;

/**
 * Does the platform's part: hands data to both plug-ins, raises their events and prints their results.
 */
public class Example {

    public static void main(String[] args) {
        // 物料分组 300 -> 200 -> 100；货源清册：物料 1 (A)，物料分组 100 (B)
        QueryServiceHelper.addRow("bd_materialgroup", obj("id", 100L, "parent", 0L));
        QueryServiceHelper.addRow("bd_materialgroup", obj("id", 200L, "parent", 100L));
        QueryServiceHelper.addRow("bd_materialgroup", obj("id", 300L, "parent", 200L));
        QueryServiceHelper.addRow("pm_sourcelist", sourceRow("A", "entryentity.material", 1L));
        QueryServiceHelper.addRow("pm_sourcelist", sourceRow("B", "entryentity.materialsort", 100L));

        DynamicObjectCollection entries = new DynamicObjectCollection();
        // Entry 1 matches row A. Entry 2's group 300 has ancestors 200 and 100, so row B matches.
        // Group 900 has no bd_materialgroup row, so entry 3 has no ancestors, matches nothing, and
        // is the case the validator test expects to be reported.
        entries.add(obj("material", material(1L, 900L)));
        entries.add(obj("material", material(2L, 300L)));
        entries.add(obj("material", material(3L, 900L)));
        DynamicObject bill = obj("org", obj("id", 10L), "supplier", obj("id", 20L),
                "biztime", new GregorianCalendar(2026, 5, 1).getTime(), "billentry", entries);
        SouceControlValidator validator = new SouceControlValidator();
        validator.setDataEntities(new ExtendedDataEntity[] { new ExtendedDataEntity(bill) });
        validator.validate();
        validator.getMessages().forEach(System.out::println);

        TotalDiscountAmountPlugin plugin = new TotalDiscountAmountPlugin();
        // afterCreateNewData copies this into the model's currency, as the plug-in test checks.
        plugin.getView().getFormShowParameter().setCustomParam("currency", 1L);
        plugin.afterCreateNewData(new EventObject(plugin));
        System.out.println(plugin.getModel().getValue("textareafield"));
        plugin.getModel().setValue("discountamount", new BigDecimal("88.50"));
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("btnok")));
        System.out.println("parent received " + plugin.getView().getReturnData() + ", closed " + plugin.getView().isClosed());
    }

    private static DynamicObject material(Long id, Long groupId) {
        return obj("id", id, "isapprovedsupplier", true, "masterid", obj("group", obj("id", groupId)));
    }

    private static DynamicObject sourceRow(String type, String key, Long id) {
        // Keys stay flat and dotted because QueryServiceHelper keeps rows by property path; "C"
        // and "1" are the StatusEnum.AUDIT and EnableStatusEnum.ENABLE codes.
        return obj("status", "C", "enable", "1", "org", 10L, "supplier", 20L, "entryentity.type", type, key, id,
                "entryentity.effectdate", new GregorianCalendar(2026, 0, 1).getTime(),
                "entryentity.expirydate", new GregorianCalendar(2026, 11, 31).getTime());
    }

    private static DynamicObject obj(Object... keysAndValues) {
        DynamicObject obj = new DynamicObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Pairs alternate key then value: an odd count throws ArrayIndexOutOfBoundsException.
            obj.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return obj;
    }
}
