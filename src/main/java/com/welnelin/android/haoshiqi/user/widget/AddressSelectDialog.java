/*
 * A bottom-anchored dialog that leads the user through a province, then a city, then a district
 * pick, each level shown as a list in rvAddress. Each level's list is first read from
 * AddressLocalManger, keyed by the parent pick (null for provinces). A cached list is shown at
 * once while a network request refreshes the cache; with no cache, the request fills the list when
 * its reply arrives. Three tab TextViews show the picks so far, and an underline View slides under
 * the active tab. Tapping an earlier tab clears the deeper picks and reopens that level. Once the
 * last level for the mode is picked and a listener is set, the picks go to OnSelectedFinish in a
 * Bundle and the dialog is cancelled.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AddressListRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.AddressFormat;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.user.address.AddressLocalManger;
import com.welnelin.android.haoshiqi.user.address.AddressSelectAdapter;

import java.util.ArrayList;

public class AddressSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Keys under which the picked Address objects are put into the result Bundle.
     */
    public static final String TAG_SELECT_PROVINCE = "selectedProvinceTag";
    public static final String TAG_SELECT_CITY = "selectedCityTag";
    public static final String TAG_SELECT_DISTRICT = "selectedDistrictTag";
    public TextView tvProvince, tvCity, tvDistrict;
    public RecyclerView rvAddress;
    /**
     * currentList is what rvAddress shows. The other three hold the latest list for their level,
     * whether it came from the cache or the network.
     */
    public ArrayList<Address> currentList, provinceList, cityList, districtList;
    /**
     * Picks made so far. A deeper pick is cleared in onClick when an earlier tab is reopened,
     * because it depends on its parent.
     */
    public Address province, city, district;
    public OnSelectedFinish onSelectedFinish;
    /**
     * Level of the list on screen. It is set only once a list is actually shown, and onClick
     * compares against it so the open level is not reloaded.
     */
    public ListType currentType;
    /**
     * Height in pixels of the indicator line, taken from the corner_small dimension.
     */
    public int dividerHeight;
    /**
     * 当前选中的指示器
     */
    public View line;
    public FrameLayout layoutLineParent;
    public int color333;
    public RelativeLayout layoutMenu;
    public ImageView imgClose;
    /**
     * The last list request made. It is cancelled before a new one is created, so only one request
     * is kept at a time.
     */
    public AddressListRequest addressListRequest;
    /**
     * Picking a province opens the city list unless the dialog is province-only, and picking a
     * city opens the district list. Each
     * step stores the choice before the next list is loaded, because that list is keyed by it.
     */
    public AddressSelectAdapter.OnAddressSelected onAddressSelected = new AddressSelectAdapter.OnAddressSelected() {
        @Override
        public void onAddressSelected(Address address) {
            switch (address.getType()) {
                case PROVINCE:
                    province = address;
                    if (!justForProvince) {
                        showAddressList(ListType.CITY);
                    }
                    break;
                case CITY:
                    city = address;
                    showAddressList(ListType.DISTRICT);
                    break;
                case DISTRICT:
                    district = address;
                    break;
            }
            // With no listener set, the pick is stored and the next list opens, but nothing is
            // reported and the dialog stays open.
            if (onSelectedFinish == null) {
                return;
            }

            // Province-only mode ends here. The Bundle carries only the province.
            if (justForProvince && address.getType() == Address.Type.PROVINCE) {
                Bundle resultBundle = new Bundle();
                resultBundle.putParcelable(TAG_SELECT_PROVINCE, province);
                onSelectedFinish.onSelectedFinish(resultBundle);
                cancel();
                return;
            }

            // 只允许选择到市
            if (justForCity && address.getType() == Address.Type.CITY) {
                if (onSelectedFinish != null) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putParcelable(TAG_SELECT_PROVINCE, province);
                    resultBundle.putParcelable(TAG_SELECT_CITY, city);
                    onSelectedFinish.onSelectedFinish(resultBundle);
                    cancel();
                }
            }

            // 选择具体到区
            if (address.getType() == Address.Type.DISTRICT && onSelectedFinish != null) {
                Bundle resultBundle = new Bundle();
                resultBundle.putParcelable(TAG_SELECT_PROVINCE, province);
                resultBundle.putParcelable(TAG_SELECT_CITY, city);
                resultBundle.putParcelable(TAG_SELECT_DISTRICT, district);
                onSelectedFinish.onSelectedFinish(resultBundle);
                cancel();
            }

        }
    };

    public int colorBlack;
    /**
     * Placeholder text from the to_select string, shown on tabs that have no pick yet.
     */
    public String selectTag;

    /**
     * Mode flags. Province-only stops after the province and city-only stops after the city. With
     * both false, the dialog runs through to the district.
     */
    public boolean justForProvince;
    public boolean justForCity;
    /**
     * Marks the district tab while it waits for a pick.
     */
    public int colorRed;

    public AddressSelectDialog(Context context) {
        this(context, false, false);
    }

    /**
     * Colors, the placeholder text and the line height are resolved once here. Window gravity and
     * animation are only applied if the window exists.
     */
    public AddressSelectDialog(Context context, boolean justForProvince, boolean justForCity) {
        super(context, android.R.style.Theme_Dialog);
        this.justForProvince = justForProvince;
        this.justForCity = justForCity;
        selectTag = ResourceUtils.getResString(R.string.to_select);
        colorRed = ResourceUtils.getColor(R.color.red);
        colorBlack = ResourceUtils.getColor(R.color.grey);
        color333 = ResourceUtils.getColor(R.color.color_333333);
        dividerHeight = ResourceUtils.getDimen(R.dimen.corner_small);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer math multiplies before dividing, e.g. a 1920 px screen gives 1920*2/3 = 1280 px
        // of content height.
        int height = PhoneUtils.getPhoneHeight(getContext()) * 2 / 3;
        setContentView(getLayoutInflater().inflate(R.layout.dialog_address_select, null,
                false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tvProvince = findViewById(R.id.tv_province);
        tvCity = findViewById(R.id.tv_city);
        tvDistrict = findViewById(R.id.tv_district);
        layoutMenu = findViewById(R.id.layout_menu);
        layoutMenu.setOnClickListener(this);
        line = findViewById(R.id.line);
        rvAddress = findViewById(R.id.rv_address_select);
        rvAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        // The indicator can only be placed once tvProvince has a real width after layout. The
        // listener removes itself after the first pass where that is true.
        tvProvince.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvProvince.getWidth() > 0) {
                    animationLine(tvProvince);
                    tvProvince.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        findViewById(R.id.tv_province).setOnClickListener(this);
        findViewById(R.id.tv_city).setOnClickListener(this);
        findViewById(R.id.tv_district).setOnClickListener(this);
        // Runs last because it needs the views found above.
        doInit();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() == null) {
            return;
        }
        // Makes the window span the full screen width with no decor padding. The height follows
        // the two-thirds content set in onCreate.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }


    private void doInit() {
        // At first only the province tab is visible, until a province is picked.
        tvDistrict.setVisibility(View.INVISIBLE);
        tvCity.setVisibility(View.INVISIBLE);
        showAddressList(ListType.PROVINCE);
    }

    public void setOnSelectedFinish(OnSelectedFinish onSelectedFinish) {
        this.onSelectedFinish = onSelectedFinish;
    }

    public ObjectAnimator animator;

    /**
     * 动画指示器
     *
     * @param targetView 目标TextView
     */
    private void animationLine(final View targetView) {
        // Cancels a running slide so two animations don't both drive translationX.
        if (animator != null) {
            animator.cancel();
        }
        // The old on-screen position is captured before the layout change, so the slide starts
        // where the line was.
        final Rect preRect = new Rect();
        line.getGlobalVisibleRect(preRect);
        // The line is 37dp narrower than the tab and offset 31dp from the left, e.g. a 120dp tab
        // gives an 83dp line.
        final int width = targetView.getWidth() - DipUtil.dpToPx(getContext(), 37);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, dividerHeight);
        layoutParams.leftMargin = DipUtil.dpToPx(getContext(), 31);
        layoutParams.bottomMargin = DipUtil.dpToPx(getContext(), 12);
        line.setLayoutParams(layoutParams);
        // Animates only after a layout pass in which the line has its new width and the target has
        // a width. It then slides between the two global left edges, e.g. from x=40 to x=200, and
        // unregisters itself.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (line.getWidth() == width && targetView.getWidth() > 0) {
                    Rect rect = new Rect();
                    targetView.getGlobalVisibleRect(rect);
                    animator = ObjectAnimator.ofFloat(line, "translationX", new float[]{preRect.left, rect.left});
                    animator.start();
                    line.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void showAddressList(ListType type) {
        // Reset so that a level with no cached list takes the network-only path below.
        currentList = null;
        Address selectAddress = null;
        switch (type) {
            case PROVINCE:
                // A null parent is the cache key for the province list.
                provinceList = AddressLocalManger.getAddressList(null);
                currentList = provinceList;
                selectAddress = province;
                break;
            case CITY:
                cityList = AddressLocalManger.getAddressList(province);
                currentList = cityList;
                selectAddress = city;
                break;
            case DISTRICT:
                districtList = AddressLocalManger.getAddressList(city);
                currentList = districtList;
                // The district list is shown with no preselected item, since selectAddress stays
                // null here.
                break;
        }
        // On a cache hit the list shows now, and the request only refreshes the cache
        // (needUpdateList false). On a miss, nothing new is shown and currentType is unchanged
        // until the reply arrives.
        if (currentList != null) {
            rvAddress.setAdapter(new AddressSelectAdapter(currentList, onAddressSelected, selectAddress));
            getAddressList(false, type);
            currentType = type;
        } else {
            getAddressList(true, type);
        }
        // Tabs and the indicator move to the new level even if its list has not arrived yet.
        upDateRecord(type);
    }

    /**
     * 是否需要更新地址列表
     *
     * @param needUpdateList
     */
    private void getAddressList(final boolean needUpdateList, final ListType listType) {
        if (addressListRequest != null) {
            addressListRequest.cancelRequest();
        }
        addressListRequest = new AddressListRequest(new DataCallback<Envelope<AddressFormat>>() {
            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.makeToast(error);
            }

            @Override
            public void onSuccess(Envelope<AddressFormat> data) {
                // Only a reply that passes isSuccess(true) is used; otherwise its error message is
                // shown as a toast.
                if (data.isSuccess(true)) {
                    ArrayList<Address> list = data.data.addressList;
                    switch (listType) {
                        case PROVINCE:
                            // A reply replaces the shown list only on the cache-miss path. Every
                            // successful reply is saved to the cache under its parent key.
                            if (needUpdateList) {
                                provinceList = list;
                                currentList = provinceList;
                                rvAddress.setAdapter(new AddressSelectAdapter(currentList, onAddressSelected, province));
                            }
                            AddressLocalManger.saveAddressList(null, list);
                            break;
                        case CITY:
                            if (needUpdateList) {
                                cityList = list;
                                currentList = cityList;
                                rvAddress.setAdapter(new AddressSelectAdapter(currentList, onAddressSelected, city));
                            }
                            AddressLocalManger.saveAddressList(province, list);
                            break;
                        case DISTRICT:
                            if (needUpdateList) {
                                districtList = list;
                                currentList = districtList;
                                rvAddress.setAdapter(new AddressSelectAdapter(currentList, onAddressSelected, null));
                            }
                            AddressLocalManger.saveAddressList(city, list);
                            break;
                    }
                    // On the cache-hit path currentType was already set in showAddressList.
                    if (needUpdateList) {
                        currentType = listType;
                    }
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        switch (listType) {
            case PROVINCE:
                addressListRequest.setType(Address.Type.PROVINCE);
                break;
            case CITY:
                addressListRequest.setType(Address.Type.CITY);
                // A positive parent id is sent as is and any other id is sent as 0. With no parent
                // pick, no id is set at all.
                if (province != null) {
                    if (province.id > 0) {
                        addressListRequest.setId(province.id);
                    } else {
                        addressListRequest.setId(0);
                    }
                }
                break;
            case DISTRICT:
                addressListRequest.setType(Address.Type.DISTRICT);
                if (city != null) {
                    if (city.id > 0) {
                        addressListRequest.setId(city.id);
                    } else {
                        addressListRequest.setId(0);
                    }
                }

                break;
        }
        addressListRequest.setTarget(this);
        addressListRequest.doRequest(null);
    }

    /**
     * Updates the text, color and visibility of the tabs for the level being opened, then moves
     * the indicator under that level's tab.
     */
    private void upDateRecord(ListType listType) {
        switch (listType) {
            case PROVINCE:
                // Reopening provinces with a province kept resets the city tab to the placeholder
                // but leaves its visibility as it was.
                if (province != null) {
                    tvProvince.setText(province.getValue());
                    tvProvince.setTextColor(color333);
                    tvCity.setText(selectTag);
                    tvCity.setTextColor(color333);
                    tvDistrict.setText(selectTag);
                    tvDistrict.setVisibility(View.INVISIBLE);
                } else {
                    tvProvince.setText(selectTag);
                    tvProvince.setTextColor(color333);
                    tvCity.setText(selectTag);
                    tvCity.setVisibility(View.INVISIBLE);
                    tvDistrict.setText(selectTag);
                    tvDistrict.setVisibility(View.INVISIBLE);
                }
                animationLine(tvProvince);
                break;
            case CITY:
                if (province != null && !TextUtils.isEmpty(province.getValue())) {
                    tvProvince.setText(province.getValue());
                }
                tvProvince.setTextColor(color333);
                tvCity.setVisibility(View.VISIBLE);
                tvDistrict.setText(selectTag);

                // When a city is kept (tab reopened), the district tab stays visible as the next
                // step, marked red.
                if (city != null) {
                    tvCity.setText(city.getValue());
                    tvCity.setTextColor(color333);
                    tvDistrict.setTextColor(colorRed);
                    tvDistrict.setVisibility(View.VISIBLE);
                } else {
                    tvCity.setText(selectTag);
                    tvCity.setTextColor(color333);
                    tvDistrict.setVisibility(View.INVISIBLE);
                }
                animationLine(tvCity);
                break;
            case DISTRICT:
                // Both earlier tabs keep their picked names and the district tab shows the red
                // placeholder.
                tvDistrict.setVisibility(View.VISIBLE);
                if (province != null && !TextUtils.isEmpty(province.getValue())) {
                    tvProvince.setText(province.getValue());
                }
                tvProvince.setTextColor(color333);
                if (city != null && !TextUtils.isEmpty(city.getValue())) {
                    tvCity.setText(city.getValue());
                }
                tvCity.setTextColor(color333);
                tvDistrict.setText(selectTag);
                tvDistrict.setTextColor(colorRed);
                animationLine(tvDistrict);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The district tab has a listener but no case here, so tapping it does nothing. The menu
        // area closes the dialog.
        switch (v.getId()) {
            case R.id.tv_province:
                // A new province invalidates both the city and the district, so both are cleared
                // before the province list reopens.
                if (currentType != ListType.PROVINCE) {
                    city = null;
                    district = null;
                    showAddressList(ListType.PROVINCE);
                }
                break;
            case R.id.tv_city:
                // Only the district depends on the city, so the province pick is kept.
                if (currentType != ListType.CITY) {
                    district = null;
                    showAddressList(ListType.CITY);
                }
                break;
            case R.id.layout_menu:
                dismiss();
                break;
        }
    }

    /**
     * The Bundle holds only the province in province-only mode; otherwise it holds province and
     * city, plus district unless the dialog is in city-only mode.
     */
    public interface OnSelectedFinish {
        void onSelectedFinish(Bundle bundle);

        void onBackClick();
    }

    /**
     * The three pick levels. A level also selects the cache key and the request type.
     */
    public enum ListType {
        PROVINCE,
        CITY,
        DISTRICT,
    }
}
