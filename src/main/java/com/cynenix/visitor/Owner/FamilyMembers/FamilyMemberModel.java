/*
 * Holds one family member's details as strings plus a numeric id, all set once through the
 * constructor and read through getters, with no setters. The adapter reads the image, the status
 * and the text fields for each row. The id and user type are not read there. Status is expected to
 * be one of "active", "deactive", "pending" or "reject" for the adapter to colour its dot.
 */
package com.cynenix.visitor.Owner.FamilyMembers;

public class FamilyMemberModel {
    private int id;
    private String image,first_name,last_name,flat_number,mobile_number,vehicle_number,adhaar_card,email_id, status,user_type,wing_name;
    /**
     * Parameter order matters because every value except id is a String. Swapping two arguments
     * compiles and silently puts text in the wrong fields.
     */
    public FamilyMemberModel(int id, String image, String first_name, String last_name, String flat_number, String mobile_number, String vehicle_number, String adhaar_card, String email_id, String status, String user_type, String wing_name) {
        this.id=id;
        this.image = image;
        this.first_name = first_name;
        this.last_name = last_name;
        this.flat_number = flat_number;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.adhaar_card = adhaar_card;
        this.email_id = email_id;
        this.status = status;
        this.user_type = user_type;
        this.wing_name=wing_name;
    }

    /**
     * The adapter does not read this id. It is available to code that handles a clicked position.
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

    public String getFlat_number() {
        return flat_number;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getAdhaar_card() {
        return adhaar_card;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getWing_name() {
        return wing_name;
    }
}
