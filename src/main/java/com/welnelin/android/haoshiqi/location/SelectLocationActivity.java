/*
 * Lets the user choose a city from a list with pinned headers. Section 0 is the located city and
 * section 1 holds the provinces. The province list is first shown from the local cache and then
 * replaced by the server's list from AddressListRequest. At the same time LocationUtils locates
 * the device, and the /common/gpstogeo call maps the city code to a server City. The request and
 * the locate can finish in either order, so the flags fields hold the state and are pushed to the
 * adapter whenever it exists. Picking a row saves the selected city and leaves through toMain.
 */
package com.welnelin.android.haoshiqi.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AddressListRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.PinnedHeaderListView;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.AddressFormat;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.user.address.AddressLocalManger;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class SelectLocationActivity extends BaseTitleActivity implements LocationCallback {
    /**
     * Intent extra key; when true, toMain only finishes instead of also starting MainActivity.
     */
    public static final String TAG_FROM_HOME = "tagIsFromHome";
    @BindView(R.id.lv_locations)
    public PinnedHeaderListView lvLocations;
    /**
     * True from the start of the locate until the locate fails or the server lookup returns.
     */
    public boolean isInLocating;
    public boolean isLocatedFailed;
    public LocationsAdapter locationsAdapter;
    public ArrayList<Address> provinceList;
    public AddressListRequest addressListRequest;
    public boolean isFromHome;
    public boolean isCheckDeliveryFailed;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_select_location);
        ButterKnife.bind(this);
        setTitle(R.string.selected_location_title);
        Intent intent = getIntent();
        isFromHome = intent.getBooleanExtra(TAG_FROM_HOME, false);
        DWDApplication.getInstance().onFirstPageShow();
    }

    @Override
    public void onPostCreate() {
        // The cache may return null when nothing has been saved; the adapter is then created when
        // the server list arrives.
        provinceList = AddressLocalManger.getAddressList(null);
        if (provinceList != null) {
            locationsAdapter = new LocationsAdapter(this, provinceList);
            lvLocations.setAdapter(locationsAdapter);
        }
        getAddressData();
        isInLocating = true;
        // Clears the last server city, so a tap on section 0 before the new lookup returns finds
        // null and is ignored.
        LocationUtils.saveServerLocatedCity(null);
        LocationUtils.startLocate(this);
        lvLocations.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int firstPosition, int secondPosition, long id) {
                // A tap on section 0 counts only when the adapter reports a successful locate;
                // otherwise nothing happens.
                if (firstPosition == 0) {
                    if (locationsAdapter.isLocatedSuc()) {
                        City city = LocationUtils.getServerLocatedCity();
                        if (city == null) {
                            return;
                        }
                        LocationUtils.saveSelectedCity(city.provinceName, city.provinceId, city.cityId);
                        setResult(Activity.RESULT_OK);
                        toMain();
                    }
                } else if (firstPosition == 1) {
                    // secondPosition indexes provinceList directly, so rows in section 1 must stay
                    // in the same order as provinceList.
                    Address city = provinceList.get(secondPosition);
                    // Only the province name and id are stored; the city id slot gets -1.
                    LocationUtils.saveSelectedCity(city.getValue(), city.id, -1);
                    setResult(Activity.RESULT_OK);
                    toMain();
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int firstPosition, long id) {

            }
        });
    }

    @Override
    public void whenDestroy() {
        // Paired with LocationUtils.startLocate in onPostCreate.
        LocationUtils.onDestroy();
    }

    private void getAddressData() {
        addressListRequest = new AddressListRequest(new DataCallback<Envelope<AddressFormat>>() {
            @Override
            public void onSuccess(Envelope<AddressFormat> envelope) {
                if (envelope.isSuccess(true)) {
                    //获取数据
                    ArrayList<Address> addressList = envelope.data.addressList;
                    AddressLocalManger.saveAddressList(null, addressList);
                    // With no cached list the adapter is first created here, and it receives the
                    // flags that locate callbacks may already have set.
                    if (locationsAdapter == null) {
                        provinceList = new ArrayList<>();
                        locationsAdapter = new LocationsAdapter(SelectLocationActivity.this, provinceList);
                        locationsAdapter.setIsLocatedFailed(isLocatedFailed);
                        locationsAdapter.setIsCheckDeliveryFailed(isCheckDeliveryFailed);
                        locationsAdapter.setIsInLocating(isInLocating);
                        lvLocations.setAdapter(locationsAdapter);
                    }
                    // The list is refilled in place because the adapter holds this same instance;
                    // assigning a new list would leave the adapter showing the old one.
                    provinceList.clear();
                    provinceList.addAll(addressList);
                    locationsAdapter.notifyDataSetChanged();
                } else {
                    // Without a province list the screen has nothing to offer, so both failure
                    // paths show the message and close the activity.
                    ToastUtils.makeToast(envelope.getErrorMsg());
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                finish();
            }
        });
        addressListRequest.setType(Address.Type.PROVINCE);
        addressListRequest.setTarget(this);
        addressListRequest.doRequest(null);
    }

    @Override
    public void onLocateSuc(AMapLocation aMapLocation) {
        Timber.d("onLocateSuc");
        // A city code that is not numeric is treated as a failed locate.
        int cityCode;
        try {
            // A non-numeric code such as "abc" throws NumberFormatException;
            // Integer.parseInt(null) throws it too. A code such as "027" parses to 27.
            cityCode = Integer.parseInt(aMapLocation.getCityCode());
        } catch (NumberFormatException e) {
            onLocateFail();
            return;
        }
        // The local result is saved before the server lookup, so it is kept even if the lookup
        // fails.
        LocationUtils.saveLocatedCity(cityCode, aMapLocation.getCity(), aMapLocation.getProvince());
        HashMap<String, String> params = new HashMap<>();
        // The raw string is sent, not the parsed int, so leading zeros are kept.
        params.put("aMapId", aMapLocation.getCityCode());
        ApiManager.get("/common/gpstogeo", params, new ApiResultListener<City>() {
            @Override
            public void onResult(ApiResult<City> apiResult) {
                // Saving the payload is what makes a tap on section 0 work, because the click
                // handler reads it back.
                if (apiResult.isSuccess() && apiResult.payload != null) {
                    LocationUtils.saveServerLocatedCity(apiResult.payload);
                    isInLocating = false;
                    if (locationsAdapter != null) {
                        locationsAdapter.setIsInLocating(isInLocating);
                        locationsAdapter.notifyDataSetChanged();
                    }
                } else {
                    isLocatedFailed = true;
                    isInLocating = false;
                    if (locationsAdapter != null) {
                        locationsAdapter.setIsCheckDeliveryFailed(isCheckDeliveryFailed);
                        locationsAdapter.setIsInLocating(isInLocating);
                        locationsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, City.class, SelectLocationActivity.class.getSimpleName());
    }

    @Override
    public void onLocateFail() {
        isLocatedFailed = true;
        isInLocating = false;
        // The adapter may not exist yet; the flags set above are applied when getAddressData
        // creates it.
        if (locationsAdapter != null) {
            locationsAdapter.setIsLocatedFailed(isLocatedFailed);
            locationsAdapter.setIsInLocating(isInLocating);
            locationsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        toMain();
    }

    /**
     * Every exit from this screen, whether a choice or back, goes through here.
     */
    private void toMain() {
        if (isFromHome) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
