/*
 * Shows the logged-in user's shopping cart as a list grouped by merchant, with a bottom bar for
 * select-all, total price and ordering, and an edit mode for collecting or deleting items.
 * getShopCartList fetches the cart into shopCartData, and processData rebuilds the adapter, wires
 * its callbacks and updates the bottom bar and empty state. Selection changes from the adapter
 * come back through onSelectChanged and OnSelectChanged, which recompute the select-all flags,
 * price and count from shopCartData. The isEdit flag, flipped by the toolbar action, decides
 * whether select-all and these recomputations act on the order selection or the edit selection.
 * Pull-to-refresh, a broadcast, a location change and a changed saved count each start a fresh
 * load.
 */
package com.welnelin.android.haoshiqi.shopcart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ClearInvalidateRequest;
import com.welnelin.android.haoshiqi.apirequest.CollectByCartRequest;
import com.welnelin.android.haoshiqi.apirequest.OrderInitRequest;
import com.welnelin.android.haoshiqi.apirequest.ShopCartDeleteRequest;
import com.welnelin.android.haoshiqi.apirequest.ShopCartListRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.PinnedHeaderListView;
import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.model.ClearResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShopCartFormat;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.shopcart.adapter.ShopCartAdapter;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 购物车界面
 */
public class ShopCartFragment extends BaseFragment implements ShopCartAdapter.ClearInvalidateSkuListener, ShopCartAdapter.OnDeliveryClick, ShopCartAdapter.OnSelectChanged{

