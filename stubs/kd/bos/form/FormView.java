// Stand-in for the platform's form view: holds the show parameter and records what the plug-in does to the view.
package kd.bos.form;

public class FormView {

    private final FormShowParameter formShowParameter = new FormShowParameter();

    private Object returnData;

    private boolean closed;

    private String tip;

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    public void close() {
        closed = true;
    }

    public void showTipNotification(String tip) {
        this.tip = tip;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getTip() {
        return tip;
    }
}
