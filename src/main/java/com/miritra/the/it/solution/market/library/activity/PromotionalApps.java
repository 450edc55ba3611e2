/*
 * Sets the layout, stores the activity in the static field, then gives the pager an adapter of
 * four fragments. It links the tab strip to the pager so the strip builds one tab per page, using
 * the adapter's titles.
 */
package com.miritra.the.it.solution.market.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.fragments.Games;
import com.miritra.the.it.solution.market.library.fragments.Hot;
import com.miritra.the.it.solution.market.library.fragments.New;
import com.miritra.the.it.solution.market.library.fragments.Tool;

/**
 * Promoted-apps screen: the Games, Hot, New and Tool tabs over a ViewPager. The tabs start every
 * intent through the static context, which is this activity once it is created.
 */
public class PromotionalApps extends AppCompatActivity {

    /**
     * Each onCreate overwrites it, so it points at the most recently created instance; it holds
     * null until the first one is created.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotional_apps);
        // Assigned before the adapter exists, so any fragment the pager later creates finds it
        // set.
        context = this;

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Reads the adapter's count and titles, giving four tabs labelled Games, Hot, New and Tool
        // in that order.
        tabLayout.setupWithViewPager(viewPager);
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        /**
         * The order must match getItem, because one index gives both a page's title and its
         * fragment.
         */
        private static final String[] TITLES = {"Games", "Hot", "New", "Tool"};

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Games();
                case 1:
                    return new Hot();
                case 2:
                    return new New();
                // Position 3 lands here, as would any other index, giving the Tool tab.
                default:
                    return new Tool();
            }
        }

        @Override
        public int getCount() {
            // Four pages, so the pager asks only for positions 0 to 3, which keeps getPageTitle
            // inside the array.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
