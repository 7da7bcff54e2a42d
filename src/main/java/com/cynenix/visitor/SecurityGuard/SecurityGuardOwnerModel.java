/*
 * Holds one resident row: an int id and twelve strings covering the photo URL, names, flat,
 * contact, vehicle, ID card, status, wing and user type. All fields are set once in the
 * constructor and exposed only through getters, with no setters. SecurityGuardOwnerListAdapter
 * reads these getters to fill each card, and uses getType to decide whether the details button is
 * shown.
 */
package com.cynenix.visitor.SecurityGuard;

public class SecurityGuardOwnerModel {

    private int id;
    private String image;
    private String first_name;
    private String last_name;
    private String flat_number;
    private String mobile_number;
    private String vehicle_number;
    private String adhaar_card;
    private String email_id;
    private String status;
    private String wing_name;
    /**
     * The adapter shows the details button for exactly "Tenant" and hides it for exactly "Owner".
     */
    private String type;
    private String wing_id;

    /**
     * Twelve of the parameters are String, so passing them in the wrong order still compiles and
     * puts values in the wrong fields; type_ is the twelfth argument and wing_id is the last.
     */
    public SecurityGuardOwnerModel(int id,String image, String first_name, String last_name, String flat_number,
                                   String mobile_number,String vehicle_number, String adhaar_card, String email_id,
                                   String status, String wing_name,String type_,String wing_id) {
        this.id = id;
        this.image = image;
        this.first_name = first_name;
        this.last_name = last_name;
        this.flat_number = flat_number;
        this.mobile_number = mobile_number;
        this.vehicle_number = vehicle_number;
        this.adhaar_card = adhaar_card;
        this.email_id = email_id;
        this.status = status;
        this.wing_name = wing_name;
        this.type = type_;
        this.wing_id = wing_id;
    }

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

    public String getWing_name() {
        return wing_name;
    }

    public String getType() {
        return type;
    }

    public String getWing_id() {
        return wing_id;
    }
}
