/*
 * Drives TotalDiscountAmountPlugin as the form host would. open() sets the currency custom
 * parameter and raises afterCreateNewData, and click() puts an amount in the model and raises
 * beforeDoOperation. The view then shows what was returned, tipped or closed. OK with an amount in
 * range returns it and closes; a missing or too-large amount, or another key, leaves the dialog
 * open with nothing returned.
 */
package kd.mpscmm.mspur.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

class TotalDiscountAmountPluginTest {

    @Test
    void okHandsTheAmountToTheParentAndCloses() {
        TotalDiscountAmountPlugin plugin = open();
        assertEquals(7L, plugin.getModel().getValue("currency"));
        assertTrue(((String) plugin.getModel().getValue("textareafield")).startsWith("注意：“确定”后将清除"));
        // 9999999999999 is the top of the range named in the refusal text, so the bound is
        // inclusive.
        click(plugin, new BigDecimal("9999999999999"), "btnok");
        assertEquals(Map.of("discountamount", new BigDecimal("9999999999999")), plugin.getView().getReturnData());
        assertTrue(plugin.getView().isClosed());
    }

    @Test
    void refusedAmountsAndOtherKeysKeepTheDialogOpen() {
        assertKeptOpen(null, "btnok", "请录入总折扣额。");
        // 10000000000000 is one past that bound; btncancel shows no tip, hence the expected null.
        assertKeptOpen(new BigDecimal("10000000000000"), "btnok", "“总折扣额”的值超出限定范围[0,9999999999999]。");
        assertKeptOpen(BigDecimal.TEN, "btncancel", null);
    }

    private static void assertKeptOpen(BigDecimal amount, String operateKey, String tip) {
        TotalDiscountAmountPlugin plugin = open();
        click(plugin, amount, operateKey);
        assertEquals(tip, plugin.getView().getTip());
        assertNull(plugin.getView().getReturnData());
        assertFalse(plugin.getView().isClosed());
    }

    private static TotalDiscountAmountPlugin open() {
        TotalDiscountAmountPlugin plugin = new TotalDiscountAmountPlugin();
        // Set before afterCreateNewData, which reads it into the model's currency.
        plugin.getView().getFormShowParameter().setCustomParam("currency", 7L);
        plugin.afterCreateNewData(new EventObject(plugin));
        return plugin;
    }

    private static void click(TotalDiscountAmountPlugin plugin, BigDecimal amount, String operateKey) {
        plugin.getModel().setValue("discountamount", amount);
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate(operateKey)));
    }
}
