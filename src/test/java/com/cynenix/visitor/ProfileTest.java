/*
 * Tests the profile-edit screen that opens from the tenant drawer's header: loading the stored
 * profile, picking a new picture, saving name and email, and refusing bad input. The save test
 * delivers a picked image through a content-resolver stream and an activity result. It then
 * fetches the picture URL the backend stored and compares its bytes with a JPEG the test encodes
 * itself. It also checks that the tenant home later shows the new full name. The validation test
 * checks the field errors and requires that no screen starts and the stored email is unchanged.
 */
package com.cynenix.visitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenix.visitor.Owner.UpdateUserProfileActivity;
import com.cynenix.visitor.Tenant.TenantActivity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import static com.cynenix.visitor.PasswordTest.fill;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    /**
     * A non-empty user name shows the home's profile load has finished, which the drawer header
     * depends on.
     */
    private TenantActivity tenantHome() {
        TenantActivity home = start(TenantActivity.class);
        waitFor("the profile", () -> ((TextView) home.findViewById(R.id.user_name)).getText().length() > 0);
        return home;
    }

    /**
     * Signs in as the seeded tenant, taps the header layout, and starts the edit screen with the
     * intent that the tap produced. It returns only once the first name has been filled from the
     * backend.
     */
    private UpdateUserProfileActivity fromTheDrawerHeader() {
        signIn("9000000004", "Tenant", "1", "1", "101");
        TenantActivity home = tenantHome();
        ((NavigationView) home.findViewById(R.id.tenant_navigationView)).getHeaderView(0)
                .findViewById(R.id.tenant_ly).performClick();
        UpdateUserProfileActivity a = start(UpdateUserProfileActivity.class, nextStarted());
        waitFor("the profile", () -> text(a, R.id.first_name).equals("Neha"));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theNewNamePictureAndEmailAreSavedAndTheDashboardShowsThem() throws Exception {
        UpdateUserProfileActivity a = fromTheDrawerHeader();
        assertEquals("neha@example.com", text(a, R.id.email));
        // Kept so the test can show later that saving replaced the stored picture.
        String oldPicture = backend.db.one("user", "mobile", "9000000004").get("profile_pic");

        // Tapping the picture must launch an ACTION_PICK intent, which the test answers by hand
        // below.
        a.findViewById(R.id.profile_image).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 bitmap filled with one colour, encoded as a lossless PNG, is what the content
        // resolver will serve for the picked URI.
        Bitmap picked = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        // what the screen uploads: the picked picture as a JPEG
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The expected upload is built by decoding that PNG and recompressing it as JPEG at
        // quality 80. The byte comparison further down holds only if the screen encodes the
        // picture the same way.
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // The stream is registered before the result is delivered, so the URI can already be read
        // while the result is handled.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // Hands the screen the picker's reply carrying the picture's URI, as if the gallery had
        // returned.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        fill(a, R.id.first_name, "Nehal");
        fill(a, R.id.email, "nehal@example.com");
        a.findViewById(R.id.btn_update).performClick();
        waitForToast("Profile updated successfully");
        Intent home = nextStarted();
        assertEquals(TenantActivity.class.getName(), home.getComponent().getClassName());

        Map<String, String> user = backend.db.one("user", "mobile", "9000000004");
        assertEquals("nehal@example.com", user.get("email"));
        // The stored picture must be a new URL, and opening that URL must serve exactly the
        // expected JPEG bytes.
        assertNotEquals(oldPicture, user.get("profile_pic"));
        assertTrue(user.get("profile_pic").length() > 45);
        try (InputStream served = new URL(user.get("profile_pic")).openStream()) {
            assertArrayEquals(jpeg.toByteArray(), served.readAllBytes());
        }
        // Restarts the home with the intent the update produced. The header must then join the new
        // first name with the unchanged last name.
        TenantActivity again = start(TenantActivity.class, home);
        waitFor("the new name", () -> text(again, R.id.user_name).equals("Nehal Joshi"));
    }

    @Test
    public void anEmptyNameOrABadEmailIsNotSent() {
        UpdateUserProfileActivity a = fromTheDrawerHeader();
        // A last name of one space is treated as empty.
        fill(a, R.id.last_name, " ");
        a.findViewById(R.id.btn_update).performClick();
        assertEquals("Please Enter Last Name", ((EditText) a.findViewById(R.id.last_name)).getError().toString());
        fill(a, R.id.last_name, "Joshi");
        // An email without an at sign gets its own field error.
        fill(a, R.id.email, "neha.example.com");
        a.findViewById(R.id.btn_update).performClick();
        assertEquals("Please Enter Valid Email", ((EditText) a.findViewById(R.id.email)).getError().toString());
        // After idling, nothing may have started and the stored email keeps its old value.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("neha@example.com", backend.db.one("user", "mobile", "9000000004").get("email"));
    }
}