    /**
     * Argument key under which newInstance stores whether the fragment sits in the main screen;
     * onViewCreate reads it back.
     */
    private static final String TAG_IN_MAIN = "preTagInMain";
    @Bind(R.id.tool_bar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @Bind(R.id.lv_shopcart)
    PinnedHeaderListView lvShopcart;
    @Bind(R.id.pf_refresh)
    PtrFrameLayout pfRefresh;
    @Bind(R.id.pf_empty_refresh)
    PtrFrameLayout emptyRefresh;
    @Bind(R.id.img_select_all)
    ImageView imgSelectAll;
    @Bind(R.id.layout_select_all)
    LinearLayout layoutSelectAll;
    @Bind(R.id.tv_total_price)
    TextView tvTotalPrice;
    @Bind(R.id.layout_price)
    LinearLayout layoutPrice;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.layout_to_order)
    LinearLayout layoutToOrder;
    @Bind(R.id.btn_collect)
    Button btnCollect;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.layout_edit)
    LinearLayout layoutEdit;
    @Bind(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @Bind(R.id.layout_list)
    RelativeLayout layoutList;
    @Bind(R.id.ll_shopcart_bottom)
    LinearLayout shopcartBottomLayout;

    /**
     * True while the cart is in edit mode. It blocks pull-to-refresh and switches select-all and
     * the bottom bar from the order selection to the edit selection.
     */
    private boolean isEdit;
    /**
     * Select-all state for order mode, recomputed from every merchant's isSelected by
     * initSelectAll.
     */
    private boolean isSelectAll = false;
    /**
     * Select-all state for edit mode; it is true only when every merchant reports isEditSelected.
     */
    private boolean isEditSelectAll = false;
    private ShopCartAdapter shopCartAdapter;
    private MenuItem itemAction;
    private ShopCartDeleteRequest shopCartDeleteRequest;
    private CollectByCartRequest collectByCartRequest;
    /**
     * Last cart loaded from the server. Selection, collect and delete change it in place, and each
     * successful list load replaces it.
     */
    private ShopCartFormat shopCartData;
    /**
     * Item count this fragment last showed. onFragmentSelectedChanged compares it with the count
     * saved through ShopCartUtils to decide whether to reload.
     */
    private int currentCount;
    /**
     * Number of items removed by the current collect or delete request; on success it is
     * subtracted from both the saved count and currentCount.
     */
    private int selectCount;
    private ShopCardRefreshReceiver receiver;
    /**
     * Each request field holds the latest request of its kind so the next call of the same kind
     * can cancel it first.
     */
    private ShopCartListRequest shopCartListRequest;
    private boolean isInMainActivity;
    private OrderInitRequest orderInitRequest;
    private ClearInvalidateRequest clearRequest;

    /**
     * Factory that passes isInMain through the arguments bundle. The fragment should be created
     * here, since onViewCreate reads getArguments() without a null check.
     */
    public static ShopCartFragment newInstance(boolean isInMain) {
        ShopCartFragment fragment = new ShopCartFragment();
        Bundle args = new Bundle();
        args.putBoolean(TAG_IN_MAIN, isInMain);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("chenTest", "注册购物车的receiver");
        // Registers for the shop_cart_refresh broadcast while the fragment is attached; onDetach
        // unregisters it. On receipt the receiver starts a pull-to-refresh.
        receiver = new ShopCardRefreshReceiver();
        IntentFilter filter = new IntentFilter("shop_cart_refresh");
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent; ButterKnife then fills every @Bind field through the
        // generated ViewBinder.
        View view = inflater.inflate(R.layout.fragment_shopcart, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Must run before initHeader, which chooses the navigation icon from this flag.
        isInMainActivity = arguments.getBoolean(TAG_IN_MAIN);
        initHeader();
        // initMenuData uses itemAction, which initHeader assigns, so these two calls must stay in
        // this order.
        initMenuData();
        lvShopcart.setPinHeaders(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // ButterKnife.unbind has just nulled the view fields while requests may still be running.
        // This is why the request callbacks check pfRefresh, emptyRefresh or lvShopcart for null
        // before using them.
        if (shopCartAdapter != null) shopCartAdapter.setIsShowing(false); // the adapter's timer stops
    }

    @Override
    public void onDetach() {
        if (getActivity() != null) {
            Log.i("chenTest", "注销购物车的receiver");
            // Removes the receiver registered in onAttach; this only happens while an activity is
            // still available.
            getActivity().unregisterReceiver(receiver);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shopCartAdapter != null) {
            shopCartAdapter.setIsShowing(true);
        }
        // Resuming reloads the cart if the saved count changed elsewhere, and it restarts the
        // adapter's showing state.
        onFragmentSelectedChanged(true);
    }

    private void initHeader() {
        Log.i("chenTest", "执行了购物车的创建");
        formatTitle();
        // In the main screen the toolbar has no back arrow. Opened on its own, the fragment shows
        // an arrow whose click finishes the activity (see initMenuData).
        if (isInMainActivity) {
            toolbar.setNavigationIcon(null);
        } else {
            toolbar.setNavigationIcon(R.drawable.arrow);
        }
        ViewUtils.forceSetBackgroundColor(toolbar, R.color.new_white_bar);
        toolbar.inflateMenu(R.menu.menu_single);
        // The single menu item that toggles edit mode. Its title switches between edit and finish,
        // and it is hidden while the empty screen shows.
        itemAction = toolbar.getMenu().findItem(R.id.action);
        RefreshUtils.initRefreshStyle(getActivity(), pfRefresh);
        RefreshUtils.initRefreshStyle(getActivity(), emptyRefresh);
        // Both refresh frames reload the whole cart. Pulling is refused while editing, so a reload
        // cannot replace the data the user is selecting.
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getShopCartList(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                return !isEdit && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The empty-state frame needs its own handler so the user can pull to reload while no list
        // is shown.
        emptyRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getShopCartList(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !isEdit && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Starts the first load once the header is set up, through the same handler a user pull
        // triggers.
        pfRefresh.autoRefresh();
    }

    private void checkEmpty() {
        if (isEmpty())
            changePageState(false);
        else
            changePageState(true);
    }

    /**
     * The cart counts as empty when nothing has loaded, when the server reports zero items, or
     * when both the merchant list and the invalid list are null or empty. For example, totalSkuCnt
     * 3 with one invalid item and no merchants is not empty, so the list shows only invalid items.
     */
    private boolean isEmpty() {
        if (shopCartData == null || shopCartData.totalSkuCnt == 0) {
            return true;
        } else {
            boolean isMerchantEmpty = shopCartData.merchantList == null || shopCartData.merchantList.size() == 0;
            boolean isInVaildateEmpty = shopCartData.invalidList == null || shopCartData.invalidList.size() == 0;
            return isMerchantEmpty && isInVaildateEmpty;
        }
    }

    /**
     * Switches between the list and the empty screen. When no merchants remain, the bottom bar is
     * hidden too, so a cart holding only invalid items shows the list without select-all, price or
     * ordering.
     */
    private void changePageState(boolean isShowList) {
        emptyRefresh.setVisibility(isShowList ? View.GONE : View.VISIBLE);
        layoutEmpty.setVisibility(isShowList ? View.GONE : View.VISIBLE);
        layoutList.setVisibility(isShowList ? View.VISIBLE : View.GONE);
        shopcartBottomLayout.setVisibility(isShowList ? View.VISIBLE : View.GONE);
        // This branch is reached only when isShowList is true. checkEmpty passes true only after
        // isEmpty has found shopCartData non-null, so reading merchantList here is safe from that
        // side.
        if (shopcartBottomLayout.getVisibility() == View.VISIBLE) {
            if (shopCartData.merchantList == null || shopCartData.merchantList.size() == 0) {
                shopcartBottomLayout.setVisibility(View.GONE);
            }
        }
        itemAction.setVisible(isShowList);
        if (!isShowList) {
            formatTitle();
        }
    }

    /**
     * Fetches the cart and hands the result to processData. With isRefresh false, inside the main
     * screen and with no data yet, both the list and the empty views are hidden so neither shows
     * before the first result.
     */
    private void getShopCartList(boolean isRefresh) {
        if (!isRefresh && isInMainActivity && shopCartData == null) {
            emptyRefresh.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.GONE);
            layoutList.setVisibility(View.GONE);
            formatTitle();
        }
        // Cancels the earlier list request so it is not left running alongside the new one.
        if (shopCartListRequest != null) {
            shopCartListRequest.cancelRequest();
        }
        shopCartListRequest = new ShopCartListRequest(new DataCallback<Envelope<ShopCartFormat>>() {
            @Override
            public void onSuccess(Envelope<ShopCartFormat> envelope) {
                // The response is ignored once the fragment has left its activity, because
                // processData uses getActivity() and the bound views.
                if (getActivity() != null && !isDetached() && isAdded()) {
                    if (pfRefresh != null) pfRefresh.refreshComplete();
                    if (emptyRefresh != null) emptyRefresh.refreshComplete();
                    // When this check fails, the old shopCartData stays in place and only a toast
                    // with the envelope's error message appears.
                    if (envelope.isSuccess(true)) {
                        shopCartData = envelope.data;
                        processData();
                    } else {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // An error still ends both refresh animations but leaves the current data and
                // views unchanged.
                if (pfRefresh != null) pfRefresh.refreshComplete();
                if (emptyRefresh != null) emptyRefresh.refreshComplete();
                ToastUtils.makeToast(errorMsg);
            }
        });
        shopCartListRequest.setTarget(getActivity());
        shopCartListRequest.doRequest(null);
    }

    private void formatTitle() {
        tvTitle.setText(R.string.action_main_shopcart);
    }

    /**
     * Hook for a location change. It reloads only when a logged-in user and a token exist and the
     * view is still bound.
     */
    public void onLocationChanged() {
        if (User.getLoginUser() != null && User.getToken() != null && pfRefresh != null){
            pfRefresh.autoRefresh();
        }
    }

    /**
     * Rebuilds the list from shopCartData. It saves the count for other screens and replaces the
     * adapter. For a non-empty cart it also wires the click handlers and bottom bar. It then
     * recomputes selection, empty state and the select-all button.
     */
    private void processData() {
        if (getActivity() != null && !isDetached() && isAdded()) {
            currentCount = shopCartData.totalSkuCnt;
            // onFragmentSelectedChanged compares this saved value with currentCount, so setting
            // both from the same total here keeps a later resume from reloading again.
            ShopCartUtils.saveShopCartCount(currentCount);
            if (shopCartAdapter != null) shopCartAdapter.setIsShowing(false); // the old adapter's timer stops
            // With zero items the adapter is still replaced, so stale rows disappear, but no click
            // handlers or bottom bar listeners are attached.
            if(currentCount == 0){
                shopCartAdapter = new ShopCartAdapter((BaseActivity)getActivity(),shopCartData,this,this,this);
                lvShopcart.setAdapter(shopCartAdapter);
            } else {
                ShopCartUtils.checkSelectedStatus(shopCartData.merchantList);
                shopCartAdapter = new ShopCartAdapter((BaseActivity)getActivity(),shopCartData,this,this,this);
                lvShopcart.setAdapter(shopCartAdapter);
                lvShopcart.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {

                    }

                    @Override
                    public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
                        // A header click opens its merchant. Section indexes past the merchant
                        // list are skipped. A merchant without a schema opens its info screen by
                        // id; otherwise the schema goes to SchemaKeyMap.
                        if (section < shopCartData.merchantList.size()) {
                            ShopCartMerchant merchant = shopCartData.merchantList.get(section);
                            if(TextUtils.isEmpty(merchant.schema)){
                                MerchantInfoActivity.toMerchant(getActivity(), merchant.merchantId);
                            } else {
                                SchemaKeyMap.getInstance().startActivity(getActivity(), 3, merchant.schema);
                            }
                        }
                    }
                });
                shopCartAdapter.setOnChildClick(new ShopCartAdapter.OnChildClick() {
                    @Override
                    public void onChildClick(int groupIndex, int position) {
                        // Both indexes are checked against the current lists, which local deletes
                        // may have shortened since the adapter was built, before the product page
                        // opens with the item's skuId.
                        if (shopCartData.merchantList.size() > groupIndex) {
                            ShopCartMerchant merchant = shopCartData.merchantList.get(groupIndex);
                            if (merchant.skuList.size() > position) {
                                SkuShopCart skuShopCart = shopCartData.merchantList.get(groupIndex).skuList.get(position);
                                Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                                intent.putExtra("skuIdTag", skuShopCart.skuId);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // A long press deletes one item after confirmation. The merchant is passed along
                // so the success path removes the item from the right list locally.
                shopCartAdapter.setOnLongClickedListener(new ShopCartAdapter.OnLongClickListenerWithSku() {
                    @Override
                    public void onLongClick(ShopCartMerchant merchant, SkuShopCart skuShopCart) {
                        String title = ResourceUtils.getResString(R.string.shopcart_delete_sku);
                        ArrayList<SkuShopCart> shopCartArrayList = new ArrayList<>();
                        shopCartArrayList.add(skuShopCart);
                        showDeleteDialogWithLongClick(title, merchant, shopCartArrayList);
                    }
                });
                // The bottom-bar listeners are attached again on every non-empty load.
                // setOnClickListener replaces the previous listener, so they do not pile up.
                initBottom();
                // Brings price, count and the select-all icon in line with the freshly built data.
                onSelectChanged(isEdit);
            }
            // checkEmpty and disableSelectAll run for both branches, including the zero-item cart.
            checkEmpty();
            disableSelectAll();
        }
    }
    
    /**
     * Disables select-all when no item can be ordered. An item counts only if it is on shelf,
     * deliverable, and its amount does not exceed leftStock; for example, amount 3 with leftStock
     * 2 does not count. Otherwise the button is re-enabled and its icon is redrawn from the edit
     * or the order selection.
     */
    private void disableSelectAll(){
        if(shopCartAdapter == null || imgSelectAll == null || shopCartData == null){
            return;
        }
        boolean disable = true;
        ArrayList<ShopCartMerchant> merchantList = shopCartData.merchantList;
        // The inner loop stops at the first qualifying item, and the flag check after it breaks
        // the outer loop.
        for (ShopCartMerchant merchant : merchantList) {
            for (int i = 0; i < merchant.skuList.size(); i++) {
                SkuShopCart skuShopCart = merchant.skuList.get(i);
                if (skuShopCart.isOnShelf() && skuShopCart.canDelivery && skuShopCart.amount <= skuShopCart.leftStock) {
                    disable = false;
                    break;
                }
            }
            if(disable == false){
                break;
            }
        }
        
        if(disable){
            imgSelectAll.setImageResource(R.drawable.icon_redio_check_disable);
            layoutSelectAll.setEnabled(false);
        } else {
            // Uses the same recomputation as OnSelectChanged, but does not touch price, count or
            // the saved selection.
            if (isEdit) {
                for (ShopCartMerchant merchant : merchantList) {
                    merchant.checkEditSelected();
                }
                shopCartAdapter.notifyDataSetChanged();
                isEditSelectAll = true;
                for (ShopCartMerchant merchant : merchantList) {
                    if (!merchant.isEditSelected) {
                        isEditSelectAll = false;
                        break;
                    }
                }
                if (isEditSelectAll) {
                    imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
                } else {
                    imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
                }
            } else {
                initSelectAll(shopCartData.merchantList);
                if (isSelectAll) {
                    imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
                } else {
                    imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
                }
            }
            layoutSelectAll.setEnabled(true);
        }
        
    }

    /**
     * Bottom-bar listeners. Each reads shopCartData when clicked, so it acts on whichever cart is
     * loaded at that moment.
     */
    private void initBottom() {
        layoutSelectAll.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Flips the flag for the current mode and applies it to the whole cart.
                // onSelectChanged then recomputes the flag from the merchants' own states, so the
                // icon follows what was actually applied.
                if (isEdit) {
                    isEditSelectAll = !isEditSelectAll;
                    shopCartData.changeEditAll(isEditSelectAll);
                    imgSelectAll.setImageResource(isEditSelectAll ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
                } else {
                    isSelectAll = !isSelectAll;
                    shopCartData.changeSelectAll(isSelectAll);
                    imgSelectAll.setImageResource(isSelectAll ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
                }
                onSelectChanged(isEdit);
            }
        });
        layoutToOrder.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doOrderInit();
            }
        });
        btnCollect.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The dialog callback captures this list, so the confirmed request sends exactly
                // the items counted in the message. An empty selection only shows a toast.
                final ArrayList<SkuShopCart> selectList = shopCartData.getAllSelectData(true);
                if (selectList.size() == 0) {
                    ToastUtils.makeToast(R.string.shopcart_select_none);
                } else {
                    DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip), ResourceUtils.getResString(R.string.shopcart_collect_tips, selectList.size())
                            , ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doCollect(selectList);
                                }
                            });
                }
            }
        });
        btnDelete.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Delete asks for confirmation with the item count in the message, then doDelete
                // sends the list.
                ArrayList<SkuShopCart> selectList = shopCartData.getAllSelectData(true);
                if (selectList.size() == 0) {
                    ToastUtils.makeToast(R.string.shopcart_select_none);
                } else {
                    String title = ResourceUtils.getResString(R.string.shopcart_delete_tips, selectList.size());
                    showDeleteDialog(title, selectList);
                }
            }
        });
    }

    private void showDeleteDialog(String title, final ArrayList<SkuShopCart> shopCartArrayList) {
        DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip), title
                , ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete(shopCartArrayList);
                    }
                });
    }

    /**
     * Long-press variant that keeps the merchant, so doDeleteWithLongClick can remove the item
     * from its list locally.
     */
    private void showDeleteDialogWithLongClick(String title, final ShopCartMerchant merchant, final ArrayList<SkuShopCart> shopCartArrayList) {
        DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip), title, ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDeleteWithLongClick(merchant, shopCartArrayList);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts an order from the order selection. Only a reply carrying a package with a merchant
     * list opens the confirm screen; any other reply shows the envelope's error message. The
     * request code 289 is passed on only to the superclass in onActivityResult.
     */
    private void doOrderInit() {
        ArrayList<SkuShopCart> selectList = shopCartData.getAllSelectData(false);
        if (selectList.size() == 0) {
            ToastUtils.makeToast(R.string.shopcart_select_none);
        } else {
            if (orderInitRequest != null) {
                orderInitRequest.cancelRequest();
            }
            orderInitRequest = new OrderInitRequest(new DataCallback<Envelope<OrderInfo>>() {
                @Override
                public void onSuccess(Envelope<OrderInfo> orderInfoEnvelope) {
                    if (getActivity() != null && !isDetached() && isAdded()) {
                        OrderInfo orderInfo = orderInfoEnvelope.data;
                        if (orderInfo != null && orderInfo.orderPackage != null && orderInfo.orderPackage.shopCartMerchantList != null) {
                            UMengEventUtils.shopCartSubmit(getClass().getName());
                            Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                            intent.putExtra("orderInfoTag", orderInfo);
                            startActivityForResult(intent, 289);
                        } else {
                            ToastUtils.makeToast(orderInfoEnvelope.getErrorMsg());
                        }
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {
                    ToastUtils.makeToast(errorMsg);
                }
            });
            orderInitRequest.setTarget(this);
            orderInitRequest.setSkuShopCartList(selectList);
            orderInitRequest.doRequest(this);
        }
    }

    /**
     * Sends the selected items to the collect endpoint. On success they are removed from the cart
     * locally instead of through a reload.
     */
    private void doCollect(final ArrayList<SkuShopCart> selectList) {
        if (collectByCartRequest != null) {
            collectByCartRequest.cancelRequest();
        }
        // Counted before the request so the success path can subtract it. For example, 5 items
        // with 2 collected leave a saved count and currentCount of 3.
        selectCount = shopCartData.getEditSelectSkuCount();
        collectByCartRequest = new CollectByCartRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (getActivity() != null && !isDetached() && isAdded()) {
                    if (envelope.isSuccess()) {
                        shopCartData.clearEditSelectData();
                        UMengEventUtils.shopCartCollect(getClass().getName());
                        ShopCartUtils.updateShopCartCount(-selectCount);
                        shopCartAdapter.notifyDataSetInvalidated();
                        // When no merchant remains, the empty screen is shown and edit mode is
                        // left by toggling.
                        if (shopCartData.merchantList.size() == 0) {
                            checkEmpty();
                            toggleEdit();
                        }
                        // Kept equal to the saved count, so the next onFragmentSelectedChanged
                        // does not reload.
                        currentCount = currentCount - selectCount;
                    } else {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        collectByCartRequest.setTarget(getActivity());
        collectByCartRequest.setSkuShopCartList(selectList);
        collectByCartRequest.doRequest(this);
    }

    /**
     * Same flow as doCollect, but against the delete endpoint; the count is again taken before the
     * request.
     */
    private void doDelete(final ArrayList<SkuShopCart> selectList) {
        if (shopCartDeleteRequest != null)
            shopCartDeleteRequest.cancelRequest();
        selectCount = shopCartData.getEditSelectSkuCount();
        shopCartDeleteRequest = new ShopCartDeleteRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (getActivity() != null && !isDetached() && isAdded()) {
                    if (envelope.isSuccess()) {
                        shopCartData.clearEditSelectData();
                        ShopCartUtils.updateShopCartCount(-selectCount);
                        shopCartAdapter.notifyDataSetChanged();
                        if (shopCartData.merchantList.size() == 0) {
                            checkEmpty();
                            toggleEdit();
                        }
                        currentCount = currentCount - selectCount;
                    } else {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        shopCartDeleteRequest.setTarget(getActivity());
        shopCartDeleteRequest.setSkuList(selectList);
        shopCartDeleteRequest.doRequest(this);
    }

    /**
     * Deletes a single long-pressed item, so selectCount is 1. A null merchant means the item came
     * from the invalid list. Otherwise the item is removed from its merchant, and the merchant is
     * removed too once it has no items left.
     */
    private void doDeleteWithLongClick(final ShopCartMerchant merchant, final ArrayList<SkuShopCart> skuShopCartList) {
        if (shopCartDeleteRequest != null)
            shopCartDeleteRequest.cancelRequest();
        selectCount = skuShopCartList.size();
        shopCartDeleteRequest = new ShopCartDeleteRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (getActivity() != null && !isDetached() && isAdded()) {
                    if (envelope.isSuccess()) {
                        if (merchant == null) {
                            if (shopCartData.invalidList != null)
                                shopCartData.invalidList.removeAll(skuShopCartList);
                        } else {
                            merchant.skuList.removeAll(skuShopCartList);
                            if (merchant.skuList.size() == 0) {
                                shopCartData.merchantList.remove(merchant);
                            }
                        }
                        ShopCartUtils.updateShopCartCount(-selectCount);
                        shopCartAdapter.notifyDataSetChanged();
                        // Recomputes price, count and selection after the local removal.
                        onSelectChanged(isEdit);
                        // Edit mode is left only when a list has just become empty while editing.
                        // Unlike doDelete, toggleEdit is guarded by isEdit here because a long
                        // press can happen outside edit mode.
                        if (merchant != null) {
                            if (shopCartData.merchantList.size() == 0) {
                                checkEmpty();
                                if (isEdit) {
                                    toggleEdit();
                                }
                            }
                        } else if (shopCartData.invalidList != null && shopCartData.invalidList.size() == 0) {
                            checkEmpty();
                            if (isEdit) {
                                toggleEdit();
                            }
                        }
                        currentCount = currentCount - selectCount;
                    } else {
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        shopCartDeleteRequest.setTarget(getActivity());
        shopCartDeleteRequest.setSkuList(skuShopCartList);
        shopCartDeleteRequest.doRequest(this);
    }

    /**
     * Must run after initHeader, which looked up itemAction.
     */
    private void initMenuData() {
        itemAction.setTitle(R.string.shopcart_edit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                toggleEdit();
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The back arrow finishes the host activity; in the main screen no arrow is set,
                // so this cannot be clicked there.
                getActivity().finish();
            }
        });
    }

    /**
     * Flips edit mode and swaps the bottom bar: price and the order button in normal mode, collect
     * and delete in edit mode. Entering edit shows the select-all icon unchecked. Leaving restores
     * the icon from isSelectAll.
     */
    private void toggleEdit() {
        isEdit = !isEdit;
        if (isEdit) {
            imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
        } else {
            imgSelectAll.setImageResource(isSelectAll ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
        }
        if (shopCartAdapter != null) {
            shopCartAdapter.setIsEditModel(isEdit);
            shopCartAdapter.notifyDataSetChanged();
        }
        if (isEdit) {
            itemAction.setTitle(R.string.shopcart_finish);
            layoutPrice.setVisibility(View.GONE);
            layoutToOrder.setVisibility(View.GONE);
            layoutEdit.setVisibility(View.VISIBLE);
        } else {
            itemAction.setTitle(R.string.shopcart_edit);
            layoutPrice.setVisibility(View.VISIBLE);
            layoutToOrder.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.GONE);
            // Leaving edit mode recomputes price, count and the order selection, so they reflect
            // any items removed while editing.
            onSelectChanged(false);
        }
    }

    /**
     * 当fragment展示状态改变时调用
     * Callback of fragment's state changed
     */
    public void onFragmentSelectedChanged(boolean isVisiable) {
        // Reloads only when the count saved through ShopCartUtils differs from currentCount. For
        // example, a saved 4 after another screen added an item, while this screen shows 3. A
        // positive saved count also switches from the empty screen to the list before the reload.
        if (isVisiable && pfRefresh != null) {
            boolean isCountChanged = ShopCartUtils.getShopCartCount() == currentCount ? false : true;
            if (isCountChanged) {
                if (ShopCartUtils.getShopCartCount() > 0) {
                    itemAction.setVisible(true);
                    emptyRefresh.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.GONE);
                    layoutList.setVisibility(View.VISIBLE);
                }
                pfRefresh.autoRefresh();
            }
            if (shopCartAdapter != null) {
                shopCartAdapter.setIsShowing(true);
            }
        }
    }

    /**
     * Paired with onResume: the adapter leaves its showing state while the fragment is not in
     * front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (shopCartAdapter != null) {
            shopCartAdapter.setIsShowing(false);
        }
    }

    @Override
    public void onSelectChanged(boolean isEdit) {
        OnSelectChanged(isEdit, false);
    }

    /**
     * Recomputes selection from shopCartData. In edit mode it only updates each merchant's edit
     * flag and the select-all icon. In order mode it also saves the order selection, refreshes
     * count and total price, resets currentCount, and reloads if isNeedFresh is true.
     */
    @Override
    public void OnSelectChanged(boolean editMode, boolean isNeedFresh) {
        if (shopCartData == null || imgSelectAll == null || shopCartData.merchantList == null) {
            return;
        }
        ArrayList<ShopCartMerchant> merchantList = shopCartData.merchantList;
        // the fragment's own edit state decides the branch, not the passed flag
        if (isEdit) {
            for (ShopCartMerchant merchant : merchantList) {
                merchant.checkEditSelected();
            }
            shopCartAdapter.notifyDataSetChanged();
            isEditSelectAll = true;
            for (ShopCartMerchant merchant : merchantList) {
                if (!merchant.isEditSelected) {
                    isEditSelectAll = false;
                    break;
                }
            }
            if (isEditSelectAll) {
                imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
            } else {
                imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
            }
        } else {
            initSelectAll(merchantList);
            if (isSelectAll) {
                imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
            } else {
                imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
            }
            // The order selection is saved through ShopCartUtils on every order-mode change.
            ShopCartUtils.saveSelectedList(shopCartData.getAllSelectData(false));
            shopCartAdapter.notifyDataSetChanged();
            tvCount.setText(ResourceUtils.getResString(R.string.shopcart_to_order, shopCartData.getFormatSelectSkuCount()));
            tvTotalPrice.setText(shopCartData.getTotalPrice());
            // Resets currentCount to the server total on each order-mode recomputation.
            currentCount = shopCartData.totalSkuCnt;
            if (isNeedFresh) {
                pfRefresh.autoRefresh();
            }
        }
    }

    /**
     * Each merchant first updates its isSelected, and then isSelectAll is true only if every
     * merchant is selected. An empty list gives true; a null list leaves the flag unchanged.
     */
    private void initSelectAll(ArrayList<ShopCartMerchant> merchantList) {
        if (merchantList != null) {
            for (ShopCartMerchant merchant : merchantList) {
                merchant.checkSelected();
            }
            isSelectAll = true;
            for (ShopCartMerchant merchant : merchantList) {
                if (!merchant.isSelected) {
                    isSelectAll = false;
                    break;
                }
            }
        }
    }

    @Override
    public void onDeliveryClick(int merchantId) {
        MerchantInfoActivity.toMerchant(getActivity(), merchantId);
    }

    @Override
    public void clearInValidateSkuList() {
        if(User.getLoginUser() == null){
            startActivity(new Intent(getActivity(), LoginQuickActivity.class));
            return;
        }
        if(clearRequest != null){
            clearRequest.cancelRequest();
        }
        clearRequest = new ClearInvalidateRequest(new DataCallback<Envelope<ClearResult>>() {
            @Override
            public void onSuccess(Envelope<ClearResult> clearResultEnvelope) {
                // A null lvShopcart means the view was unbound, so the reply is dropped.
                if(lvShopcart != null){
                    if(clearResultEnvelope.isSuccess()){
                        if(clearResultEnvelope.data.res){
                            if (shopCartData != null && shopCartData.invalidList != null) {
                                // The size must be read before clear(). For example, 2 invalid
                                // items lower the saved count by 2.
                                ShopCartUtils.updateShopCartCount(-shopCartData.invalidList.size());
                                // 清除失效的商品
                                shopCartData.invalidList.clear();
                                // Stops the old adapter before the new one replaces it.
                                shopCartAdapter.setIsShowing(false);
                                shopCartAdapter = new ShopCartAdapter((BaseActivity) getActivity(), shopCartData, ShopCartFragment.this, ShopCartFragment.this, ShopCartFragment.this);
                                lvShopcart.setAdapter(shopCartAdapter);
                                // Scrolls to the end of the rebuilt list.
                                lvShopcart.setSelection(shopCartAdapter.getCount());
                                checkEmpty();
                            }
                        }
                    } else {
                        ToastUtils.makeToast(clearResultEnvelope.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }
        });
        clearRequest.setTarget(this);
        clearRequest.doRequest(this);
    }

    /**
     * Receiver for the shop_cart_refresh broadcast. Any such broadcast starts a reload while the
     * view is bound.
     */
    private class ShopCardRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(pfRefresh != null){
                pfRefresh.autoRefresh();
            }
        }
    }

}
