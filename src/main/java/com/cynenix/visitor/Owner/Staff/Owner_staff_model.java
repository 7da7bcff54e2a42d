/*
 * Holds one staff record as plain values, set once in the constructor and exposed only through
 * getters, so a record never changes after it is built. The adapter reads the name, contact,
 * category, address, vehicle, picture and per-flat status fields; the id, society-wise status, ID
 * proof number and document picture are carried but not read there.
 */
package com.cynenix.visitor.Owner.Staff;

public class Owner_staff_model {
    private int staff_id;
    private String staff_status_flat_wise;
    private String admin_status_society_wise;
    private String staff_profile_pic;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String mobile_number;
    private String email;

    /**
     * Takes fourteen values in a fixed order; thirteen are Strings, so swapping two of them still
     * compiles and silently puts data in the wrong field.
     */
    public Owner_staff_model(int staff_id, String staff_status_flat_wise, String admin_status_society_wise, String staff_profile_pic, String first_name, String middle_name, String last_name, String mobile_number, String email, String staff_category, String address, String vehicle_number, String id_proof_no, String document_pic) {
        this.staff_id = staff_id;
        this.staff_status_flat_wise = staff_status_flat_wise;
        this.admin_status_society_wise = admin_status_society_wise;
        this.staff_profile_pic = staff_profile_pic;
        this.first_name = first_name;
        this.middle_name = middle_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.email = email;
        this.staff_category = staff_category;
        this.address = address;
        this.vehicle_number = vehicle_number;
        this.id_proof_no = id_proof_no;
        this.document_pic = document_pic;
    }

    public int getStaff_id() {
        return staff_id;
    }

    public String getStaff_status_flat_wise() {
        return staff_status_flat_wise;
    }

    public String getAdmin_status_society_wise() {
        return admin_status_society_wise;
    }

    public String getStaff_profile_pic() {
        return staff_profile_pic;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public String getStaff_category() {
        return staff_category;
    }

    public String getAddress() {
        return address;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getId_proof_no() {
        return id_proof_no;
    }

    public String getDocument_pic() {
        return document_pic;
    }

    /**
     * These fields are declared after the getters, which Java allows because field scope covers
     * the whole class; the constructor still assigns every one of them.
     */
    private String staff_category;
    private String address;
    private String vehicle_number;
    private String id_proof_no;
    private String document_pic;
}
