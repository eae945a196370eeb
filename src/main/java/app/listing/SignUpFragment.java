/*
 * Collects an email and a password typed twice. When they pass the local checks, it asks Firebase
 * Authentication to create the account, and SignUpCompleteListener reports the result. The auth
 * instance is fetched in onCreate and kept on the fragment so the listener can reach it through
 * the fragment.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.elvarex.ortho.R;

public class SignUpFragment extends Fragment {
    public Button submitButton;
    public EditText emailField;
    public EditText passwordField;
    public EditText confirmPasswordField;

    public FirebaseAuth auth;

    public SignUpFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String param1 = null;
        String param2 = null;
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
        this.auth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        this.submitButton = (Button) view.findViewById(R.id.submitButton);
        this.emailField = (EditText) view.findViewById(R.id.username);
        this.passwordField = (EditText) view.findViewById(R.id.password1);
        this.confirmPasswordField = (EditText) view.findViewById(R.id.confirmPassword);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean passwordsMatch = false;
                // The comparison is exact and case-sensitive; when the fields differ, the click
                // does nothing and shows no message.
                if(passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                    passwordsMatch = true;
                }

                if(passwordsMatch)
                {
                    String email = emailField.getText().toString();
                    String password = passwordField.getText().toString();

                    // Length is checked before the email, so a 4-character password with an empty
                    // email shows only the length message.
                    if (password.length()<6) {
                        Toast.makeText(getContext(), "Password needs to be 6 or more characters", Toast.LENGTH_SHORT).show();
                    }else if (email.isEmpty()) {
                        // An empty email gets a message, as the login's password reset does.
                        Toast.makeText(getContext(), "Enter your email ID", Toast.LENGTH_SHORT).show();
                    }else {
                        // Both checks pass here, because the earlier branches rule out an empty
                        // email and a password under six characters.
                        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(email);
                        com.google.android.gms.common.internal.Preconditions.checkNotEmpty(password);
                        // Binding to the activity removes the listener when that activity stops.
                        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(getActivity(), new SignUpCompleteListener(SignUpFragment.this));
                    }

                    }
            }
        });
        return view;
    }
}
