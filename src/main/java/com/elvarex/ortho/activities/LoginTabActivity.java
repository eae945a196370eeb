/*
 * Shows the login screen: two tabs, "Login" and "Signup", are kept in step with a ViewPager that
 * holds LoginFragment and SignUpFragment in the same order. Selecting a tab moves the pager, and
 * swiping the pager moves the tab indicator, so either gesture updates the other. On API 26 and
 * later it also registers a notification channel with the id "default". A global layout listener
 * on the window hides the logo whenever the visible display frame shrinks by more than a fixed
 * pixel amount, and shows it again otherwise.
 */
package com.elvarex.ortho.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elvarex.ortho.R;

import java.util.ArrayList;

import admission.PagedFragmentAdapter;

import app.listing.LoginFragment;

import app.listing.SignUpFragment;

import base.BaseActivity;

public class LoginTabActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_tab);
        initLayout();

        // Create the notification channel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notifications posted with the channel id "default" land here; calling
            // createNotificationChannel again on later launches with the same values does nothing.
            NotificationChannel mChannel = new NotificationChannel("default", "Default",importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

            TabLayout tabLayout = findViewById(R.id.tabLayout);
            TabLayout.Tab first = tabLayout.newTab();
        first.setText("Login");
        tabLayout.addTab(first);

            TabLayout.Tab second = tabLayout.newTab();
        second.setText("Signup");
        tabLayout.addTab(second);

            // GRAVITY_FILL spreads the two tabs evenly across the full width of the strip.
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.viewPager);

          ArrayList<Fragment> fragments = new ArrayList<>();
          fragments.add(new LoginFragment());
          fragments.add(new SignUpFragment());
            // The count passed is 2, since both tabs were added above, and it matches the two
            // fragments in the list; tab position i is meant to show fragments.get(i).
            PagedFragmentAdapter adapter = new PagedFragmentAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),fragments);
           viewPager.setAdapter(adapter);
           // Keeps the selected tab and its indicator following the page when the user swipes.
           viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public final void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 opens LoginFragment and position 1 opens SignUpFragment, matching
                    // the order the tabs and fragments were added.
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public final void onTabUnselected(TabLayout.Tab tab) {  }

                @Override
                public final void onTabReselected(TabLayout.Tab tab) {   }
            });

        final ConstraintLayout logoView = (ConstraintLayout) findViewById(R.id.logoView);

        // The listener sits on the decor view's tree, so it runs after every layout pass of the
        // whole window, including when the soft keyboard opens or closes.
        final View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Compares the root height with the height of the part of the window still
                // visible; for example a 1920 px root with a 1100 px visible frame gives 820.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                // Both heights are raw pixels, so the 244 threshold is not scaled by screen
                // density; in the example above, 820 exceeds it and the logo is removed from the
                // layout.
                if (heightDiff > 244) {
                    logoView.setVisibility(View.GONE);
                }
                else{
                    logoView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


}
