package app.status.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.RalveRel.videoplayer.R;
import com.google.android.material.tabs.TabLayout;

import i.n.c.c0;
import i.n.c.h0;
import i.n.c.m_2;

import java.util.ArrayList;

/**
 * Hosts a tab pager with the downloaded videos and downloaded images.
 */
public class WpSaveFragment extends m_2 {

    public TabLayout tabLayout;
    public SectionsPagerAdapter pagerAdapter;
    public ArrayList<String> tabTitles;
    public ViewPager viewPager;

    @Override
    public void O(Bundle savedInstanceState) {
        super.O(savedInstanceState);
        if (this.g != null) {
            this.g.getString("param1");
            this.g.getString("param2");
        }
    }

    @Override
    public View S(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_wp_save, container, false);
        this.tabTitles = new ArrayList<>();
        this.tabTitles.add("Video");
        this.tabTitles.add("Image");

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.container);

        // The fragments and titles lists must stay the same length and in the same order, because
        // a title is looked up by the index of its fragment.
        this.pagerAdapter = new SectionsPagerAdapter(i());
        this.pagerAdapter.fragments.add(new DownloadVideoFragment());
        this.pagerAdapter.titles.add("Videos");
        this.pagerAdapter.fragments.add(new DownloadImageFragment());
        this.pagerAdapter.titles.add("Images");
        viewPager.setAdapter(this.pagerAdapter);
        // This runs after setAdapter so the tabs take their labels from the adapter ("Videos",
        // "Images").
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * The page count comes from fragments. A titles list shorter than fragments makes e throw on
     * the missing index.
     */
    public class SectionsPagerAdapter extends h0 {
        public ArrayList<m_2> fragments = new ArrayList<>();
        public ArrayList<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(c0 fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence e(int position) {
            return this.titles.get(position);
        }

        @Override
        public m_2 l(int i) {
            return (m_2) this.fragments.get(i);
        }

        @Override
        public int c() {
            return this.fragments.size();
        }
    }
}
