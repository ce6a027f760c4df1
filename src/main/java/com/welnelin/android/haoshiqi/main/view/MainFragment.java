/*
 * Builds the home tab: a search box that opens SearchActivity, and a ViewPager whose pages come
 * from the server's tab list. onCreateView wires the search box from the local config, then
 * onViewCreate requests the tabs and builds the pager once, on the first finished result.
 * setupViewPager turns each tab into a fragment through SchemaKeyMap, with HomeFragment or
 * BlankFragment when that fails. It keeps tabList and the page list aligned, and records the
 * selected tab's id in the static currTabId.
 */
package com.welnelin.android.haoshiqi.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.home.newhome.BlankFragment;
import com.welnelin.android.haoshiqi.home.newhome.LBaseFragment;
import com.welnelin.android.haoshiqi.home.view.HomeFragment;
import com.welnelin.android.haoshiqi.main.model.TabListModel;
import com.welnelin.android.haoshiqi.main.repository.MainRepository;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.HotSearch;
import com.welnelin.android.haoshiqi.search.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页标签 (底部导航 "index"): 顶部搜索框, 服务端配置的横向标签 (/common/topnavigatelist),
 * 每个标签一页. 标签列表为空或请求失败时只显示首页 HomeFragment.
 */
public class MainFragment extends LBaseFragment {

    /**
     * 当前选中的顶部标签 id, 用于埋点路由 "index-id_&lt;id&gt;"
     */
    public static int currTabId;

    /**
     * Public and filled in onCreateView; setupViewPager relies on viewPager and titleStrip being
     * set before the tab list arrives.
     */
    public ViewPager viewPager;
    public PagerSlidingTabStrip titleStrip;
    public TabAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's own root layout parameters are not applied by
        // this call.
        View view = inflater.inflate(R.layout.fragment_main_tabs, null);
        viewPager = view.findViewById(R.id.viewPager);
        titleStrip = view.findViewById(R.id.pst_home);
        TextView searchView = view.findViewById(R.id.tv_search);

        // Built once, so the hint and url are fixed when the view is created and reused on every
        // tap.
        final Intent intent = new Intent(getActivity(), SearchActivity.class);
        // Without a config or a non-empty hint the box keeps its layout text and the intent
        // carries no extras.
        Config config = Config.getLocalConfig();
        if (config != null) {
            HotSearch hotSearch = config.getHotSearch();
            if (hotSearch != null && !TextUtils.isEmpty(hotSearch.getValue())) {
                searchView.setText(hotSearch.getValue());
                intent.putExtra("searchHint", hotSearch.getValue());
                intent.putExtra("searchUrl", hotSearch.getUrl());
            }
        }
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        // The request always sends sourceType "1"; no other parameter is added here.
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceType", "1");
        MainRepository.getInstance().getTabList(params).observe(this, new Observer<Resource<TabListModel>>() {
            @Override
            public void onChanged(@Nullable Resource<TabListModel> resource) {
                // Loading states are skipped, so only a finished result, success or failure,
                // builds the pager.
                if (resource == null || resource.status == Resource.Status.LOADING) {
                    return;
                }
                // The pager is built only once; later emissions of the same data are ignored while
                // the adapter exists.
                if (viewPager.getAdapter() != null) {
                    return;
                }
                // A failure or missing data leaves tabs null, which setupViewPager turns into a
                // single HomeFragment page.
                List<TabListModel.Tab> tabs = null;
                if (resource.status == Resource.Status.SUCCESS && resource.data != null) {
                    tabs = resource.data.getList();
                }
                setupViewPager(tabs);
            }
        });
    }

    /**
     * Builds one page per non-null tab, in server order, and keeps tabList and fragments at the
     * same index so page i shows tab i's label.
     */
    private void setupViewPager(List<TabListModel.Tab> tabs) {
        final ArrayList<TabListModel.Tab> tabList = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (tabs != null) {
            for (TabListModel.Tab tab : tabs) {
                // Null entries are dropped from both lists, so page positions follow the remaining
                // tabs only.
                if (tab == null) {
                    continue;
                }
                Fragment fragment = null;
                // A tab whose page throws while being built is treated like one that yields no
                // page.
                try {
                    fragment = SchemaKeyMap.getInstance().getFragment(tab.getJumpType(), tab.getJumpUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment == null) {
                    // Only position 0 falls back to HomeFragment; later failures get
                    // BlankFragment. For tabs [A fails, B fails] this gives Home then Blank, and
                    // for [A ok, B fails] B gets Blank.
                    fragment = fragments.isEmpty() ? new HomeFragment() : new BlankFragment();
                }
                tabList.add(tab);
                fragments.add(fragment);
            }
        }
        // With no usable tab there is one HomeFragment page and tabList is empty, so the adapter
        // must guard positions past tabList.
        if (fragments.isEmpty()) {
            fragments.add(new HomeFragment());
        }
        // The child fragment manager ties the pages to this fragment's lifecycle, not to the
        // activity.
        adapter = new TabAdapter(getChildFragmentManager(), tabList, fragments);
        viewPager.setAdapter(adapter);
        // 只有一页 (无标签配置) 时不显示标签栏
        titleStrip.setVisibility(tabList.size() > 1 ? View.VISIBLE : View.GONE);
        // Attaches the strip after the adapter is set, so it reads the titles and icons of the
        // finished page list.
        titleStrip.setViewPager(viewPager);
        titleStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Falls back to 0 for a page that has no tab, as in the lone-home case.
                currTabId = position < tabList.size() ? tabList.get(position).getId() : 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Sets the id for the page shown first, since no selection change has happened yet; 0 when
        // there are no tabs.
        currTabId = tabList.isEmpty() ? 0 : tabList.get(0).getId();
    }

    @Override
    protected void onLocationChanged() {
    }

    /**
     * 顶部标签的页面; 有图标地址的标签以图标显示
     */
    public static class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        /**
         * Stored as passed, not copied, so the lists must not change while the pager shows them.
         */
        public final List<TabListModel.Tab> tabs;
        public final List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<TabListModel.Tab> tabs, List<Fragment> fragments) {
            // Only the page on screen is resumed; the others the adapter holds stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.tabs = tabs;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter asks for it only when the
            // manager has no fragment for this position, so after recreation the restored one is
            // shown instead.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Counts pages, not tabs; with no tabs this is 1 while tabs is empty.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the tab list, such as the lone home page, get an empty title.
            return position < tabs.size() ? tabs.get(position).getLabel() : "";
        }

        @Override
        public String getPageIconResId(int position) {
            // A null result means the tab has no icon to show.
            if (position >= tabs.size()) {
                return null;
            }
            String icon = tabs.get(position).getIcon();
            return TextUtils.isEmpty(icon) ? null : icon;
        }

        @Override
        public int getPageIconWidth(int position) {
            return position < tabs.size() ? tabs.get(position).getWidth() : 0;
        }

        @Override
        public int getPageIconHeight(int position) {
            return position < tabs.size() ? tabs.get(position).getHeight() : 0;
        }
    }
}
