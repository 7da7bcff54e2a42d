/*
 * Holds one staff check-out record as an id plus strings for name, mobile, vehicle, and the
 * check-in and check-out dates and times. They are set only by the constructor and read by
 * StaffCheckOutAdapter through getters.
 */
package com.cynenix.visitor.Owner.ManageVisits;

public class StaffCheckOutModel {

    private int id;

    /**
     * StaffCheckOutAdapter parses both date fields as yyyy-MM-dd and both time fields as HH:mm:ss,
     * falling back to raw dates or empty times. It treats a vehicle_number of "" or "null" as
     * absent.
     */
    private String first_name,last_name,mobile_number,vehicle_number,check_in_date_time,check_out_date_time,check_in_time,check_out_time;

    public StaffCheckOutModel(int id, String first_name, String last_name, String mobile_number, String vehicle_number, String check_in_date_time, String check_out_date_time, String check_in_time, String check_out_time) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.check_in_date_time = check_in_date_time;
        this.check_out_date_time = check_out_date_time;
        this.check_in_time = check_in_time;
        this.check_out_time = check_out_time;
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

    public String getCheck_in_date_time() {
        return check_in_date_time;
    }

    public String getCheck_out_date_time() {
        return check_out_date_time;
    }

    public String getCheck_in_time() {
        return check_in_time;
    }

    public String getCheck_out_time() {
        return check_out_time;
    }
}
