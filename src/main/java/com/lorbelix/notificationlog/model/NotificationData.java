package com.lorbelix.notificationlog.model;

import java.io.Serializable;

/**
 * One logged notification. It is Serializable, so every field must stay serializable; all of them
 * are primitives or String.
 */
public class NotificationData implements Serializable {
    private long id;
    private String title;
    private String text, packageName;
    private long timestamp;
    private boolean dismissed;

    private int priority;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Leaves id, text, timestamp and priority at their defaults of 0, null, 0 and 0.
     */
    public NotificationData(String title, String packageName, boolean dismissed) {
        this.title = title;
        this.packageName = packageName;
        this.dismissed = dismissed;
    }

    public NotificationData(long id, String title, String text, String packageName, long timestamp, int priority) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    /**
     * Leaves priority at 0 and dismissed at false.
     */
    public NotificationData(long id, String title, String text, String packageName, long timestamp) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.packageName = packageName;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the same field as getTimestamp.
     */
    public long getCreatedAt() {
        return timestamp;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
