/*
 * Holds one notification as plain strings for AdminNotificationAdapter, with public fields and
 * matching getters and setters. The adapter reads the message, visitor mobile number, sent date,
 * read status and visitor type from it.
 */
package com.cynenix.visitor.Admin.managenotification;

public class AdminNotificationModel {
    /**
     * notify_id and mobile_no are only set and read through their own accessors; the adapter does
     * not read them.
     */
    public String notify_id;
    public String mobile_no;

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getVisitor_mobile_no() {
        return visitor_mobile_no;
    }

    public void setVisitor_mobile_no(String visitor_mobile_no) {
        this.visitor_mobile_no = visitor_mobile_no;
    }

    /**
     * Returns the read flag; AdminNotificationAdapter shows "1" as read and "0" as unread, so it
     * must be set to a non-null value before the row is bound.
     */
    public String getNotify_status() {
        return notify_status;
    }

    public void setNotify_status(String notify_status) {
        this.notify_status = notify_status;
    }

    public String getNotification_msg() {
        return notification_msg;
    }

    public void setNotification_msg(String notification_msg) {
        this.notification_msg = notification_msg;
    }

    public String getType_of_visitor() {
        return type_of_visitor;
    }

    public void setType_of_visitor(String type_of_visitor) {
        this.type_of_visitor = type_of_visitor;
    }

    public String getNotification_sent_date_time() {
        return notification_sent_date_time;
    }

    public void setNotification_sent_date_time(String notification_sent_date_time) {
        this.notification_sent_date_time = notification_sent_date_time;
    }

    /**
     * These fields stay null until their setters run or they are assigned directly, which is
     * possible because they are public.
     */
    public String visitor_mobile_no;
    public String notify_status;
    public String notification_msg;
    public String type_of_visitor;
    public String notification_sent_date_time;
}
