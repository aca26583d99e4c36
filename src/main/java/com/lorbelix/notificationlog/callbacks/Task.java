package com.lorbelix.notificationlog.callbacks;

/**
 * Single-method callback with no arguments and no result. Callers supply the work to run.
 */
public interface Task {
    void execute();
}
