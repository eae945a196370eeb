/*
 * Hosts two note lists in a ViewPager under an Online/Offline tab bar and keeps tabs, pages and
 * the action bar title in step. onCreateView builds the tabs and pages, then wires both
 * directions: swipes move the tab indicator and tab taps move the pager. A one-shot layout
 * listener drops the blur bar below the app bar and saves the combined height to shared
 * preferences for the notes list. Every title update casts the context to MainActivity, so the
 * fragment must be attached to that activity.
 */
package com.elvarex.ortho.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.MainActivity;

import app.listing.NoteListFragment;
import app.listing.NotesFragment;

import admission.PagedFragmentAdapter;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import eightbitlab.com.blurview.RenderEffectBlur;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class DailyNotesTabFragment extends Fragment {
    public NotesFragment notesFragment;
    public TabLayout tabLayout;
    public LinearLayout topBlurView;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restores the title when the fragment comes back. It relies on tabLayout set in onCreateView,
     * which the lifecycle runs before onResume. Tab index 1 gives "Offline", any other index
     * "Online".
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity ctx = (MainActivity) getContext();
        ctx.getSupportActionBar().setTitle(tabLayout.getSelectedTabPosition()==1 ? "Offline" : "Online");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        View root = inflater.inflate(R.layout.fragment_tab_patient, container, false);
        tabLayout = root.findViewById(R.id.tabLayout);
        // Tab order fixes the index rule used for titles: "Online" is 0 and "Offline" is 1.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("Online");
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("Offline");
        tabLayout.addTab(tab2);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        PagedFragmentAdapter adapter;
        final ViewPager viewPager = root.findViewById(R.id.viewPager);

        // Notes
        notesFragment=new NotesFragment();
        // Page order must match the tabs: NoteListFragment is page 0 under "Online" and
        // notesFragment is page 1 under "Offline".
        fragments.add(new NoteListFragment());
        fragments.add(notesFragment);
        // The page count comes from the tab count, 2 here, so tabs and fragments must be added in
        // pairs.
        adapter = new PagedFragmentAdapter(getChildFragmentManager(), tabLayout.getTabCount(), fragments);

        viewPager.setAdapter(adapter);
        // Moves the tab indicator when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Runs on taps and on indicator moves caused by swiping. It updates the title with the
            // same index rule and moves the pager, which does nothing when the page is already
            // shown.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MainActivity ctx = (MainActivity) getContext();
                ctx.getSupportActionBar().setTitle(tab.getPosition()==1?"Offline" : "Online");
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Register the tab listener only once
        tabLayout.addOnTabSelectedListener(tabListener);

        TypedValue colorSurface = new TypedValue();
        // With resolveRefs true, a theme attribute that points to a resource is followed, so data
        // holds the final colour value.
        getContext().getTheme().resolveAttribute(R.attr.colorSurface, colorSurface, true);
        ColorUtils.setAlphaComponent(colorSurface.data, 0x60);

        // Below API 31 the blur is set up with RenderScript.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Context context = getContext();
            new Paint(Paint.FILTER_BITMAP_FLAG);
            RenderScript renderScript = RenderScript.create(context);
            ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // Nothing draws with the script, so its RenderScript context is released at once.
            renderScript.destroy();
        } else {
            new RenderEffectBlur();
        }

        topBlurView = root.findViewById(R.id.topBlurView);
        // The heights read here are only non-zero after layout, hence a global layout listener
        // rather than reading them in onCreateView.
        root.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ((MainActivity)getContext()).getSupportActionBar().setTitle(tabLayout.getSelectedTabPosition()==1 ? "Offline" : "Online");
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topBlurView.getLayoutParams();
                                // Sets the blur bar's top margin to the app bar height, so it sits
                                // just below it. The other margins are kept.
                                params.setMargins(params.leftMargin,  ((MainActivity)getContext()).findViewById(R.id.appbar).getHeight(), params.rightMargin, params.bottomMargin);
                                topBlurView.requestLayout();

                                // Store the app bar plus blur bar height for the notes list
                                int offset=((MainActivity)getContext()).findViewById(R.id.appbar).getHeight();
                                // Example: an app bar of 168 px and a blur bar of 48 px store 216.
                                // The blur bar height is measured in the current pass, before the
                                // new margin is laid out.
                                int padding= (offset)+topBlurView.getHeight();
                                // commit writes synchronously, so the value is on disk before this
                                // returns.
                                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("notesPadding",padding).commit();
                                // Removing the listener makes all of this run once, on the first
                                // layout pass.
                                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });

        // Makes topBlurView consume its window insets rather than pass them on.
        ViewCompat.setOnApplyWindowInsetsListener(topBlurView, new InsetsListener());
        return root;
    }
}
