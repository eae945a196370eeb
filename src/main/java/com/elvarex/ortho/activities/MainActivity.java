/*
 * Hosts the main screen, whose bottom navigation bar is bound to the Navigation controller of the
 * nav host fragment. The options menu has a profile item that opens StatActivity. When a save-as
 * result arrives with request code 1, the activity reads the URL stored under "downloadLink" in
 * the default shared preferences, loads it as a bitmap with Glide and writes it as a JPEG to the
 * Uri the user picked.
 */
package com.elvarex.ortho.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import base.BaseActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elvarex.ortho.R;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends BaseActivity {

      /**
       * Holds the "unit" extra of the launching intent, or null if the intent had none; it is
       * public so that other code holding this activity can read it.
       */
      public String unit;
      

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initLayout();


            unit = getIntent().getStringExtra("unit");


        BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.navigation);
        // Throws IllegalStateException if the layout has no NavController under this id, so the
        // nav host fragment must be in activity_main.
        NavController navController = Navigation.findNavController(this, R.id.activity_main_nav_host_fragment);
        // Tapping a bottom item navigates to the destination whose id matches that menu item's id.
        NavigationUI.setupWithNavController(navView, navController);

       }

      @Override
    public final void onBackPressed() {
          super.onBackPressed();
      }

          @Override
      public final boolean onCreateOptionsMenu(Menu menu) {
          MenuInflater menuInflater = getMenuInflater();
          menuInflater.inflate(R.menu.profile,menu);
          // Returning true makes the inflated profile menu visible.
          return true;
      }

      @Override
      public final boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
              case R.id.profile :
                  startActivity(new Intent(this,StatActivity.class));
                  return true;
              default:
                  // Any item other than profile is left to the superclass, which returns false
                  // unless it handles the item itself.
                  return super.onOptionsItemSelected(item);

          }
      }


    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
         // Only request code 1 with a data Uri is acted on; resultCode is not checked, so any
         // result that carries a Uri starts the download.
         if (requestCode == 1 && intent != null && intent.getData() != null) {
                     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                            String link = prefs.getString("downloadLink", "");
                               com.bumptech.glide.RequestBuilder target = com.bumptech.glide.Glide.with(this).asBitmap().load(Uri.parse(link));
                                // A CustomTarget built without a size loads the bitmap at its
                                // original size, so the saved JPEG keeps the source resolution.
                                target.into((new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                     @Override
                                     public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                         // The destination is the Uri from the result intent; the
                                         // final intent parameter is captured for use here when
                                         // the load finishes.
                                         Uri filename = intent.getData();
                                         // Opened for the Uri chosen by the user; fos is
                                         // closed however compress and flush end.
                                         try (FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(filename)) {
                                             // Quality 100 is the highest JPEG setting, and any
                                             // transparency in the source is lost in this format.
                                             resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                             fos.flush();
                                         } catch (FileNotFoundException e) {
                                             // Failures are only logged; the user gets no message
                                             // and may be left with an empty or partly written
                                             // file.
                                             e.printStackTrace();
                                         } catch (IOException e) {
                                             e.printStackTrace();
                                         }
                                     }

                                     @Override
                                     public void onLoadCleared(Drawable drawable) {

                                     }
                                 }));

         }
     }

}
