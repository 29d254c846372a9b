// Stand-in for the platform's AbstractFormPlugin: a view and a data model; the host raises the events.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;

public abstract class AbstractFormPlugin {

    private final FormView view = new FormView();

    private final DataModel model = new DataModel();

    public FormView getView() {
        return view;
    }

    public DataModel getModel() {
        return model;
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }
}
