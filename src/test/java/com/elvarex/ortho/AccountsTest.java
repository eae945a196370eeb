/*
 * Robolectric tests that drive the login tab screen through its two fragments: they type into the
 * fields, click a button, then idle the main looper so the auth callbacks and toasts have landed
 * before the asserts. start() gives every test a signed-out auth instance, the media read
 * permissions and a fresh LoginTabActivity, and the helpers type(), signUp() and logIn() work on
 * that activity's fragments. Each test signs up with its own email address. The tests check
 * sign-up validation, login, password reset, Google sign-in and permission requests, which all end
 * in HomeActivity being started, and finally the home screen's unit list and OT button.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;


import com.elvarex.ortho.activities.HomeActivity;
import com.elvarex.ortho.activities.LoginTabActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.OTActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.listing.LoginFragment;
import app.listing.SignUpFragment;

/** Sign up, log in, reset password and Google sign-in, then the home screen's unit picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Built anew in start() for every test; login() and signUp() find their fragments through its
     * support fragment manager.
     */
    AppCompatActivity activity;

    @Before
    public void start() {
        // Signing out first matters, because signedInUserSkipsTheForm shows that a signed-in user
        // makes LoginTabActivity jump straight to HomeActivity instead of showing the form.
        FirebaseAuth.getInstance().signOut();
        // Granting these before the activity is built keeps it from requesting them.
        // grantingThePermissionsTheLoginAsksFor denies them to get the request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        activity = Robolectric.buildActivity(LoginTabActivity.class).setup().get();
    }

    /**
     * Both fragments use the same view ids (username, password1), so the flag alone decides which
     * form receives the text.
     */
    void type(int id, String text, boolean signUp) {
        ((EditText) (signUp ? signUp() : login()).getView().findViewById(id)).setText(text);
    }

    /**
     * The login form is the first fragment the manager lists, and the sign-up form the second.
     */
    LoginFragment login() {
        return (LoginFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    SignUpFragment signUp() {
        return (SignUpFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    void signUp(String email, String password, String confirm) {
        type(R.id.username, email, true);
        type(R.id.password1, password, true);
        type(R.id.confirmPassword, confirm, true);
        signUp().getView().findViewById(R.id.submitButton).performClick();
        // Runs the click's posted work, so that any toast or sign-in result exists before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void logIn(String email, String password) {
        type(R.id.username, email, false);
        type(R.id.password1, password, false);
        login().getView().findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signUpChecksPasswordsThenCreatesTheAccount() {
        // If the confirmation differs, no toast is shown and no account is created.
        signUp("a@ward.org", "secret1", "secret2");
        assertNull(ShadowToast.getLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        signUp("", "secret1", "secret1");
        assertEquals("Enter your email ID", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // "short" has five characters, one under the six-character minimum in the toast.
        signUp("a@ward.org", "short", "short");
        assertEquals("Password needs to be 6 or more characters", ShadowToast.getTextOfLatestToast());

        signUp("a@ward.org", "secret1", "secret1");
        // On success the toast shows the new user's uid, so the current user has to exist by then.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), ShadowToast.getTextOfLatestToast());

        // Signing up again with an address already registered gets the generic failure toast.
        signUp("a@ward.org", "secret1", "secret1");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInOpensHomeOnlyWithTheRightPassword() {
        // The account is created and then signed out, so the login form has to authenticate
        // against it.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("b@ward.org", "secret1");
        FirebaseAuth.getInstance().signOut();

        logIn("b@ward.org", "");
        assertEquals("Enter your email ID and password", ShadowToast.getTextOfLatestToast());

        logIn("b@ward.org", "wrong12");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        // A wrong password starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        logIn("b@ward.org", "secret1");
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserSkipsTheForm() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("c@ward.org", "secret1");
        // Built while the account from the line above is signed in, so the form is skipped on
        // launch.
        Activity again = Robolectric.buildActivity(LoginTabActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingThePermissionsTheLoginAsksForOpensHome() {
        // Denies exactly the permissions the login fragment lists, so that the new activity has to
        // ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions((String[]) login().permissions.toArray(new String[0]));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("f@ward.org", "secret1");
        Activity again = Robolectric.buildActivity(LoginTabActivity.class).setup().get();
        // the system asks the user, and home waits for the answer
        List<String> started = new ArrayList<>();
        // Drains every started intent. The LinkedHashSet on the next line drops repeats and keeps
        // first-seen order, so the assert holds as long as only permission requests were started,
        // however many, and HomeActivity was not.
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) started.add(next.getAction());
        assertEquals(List.of("android.content.pm.action.REQUEST_PERMISSIONS"), new ArrayList<>(new java.util.LinkedHashSet<>(started)));

        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordNeedsAnEmail() {
        // With the email field empty, the reset link is refused with a toast.
        login().getView().findViewById(R.id.forgotPassword).performClick();
        assertEquals("Enter your email ID", ShadowToast.getTextOfLatestToast());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("d@ward.org", "secret1");
        type(R.id.username, "d@ward.org", false);
        login().getView().findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Check your email for reset link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInTurnsTheIdTokenIntoAFirebaseSignIn() {
        ((android.view.ViewGroup) login().getView().findViewById(R.id.google_button)).getChildAt(0).performClick();
        // The click on the Google button's first child starts an activity for a result. Its intent
        // is kept so that the fake result can be matched to it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Builds an account that carries the id token "google-id-token". It is returned under the
        // "googleSignInAccount" extra, as a sign-in result would be.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", "google-id-token", "e@ward.org", "E", null, null, null, 0L, "e", new java.util.HashSet<>());
        Intent result = new Intent().putExtra("googleSignInAccount", account);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theManifestDeclaresEachPermissionTheLoginRequests() throws Exception {
        // Package info requested with GET_PERMISSIONS fills requestedPermissions from the
        // manifest.
        String[] declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(java.util.Arrays.asList(declared).containsAll(login().permissions));
    }

    @Test
    public void homePicksTheUnitOrOpensOtNotes() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView units = home.findViewById(R.id.unitList);
        // A click on the item at position 1 passes "unit2" as the unit extra to MainActivity.
        shadowOf(units).performItemClick(1);
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("unit2", main.getStringExtra("unit"));

        // The OT notes button opens OTActivity and not MainActivity.
        home.findViewById(R.id.otNotes).performClick();
        assertEquals(OTActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
