/*
 * Runs a slide-out filter menu for search results: a root menu lists the filter rows, and child
 * menus of the same class pick an area or a price. Picks live in static fields shared by every
 * instance. Child menus write pending temp values, and the root's OK button copies them into the
 * committed fields and returns price and area in a Bundle through closeMenu. onViewCreate reads
 * the Type argument to build the matching screen, then autoRefresh paints the root rows from
 * pending values, falling back to committed ones.
 */
package com.welnelin.android.haoshiqi.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;


import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ui.fragment.MenuFragment;
import com.welnelin.android.haoshiqi.model.Category;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.PriceOption;
import com.welnelin.android.haoshiqi.search.filterAdapter.AreaFilterAdapter;
import com.welnelin.android.haoshiqi.search.filterAdapter.MainFilterAdapter;
import com.welnelin.android.haoshiqi.search.filterAdapter.PriceFilterAdapter;

import java.util.ArrayList;

public class FilterMenuFragment extends MenuFragment {

    /**
     * When isFromCategory is true, reset() clears the static filter state shared by all instances,
     * so the new menu starts empty. It runs before any view exists, so only the fields are cleared
     * here, not an adapter.
     */
    public static FilterMenuFragment newInstance(boolean isFromCategory, Type type) {
        FilterMenuFragment filterMenuFragment = new FilterMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_FROM_CATEGORY, isFromCategory);
        bundle.putSerializable(TAG_TYPE, type);
        filterMenuFragment.setArguments(bundle);
        if(isFromCategory) {
            filterMenuFragment.reset();
        }
        return filterMenuFragment;
    }
    
    /**
     * Stores the parent category id under TAG_CATEGORY_PARENT alongside the menu type.
     */
    public static FilterMenuFragment newInstance(Type type, int parentId) {
        FilterMenuFragment filterMenuFragment = new FilterMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_TYPE, type);
        bundle.putInt(TAG_CATEGORY_PARENT, parentId);
        filterMenuFragment.setArguments(bundle);
        return filterMenuFragment;
    }
    
    public static FilterMenuFragment newInstance(Type type) {
        FilterMenuFragment filterMenuFragment = new FilterMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_TYPE, type);
        filterMenuFragment.setArguments(bundle);
        return filterMenuFragment;
    }

    private ListView lvFilter;
    private Button btnOk, btnReset;

    public static final String FILTER_AREA = "tagFilterArea";
    public static final String FILTER_PRICE = "tagFilterPrice";
    public static final String TAG_TYPE = "tagFilterType";
    public static final String TAG_CATEGORY_PARENT = "tagCategoryParentId";
    public static final String TAG_FROM_CATEGORY = "tagIsFromCategory";

    /**
     * The temp fields hold picks made in child menus that OK has not committed yet; the plain
     * fields hold committed filters. Being static, they survive across the separate fragment
     * instances used for root and child menus.
     */
    private static PriceOption tempPrice, price;
    private static String tempArea, area;

    /**
     * A value of -1 (set by reset) means no category; autoRefresh treats only values above 0 as
     * chosen.
     */
    private static int tempParentCategoryId, tempSubCategoryId, parentCategoryId, subCategoryId;

    private MainFilterAdapter mainFilterAdapter;
    private Type currentType;
    private boolean isFromCategory;
    private PriceOption priceInProcess;

    private LinearLayout layoutBottom;
    private LinearLayout layoutContent;
    private ScrollView scrollContent;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_search_filter;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        super.onViewCreate(savedInstanceState);
        lvFilter = (ListView) findViewById(R.id.lv_filter);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnReset = (Button) findViewById(R.id.btn_reset);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        scrollContent = (ScrollView) findViewById(R.id.scroll_content);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentType = (Type) bundle.getSerializable(TAG_TYPE);
            // A missing type falls back to MAIN. CATEGORY and SUB_CATEGORY get no setup here
            // beyond the inflated layout.
            switch (currentType == null ? Type.MAIN : currentType) {
            case MAIN:
                isFromCategory = bundle.getBoolean(TAG_FROM_CATEGORY);
                processMainData();
                break;
            case AREA:
                processArea();
                break;
            case CATEGORY:
                break;
            case PRICE:
                processPrice();
                break;
            case SUB_CATEGORY:
                break;
            default:
                break;
            }

            // Only a MAIN menu creates mainFilterAdapter, so for child menus this call does
            // nothing beyond the base class.
            autoRefresh();
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Only closing from the root discards pending picks, so the next open shows committed
        // values. A child menu closing keeps them so the root can still display what was just
        // picked.
        if (isRootMenu) {
            tempArea = null;
            tempParentCategoryId = -1;
            tempSubCategoryId = -1;
            tempPrice = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeMenu();
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        if (mainFilterAdapter != null) {
            // Pending values win over committed ones. For area, an empty string also falls back,
            // e.g. tempArea "" and area "X" shows "X". Price uses a plain null check instead.
            mainFilterAdapter.setArea(TextUtils.isEmpty(tempArea) ? area : tempArea);
            mainFilterAdapter.setPrice((tempPrice == null ? price : tempPrice) == null ? null : (tempPrice == null ? price
                    : tempPrice).getShowPrice());

            // If the config or its category list has no entry with a matching id,
            // setCategorySelected is not called, so the row keeps whatever selection it already
            // had.
            if(tempParentCategoryId > 0 || parentCategoryId > 0) {
                Config config = Config.getLocalConfig();
                ArrayList<Category> categoryList = config != null ? config.categoryList : new ArrayList<Category>();

                // With no pending sub id, the committed parent and sub ids are used, even if a
                // pending parent id is set. Otherwise the pending pair is looked up.
                if (tempSubCategoryId <= 0) {
                    for (Category category : categoryList) {
                        if (category.id == parentCategoryId) {
                            mainFilterAdapter.setCategorySelected(category.getShowCategory(subCategoryId));
                            break;
                        }
                    }
                } else {
                    for (Category category : categoryList) {
                        if (category.id == tempParentCategoryId) {
                            mainFilterAdapter.setCategorySelected(category.getShowCategory(tempSubCategoryId));
                            break;
                        }
                    }
                }
            } else  {
                mainFilterAdapter.setCategorySelected(null);
            }
            mainFilterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    /**
     * Price uses a scroll view filled by PriceFilterAdapter inside layoutContent instead of the
     * list, and hides the reset button. The adapter starts from the pending price, or the
     * committed one when none is pending.
     */
    private void processPrice() {
        setTitle("价格");
        setIsRootMenu(false);
        final PriceFilterAdapter priceFilterAdapter = new PriceFilterAdapter(getActivity(), tempPrice == null ? price
                : tempPrice, layoutContent);
        lvFilter.setVisibility(View.GONE);
        scrollContent.setVisibility(View.VISIBLE);
        btnReset.setVisibility(View.GONE);
        priceFilterAdapter.refreshPriceView();
        btnOk.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                PriceOption option = priceFilterAdapter.getSelectedOption();
                // With nothing selected, OK does nothing and the menu stays open. Otherwise the
                // pick is stored only as pending, for the root's OK to commit.
                if (option != null) {
                    tempPrice = option;
                    backToTop();
                }
            }
        });
    }

    private void processArea() {
        setTitle("产地");
        setIsRootMenu(false);
        // Preselects the pending area, or the committed one when pending is null or empty.
        String tempString = TextUtils.isEmpty(tempArea) ? area : tempArea;
        final AreaFilterAdapter filterAdapter = new AreaFilterAdapter(getActivity(), tempString);
        lvFilter.setAdapter(filterAdapter);
        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tempArea = filterAdapter.getItem(position);
                backToTop();
            }
        });
        // The bottom bar with OK and reset is hidden, so tapping a row is the only way to pick an
        // area.
        layoutBottom.setVisibility(View.GONE);
    }

    private void processMainData() {
        setTitle("筛选");
        setIsRootMenu(true);
        mainFilterAdapter = new MainFilterAdapter(getActivity(), isFromCategory);
        lvFilter.setAdapter(mainFilterAdapter);

        btnReset.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                onResetClick();
            }
        });

        btnOk.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Commits every pending value as it stands, then hands only price and area to the
                // caller in the result Bundle. The category ids stay in the static fields.
                price = tempPrice;
                parentCategoryId = tempParentCategoryId;
                subCategoryId = tempSubCategoryId;
                area = tempArea;
                Bundle b = new Bundle();
                b.putParcelable(FILTER_PRICE, price);
                b.putString(FILTER_AREA, area);
                closeMenu(b);
            }
        });

        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterMenuFragment filterMenuFragment = null;
                // Row order depends on the entry point. From a category the rows are area (0) and
                // price (1); otherwise they are category (0), area (1) and price (2). Any other
                // position leaves filterMenuFragment null when it is passed to startNextFragment.
                if(isFromCategory) {
                    switch (position) {
                        case 0:
                            filterMenuFragment = newInstance(Type.AREA);
                            break;
                        case 1:
                            filterMenuFragment = newInstance(Type.PRICE);
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            filterMenuFragment = newInstance(Type.CATEGORY);
                            break;
                        case 1:
                            filterMenuFragment = newInstance(Type.AREA);
                            break;
                        case 2:
                            filterMenuFragment = newInstance(Type.PRICE);
                            break;
                    }
                }
                startNextFragment(filterMenuFragment);
            }
        });
    }

    /**
     * Clears both pending and committed filters and blanks the root rows without closing the menu;
     * the adapter update runs only once a MAIN view has been built.
     */
    public void reset() {
        tempPrice = null;
        price = null;
        tempParentCategoryId = tempSubCategoryId = parentCategoryId = subCategoryId = -1;
        area = tempArea = null;
        if (mainFilterAdapter != null) {
            mainFilterAdapter.setCategorySelected(null);
            mainFilterAdapter.setPrice(null);
            mainFilterAdapter.setArea(null);
            mainFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same clearing as reset(), then closes the menu with a Bundle whose price and area are both
     * null, so the caller drops those filters.
     */
    public void onResetClick() {
        tempPrice = null;
        price = null;
        tempParentCategoryId = tempSubCategoryId = parentCategoryId = subCategoryId = -1;
        area = tempArea = null;

        if (mainFilterAdapter != null) {
            mainFilterAdapter.setCategorySelected(null);
            mainFilterAdapter.setPrice(null);
            mainFilterAdapter.setArea(null);
            mainFilterAdapter.notifyDataSetChanged();
        }
        Bundle b = new Bundle();
        b.putParcelable(FILTER_PRICE, price);
        b.putString(FILTER_AREA, area);
        closeMenu(b);
    }

    /**
     * Selects which screen onViewCreate builds; MAIN is the root menu.
     */
    public enum Type {
        MAIN, CATEGORY, SUB_CATEGORY, PRICE, AREA;
    }
}
