package com.cynenix.visitor.Admin.StaffList;

import com.cynenix.visitor.SecurityGuard.Staff.Staff_security_guard_model;

/**
 * One staff member of the society, as the admin's staff list shows it: the guard's staff row
 * without the staff id, which the admin's list does not use.
 */
public class AdminStaffModel extends Staff_security_guard_model {

    public AdminStaffModel(String staff_profile_pic, String first_name, String middle_name, String last_name, String mobile_number,
                           String email, String staff_category, String address, String vehicle_number, String staff_status) {
        super(0, staff_status, staff_profile_pic, first_name, middle_name, last_name, mobile_number, email, staff_category, address, vehicle_number);
    }
}
