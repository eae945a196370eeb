package com.elvarex.ortho.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.listing.OtNotesFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elvarex.ortho.R;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hosts the OT notes fragment in a single container.
 */
public class OTActivity extends androidx.appcompat.app.AppCompatActivity {

     public View fragmentHost;
     
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otactivity);
        fragmentHost=findViewById(R.id.fragment_host);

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

    // Save-as of a note's image (NoteAdapter, request 1), as MainActivity does for the daily notes: the
    // picture at the saved "downloadLink" is written as a JPEG to the Uri the user picked.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && intent != null && intent.getData() != null) {
            String link = PreferenceManager.getDefaultSharedPreferences(this).getString("downloadLink", "");
            Glide.with(this).asBitmap().load(Uri.parse(link)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    try (OutputStream out = getContentResolver().openOutputStream(intent.getData())) {
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }
}
