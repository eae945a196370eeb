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

import ff.c_2$a;

import i1.a0_2;
import i1.k0_2;
import i1.l0_2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Main screen with bottom navigation bound to the navigation controller of the host fragment.
 */
public class MainActivity extends BaseActivity {

      public String unit;
      

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initLayout();


            // Null when the launching intent carries no "unit" extra.
            unit = getIntent().getStringExtra("unit");


        w6.g_2 navView = (BottomNavigationView) findViewById(R.id.navigation);

        // Triggers class initialization only
        int classInit = y.a_2.a;
        View hostView;
        if (Build.VERSION.SDK_INT >= 28) {
            // API 28+ lookup that requires the view to exist, so no null check is needed on this
            // branch.
            hostView = (View) y.a_2.d.a(this, R.id.activity_main_nav_host_fragment);
        } else {
            hostView = findViewById(R.id.activity_main_nav_host_fragment);
            if (hostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        // Walk up from the host view and take the first NavController found
        ff.e_2 parents = ff.i_2.l(hostView, k0_2.a);
        l0_2 transform = l0_2.a;
        ff.c_2 controllers = ff.l.m(new ff.n_2<>(parents, transform));
        c_2$a iterator = new c_2$a(controllers);
        // Null only when no view up the parent chain has a controller, which is treated as a setup
        // error below.
        i1.i_2 navController = (i1.i_2) (!iterator.hasNext() ? null : iterator.next());
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296335");
        }

                navView.setOnItemSelectedListener(new l0.c_2(navController, 2));
        final WeakReference<w6.g_2> weakReference = new WeakReference<w6.g_2>(navView);
            // Held through a weak reference so the controller's listener list does not keep the
            // bottom bar alive after the activity goes away.
            l1.a_2 listener =
                        new l1.a_2(weakReference, navController);
            navController.p_3.add(listener);

        // Sync the bar with the current destination right away
        qe.f_2<i1.f_2> backQueue = navController.g;
        // Listeners added after a destination is already showing get no callback for it, so the
        // current one is applied by hand.
        if (!backQueue.isEmpty()) {
            i1.f_2 lastEntry = backQueue.last();
            a0_2 destination = lastEntry.b;
            lastEntry.a();
            listener.a(navController, destination);
        }

       }

      @Override
    public final void onBackPressed() {
          super.onBackPressed();
      }

          @Override
      public final boolean onCreateOptionsMenu(Menu menu) {
          MenuInflater menuInflater = getMenuInflater();
          menuInflater.inflate(R.menu.profile,menu);
          return true;
      }

      @Override
      public final boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
              case R.id.profile :
                  startActivity(new Intent(this,AboutActivity.class));
                  return true;
              default:
                  return super.onOptionsItemSelected(item);

          }
      }


    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
         // Request 1 returns a destination Uri picked by the user; without data there is nowhere
         // to write.
         if (requestCode == 1 && intent != null && intent.getData() != null) {
                     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                            // Falls back to an empty link when none was saved.
                            String link = prefs.getString("downloadLink", "");
                               com.bumptech.glide.RequestBuilder target = com.bumptech.glide.Glide.getRetriever(this).get(this).asBitmap();
                                  target.model = Uri.parse(link);
                                 target.isModelSet = true;
                                target.into((new z2.c_2<Bitmap>() {
                                     @Override
                                     public void b(Object resource) {
                                         final Bitmap resource1 = (Bitmap) resource;
                                       try {
                                             Uri filename = intent.getData();
                                             // Opened for the Uri chosen by the user; fos is
                                             // closed only when compress and flush succeed.
                                             FileOutputStream fos = (FileOutputStream) getContentResolver().openOutputStream(filename);
                                             // Quality 100 is the highest JPEG setting, so the
                                             // file is as large as it gets.
                                             resource1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                             fos.flush();
                                             fos.close();
                                         } catch (FileNotFoundException e) {
                                             e.printStackTrace();
                                         } catch (IOException e) {
                                             e.printStackTrace();
                                         }
                                     }

                                     @Override
                                     public void i(Drawable drawable) {

                                     }
                                 }));

         }
     }

}
