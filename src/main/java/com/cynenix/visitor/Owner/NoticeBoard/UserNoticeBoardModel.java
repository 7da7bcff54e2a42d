/*
 * Holds one notice as parsed from the list response: all seven values are set in the constructor,
 * and no shown code changes them afterwards; they are read through getters only.
 */
package com.cynenix.visitor.Owner.NoticeBoard;

public class UserNoticeBoardModel {

    private int notice_id;
    /**
     * Dates are kept as the server's text and reformatted by UserNoticeBoardAdapter at bind time.
     * mobile_number holds whatever the caller passes, which the list screens take from created_id.
     */
    private String notice_titile, notice_description, notice_from_date, notice_to_date, notice_status, mobile_number;

    public UserNoticeBoardModel(int notice_id, String notice_titile, String notice_description, String notice_from_date, String notice_to_date, String notice_status, String mobile_number) {
        this.notice_id = notice_id;
        this.notice_titile = notice_titile;
        this.notice_description = notice_description;
        this.notice_from_date = notice_from_date;
        this.notice_to_date = notice_to_date;
        this.notice_status = notice_status;
        this.mobile_number = mobile_number;
    }

    public int getNotice_id() {
        return notice_id;
    }

    public String getNotice_titile() {
        return notice_titile;
    }

    public String getNotice_description() {
        return notice_description;
    }

    public String getNotice_from_date() {
        return notice_from_date;
    }

    public String getNotice_to_date() {
        return notice_to_date;
    }

    public String getNotice_status() {
        return notice_status;
    }

    public String getMobile_number() {
        return mobile_number;
    }
}
