package com.cynenix.visitor.Admin.StaffList;

/**
 * One staff member of the society, as the admin's staff list shows it.
 */
public class AdminStaffModel {

    private String staff_profile_pic;
    private String first_name;
    private String middle_name;
    private String last_name;
    private String mobile_number;
    private String email;
    private String staff_category;
    private String address;
    private String vehicle_number;
    private String staff_status;

    public AdminStaffModel(String staff_profile_pic, String first_name, String middle_name, String last_name, String mobile_number, String email, String staff_category, String address, String vehicle_number, String staff_status) {
        this.staff_profile_pic = staff_profile_pic;
        this.first_name = first_name;
        this.middle_name = middle_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.email = email;
        this.staff_category = staff_category;
        this.address = address;
        this.vehicle_number = vehicle_number;
        this.staff_status = staff_status;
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

    public String getStaff_status() {
        return staff_status;
    }
}
