/*
 * Walks the user down province, city and district lists inside a side menu, one fragment per
 * level. Each fragment lists the children of preAddress, or the provinces when preAddress is null.
 * The list is shown first from the AddressLocalManger cache and refreshed by AddressListRequest,
 * which also rewrites the cache. Picking a province or city pushes a new instance for that
 * address, and picking a district closes the menu with a Bundle holding all three picks. The picks
 * live in static fields shared by every instance, so each level sees earlier choices, and
 * upDateRecord trims the deeper ones when a level is reopened.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AddressListRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.MenuFragment;
import com.welnelin.android.haoshiqi.base.ui.view.divider.DividerItemDecoration;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.AddressFormat;
import com.welnelin.android.haoshiqi.model.Envelope;

import java.util.ArrayList;

public class AddressSelectFragment extends MenuFragment {
    public static final String TAG_PRE_ADDRESS = "tagAddress";
    public static final String TAG_SELECT_PROVINCE = "selectedProvinceTag";
    public static final String TAG_SELECT_CITY = "selectedCityTag";
    public static final String TAG_SELECT_DISTRICT = "selectedDistrictTag";
    /**
     * Static, so the picks survive while one fragment replaces another. upDateRecord resets them,
     * and they are read when a district closes the menu.
     */
    public static Address province;
    public static Address city;
    public static Address district;
    public RecyclerView rvAddressSelect;
    public TextView tvRecord;
    public Address preAddress;
    public ProgressBar progressBar;
    public ArrayList<Address> currentAddressList;
    public Address.Type requestType;
    public AddressListRequest addressListRequest;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of AddressSelectFragment.
     */
    public static AddressSelectFragment newInstance(Address preAddress) {
        // The key is stored even when preAddress is null, so onViewCreate marks every instance
        // built here as non-root.
        AddressSelectFragment fragment = new AddressSelectFragment();
        Bundle args = new Bundle();
        args.putParcelable(TAG_PRE_ADDRESS, preAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Clears the hosting activity's menus once the drawer has closed.
        rightMenuActivity.clearMenus();
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_address_select;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        rvAddressSelect = (RecyclerView) findViewById(R.id.rv_address_select);
        rvAddressSelect.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(1000);
        rvAddressSelect.setItemAnimator(itemAnimator);

        rvAddressSelect.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        // Only a fragment with no arguments stays the root menu. A child level is marked non-root,
        // so an error there steps back instead of closing the whole menu.
        if (getArguments() != null && getArguments().containsKey(TAG_PRE_ADDRESS)) {
            preAddress = getArguments().getParcelable(TAG_PRE_ADDRESS);
            setIsRootMenu(false);
        }
        setTitle(R.string.address_select_title);
        showAddressList();
    }

    private void showAddressList() {
        // When a cached list exists for this parent, it is shown at once. The request then runs
        // with needUpdateList false, which only refreshes the cache and leaves the visible list as
        // it is. With no cache, the list is filled when the reply arrives.
        currentAddressList = AddressLocalManger.getAddressList(preAddress);
        if (currentAddressList != null) {
            cancelProgress();
            rvAddressSelect.setAdapter(new AddressSelectAdapter(currentAddressList, onAddressSelected));
            getAddressList(preAddress, false);
        } else {

            getAddressList(preAddress, true);
        }
        upDateRecord();
    }


    private void getAddressList(Address address, final boolean needUpdateList) {
        // Cancels any earlier request before the field points at the new one.
        if (addressListRequest != null) {
            addressListRequest.cancelRequest();
        }
        addressListRequest = new AddressListRequest(new DataCallback<Envelope<AddressFormat>>() {
            @Override
            public void onError(int errorId, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                cancelProgress();
                // On failure this level cannot be shown, so the root closes the menu and a child
                // level goes back through the host activity.
                backOrClose();
            }

            @Override
            public void onSuccess(Envelope<AddressFormat> data) {
                cancelProgress();
                if (data.isSuccess(true)) {
                    if (needUpdateList) {
                        currentAddressList = data.data.addressList;
                        rvAddressSelect.setAdapter(new AddressSelectAdapter(currentAddressList, onAddressSelected));
                        upDateRecord();
                    }
                    // The cache is rewritten on every successful reply, keyed by preAddress, even
                    // when the visible list stays unchanged.
                    AddressLocalManger.saveAddressList(preAddress, data.data.addressList);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                    backOrClose();
                }
            }
        });
        // With a parent address, the request asks for that address's children by id, using the
        // type from its getRequestType. With no parent, it asks for the provinces.
        if (address != null) {
            requestType = address.getRequestType();
            addressListRequest.setId(address.id);
            addressListRequest.setType(address.getRequestType());
        } else {
            requestType = Address.Type.PROVINCE;
            addressListRequest.setType(Address.Type.PROVINCE);
        }

        addressListRequest.setTarget(this);
        addressListRequest.doRequest(null);
    }

    private void showProgress() {
        rvAddressSelect.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void cancelProgress() {
        rvAddressSelect.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Drops the picks below the current level. At the root all three are cleared, under a province
     * the city and district are cleared, and under a city only the district is cleared. For
     * example, reopening a province's city list clears a city picked earlier, so the record shows
     * just the province name.
     */
    private void upDateRecord() {
        if (preAddress == null) {
            province = null;
            city = null;
            district = null;
        } else {
            switch (preAddress.getType()) {
                case PROVINCE:
                    city = null;
                    district = null;
                    break;

                case CITY:
                    district = null;
                    break;
            }
        }

        // With no pick left, the record row is hidden. Otherwise the names are joined with no
        // separator.
        if (province == null && city == null && district == null) {
            tvRecord.setVisibility(View.GONE);

        } else {
            tvRecord.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append(province == null ? "" : province.getValue())
                    .append(city == null ? "" : city.getValue())
                    .append(district == null ? "" : district.getValue());
            String text = builder.toString();
            tvRecord.setText(text);
        }
    }


    public AddressSelectAdapter.OnAddressSelected onAddressSelected = new AddressSelectAdapter.OnAddressSelected() {
        @Override
        public void onAddressSelected(Address address) {
            // Stores the pick in the shared static field for its own level.
            switch (address.getType()) {
                case PROVINCE:
                    province = address;
                    break;

                case CITY:
                    city = address;
                    break;

                case DISTRICT:
                    district = address;
                    break;
            }
            // A district ends the walk and passes all three picks to closeMenu. Any other level
            // opens the next list with this address as its parent.
            if (address.getType() == Address.Type.DISTRICT) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(TAG_SELECT_PROVINCE, province);
                bundle.putParcelable(TAG_SELECT_CITY, city);
                bundle.putParcelable(TAG_SELECT_DISTRICT, district);
                closeMenu(bundle);
            } else {
                startNextFragment(AddressSelectFragment.newInstance(address));
            }
        }
    };

    private void backOrClose() {
        // isRootMenu is inherited from MenuFragment. A child level calls backToNext on the host
        // activity instead of closing the menu.
        if (isRootMenu) {
            closeMenu();
        } else {
            rightMenuActivity.backToNext();
        }
    }

    @Override
    public void whenDestroy() {

    }
}
