/*
 * Shows a two-pane category browser: a group list on the left and, on the right, the selected
 * group's subcategories under a banner. onCreate gets a fragment-scoped CategoryViewModel,
 * observes its category-list and ad LiveData, and starts loading. onCreateView then builds the
 * views and adapters. When categories arrive, the first group is selected, its children are shown
 * and its ad is requested. Taps on a group swap the right pane, using an ad already attached to
 * the category or requesting one. Taps on a subcategory open GroupSearchResultActivity. The search
 * bar opens SearchActivity with the configured hot search word.
 */
package com.welnelin.android.haoshiqi.search.category;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.arch.tracker.TrackerFragment;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.ImageLink;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.HotSearch;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.search.category.model.Category;
import com.welnelin.android.haoshiqi.search.category.model.CategoryAd;
import com.welnelin.android.haoshiqi.search.category.model.CategoryAdModel;
import com.welnelin.android.haoshiqi.search.category.model.CategoryListFormat;
import com.welnelin.android.haoshiqi.search.category.view.OnItemClickListener;
import com.welnelin.android.haoshiqi.search.category.view.adapter.GroupCategoryAdapter;
import com.welnelin.android.haoshiqi.search.category.view.adapter.SecondCategoryAdapter;
import com.welnelin.android.haoshiqi.search.category.viewmodel.CategoryViewModel;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import java.util.ArrayList;

public class CategoryFragment extends TrackerFragment implements OnItemClickListener{

    public static final String FROM_MAIN = "from_main";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";

    public RetryLayout mRetryLayout;
    public TextView mSearchKeywordView;
    public RecyclerView mGroupListView;
    public RecyclerView mSecondListView;
    public SecondCategoryAdapter mSecondCategoryAdapter;
    public GroupCategoryAdapter mGroupCategoryAdapter;

    /**
     * Holds the loaded category list, the ad data stored per category id and the last hot search
     * word, and survives configuration changes because it is scoped to this fragment.
     */
    public CategoryViewModel mViewModel;

