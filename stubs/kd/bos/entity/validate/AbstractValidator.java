// Stand-in for the platform's AbstractValidator: the host sets the bills, runs validate() and reads the messages.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    private final List<String> messages = new ArrayList<>();

    public Set<String> preparePropertys() {
        return new HashSet<>();
    }

    public abstract void validate();

    /**
     * Only the text is kept; the platform ties messages to bill and level.
     */
    public void addMessage(ExtendedDataEntity data, String message, ErrorLevel level) {
        messages.add(message);
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public List<String> getMessages() {
        return messages;
    }
}
