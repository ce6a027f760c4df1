/*
 * A slide-out drawer menu page on the product screen that lists provinces to choose from. It shows
 * the locally cached province list if one exists, and otherwise fetches the list from the server,
 * caches it and shows it. Tapping a province closes the menu and returns the chosen Address in a
 * Bundle under TAG_SELECT_PROVINCE. Opening and closing the drawer tell the host
 * ProductInfoActivity to drop or regain focus. A failed or unsuccessful request shows a toast,
 * then closes the menu or goes back one level.
 */
package com.welnelin.android.haoshiqi.product.address;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AddressListRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.MenuFragment;
import com.welnelin.android.haoshiqi.base.ui.view.divider.DividerItemDecoration;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.AddressFormat;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.user.address.AddressLocalManger;
import com.welnelin.android.haoshiqi.user.address.AddressSelectAdapter;

import java.util.ArrayList;

public class ProvinceSelectFragment extends MenuFragment {
    /**
     * Bundle key under which the chosen province Address is handed back when the menu closes.
     */
    public static final String TAG_SELECT_PROVINCE = "selectedProvinceTag";

    private static final String TAG_PRE_ADDRESS = "tagAddress";

    private AddressListRequest addressListRequest;

    private RecyclerView rvAddressSelect;

    private ProgressBar progressBar;
    private TextView tvRecord;

    private ArrayList<Address> currentAddressList;

    private ProductInfoActivity productInfoActivity;

    /**
     * Stores the previous address as a Parcelable in the fragment arguments so it survives
     * fragment recreation.
     */
    public static ProvinceSelectFragment newInstance(Address preAddres) {
        ProvinceSelectFragment addressSelectFragment  = new ProvinceSelectFragment();
        Bundle bundle= new Bundle();
        bundle.putParcelable(TAG_PRE_ADDRESS, preAddres);
        addressSelectFragment.setArguments(bundle);
        return addressSelectFragment;
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_address_select;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        rvAddressSelect = findViewById(R.id.rv_address_select);
        // 1: vertical list divider
        rvAddressSelect.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Item change animations run for 1000 ms.
        itemAnimator.setChangeDuration(1000);
        rvAddressSelect.setItemAnimator(itemAnimator);
        rvAddressSelect.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = findViewById(R.id.progress);
        tvRecord = findViewById(R.id.tv_record);
        setTitle(R.string.location_to);
        // This runs after progressBar and tvRecord are looked up, because showAddressList calls
        // cancelProgress and upDateRecord, which use both views.
        showAddressList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ProductInfoActivity or this cast throws a ClassCastException. The
        // drawer callbacks below depend on this reference.
        productInfoActivity = (ProductInfoActivity)activity;
    }

    /**
     * Both the cache read and the cache write use the key null. Any non-null cached list, even an
     * empty one, is shown straight away without a network call. A null list starts a request, and
     * the progress bar stays visible until that request's callback runs cancelProgress.
     */
    private void showAddressList() {
        currentAddressList = AddressLocalManger.getAddressList(null);
        if (currentAddressList != null) {
            cancelProgress();
            rvAddressSelect.setAdapter(new AddressSelectAdapter(currentAddressList, onAddressSelected));
        } else {
            getAddressList(null);
        }
        upDateRecord();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Clears the host's menu stack through the inherited rightMenuActivity before giving focus
        // back to the product page.
        rightMenuActivity.clearMenus();
        productInfoActivity.onSliddingFocusChanged(true);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        productInfoActivity.onSliddingFocusChanged(false);
    }

    /**
     * Any request still in flight is cancelled first, so a stale response cannot replace the
     * adapter after a newer request has started.
     */
    private void getAddressList(Address address) {
        if (addressListRequest != null) {
            addressListRequest.cancelRequest();
        }
        addressListRequest = new AddressListRequest(new DataCallback<Envelope<AddressFormat>>() {

            @Override
            public void onSuccess(Envelope<AddressFormat> apiResponse) {
                // The spinner is hidden whether the response reports success or not.
                cancelProgress();
                if (apiResponse.isSuccess(true)) {
                    currentAddressList = apiResponse.data.addressList;
                    rvAddressSelect.setAdapter(new AddressSelectAdapter(currentAddressList, onAddressSelected));
                    // Saving under the same null key means the next showAddressList reads this
                    // list and skips the network.
                    AddressLocalManger.saveAddressList(null, currentAddressList);
                    upDateRecord();
                } else {
                    ToastUtils.makeToast(apiResponse.getErrorMsg());
                    // On an unsuccessful response nothing is shown, so the menu is left right
                    // after the toast.
                    backOrClose();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                cancelProgress();
                backOrClose();
            }
        });
        addressListRequest.setType(Address.Type.PROVINCE);
        addressListRequest.setTarget(this);
        addressListRequest.doRequest(null);
    }

    @Override
    public void whenDestroy() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void backOrClose() {
        // isRootMenu is inherited. A root page closes the whole drawer.
        if (isRootMenu) {
            closeMenu();
        } else {
            // 不是根菜单则返回上一级菜单
            rightMenuActivity.backToNext();
        }
    }

    /**
     * Builds a new Bundle on each tap and passes it to closeMenu, so the receiver gets the chosen
     * province under TAG_SELECT_PROVINCE.
     */
    private AddressSelectAdapter.OnAddressSelected onAddressSelected = new AddressSelectAdapter.OnAddressSelected() {
        @Override
        public void onAddressSelected(Address address) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(TAG_SELECT_PROVINCE, address);
            closeMenu(bundle);
        }
    };

    @Override
    public void onBackPressed() {
        // After super handles back, closeMenu always runs, so back dismisses the drawer rather
        // than staying on this page.
        super.onBackPressed();
        closeMenu();
    }


    private void upDateRecord() {
        // Hides the record text every time, whatever the list holds.
        tvRecord.setVisibility(View.GONE);
    }

    private void cancelProgress() {
        // Swaps the loading spinner for the list.
        rvAddressSelect.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
