/*
 * Shows the user's shipping addresses in a RecyclerView and handles the adapter's delete, edit,
 * set-default and select actions. onCreate binds the views and reads whether the screen was opened
 * for picking. onPostCreate wires the add button and starts the first load through getData, which
 * replaces addressList and the adapter on each success. Deletes reload the whole list, while
 * set-default, new and edited addresses are applied to addressList in place before the adapter is
 * notified. Each request kind is kept in a field so that a newer call cancels the older one, and
 * picking or editing hands the address back to the caller as the activity result.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ShippingAddressDefaultRequest;
import com.welnelin.android.haoshiqi.apirequest.ShippingAddressDeleteRequest;
import com.welnelin.android.haoshiqi.apirequest.ShippingAddressListRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.base.ui.view.divider.DividerSpaceItemDecoration;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.model.ShippingAddressFormat;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import java.util.ArrayList;

public class AddressListActivity extends BaseTitleActivity implements ShippingAddressAdapter.OnAddressAction{
    /**
     * 启动标记地址可供选择
     */
    public static final String TAG_IS_SELECTED = "tagIsSelected";

    /**
     * Upper bound on saved addresses that checkAddEnable applies: a list of 499 keeps the add
     * button visible, and 500 or more hides it.
     */
    public static final int MAX_SIZE = 500;
    /**
     * Request codes that onActivityResult uses to tell a newly created address from an edited one.
     */
    public static final int REQUEST_CODE_NEW = 17;
    public static final int REQUEST_CODE_EDIT = 18;
    @BindView(R.id.btn_add) public View btnAdd;
    @BindView(R.id.tv_empty) public TextView tvEmpty;
    @BindView(R.id.rv_address) public RecyclerView rvAddress;
    @BindView(R.id.layout_content) public RelativeLayout layoutContent;
    @BindView(R.id.progress_bar) public ProgressBar progressBar;
    @BindView(R.id.error_view) public RetryLayout mRetryLayout;
    /**
     * Both are replaced on each successful load. addressList stays null until the first load or
     * the first new address arrives, and onActivityResult checks for that.
     */
    public ShippingAddressAdapter shippingAddressAdapter;
    public ArrayList<ShippingAddress> addressList;
    /**
     * When true, tapping an item returns it as the result and closes the screen.
     */
    public boolean isSelected = false;

    /**
     * Kept so that a repeated call can cancel the still-pending request of the same kind.
     */
    public ShippingAddressListRequest addressListRequest;
    public ShippingAddressDeleteRequest deleteRequest;
    public ShippingAddressDefaultRequest setDefaultRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);
        setTitle(R.string.address_title);
        // Defaults to false, so a plain launch only lists and manages addresses.
        isSelected = getIntent().getBooleanExtra(TAG_IS_SELECTED, false);

        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int errorType) {
            }
        });
    }

    @Override
    public void onPostCreate() {
        rvAddress.addItemDecoration(new DividerSpaceItemDecoration(this, 1));
        rvAddress.setLayoutManager(new LinearLayoutManager(this));

        btnAdd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(AddressListActivity.this, AddressPrecessActivity.class);
                // tagType 0 asks the editor for a new address. edit passes 1 together with the
                // address to change.
                intent.putExtra("tagType", 0);
                startActivityForResult(intent, REQUEST_CODE_NEW);
            }
        });

        // First load. The list and the adapter exist only after it succeeds.
        getData();
    }

    @Override
    public void delete(final ShippingAddress address, final int position) {
        // Deletion waits for the dialog, and the listener passed to it is what runs doDelete.
        DialogUtils.showDialog(this, ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.address_delete_tip), ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.address_btn_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete(address, position);
                    }
                });
    }

    @Override
    public void edit(ShippingAddress address) {
        Intent intent = new Intent(this, AddressPrecessActivity.class);
        intent.putExtra("tagType", 1);
        intent.putExtra("tagAddress", address);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    public void setDefault(final ShippingAddress address, final int position) {
        // A pending set-default call is cancelled so that only the latest choice updates the list.
        if(setDefaultRequest !=null){
            setDefaultRequest.cancelRequest();
        }
        setDefaultRequest = new ShippingAddressDefaultRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
            }

            @Override
            public void onSuccess(Envelope data) {
                ToastUtils.makeToast(R.string.address_default_suc);
                ShippingAddress addressTemp = null;
                // position is the clicked index in the current list. Exactly that entry is marked
                // default, and every other entry is cleared.
                for (int i=0; i<addressList.size(); i++) {
                    if (position == i) {
                        addressList.get(i).setToDefault(true);
                        addressTemp = addressList.get(i);
                    } else {
                        addressList.get(i).setToDefault(false);
                    }
                }
                // The new default moves to the front: with [A, B, C] and position 2 the list
                // becomes [C, A, B], and the view then scrolls to the top.
                if (addressTemp != null) {
                    addressList.remove(addressTemp);
                    addressList.add(0, addressTemp);
                }
                shippingAddressAdapter.notifyDataSetChanged();
                rvAddress.scrollToPosition(0);
            }
        });
        setDefaultRequest.setTarget(this);
        setDefaultRequest.setAddressId(address.id);
        setDefaultRequest.doRequest(null);
    }

    @Override
    public void onItemSelected(ShippingAddress address) {
        // Outside picking mode a tap does nothing here.
        if (isSelected){
            Intent intent = new Intent();
            intent.putExtra("tagAddress", address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void whenDestroy() {
    }

    /**
     * 地址最大前提下检测添加按钮
     */
    private void checkAddEnable(){
        if (addressList.size() >= MAX_SIZE) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the editor is cancelled the list is left untouched, and data is read only after
        // RESULT_OK.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CODE_NEW:
                ShippingAddress newAddress
                        = (ShippingAddress) data.getParcelableExtra("tagAddress");
                // With no successful load yet, the adapter is created here around a one-item list.
                if (addressList == null) {
                    addressList = new ArrayList<>();
                    addressList.add(newAddress);

                    shippingAddressAdapter = new ShippingAddressAdapter(addressList, this, isSelected);
                    rvAddress.setAdapter(shippingAddressAdapter);
                } else if (addressList.size() == 0) {
                    addressList.add(newAddress);
                    shippingAddressAdapter.notifyDataSetChanged();
                } else {
                    // When entries exist, the new address goes to index 1 and the first entry,
                    // where set-default places the default, stays in front. For example, [D, A]
                    // becomes [D, N, A].
                    addressList.add(1, newAddress);
                    shippingAddressAdapter.notifyDataSetChanged();
                    rvAddress.smoothScrollToPosition(0);
                }
                // Also refreshes the empty state and the add-button limit.
                updateUi();
                break;
            case REQUEST_CODE_EDIT:
                ShippingAddress address
                        = (ShippingAddress) data.getParcelableExtra("tagAddress");
                // The result is set first, so finishing, whether here or later, hands the edited
                // address back to the caller.
                Intent intent = new Intent();
                intent.putExtra("tagAddress", address);
                setResult(RESULT_OK, intent);
                // Without a loaded list there is nothing to update, so the screen closes right
                // away.
                if (addressList == null) {
                    finish();
                    return;
                }
                // Entries are matched by id and updated in place through copy. If no entry
                // matches, t stays 0 and item 0 is refreshed.
                int t = 0;
                for (int i=0; i<addressList.size(); i++) {
                    if (addressList.get(i).id == address.id) {
                        addressList.get(i).copy(address);
                        t = i;
                        break;
                    }
                }
                shippingAddressAdapter.notifyItemChanged(t);
                break;
        }
    }

    /**
     * 删除地址
     * @param address 地址
     * @param position 地址在列表中的下标
     */
    private void doDelete(final ShippingAddress address, final int position) {
        // Cancels any pending delete so that only one is in flight.
        if(deleteRequest != null){
            deleteRequest.cancelRequest();
        }
        deleteRequest = new ShippingAddressDeleteRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
            }
            @Override
            public void onSuccess(Envelope data) {
                // On success the whole list is reloaded from the server instead of the row being
                // removed locally.
                getData();
            }
        });
        deleteRequest.setTarget(this);
        deleteRequest.setAddressId(address.id);
        deleteRequest.doRequest(null);
    }

    private void getData(){
        // Cancelling the previous load keeps an older response from overwriting a newer one.
        if(addressListRequest != null){
            addressListRequest.cancelRequest();
        }
        addressListRequest = new ShippingAddressListRequest(new DataCallback<Envelope<ShippingAddressFormat>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.makeToast(message);
                // Codes -101 and -102 map to retry type 1 and every other error maps to type 2. In
                // both cases the screen then closes.
                if(code == - 101||code == -102){
                    errorException(1);
                }else {
                    errorException(2);

                }
                finish();
            }
            @Override
            public void onSuccess(Envelope<ShippingAddressFormat> data) {
                // A delivered response that is not a success shows its error message and closes
                // the screen.
                if(data.isSuccess()){
                    addressList = data.data.addressList;
                    // A missing list becomes an empty one, so updateUi and the adapter never see
                    // null.
                    if (addressList == null) {
                        addressList = new ArrayList<>();
                        mRetryLayout.show(getString(R.string.loadfail_noaddress));
                    }
                    mRetryLayout.hide();
                    // A new adapter is built on every load, so the previous adapter and its
                    // positions are dropped.
                    shippingAddressAdapter = new ShippingAddressAdapter(
                            addressList, AddressListActivity.this, isSelected);
                    rvAddress.setAdapter(shippingAddressAdapter);
                    updateUi();
                }else{
                    ToastUtils.makeToast(data.getErrorMsg());
                    finish();
                }

            }
        });
        addressListRequest.setTarget(this);
        addressListRequest.doRequest(null);
    }
    /**
     * Shows the retry view for the given error type.
     */
    public void errorException(int errorType) {
        mRetryLayout.showRetry(errorType);
    }

    /**
     * Swaps the progress bar for the content and chooses between the empty state and the list. The
     * add limit is checked only when the list is non-empty.
     */
    private void updateUi() {
        progressBar.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        if (addressList == null || addressList.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            mRetryLayout.show(getString(R.string.address_none_tips));
            rvAddress.setVisibility(View.GONE);
        } else {
            mRetryLayout.hide();
            tvEmpty.setVisibility(View.GONE);
            rvAddress.setVisibility(View.VISIBLE);
            checkAddEnable();
        }
    }
}
