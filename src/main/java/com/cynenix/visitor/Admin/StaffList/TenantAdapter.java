/*
 * Shows tenant rows through OwnerAdapter, the adapter of the owner list.
 */
package com.cynenix.visitor.Admin.StaffList;

import android.content.Context;

import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.OwnerAdapter;
import com.cynenix.visitor.Admin.manageresidentdirectory.ownerlist.OwnerModel;
import com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist.TenantModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The admin's tenant rows, shown as the owner rows are.
 */
public class TenantAdapter extends OwnerAdapter {

    public TenantAdapter(Context context, List<TenantModel> list) {
        // The tenants are copied into a new list typed as OwnerModel, so the adapter keeps a
        // snapshot and later changes to the caller's list do not reach it.
        super(context, new ArrayList<OwnerModel>(list));
    }
}
