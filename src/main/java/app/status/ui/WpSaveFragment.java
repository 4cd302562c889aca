/*
 * Shows a two-tab pager whose pages are a DownloadVideoFragment and a DownloadImageFragment.
 * onCreateView fills a SectionsPagerAdapter with the two fragments and their titles in matching
 * order. It then binds that adapter to the ViewPager and links the TabLayout, which takes its tab
 * labels from getPageTitle.
 */
package app.status.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.RalveRel.videoplayer.R;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class WpSaveFragment extends Fragment {

    public TabLayout tabLayout;
    public SectionsPagerAdapter pagerAdapter;
    public ArrayList<String> tabTitles;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_wp_save, container, false);
        this.tabTitles = new ArrayList<>();
        this.tabTitles.add("Video");
        this.tabTitles.add("Image");

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.container);

        // The child fragment manager is used because the pages live inside this fragment's view.
        // The adapter and both page fragments are created again on every onCreateView.
        this.pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        // Each fragment is added right before its title so both lists share indexes: index 0 is
        // Videos and index 1 is Images.
        this.pagerAdapter.fragments.add(new DownloadVideoFragment());
        this.pagerAdapter.titles.add("Videos");
        this.pagerAdapter.fragments.add(new DownloadImageFragment());
        this.pagerAdapter.titles.add("Images");
        viewPager.setAdapter(this.pagerAdapter);
        // setupWithViewPager makes one tab per page and labels it from getPageTitle, so the tabs
        // read Videos and Images.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * The page count comes from fragments. A titles list shorter than fragments makes getPageTitle throw on
     * the missing index.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public ArrayList<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for that index rather than building a new fragment.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // After onCreateView this is 2, so the pager asks only for positions 0 and 1.
            return this.fragments.size();
        }
    }
}
