/*
 * Holds one expected visitor's record as thirteen values that the constructor sets once and a
 * getter for each reads back. There are no setters, so a built instance does not change, and every
 * value except the numeric id is kept as a String, including the wing id.
 */
package com.cynenix.visitor.SecurityGuard.CheckInEntry;

public class ShowAllExpectedVisitsListModel {
    private int id;
    private String image;
    private String first_name;
    private String last_name;
    private String mobile_number;
    private String vehicle_number;
    private String address;
    private String adhaar_card;
    private String email_id;
    private String visitor_status;
    private String expected_visitor_flat_number;
    private String wing_id;
    private String wing_name;

    /**
     * Arguments are stored in the order they are passed, and the twelve after id are all Strings,
     * so swapping two of them still compiles and silently files a value under the wrong getter;
     * wing_id comes before wing_name here.
     */
    public ShowAllExpectedVisitsListModel(int id, String image, String first_name, String last_name, String mobile_number, String vehicle_number, String address, String adhaar_card, String email_id, String visitor_status, String expected_visitor_flat_number, String wing_id, String wing_name) {
        this.id = id;
        this.image = image;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.address = address;
        this.adhaar_card = adhaar_card;
        this.email_id = email_id;
        this.visitor_status = visitor_status;
        this.expected_visitor_flat_number = expected_visitor_flat_number;
        this.wing_id = wing_id;
        this.wing_name = wing_name;
    }

    /**
     * The id is a primitive int, so it always holds a number, even when the String fields are
     * null.
     */
    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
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

    public String getAddress() {
        return address;
    }

    public String getAdhaar_card() {
        return adhaar_card;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getVisitor_status() {
        return visitor_status;
    }

    public String getExpected_visitor_flat_number() {
        return expected_visitor_flat_number;
    }

    public String getWing_id() {
        return wing_id;
    }

    public String getWing_name() {
        return wing_name;
    }
}
