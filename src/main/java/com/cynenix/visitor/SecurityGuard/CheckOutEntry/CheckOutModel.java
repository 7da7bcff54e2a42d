/*
 * Holds one check-out record; the constructor sets every value, matching getters read them, and
 * nothing changes it after construction. CheckOutAdapter takes the date from check_in_date_time
 * and check_out_date_time and the clock time from the separate check_in_time and check_out_time
 * values.
 */
package com.cynenix.visitor.SecurityGuard.CheckOutEntry;

public class CheckOutModel {

    private int id;
    private String first_name;
    private String last_name;
    private String mobile_number;
    private String vehicle_number;
    /**
     * CheckOutAdapter calls equals on this and on vehicle_number, so both must be non-null; it
     * treats an empty string and the text "null" as no value.
     */
    private String flat_number;
    private String check_in_date_time;
    private String check_out_date_time;
    private String check_in_time;
    private String check_out_time;
    private String wing_name;
    private String wing_id;

    /**
     * wing_name comes before wing_id here, the reverse of ShowAllExpectedVisitsListModel, and the
     * eleven String parameters after id accept a swapped pair without a compile error.
     */
    public CheckOutModel(int id, String first_name, String last_name, String mobile_number, String vehicle_number, String flat_number, String check_in_date_time, String check_out_date_time, String check_in_time, String check_out_time, String wing_name, String wing_id) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.flat_number = flat_number;
        this.check_in_date_time = check_in_date_time;
        this.check_out_date_time = check_out_date_time;
        this.check_in_time = check_in_time;
        this.check_out_time = check_out_time;
        this.wing_name = wing_name;
        this.wing_id = wing_id;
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

    public String getFlat_number() {
        return flat_number;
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

    public String getWing_name() {
        return wing_name;
    }

    public String getWing_id() {
        return wing_id;
    }
}
