package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.OwnerModel;

/**
 * One tenant row of the admin's tenant lists: an owner row plus the tenant's id proof picture.
 */
public class TenantModel extends OwnerModel {

    private String id_proof_pic;

    public TenantModel(int id, String image, String first_name, String last_name, String flat_number, String mobile_number,
                       String vehicle_number, String adhaar_card, String email_id, String status, String wing_name, String id_proof_pic) {
        super(id, image, first_name, last_name, flat_number, mobile_number, vehicle_number, adhaar_card, email_id, status, wing_name);
        this.id_proof_pic = id_proof_pic;
    }

    public String getId_proof_pic() {
        return id_proof_pic;
    }
}
