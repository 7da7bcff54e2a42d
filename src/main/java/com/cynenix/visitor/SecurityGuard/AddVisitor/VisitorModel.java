/*
 * Holds one visitor record as values fixed by the constructor, which VisitorAdapter reads through
 * the getters to fill a row.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

public class VisitorModel {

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

    /**
     * Values are stored unchecked. VisitorAdapter calls equals on visitor_status, vehicle_number
     * and expected_visitor_flat_number, so those must be non-null, and empty text there stands for
     * an absent vehicle or flat.
     */
    public VisitorModel(int id, String image, String first_name, String last_name, String mobile_number, String vehicle_number
    , String address, String adhaar_card, String email_id, String visitor_status, String expected_visitor_flat_number) {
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
    }


    /**
     * The id is not read by VisitorAdapter.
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

    /**
     * "expected" and "normal" are the only values VisitorAdapter reacts to.
     */
    public String getVisitor_status() {
        return visitor_status;
    }

    public String getExpected_visitor_flat_number() {
        return expected_visitor_flat_number;
    }
}
