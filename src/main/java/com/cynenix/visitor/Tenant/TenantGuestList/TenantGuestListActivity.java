package com.cynenix.visitor.Tenant.TenantGuestList;

import com.cynenix.visitor.Owner.AddGuest.GuestList.GuestListActivity;

/**
 * The tenant's expected guests: the owner's guest list, on the flat that TenantActivity stores for
 * the tenant under the owner's names.
 */
public class TenantGuestListActivity extends GuestListActivity {
}
