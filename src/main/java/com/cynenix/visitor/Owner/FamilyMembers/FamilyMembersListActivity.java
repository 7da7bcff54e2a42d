package com.cynenix.visitor.Owner.FamilyMembers;

import android.content.Intent;

import com.cynenix.visitor.Owner.AddGuest.Add_Tenant.TenantListActivity;
import com.cynenix.visitor.R;

/**
 * The family members of the owner's flat; "Add Family Member" looks a registered mobile number up
 * and opens AddExistingFamilyMemberActivity for it. The list and the look-up are TenantListActivity's.
 */
public class FamilyMembersListActivity extends TenantListActivity {

    private static final String URL_FAMILY_MEMBER_LIST = "http://visitor-api.example/bhagwan/owner/family_members/family_members_registration.php?apicall=show_family_member_list";
    private static final String URL_TO_GET_USER_DETAILS = "http://visitor-api.example/bhagwan/admin/show_existing_user_details.php";

    public FamilyMembersListActivity() {
        super(R.layout.activity_family_members_list, R.id.recyclerview_family_member_list, R.id.btn_add_family_member,
                URL_FAMILY_MEMBER_LIST, URL_TO_GET_USER_DETAILS, "Add Family Member");
    }

    @Override
    protected Intent addExistingUser(String mobile) {
        Intent intent = new Intent(this, AddExistingFamilyMemberActivity.class);
        intent.putExtra(AddExistingFamilyMemberActivity.EXTRA_MOBILENUMBER, mobile);
        return intent;
    }
}
