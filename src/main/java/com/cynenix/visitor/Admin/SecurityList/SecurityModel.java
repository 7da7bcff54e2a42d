/*
 * Immutable record of one security guard, filled once through the constructor and read through
 * getters, for example by the adapter binding a list row.
 */
package com.cynenix.visitor.Admin.SecurityList;

public class SecurityModel {
    private int id;
    private String image;
    private String first_name;
    private String last_name;
    private String address;
    private String mobile_number;
    private String adhaar_number;
    private String vehicle_number;
    private String email;
    private String status;

    /**
     * Arguments are stored as given, with no checks; the adapter later needs image, address and
     * status to be non-null.
     */
    public SecurityModel(int id, String image, String first_name, String last_name, String address, String mobile_number,
                         String adhaar_number, String vehicle_number, String email, String status) {
        this.id = id;
        this.image = image;
        this.first_name = first_name;
        this.last_name = last_name;
        this.address = address;
        this.mobile_number = mobile_number;
        this.adhaar_number = adhaar_number;
        this.vehicle_number = vehicle_number;
        this.email = email;
        this.status = status;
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

    public String getAddress() {
        return address;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getAdhaar_number() {
        return adhaar_number;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    /**
     * Returns the email field; only the getter's name differs from the field's.
     */
    public String getEmail_id() {
        return email;
    }

    public String getStatus() {
        return status;
    }
}
