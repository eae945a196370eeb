/*
 * Shows two PatientListFragment pages, online then offline, in a ViewPager tied to a two-tab
 * TabLayout, and keeps MainActivity's action bar title matching the selected tab. Picking a tab
 * moves the pager through the tab listener, and swiping the pager moves the tab through
 * TabLayoutOnPageChangeListener. After the first layout it places the blur bar below the app bar
 * and gives both list fragments the combined height as their top margin.
 */
package com.elvarex.ortho.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.MainActivity;

import androidx.core.view.ViewCompat;
import androidx.core.graphics.ColorUtils;

import eightbitlab.com.blurview.RenderEffectBlur;

import java.util.ArrayList;

import admission.PagedFragmentAdapter;

import app.listing.PatientListFragment;

public class PatientTabFragment extends Fragment {
    /**
     * Created anew in each onCreateView; they receive topMargin only after the first layout pass.
     */
    public PatientListFragment offlineFragment, onlineFragment;
    public LinearLayout topBlurView;
    public TabLayout tabLayout;

    public PatientTabFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_patient, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Tab order must match the order the pages are added below; title logic everywhere reads
        // position 1 as Offline.
        tabLayout.addTab(tabLayout.newTab().setText("Online"));
        tabLayout.addTab(tabLayout.newTab().setText("Offline"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager pager = view.findViewById(R.id.viewPager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each list fragment gets its mode as a string, "offline" or "online".
        offlineFragment = new PatientListFragment(getContext(), "offline");
        onlineFragment = new PatientListFragment(getContext(), "online");
        fragments.add(onlineFragment);
        fragments.add(offlineFragment);

        // The page count comes from the tab count, which is 2 here.
        final PagedFragmentAdapter adapter = new PagedFragmentAdapter(getChildFragmentManager(), tabLayout.getTabCount(), fragments);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorSurface, typedValue, true);
        ColorUtils.setAlphaComponent(typedValue.data, 160);
        if (Build.VERSION.SDK_INT < 31) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            RenderScript renderScript = RenderScript.create(getContext());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // Nothing draws with the script, so its RenderScript context is released at once.
            renderScript.destroy();
        } else {
            new RenderEffectBlur();
        }
        topBlurView = view.findViewById(R.id.topBlurView);
        // Runs once, after the first layout, when the app bar and blur bar have real heights.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((MainActivity) getContext()).getSupportActionBar().setTitle(tabLayout.getSelectedTabPosition() == 1 ? "Offline" : "Online");
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBlurView.getLayoutParams();
                // Pushes the blur bar down by the app bar's measured height.
                layoutParams.setMargins(layoutParams.leftMargin, ((MainActivity) getContext()).findViewById(R.id.appbar).getHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
                topBlurView.requestLayout();

                // For an app bar of 168 px and a blur bar of 120 px, both lists get a topMargin of
                // 288.
                int topMargin =  ((MainActivity) getContext()).findViewById(R.id.appbar).getHeight() + topBlurView.getHeight();
                offlineFragment.topMargin = topMargin;
                onlineFragment.topMargin = topMargin;
                // Removed after one pass, so later changes in the app bar's height are not applied
                // again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The blur bar answers every inset pass with CONSUMED, so its offset comes only from the
        // margin set above.
        ViewCompat.setOnApplyWindowInsetsListener(topBlurView, new NoInsetsListener());
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((MainActivity) getContext()).getSupportActionBar().setTitle(tab.getPosition() == 1 ? "Offline" : "Online");
                // Keeps the pager in step with a tapped tab.
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return view;
    }
    @Override
    public void onResume() {
        // Restores the title on return from the selected tab, reading position 1 as Offline and
        // any other position as Online.
        super.onResume();
        ((MainActivity) getContext()).getSupportActionBar().setTitle(tabLayout.getSelectedTabPosition() == 1 ? "Offline" : "Online");
    }
}
