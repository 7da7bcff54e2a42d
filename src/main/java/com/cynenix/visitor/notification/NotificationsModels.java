/*
 * Holds one notification as plain strings, built with the no-argument constructor and filled
 * through setters. Nothing is validated or converted, so date and status keep whatever text they
 * were given.
 */
package com.cynenix.visitor.notification;

/**
 * One notification of the signed-in user; status "0" is unread, "1" read.
 */
public class NotificationsModels {

    private String notificationId;
    private String date;
    private String message;
    private String status;
    /**
     * The visitor's number and type are stored as given; getTypeofNotification reads
     * type_of_visitor as well.
     */
    private String visitor_mobile_number;
    private String type_of_visitor;

    public NotificationsModels() {
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitor_mobile_number() {
        return visitor_mobile_number;
    }

    public void setVisitor_mobile_number(String visitor_mobile_number) {
        this.visitor_mobile_number = visitor_mobile_number;
    }

    public String getType_of_visitor() {
        return type_of_visitor;
    }

    public void setType_of_visitor(String type_of_visitor) {
        this.type_of_visitor = type_of_visitor;
    }

    /**
     * Returns type_of_visitor, the same value as getType_of_visitor; no separate notification type
     * is stored, so setting the visitor type also changes this result.
     */
    public String getTypeofNotification() {
        return type_of_visitor;
    }
}
