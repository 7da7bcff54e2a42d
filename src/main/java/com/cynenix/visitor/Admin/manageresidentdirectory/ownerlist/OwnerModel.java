/*
 * Holds one owner entry: an integer id and string fields for image, names, flat, contacts, status
 * and wing. Values are set only in the constructor and have no setters, and OwnerAdapter reads
 * them when binding a row.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist;

public class OwnerModel {

    private int id;
    private String image;
    private String first_name;
    private String last_name;
    private String flat_number;
    private String mobile_number;
    private String adhaar_card;
    private String email_id;
    private String status;
    private String vehicle_number;
    private String wing_name;

    /**
     * The parameter order differs from the field order because vehicle_number comes before
     * adhaar_card and email_id, so callers must pass values in this order or they land in the
     * wrong fields.
     */
    public OwnerModel(int id,String image,String first_name,String last_name,String flat_number,String mobile_number,
                      String vehicle_number,String adhaar_card,String email_id, String status,String wing_name){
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

    public String getEmail_id() { return email_id; }

    /**
     * OwnerAdapter compares this value against active, deactive, pending and reject to choose the
     * status dot colour.
     */
    public String getStatus() {
        return status;
    }

    public String getWing_name() {
        return wing_name;
    }
}