    /**
     * Packs the three values into the argument bundle under FROM_MAIN, CATEGORY_ID and
     * CATEGORY_NAME.
     */
    public static CategoryFragment newInstance(boolean fromMian, int cateId, String cateName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_MAIN, fromMian);
        bundle.putInt(CATEGORY_ID, cateId);
        bundle.putString(CATEGORY_NAME, cateName);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        // Observers bound to this fragment's lifecycle receive values only while it is started,
        // which is after onCreateView, so the adapters used in these callbacks already exist.
        mViewModel.categoryListData().observe(this, new Observer<Resource<CategoryListFormat>>() {
            @Override
            public void onChanged( @Nullable Resource<CategoryListFormat> resource) {
                if (resource == null) {
                    return;
                }
                // LOADING changes nothing on screen.
                switch (resource.status) {
                    case LOADING:{
                        break;
                    }
                    case SUCCESS: {
                        CategoryListFormat data = resource.data;
                        if (data != null) {
                            ArrayList<Category> list = data.categoryList;
                            // A null or empty list is ignored and whatever is already shown stays.
                            if (list != null && !list.isEmpty()) {
                                // The list is stored before initData because initData reads it
                                // back from the view model.
                                mViewModel.setCategoryList(data.categoryList);
                                initData();
                            }
                        }
                        break;
                    }
                    case ERROR:
                        ToastUtils.makeToast(resource.errorString());
                        // The retry layout appears only when no groups are shown yet; otherwise
                        // the toast is the only feedback. When resource.unwork() is true it gets
                        // code 1, otherwise code 2.
                        if (mGroupCategoryAdapter == null || mGroupCategoryAdapter.isEmptyAdapter()) {
                            if (resource.unwork()) {
                                errorException(1);
                            } else {
                                errorException(2);
                            }
                        }
                        break;
                }
            }
        });
        mViewModel.adData().observe(this, new Observer<Resource<CategoryAdModel>>() {
            @Override
            public void onChanged( @Nullable Resource<CategoryAdModel> resource) {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case LOADING:{
                        break;
                    }
                    case SUCCESS: {
                        CategoryAdModel model = resource.data;
                        if (model != null) {
                            if (model.getList() != null && !model.getList().isEmpty()) {
                                // Only the first ad in the response is used.
                                CategoryAd ad = model.getList().get(0);
                                if (ad != null) {
                                    ImageLink link = new ImageLink();
                                    // An anonymous ImageInfo subclass with an instance initializer
                                    // sets the banner URL and a fixed 750 by 320 size.
                                    link.setImage(new ImageInfo() {
                                        {
                                            setUrl(ad.getBannerUrl());
                                            setWidth(750);
                                            setHeight(320);
                                        }
                                    });
                                    link.setLink(ad.getRedirectUrl());
                                    // The ad is stored in the view model under the request's
                                    // categoryId parameter before the banner is shown.
                                    mViewModel.setCategoryAdData(resource.getParameter("categoryId"), ad);
                                    mSecondCategoryAdapter.setAdData(link);
                                }
                            }
                        }
                        break;
                    }
                    case ERROR:
                        ToastUtils.makeToast(resource.errorString());
                        // Same rule as for the category list, but tested on the right-hand list.
                        if (mSecondCategoryAdapter == null || mSecondCategoryAdapter.isEmptySecond()) {
                            if (resource.unwork()) {
                                errorException(1);
                            } else {
                                errorException(2);
                            }
                        }
                        break;
                }
            }
        });
        // Loading starts before the view exists; results reach the observers once the fragment is
        // started.
        mViewModel.refresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mRetryLayout = rootView.findViewById(R.id.layout_retry);
        mSearchKeywordView = rootView.findViewById(R.id.tv_search_keywords);
        mGroupListView = rootView.findViewById(R.id.rv_category_group);
        mSecondListView = rootView.findViewById(R.id.rv_category_second);
        // Retry hides the retry layout and reloads the categories.
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int code) {
                mRetryLayout.hide();
                mViewModel.refresh();
            }
        });

        // The search bar shows the configured hot search word when there is one; otherwise the
        // layout's own text stays.
        Config config = Config.getLocalConfig();
        if (config != null) {
            HotSearch hotSearch = config.getHotSearch();
            if (hotSearch != null && !TextUtils.isEmpty(hotSearch.getValue())) {
                mSearchKeywordView.setText(hotSearch.getValue());
            }

        }

        mSearchKeywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The config is read again at click time. Extras are added only when a hot search
                // word exists, so SearchActivity may open without them.
                Config config = Config.getLocalConfig();
                if (config != null) {
                    HotSearch hotSearch = config.getHotSearch();
                    if (hotSearch != null && !TextUtils.isEmpty(hotSearch.getValue())) {
                        intent.putExtra("searchHint", hotSearch.getValue());
                        intent.putExtra("searchUrl", hotSearch.getUrl());
                        intent.putExtra("clickPageName","分类");
                        mViewModel.setHotSearchKey(hotSearch.getValue());
                    }

                }
                startActivity(intent);
                TrackEvent.Builder builder = TrackEvent.put("page_name","分类");
                // default_words comes from the view model, which was set just above only if a hot
                // search word existed; otherwise it keeps whatever was stored before.
                builder.put("default_words",mViewModel.getHotSearchKey());
                Tracker.trackAction("search_click",builder.build());
        }
        });

        mGroupListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The group list's size does not depend on its contents, so RecyclerView can skip relayout
        // when items change.
        mGroupListView.setHasFixedSize(true);
        // Both adapters get this fragment as their click listener, so taps reach onItemClick with
        // a type code.
        mGroupCategoryAdapter = new GroupCategoryAdapter(getActivity(), this);
        mGroupListView.setAdapter(mGroupCategoryAdapter);

        mSecondListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mSecondCategoryAdapter = new SecondCategoryAdapter(getActivity(), this);
        mSecondListView.setAdapter(mSecondCategoryAdapter);
    }
    /**
     * Must run after onCreateView, since it uses both adapters. It marks the first group selected,
     * shows all groups on the left and that group's children on the right, and requests that
     * group's ad.
     */
    private void initData() {
        ArrayList<Category> list = mViewModel.getCategoryList();
        if (list != null && !list.isEmpty()) {
            Category category = list.get(0);
            category.setSelected(true);
            mGroupCategoryAdapter.setListData(list);
            mSecondCategoryAdapter.setListData(category.getChildren());
            mViewModel.getAdData(String.valueOf(category.getId()));
        }
    }


    @Override
    public void onItemClick(int type, int position, Category category) {
        if (category == null) return;
        switch (type) {
            //左侧组类型 广告+分类
            case 0: {
                mGroupCategoryAdapter.setSelectedPosition(position);
                // A category with an ad already attached is shown together with that ad in one
                // call and no request is made. Otherwise its ad is requested and its children,
                // name and id are set on the right-hand adapter.
                if (category.ad != null) {
                    mSecondCategoryAdapter.setListAndAdData(category.getChildren(), category.getAd());
                } else {
                    mViewModel.getAdData(String.valueOf(category.getId()));
                    mSecondCategoryAdapter.setListData(category.getChildren());
                    mSecondCategoryAdapter.setGroupCategory(category.name,category.id);
                }
                break;
            }
            case 1:{
                break;
            }
            //右方2级列表类型
            case 2:{
                // The area string embeds the subcategory id; id 12 gives "sort_12_sort".
                TrackSPM.setAreaIfEmpty("sort_"+category.getId()+"_sort",true);
                TrackEvent.Builder builder = TrackEvent.track();
                builder.index(category.getParentId());
                builder.put("name",category.getName());
                // subIndex is added only for non-negative ids.
                if(category.getId() >= 0){

                    builder.put("subIndex",String.valueOf(category.getId()));
                }

                Intent intent = new Intent(getActivity(), GroupSearchResultActivity.class);
                // The id is sent both as an int under "tagCategoryId" and as a string under
                // "frontCategoryId".
                intent.putExtra("tagCategoryId", category.getId());
                intent.putExtra("tagCatogory", category.getName() );
                intent.putExtra("pageName", "分类");
                intent.putExtra("clickPageName", "");
                intent.putExtra("key.canShowCategoryLayout", false);
                intent.putExtra("frontCategoryId", String.valueOf(category.getId()));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * The code is passed on unchanged to the retry layout.
     */
    public void errorException(int code) {
        mRetryLayout.showRetry(code);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
