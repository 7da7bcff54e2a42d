/*
 * Holds one staff check-in record as an id and six strings, set only by the constructor and read
 * through getters when StaffCheckInAdapter binds a row.
 */
package com.cynenix.visitor.Owner.ManageVisits;

public class StaffCheckInModel {

    private int id;

    /**
     * StaffCheckInAdapter expects date_time in yyyy-MM-dd form and check_in_time in HH:mm:ss form.
     * It shows the raw date or an empty time when they do not match, and it needs vehicle_number
     * to be non-null.
     */
    private String first_name,last_name,mobile_number,vehicle_number,date_time,check_in_time;

    public StaffCheckInModel(int id, String first_name, String last_name, String mobile_number, String vehicle_number, String date_time, String check_in_time) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.date_time = date_time;
        this.check_in_time = check_in_time;
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getCheck_in_time() {
        return check_in_time;
    }
}
