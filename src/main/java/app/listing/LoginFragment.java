/*
 * Login screen that signs a user into Firebase Auth by email and password or through Google
 * Sign-In. It opens HomeActivity once a user is signed in and the storage or media permissions are
 * granted. onCreate builds the permission list for the device's API level and opens HomeActivity
 * at once for an already signed-in user. It also sets up the Google client and the activity result
 * launcher. onCreateView binds the form and its three click handlers. Each sign-in path passes its
 * Task to a listener class that repeats the permission check before navigating, and
 * onRequestPermissionsResult opens HomeActivity when the first requested permission is granted.
 */
package app.listing;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.HomeActivity;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class LoginFragment extends Fragment {
    public TextView forgotPasswordView;
    public Button loginButton;
    public EditText emailField;
    /**
     * Set in onCreate. The click handlers and listeners read it, so onCreate must run before any
     * of them.
     */
    public FirebaseAuth auth;
    public EditText passwordField;
    public SignInButton googleButton;
    public GoogleSignInClient signInClient;
    /**
     * Registered in onCreate and launched by the Google button; its result goes to onSignInResult.
     */
    public ActivityResultLauncher<Intent> signInLauncher;
    /**
     * Holds two or three permission names depending on API level; hasPermissions checks every
     * entry.
     */
    public final ArrayList permissions = new ArrayList();

    /**
     * On a success status, the account's ID token becomes a Firebase credential with a null access
     * token. The sign-in task is then watched by LoginCompleteListener, bound to the activity. Any
     * other status shows "Login Unsuccessful".
     */
    private static final void onSignInResult(LoginFragment fragment, ActivityResult result) {
        Intent data = result.getData();
        GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        Status resultStatus = signInResult.getStatus();
        if (resultStatus.isSuccess()) {
            GoogleSignInAccount signedInAccount = signInResult.getSignInAccount();
            String idToken = signedInAccount.getIdToken();
            AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
            Task signIn = fragment.auth.signInWithCredential(credential);
            FragmentActivity fragmentActivity = fragment.getActivity();
            OnCompleteListener loginCompleteListener = new LoginCompleteListener(fragment);
            signIn.addOnCompleteListener(fragmentActivity, loginCompleteListener);

        } else {
            Toast.makeText(fragment.getActivity(), "Login Unsuccessful", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }

        String lastPermission;
        // From API 33 the three media permissions replace the storage pair, so the list holds
        // three entries on new devices and two on older ones.
        if (Build.VERSION.SDK_INT >= 33) {
            this.permissions.add("android.permission.READ_MEDIA_IMAGES");
            this.permissions.add("android.permission.READ_MEDIA_VIDEO");
            lastPermission = "android.permission.READ_MEDIA_AUDIO";
        } else {
            this.permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            lastPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }

        this.permissions.add(lastPermission);
        this.auth = FirebaseAuth.getInstance();
        this.hasPermissions();
        // When Firebase Auth already has a signed-in user, HomeActivity opens before the form is
        // shown, provided every permission is held. If not, hasPermissions has just requested the
        // missing ones.
        if (this.auth.getCurrentUser() != null) {
            Intent intent = new Intent(this.getActivity(), HomeActivity.class);

            boolean granted = this.hasPermissions();
            if (granted) {
                this.startActivity(intent);
            }
        }

        // Default sign-in options extended with an ID token request for the web client id.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.getString(R.string.default_web_client_id)).requestEmail().build();
        FragmentActivity activity = this.getActivity();
        this.signInClient = GoogleSignIn.getClient(activity, options);
        // registerForActivityResult must be called before the fragment is started, which is why
        // the launcher is registered here and not in the click handler.
        this.signInLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onSignInResult(this, result));
    }

    // Requests any missing permissions; true only when all are already granted.
    public final boolean hasPermissions() {
        // Collects only the permissions not yet held. For example, on API 33 with images granted
        // but video and audio not, the list gets two entries; both are requested with code 100 and
        // false is returned.
        ArrayList list = new ArrayList();
        Iterator iterator = this.permissions.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            String permission = (String) element;
            FragmentActivity activity = this.getActivity();
            int permissionCode = PackageManager.PERMISSION_GRANTED;
            if (ContextCompat.checkSelfPermission(activity, permission) != permissionCode) {
                list.add(element);
            }
        }

        if (!list.isEmpty()) {
            String[] params = new String[list.size()];
            // 100 is the request code that onRequestPermissionsResult checks for.
            int requestCode = 100;
            Object[] requested = list.toArray(params);
            // Asked through the fragment, so the answer reaches its onRequestPermissionsResult.
            this.requestPermissions((String[]) requested, requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // The adjust-resize soft input mode, so the form moves up above the keyboard.
        int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        this.getActivity().getWindow().setSoftInputMode(softInputMode);
        this.emailField = (EditText) view.findViewById(R.id.username);
        this.passwordField = (EditText) view.findViewById(R.id.password1);
        this.loginButton = (Button) view.findViewById(R.id.submitButton);
        this.forgotPasswordView = (TextView) view.findViewById(R.id.forgotPassword);
        this.googleButton = (SignInButton) view.findViewById(R.id.google_button);
        View.OnClickListener loginButtonListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LoginFragment fragment = LoginFragment.this;
                String email = fragment.emailField.getText().toString();
                String password = fragment.passwordField.getText().toString();
                FirebaseAuth firebaseAuth = fragment.auth;
                // An empty email or password gets a message, and no request is sent.
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(fragment.getContext(), "Enter your email ID and password", Toast.LENGTH_SHORT).show();
                    return;
                }
                Preconditions.checkNotEmpty(email);
                Preconditions.checkNotEmpty(password);
                // The sign-in runs asynchronously. Because the listener is added with the
                // activity, it is removed when that activity stops.
                Task signIn = firebaseAuth.signInWithEmailAndPassword(email, password);
                FragmentActivity fragmentActivity = fragment.getActivity();
                EmailLoginListener emailComplete = new EmailLoginListener(fragment);
                signIn.addOnCompleteListener(fragmentActivity, emailComplete);
            }
        };
        this.loginButton.setOnClickListener(loginButtonListener);
        this.forgotPasswordView.setOnClickListener(v -> onForgotPasswordClick(this, v));
        this.googleButton.setOnClickListener(v -> onGoogleSignInClick(this, v));

        return view;
    }

    /**
     * Sends a Firebase password-reset email to the address typed in the email field. An empty
     * field shows "Enter your email ID" instead. Only a successful send gets a confirmation,
     * through PasswordResetListener.
     */
    private static final void onForgotPasswordClick(final LoginFragment fragment, View view) {
        Context context = fragment.getContext();
        String message = "Enter your email ID";
        int duration = Toast.LENGTH_SHORT;
        String email = fragment.emailField.getText().toString();
        if (email == null || email.length() == 0) {
            Toast.makeText(context, message, duration).show();
        } else {
            FirebaseAuth auth = fragment.auth;
            email = fragment.emailField.getText().toString();
            Task reset = auth.sendPasswordResetEmail(email);
            PasswordResetListener success = new PasswordResetListener(fragment);
            reset.addOnCompleteListener(success);
        }
    }

    /**
     * Opens Google's sign-in screen through the launcher registered in onCreate; the result comes
     * back in onSignInResult.
     */
    private static final void onGoogleSignInClick(final LoginFragment fragment, View view) {
        GoogleSignInClient client = fragment.signInClient;
        Intent intent = client.getSignInIntent();

        ActivityResultLauncher<Intent> googleLauncher = fragment.signInLauncher;
        googleLauncher.launch(intent);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int permissionRequest = 100;
        // Only request code 100, used by hasPermissions, is handled. Only the first grant result
        // decides: with images granted and video denied, HomeActivity still opens.
        if (requestCode == permissionRequest) {
            // An empty result array, which Android delivers when the request is interrupted, leads
            // to no navigation.
            if (grantResults.length > 0) {
                int firstResult = grantResults[0];
                int granted = PackageManager.PERMISSION_GRANTED;
                if (firstResult == granted) {
                    this.startActivity(new Intent(this.getActivity(), HomeActivity.class));
                }
            }
        }
    }
}
