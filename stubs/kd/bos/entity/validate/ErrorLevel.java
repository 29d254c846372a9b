// Stand-in for the platform's ErrorLevel of a validator message.
package kd.bos.entity.validate;

public enum ErrorLevel {
    /**
     * Only Error here; the platform's enum has more levels, such as Warning.
     */
    Error
}
