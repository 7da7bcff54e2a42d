/*
 * Holds one pending guest check-in entry as eight values fixed at construction and exposed only
 * through getters, so an instance never changes after it is built. PendingGuestCheckInEntryAdapter
 * reads the name, contact, vehicle, flat and time fields to fill a card.
 */
package com.cynenix.visitor.SecurityGuard.PendingGuestCheckInEntry;

public class PendingGuestCheckInEntryModel {

    private int id;
    private String first_name;
    private String last_name;
    private String mobile_number;
    private String vehicle_number;
    private String flat_number;
    /**
     * Expected as year-month-day text. The adapter reformats it for display and falls back to this
     * raw text when it cannot be parsed.
     */
    private String date_time;
    private String check_in_time;

    public PendingGuestCheckInEntryModel(int id, String first_name, String last_name, String mobile_number, String vehicle_number, String flat_number, String date_time, String check_in_time) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.flat_number = flat_number;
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

    public String getFlat_number() {
        return flat_number;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getCheck_in_time() {
        return check_in_time;
    }
}
