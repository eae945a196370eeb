package com.elvarex.ortho.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.listing.OtNotesFragment;

import com.elvarex.ortho.R;

/**
 * Hosts the OT notes fragment in a single container.
 */
public class OTActivity extends androidx.appcompat.app.AppCompatActivity {

     public View fragmentHost;
     
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otactivity);
        fragmentHost=(View)findViewById(R.id.fragment_host);

        // Fixed id used as the fragment container
        ((FrameLayout)findViewById(R.id.fragment_host)).setId(10101010);

        // Only add the fragment on first creation, not when state is restored
        if(savedInstanceState == null) {
            final OtNotesFragment fragment = new OtNotesFragment();
            final FragmentManager fm = getSupportFragmentManager();
            final androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            // Must match the id set above or the add cannot find its container.
            ft.add(10101010, fragment);
            ft.commit();
        }
    }

}
