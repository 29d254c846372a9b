/*
 * Shows a dialog for entering a total discount amount and hands it back to the opening form. On
 * new data it copies the "currency" custom parameter into the model and fills the text area with a
 * notice about how the discount will be applied. On the btnok operation, isCheckAmtRules validates
 * the amount; only when it passes is the amount returned to the parent view and the dialog closed.
 */
package kd.mpscmm.mspur.formplugin;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

public class TotalDiscountAmountPlugin extends AbstractFormPlugin {

    private static final String BTNOK = "btnok";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.beforeBindData(e);
        Object currencyId = getView().getFormShowParameter().getCustomParam("currency");
        // The currency comes from the parameters the opening form passed in, so it is null if the
        // parent supplied none.
        this.getModel().setValue("currency", currencyId);
        String tipMsg = ResManager.loadKDString("注意：“确定”后将清除明细行已有“折扣方式”、“单位折扣(率)”、“折扣额”，"
                + "并按价税合计的比例对总折扣额进行分摊。", "TotalDiscountAmountPlugin_2", "mpscmm-mspur");
        this.getModel().setValue("textareafield", tipMsg);
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // Any operation key other than btnok is let through without checks; a failed check leaves
        // the dialog open with a tip shown.
        if (BTNOK.equals(operateKey)) {
            if (this.isCheckAmtRules()) {
                Map<String, Object> resultMap = new HashMap<>();
                // The parent receives a single "discountamount" entry holding the raw BigDecimal
                // from the model.
                resultMap.put("discountamount", this.getModel().getValue("discountamount"));
                this.getView().returnDataToParent(resultMap);
                this.getView().close();
            }
        }
    }

    /**
     * Returns true only for a non-null, non-zero amount no greater than 9999999999999, so zero is
     * rejected even though the message gives the range as [0,9999999999999]; e.g. -5 gets the
     * range tip and 0 gets the entry tip.
     */
    public boolean isCheckAmtRules() {
        BigDecimal discountAmt = (BigDecimal)this.getModel().getValue("discountamount");
        if (discountAmt != null && discountAmt.compareTo(BigDecimal.ZERO) != 0) {
            if (discountAmt.compareTo(BigDecimal.ZERO) >= 0 && discountAmt.compareTo(new BigDecimal("9999999999999")) <= 0) {
                return true;
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("“总折扣额”的值超出限定范围[0,9999999999999]。", "TotalDiscountAmountPlugin_1", "mpscmm-mspur"));
                return false;
            }
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("请录入总折扣额。", "TotalDiscountAmountPlugin_0", "mpscmm-mspur"));
            return false;
        }
    }
}
