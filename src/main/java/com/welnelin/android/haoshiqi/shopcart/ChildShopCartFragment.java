/*
 * Shows one shopping cart, whose type comes from the "type" argument, with pull-to-refresh, a
 * normal mode for selecting items and checking out, and an edit mode for collecting or deleting
 * the selected items. A pull or auto refresh calls ShopCartListRequest, and the response replaces
 * shopCartData. processData then builds a new MainShopCartAdapter over that data, wires the click
 * handlers, and recomputes select-all state, totals and whether the list or the empty page is
 * shown. Collect, delete, long-click delete and clear-invalid change shopCartData in place after
 * the server reports success, then adjust the count kept by ShopCartUtils. A "shop_cart_refresh"
 * broadcast, registered in onAttach and unregistered in onDetach, also triggers a reload. The host
 * receives title and visibility changes through OnActionChangeListener and switches edit mode
 * through onActionClick.
 */
package com.welnelin.android.haoshiqi.shopcart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.SchemaKeyMap;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.view.pinneheader.PinnedHeaderListView;
import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.model.ClearResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.OnActionChangeListener;
import com.welnelin.android.haoshiqi.model.ShopCartFormat;
import com.welnelin.android.haoshiqi.model.ShopCartMerchant;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.model.order.OrderInfo;
import com.welnelin.android.haoshiqi.newversion.utils.DLog;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.shopcart.adapter.MainShopCartAdapter;
import com.welnelin.android.haoshiqi.shopcart.adapter.ShopCartAdapter;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 子购物车
 */
public class ChildShopCartFragment extends BaseFragment
        implements ShopCartAdapter.ClearInvalidateSkuListener, ShopCartAdapter.OnDeliveryClick, ShopCartAdapter.OnSelectChanged {

    /**
     * Defaults to 1 and is replaced in onViewCreate from saved state or from the "type" argument.
     * It is sent with the list and order-init requests and passed to every adapter this fragment
     * builds.
     */
    private int shopcartType = 1;
    /**
     * Last cart count this fragment knows about. Each list response sets it, and it drops by
     * selectCount after a collect or delete succeeds. onFragmentSelectedChanged compares it with
     * ShopCartUtils.getShopCartCount() to decide whether a reload is needed.
     */
    private int currentCount;
    private static final String TAG_IN_MAIN = "preTagInMain";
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
    @Bind(R.id.layout_list)
    RelativeLayout layoutList;
    @Bind(R.id.ll_shopcart_bottom)
    LinearLayout shopcartBottomLayout;

    /**
     * Null until the first successful list response. Each MainShopCartAdapter is built over this
     * object, and the collect, delete and clear handlers edit it in place and then notify the
     * adapter.
     */
    private ShopCartFormat shopCartData;
    private MainShopCartAdapter shopCartAdapter;
    /**
     * False means the normal checkout mode and true means edit mode. Only toggleEdit flips it, and
     * while it is true both pull-to-refresh handlers refuse to start.
     */
    private boolean isEdit;
    /**
     * Each mode has its own select-all flag. initSelectAll recomputes this one, while the
     * edit-mode flag is recomputed by scanning each merchant's isEditSelected.
     */
    private boolean isSelectAll = false;
    private boolean isEditSelectAll = false;
    private OnActionChangeListener actionListener;

    /**
     * Each request kind is held in a field so that starting a new request of the same kind first
     * cancels the one still in flight.
     */
    private ShopCartListRequest shopCartListRequest;
    private CollectByCartRequest collectByCartRequest;
    private ShopCartDeleteRequest shopCartDeleteRequest;
    private OrderInitRequest orderInitRequest;
    private ClearInvalidateRequest clearRequest;
    private ShopCardRefreshReceiver receiver;
    /**
     * For a long-click delete it holds the size of the deleted list instead of the edit-selected
     * count.
     */
    private int selectCount;//保存删除和归集的选中数量  成功的时候更新badge

    /**
     * Stores the cart type under "type". onViewCreate reads it back with a default of 1.
     */
    public static ChildShopCartFragment newInstance(int type){
        ChildShopCartFragment fragment = new ChildShopCartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setActionListener(OnActionChangeListener actionListener){
        this.actionListener = actionListener;
    }
    public boolean isActionListenerNull(){
        return  actionListener == null;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //注册广播
        Log.i("chenTest","注册购物车的receiver");
        // Creates a new receiver on each attach and registers it on the host activity for the
        // "shop_cart_refresh" action. onDetach unregisters the same instance.
        receiver = new ShopCardRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("shop_cart_refresh");
        activity.registerReceiver(receiver, intentFilter);
    }

    public boolean isEdit(){
        return isEdit;
    }
    @Override
    public View onCreateView(LayoutInflater inflater) {

        // Inflates without a parent, then binds the @Bind fields through the generated ViewBinder.
        // Every bound view is non-null from here until onDestroyView.
        View view = inflater.inflate(R.layout.fragment_child_shopcart, null);

        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. In either case a missing key gives type
        // 1.
        if (savedInstanceState!=null){
            shopcartType = savedInstanceState.getInt("type",1);
        }else if (getArguments()!=null){
            shopcartType = getArguments().getInt("type",1);
        }
        // initHeader ends with autoRefresh, which performs the first load. initMenuData sets the
        // host's title only if setActionListener was called before the view was created.
        initHeader();
        initMenuData();
        lvShopcart.setPinHeaders(false);
    }

    @Override
    public void whenDestroy() {

    }
    @Override
    public void onDetach() {
        //注销广播
        if(getActivity() != null){
            Log.i("chenTest","注销购物车的receiver");
            getActivity().unregisterReceiver(receiver);
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. The adapter is also told it is no longer showing, so
        // refresh and list callbacks that arrive later must not assume the views exist.
        ButterKnife.unbind(this);
        if (shopCartAdapter != null) shopCartAdapter.setIsShowing(false); // the adapter's timer stops
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the view comes back, the adapter is told it is visible again.
        // onFragmentSelectedChanged(true) then reloads if the saved cart count has changed since
        // the last load.
        if (shopCartAdapter!=null)
            shopCartAdapter.setIsShowing(true);
        onFragmentSelectedChanged(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (shopCartAdapter!=null)
            shopCartAdapter.setIsShowing(false);
    }


    private void initHeader() {
        Log.i("chenTest","执行了购物车的创建");

        // Both refresh frames get the same style and the same handler, so pulling either the list
        // or the empty page reloads the cart.
        RefreshUtils.initRefreshStyle(getActivity(), pfRefresh);
        RefreshUtils.initRefreshStyle(getActivity(), emptyRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtils.d("emptyRefresh onRefreshBegin");
                getShopCartList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is blocked in edit mode because a reload would replace shopCartData and
                // the adapter while the user is still selecting items. Outside edit mode, the
                // default check allows a pull only when the content is scrolled to its top.
                if(isEdit){
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        emptyRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtils.d("emptyRefresh onRefreshBegin");
                getShopCartList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if(isEdit){
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Starts the first load. autoRefresh invokes onRefreshBegin, which calls getShopCartList.
        pfRefresh.autoRefresh();
    }
    // 用于判断购物车是不是空的里面的数据或者外界
    public void checkEmpty(){
        // Shows the empty page when isEmpty is true and the list page otherwise.
        if (isEmpty()){ //如果购物车是空
            changePageState(false);
        }else {
            changePageState(true);
        }

    }
    //判断购物车是不是没有数据
    private boolean isEmpty() {
        // The cart counts as empty when there is no data or totalSkuCnt is 0. Otherwise it is
        // empty only if both the merchant list and the invalid list are null or empty. For
        // example, totalSkuCnt 3 with no merchants and 2 invalid items gives false, so the list
        // page is shown.
        boolean res = true;
        if(shopCartData != null && shopCartData.totalSkuCnt != 0){
             boolean merchantsEmpty;
             boolean invalidIsEmpty;
             merchantsEmpty = shopCartData.merchantList == null || shopCartData.merchantList.size() == 0;
             invalidIsEmpty = shopCartData.invalidList == null || shopCartData.invalidList.size() == 0;
             res = merchantsEmpty && invalidIsEmpty;
              //只要商品的列表或者无效商品的列表中有一个大于0 说明购物车不是空的
        }
        return res;
    }

    /**
     * 切换要显示的页面
     * @param isList  true 表示显示购物车列表 false 表示显示空的布局
     */
    private void changePageState(boolean isList) {
        // The null check skips everything once the views have been unbound. The other views are
        // assumed to be bound whenever emptyRefresh is.
        if(emptyRefresh != null){
            emptyRefresh.setVisibility(isList ? View.GONE : View.VISIBLE);
            layoutEmpty.setVisibility(isList ? View.GONE : View.VISIBLE);
            layoutList.setVisibility(isList ? View.VISIBLE : View.GONE );
            shopcartBottomLayout.setVisibility(isList ? View.VISIBLE : View.GONE );
            // In the list state the bottom bar is still hidden when there are no valid merchants,
            // for example when only invalid items remain. When checkEmpty chose the list state,
            // shopCartData is known to be non-null here.
            if (shopcartBottomLayout.getVisibility() == View.VISIBLE ){
                if (shopCartData.merchantList==null || shopCartData.merchantList.size() == 0)
                    shopcartBottomLayout.setVisibility(View.GONE);
            }
            if(actionListener != null){
                // The listener receives INVISIBLE rather than GONE for the empty state.
                actionListener.onVisibleChange(this,isList ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void getShopCartList() {
        // The previous list request is cancelled so that only the latest response can replace the
        // data.
        if(shopCartListRequest != null){
            shopCartListRequest.cancelRequest();
        }
        shopCartListRequest = new ShopCartListRequest(new DataCallback<Envelope<ShopCartFormat>>() {
            @Override
            public void onSuccess(Envelope<ShopCartFormat> envelope) {
                // Responses that arrive after the fragment is detached or the activity is
                // finishing are dropped without touching the views.
                if(ChildShopCartFragment.this.isDetached()|| getActivity() == null || getActivity().isFinishing())
                    return;
                // Both refresh indicators are stopped, because either frame may have started the
                // load.
                if(pfRefresh!=null)
                pfRefresh.refreshComplete();
                if(emptyRefresh != null) emptyRefresh.refreshComplete();
                if(envelope.isSuccess(true )){
                    // The whole cart is replaced. processData rebuilds the adapter and all derived
                    // state from it.
                    shopCartData = envelope.data;
                    processData();
                }else{
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorNumber, String error) {
                // On failure the indicators stop and the old data and adapter stay in place.
                if(pfRefresh!=null)
                pfRefresh.refreshComplete();
                if(emptyRefresh != null) emptyRefresh.refreshComplete();
                ToastUtils.makeToast(error);
            }
        });
        shopCartListRequest.setShopcartType(shopcartType); //更改购物车请求参数
        shopCartListRequest.setTarget(getActivity());
        shopCartListRequest.doRequest(null);
    }


    public void onLocationChanged() {
        // Reloads only for a logged-in user with a token, and only while the view is bound.
        if(User.getLoginUser() != null && User.getToken() != null && pfRefresh!=null){
            pfRefresh.autoRefresh();
        }
    }


    private void processData() {
        // The server's total becomes both currentCount and the count saved by ShopCartUtils. The
        // old adapter is told it is hidden before it is replaced.
        currentCount = shopCartData.totalCartSkuCnt;

        ShopCartUtils.saveShopCartCount(currentCount); //保存购物车结算条数
        if (shopCartAdapter != null) shopCartAdapter.setIsShowing(false); // the old adapter's timer stops

        // With a count of 0, the adapter is set without click handlers or bottom-bar wiring. Both
        // branches still end with checkEmpty and disableSelectAll.
        if (currentCount == 0){ //商品数量为零时

            shopCartAdapter = new MainShopCartAdapter((BaseActivity) getActivity(), shopCartData, this, this,this);
            shopCartAdapter.setShopcartType(shopcartType);
            if (lvShopcart != null) {
                lvShopcart.setAdapter(shopCartAdapter);
            }

        }else {
            // checkSelectedStatus runs on the merchant list before the adapter is built over it.
            ShopCartUtils.checkSelectedStatus(shopCartData.merchantList);
            shopCartAdapter = new MainShopCartAdapter((BaseActivity) getActivity(), shopCartData, this, this,this);
            shopCartAdapter.setShopcartType(shopcartType);
            lvShopcart.setAdapter(shopCartAdapter);
            lvShopcart.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

                }

                @Override
                public void onSectionClick(AdapterView<?> adapterView, View view, int position, long id) {

                    //商铺列表，需要跳转到对应的商铺页面
                    if (position < shopCartData.merchantList.size()) {
                        ShopCartMerchant merchant = shopCartData.merchantList.get(position);
                        // Without a schema the merchant page opens by merchantId. Otherwise the
                        // schema string is handed to SchemaKeyMap.
                        if(TextUtils.isEmpty(merchant.schema)){
                            MerchantInfoActivity.toMerchant(getActivity(), merchant.merchantId);
                        }else{
                            SchemaKeyMap.getInstance()
                                    .startActivity(getActivity(),3,
                                            merchant.schema);
                        }

                    }
                }
            });

            shopCartAdapter.setOnChildClick(new ShopCartAdapter.OnChildClick() {
                @Override
                public void onChildClick(int groupPosition, int childPosition) {
                    // Both indices are checked against the current data, which deletions may have
                    // shortened since the rows were drawn.
                    if(shopCartData.merchantList.size()>groupPosition
                            && shopCartData.merchantList.get(groupPosition).skuList.size()>childPosition) {
                        SkuShopCart childAtPosition = shopCartData.merchantList.get(groupPosition).skuList.get(childPosition);
                        // Without a schema the product page opens with the skuId under "skuIdTag".
                        // Otherwise the schema string is handed to SchemaKeyMap.
                        if(TextUtils.isEmpty(childAtPosition.getSchema())){
                            Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
                            intent.putExtra("skuIdTag", childAtPosition.skuId);
                            startActivity(intent);
                        } else{
                            SchemaKeyMap.getInstance()
                                    .startActivity(getActivity(), 3, childAtPosition.schema);
                        }

                    }
                }
            });


            shopCartAdapter.setOnLongClickedListener(new ShopCartAdapter.OnLongClickListenerWithSku() {
                @Override
                public void onLongClick(ShopCartMerchant merchant, SkuShopCart sku) {

                    // A long press deletes exactly one sku: the list holds a single item, and the
                    // merchant is passed along so doDeleteWithLongClick can remove it from the
                    // right place.
                    String delete = ResourceUtils.getResString(R.string.shopcart_delete_sku);
                    ArrayList<SkuShopCart> skuShopCarts = new ArrayList<>();
                    skuShopCarts.add(sku);
                    showDeleteDialogWithLongClick(delete ,merchant,skuShopCarts);

                }

            });
            // initBottom attaches the bottom-bar handlers. onSelectChanged then fills in the
            // count, the total price and the select-all icon for the current mode.
            initBottom();
            onSelectChanged(isEdit);
        }
        checkEmpty();
        disableSelectAll();
    }

    /**
     * 判断所有的商品是否都是不可选择
     */
    private void disableSelectAll() {
        // Searches for at least one sku that is on shelf, deliverable and has amount <= leftStock,
        // and stops both loops at the first match. For example, skus that are off shelf, or on
        // shelf with amount 2 and leftStock 1, give no match, so the icon shows as disabled and
        // the select-all layout is disabled. If any sku matches, the select-all state for the
        // current mode is recomputed.
        if (shopCartAdapter!=null){
          if (shopCartAdapter == null || shopCartData == null)
              return;
            ArrayList<ShopCartMerchant> list = shopCartData.merchantList;
            boolean isDisableAll = true;
            for (ShopCartMerchant shopCartMerchant : list) {
                for (int i = 0; i < shopCartMerchant.skuList.size() ; i++) {
                    SkuShopCart skuShopCart = shopCartMerchant.skuList.get(i);
                    //可售 & 可配 & 有库存
                    if(skuShopCart.isOnShelf() && skuShopCart.canDelivery && skuShopCart.amount<=skuShopCart.leftStock) {
                        isDisableAll = false;
                        break;
                    }
                }
                if(!isDisableAll) break;
            }
            if(isDisableAll){   //如果所有的商品都不可选中
                imgSelectAll.setImageResource(R.drawable.icon_redio_check_disable);
                layoutSelectAll.setEnabled(false);
            }else {
                // In edit mode each merchant refreshes its isEditSelected first. Select-all is
                // checked only when every merchant reports itself edit-selected.
                if(isEdit){
                    for (ShopCartMerchant merchant : list) {
                        merchant.checkEditSelected();
                    }
                    shopCartAdapter.notifyDataSetChanged();
                    isEditSelectAll = true;
                    for (ShopCartMerchant merchant : list) {
                        if(!merchant.isEditSelected){
                            isEditSelectAll = false;
                            break;
                        }
                    }

                    if(isEditSelectAll){
                        imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
                    }else{
                        imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
                    }

                }else{
                    // In normal mode, initSelectAll recomputes isSelectAll from each merchant's
                    // isSelected.
                    initSelectAll(shopCartData.merchantList);

                    if(isSelectAll){
                        imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
                    }else {
                        imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
                    }
                }
                layoutSelectAll.setEnabled(true);
            }
        }
    }

    private void initBottom() {
        layoutSelectAll.setOnClickListener(
                new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View view) {
                        // A select-all click flips the flag for the current mode and applies it to
                        // every item through changeEditAll or changeSelectAll. onSelectChanged
                        // then recomputes the flag and the icon from the merchants' own state.
                        if(isEdit){
                            isEditSelectAll = !isEditSelectAll;
                            shopCartData.changeEditAll(isEditSelectAll);
                            imgSelectAll.setImageResource(isEditSelectAll ? R.drawable.ic_redio_checked_red :R.drawable.icon_redio_uncheck );
                        }else {
                            isSelectAll = !isSelectAll;
                            shopCartData.changeSelectAll(isSelectAll);
                            imgSelectAll.setImageResource(isSelectAll ? R.drawable.ic_redio_checked_red :R.drawable.icon_redio_uncheck );
                        }

                        onSelectChanged(isEdit);
                    }
                }
        );
        layoutToOrder.setOnClickListener(
                new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View view) {
                        doOrderInit();
                    }
                }
        );
        btnCollect.setOnClickListener(
                new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(final View view) {
                        //如果选中的是有效的商品 & 有库存, 则执行下面的逻辑
                        final ArrayList<SkuShopCart> selectList = shopCartData.getAllSelectData(true);
                        // An empty selection only shows a toast. Otherwise the confirm dialog
                        // shows the number of selected items, and the collect runs only when the
                        // user presses OK.
                        if(selectList.size() == 0){
                            ToastUtils.makeToast(R.string.shopcart_select_none);
                        }else{
                            DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip),
                                    ResourceUtils.getResString(R.string.shopcart_collect_tips, selectList.size()),
                                    ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //点击确认加入我的宝贝
                                            doCollect(selectList);
                                        }
                                    });
                        }
                    }
                }
        );
        btnDelete.setOnClickListener(
                new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View view) {
                        // Delete uses the same selection as collect and runs only after the
                        // confirm dialog, whose message includes the selected count.
                        ArrayList<SkuShopCart> selectList = shopCartData.getAllSelectData(true);
                        if(selectList.size() == 0){
                            ToastUtils.makeToast(R.string.shopcart_select_none);
                        }else{
                            String message = ResourceUtils.getResString(R.string.shopcart_delete_tips, selectList.size());
                            showDeleteDialog(message, selectList);
                        }
                    }
                }
        );
    }



    private void showDeleteDialog(String tips, final ArrayList<SkuShopCart> list){
        DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip),
                tips,
                ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDelete(list);
                    }
                });
    }



    /**
     * The merchant travels with the list so the success handler can tell a valid item, with a
     * non-null merchant, from an invalid one, with a null merchant.
     */
    private void showDeleteDialogWithLongClick(String delete, final ShopCartMerchant merchant, final ArrayList<SkuShopCart> list){
        DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip),
                delete,
                ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteWithLongClick(merchant, list);
                    }
                });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void doOrderInit() {
        // Uses the checkout selection, getAllSelectData(false), which is the same list
        // OnSelectChanged saves through ShopCartUtils.
        final ArrayList<SkuShopCart> skuShopCarts = shopCartData.getAllSelectData(false);
        if(skuShopCarts.size() == 0){
            ToastUtils.makeToast(R.string.shopcart_select_none);
        }else{
            if(orderInitRequest != null){
                orderInitRequest.cancelRequest();
            }
            orderInitRequest = new OrderInitRequest(new DataCallback<Envelope<OrderInfo>>() {
                @Override
                public void onSuccess(Envelope<OrderInfo> envelope) {
                    OrderInfo orderInfo = envelope.data;
                    // Error number 610026 reloads the cart instead of opening the confirm page.
                    // Otherwise the confirm page opens only when the response carries orderInfo
                    // with a package and a merchant list, and any other response shows its error
                    // message.
                    if (envelope.getErrorNumber() == 610026) {
                        if(pfRefresh!=null)
                        pfRefresh.autoRefresh();
                    } else if(orderInfo != null && orderInfo.orderPackage != null && orderInfo.orderPackage.shopCartMerchantList != null){
                        UMengEventUtils.shopCartSubmit(this.getClass().getName());
                        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                        intent.putExtra("orderInfoTag", orderInfo);
                        intent.putExtra("source_type", shopcartType);
                        startActivityForResult(intent, 289);
                    }else{
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }

                @Override
                public void onError(int errorNumber, String error) {
                    ToastUtils.makeToast(error);
                }

            });

            // The new-user flag comes from the local profile and is 0 when there is no profile.
            UserProfile profile = UserProfile.getLocalProfile();
            if(profile != null){
                orderInitRequest.setIsNewUser(profile.isNewUser());
            }else{
                orderInitRequest.setIsNewUser(0);
            }
            orderInitRequest.setSourceType(shopcartType);
            orderInitRequest.setTarget(this);
            orderInitRequest.setSkuShopCartList(skuShopCarts);
            orderInitRequest.doRequest(this);
        }
    }

    private void doCollect(final ArrayList<SkuShopCart> selectList) {
        if(collectByCartRequest != null){
            collectByCartRequest.cancelRequest();
        }
        // The edit-selected count is captured before sending. The success handler uses it to lower
        // both the badge and currentCount.
        selectCount = shopCartData.getEditSelectSkuCount();
        collectByCartRequest = new CollectByCartRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if(envelope.isSuccess()){
                    // On success the selected items are removed locally rather than reloaded. For
                    // example, with 5 items and 2 collected, the saved count drops by 2 and
                    // currentCount goes from 5 to 3.
                    shopCartData.clearEditSelectData();
                    UMengEventUtils.shopCartCollect(this.getClass().getName());
                    ShopCartUtils.updateShopCartCount(-selectCount);
                    shopCartAdapter.notifyDataSetInvalidated();

                    // When no merchant is left, the empty state is shown and toggleEdit flips the
                    // mode. These buttons sit in layoutEdit, which toggleEdit shows only in edit
                    // mode.
                    if(shopCartData.merchantList.size() == 0){
                        checkEmpty();
                        toggleEdit();
                    }
                    // currentCount moves by the same amount as the saved count, so
                    // onFragmentSelectedChanged still finds them equal and does not reload.
                    currentCount = currentCount - selectCount;

                }else{
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorNumber, String error) {
                ToastUtils.makeToast(error);
            }
        });
        collectByCartRequest.setTarget(getActivity());
        collectByCartRequest.setSkuShopCartList(selectList);
        collectByCartRequest.doRequest(this);
    }


    private void doDelete(final ArrayList<SkuShopCart> list){
        if(shopCartDeleteRequest != null){
            shopCartDeleteRequest.cancelRequest();
        }
        selectCount = shopCartData.getEditSelectSkuCount();
        shopCartDeleteRequest = new ShopCartDeleteRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if(envelope.isSuccess()){
                    // On success the deleted items are removed locally, and the same count
                    // bookkeeping runs as for collect.
                    shopCartData.clearEditSelectData();

                    ShopCartUtils.updateShopCartCount(-selectCount);
                    shopCartAdapter.notifyDataSetChanged();

                    if(shopCartData.merchantList.size() == 0){
                        checkEmpty();
                        toggleEdit();
                    }
                    currentCount = currentCount - selectCount;


                }else{
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorNumber, String error) {
                ToastUtils.makeToast(error);
            }
        });
        shopCartDeleteRequest.setTarget(getActivity());
        shopCartDeleteRequest.setSkuList(list);
        shopCartDeleteRequest.doRequest(this);
    }


    private void doDeleteWithLongClick(final ShopCartMerchant merchant, final ArrayList<SkuShopCart> list){
        if(shopCartDeleteRequest != null){
            shopCartDeleteRequest.cancelRequest();
        }
        // Here the count removed is the size of the given list, which the long-click path fills
        // with one sku.
        selectCount = list.size();

        shopCartDeleteRequest = new ShopCartDeleteRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if(envelope.isSuccess()){

                    // A null merchant means an invalid item, which is removed from invalidList.
                    // Otherwise the sku leaves its merchant's skuList, and the merchant itself is
                    // dropped once that list is empty. removeAll matches items with equals.
                    if(merchant == null){//删除的商品为失效商品
                        if(shopCartData.invalidList != null)
                        shopCartData.invalidList.removeAll(list);
                    }else{  //删除的商品为有效商品
                        merchant.skuList.removeAll(list);
                        if(merchant.skuList.size() == 0){
                            shopCartData.merchantList.remove(merchant);
                        }
                    }

                    ShopCartUtils.updateShopCartCount(-selectCount);
                    shopCartAdapter.notifyDataSetChanged();
                    // The totals are recomputed because the deleted sku may have been part of the
                    // selection.
                    onSelectChanged(isEdit);

                    // The empty check runs only when the list the item came from has become empty.
                    // Edit mode is left only if it was active.
                    if((merchant != null && shopCartData.merchantList.size() == 0) ||
                            (merchant == null && shopCartData.invalidList != null && shopCartData.invalidList.size() == 0)){
                        checkEmpty();
                        if(isEdit){
                            toggleEdit();
                        }
                    }
                    currentCount = currentCount - selectCount;


                }else{
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int errorNumber, String error) {
                ToastUtils.makeToast(error);
            }
        });
        shopCartDeleteRequest.setTarget(getActivity());
        shopCartDeleteRequest.setSkuList(list);
        shopCartDeleteRequest.doRequest(this);
    }

    private void initMenuData(){
        if(actionListener != null){
            actionListener.onTitleChange(this,R.string.shopcart_edit);
        }
    }

    private void toggleEdit() {
        // Entering edit mode always starts with the select-all icon unchecked. Leaving it restores
        // the normal-mode icon from isSelectAll.
        isEdit = !isEdit;

        if(isEdit){
            imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
        }else{
            imgSelectAll.setImageResource(isSelectAll ? R.drawable.ic_redio_checked_red : R.drawable.icon_redio_uncheck);
        }
        if (shopCartAdapter!=null) {
            shopCartAdapter.setIsEditModel(isEdit);
            shopCartAdapter.notifyDataSetChanged();
        }
        // Edit mode hides the price and checkout parts of the bottom bar, shows the collect and
        // delete buttons, and sets the host title to finish. Leaving reverses this and recomputes
        // totals through onSelectChanged(false).
        if(isEdit){
            if(actionListener != null){
                actionListener.onTitleChange(this,R.string.shopcart_finish);
            }
            layoutPrice.setVisibility(View.GONE);
            layoutToOrder.setVisibility(View.GONE);
            layoutEdit.setVisibility(View.VISIBLE);
        }else{
            if(actionListener != null){
                actionListener.onTitleChange(this,R.string.shopcart_edit);
            }
            layoutPrice.setVisibility(View.VISIBLE);
            layoutToOrder.setVisibility(View.VISIBLE);
            layoutEdit.setVisibility(View.GONE);
            onSelectChanged(false);
        }
    }

    public void onFragmentSelectedChanged(boolean selected) {
        // Runs only for a logged-in user while selected and bound. A reload starts when the saved
        // count differs from currentCount. If the saved count is above 0, the list layout is shown
        // first. For example, with currentCount 3 and a saved count of 5, the list shows and a
        // reload starts; with a saved count of 0, the reload starts without forcing the list.
        if (User.getLoginUser()!= null && selected && pfRefresh!=null) {
            boolean isNeed = ShopCartUtils.getShopCartCount() != currentCount;
            if (isNeed) {
                if (ShopCartUtils.getShopCartCount() > 0) {
                    if (actionListener != null) {
                        actionListener.onVisibleChange(this, View.VISIBLE);
                    }
                    emptyRefresh.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.GONE );
                    layoutList.setVisibility(View.VISIBLE );
                }

                pfRefresh.autoRefresh();
            }
            if (shopCartAdapter!=null)
                shopCartAdapter.setIsShowing(true);
        }

    }

    @Override
    public void onSelectChanged(boolean isEdit) {
        // Delegates without asking for a reload.
        OnSelectChanged(isEdit, false);
    }

    @Override
    public void OnSelectChanged(boolean isEdit, boolean isNeedRefresh) {
        DLog.i("调用了onselectchange方法 ");
        // With no data or no merchant list there is nothing to recompute.
        if(shopCartData == null || shopCartData.merchantList == null) return;
        ArrayList<ShopCartMerchant> list = shopCartData.merchantList;
        // The branch depends on the fragment's current mode. In edit mode select-all is checked
        // only when every merchant is edit-selected after checkEditSelected.
        if(this.isEdit){
            for (ShopCartMerchant merchant : list) {
                merchant.checkEditSelected();
            }
            shopCartAdapter.notifyDataSetChanged();
            isEditSelectAll = true;
            for (ShopCartMerchant merchant : list) {
                if(!merchant.isEditSelected){
                    isEditSelectAll = false;
                    break;
                }
            }

            if(isEditSelectAll){
                imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
            }else{
                imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
            }

        }else{
            // In normal mode the checkout selection is saved through ShopCartUtils, the count and
            // total price texts are redrawn, and currentCount is reset from totalCartSkuCnt.
            initSelectAll(list);
            if(isSelectAll){
                imgSelectAll.setImageResource(R.drawable.ic_redio_checked_red);
            }else {
                imgSelectAll.setImageResource(R.drawable.icon_redio_uncheck);
            }

            ArrayList<SkuShopCart> skuShopCarts = shopCartData.getAllSelectData(false);
            ShopCartUtils.saveSelectedList(skuShopCarts);
            shopCartAdapter.notifyDataSetChanged();

            tvCount.setText(ResourceUtils.getResString(R.string.shopcart_to_order, shopCartData.getFormatSelectSkuCount()));
            tvTotalPrice.setText(shopCartData.getTotalPrice());
            currentCount = shopCartData.totalCartSkuCnt;
            DLog.i("执行刷新的方法:"+ isNeedRefresh);
            // A reload happens only when the caller asks for one, as the adapter can through
            // OnSelectChanged.
            if(isNeedRefresh){
                pfRefresh.autoRefresh();
            }
        }
    }

    private void initSelectAll(ArrayList<ShopCartMerchant> list) {
        // A null list leaves isSelectAll unchanged. Each merchant first refreshes its isSelected,
        // then the flag is true only if all of them are selected, so an empty list gives true.
        if (list == null) return;
        for (ShopCartMerchant merchant : list) {
            merchant.checkSelected();
        }
        isSelectAll = true;
        for (ShopCartMerchant merchant : list) {
            if(merchant.isSelected){
                continue;
            }
            isSelectAll = false;
            break;
        }
    }

    @Override
    public void onDeliveryClick(int merchantId) {
        //跳转到商家主页面
        MerchantInfoActivity.toMerchant(getActivity(), merchantId);
    }


    @Override
    public void clearInValidateSkuList() {

        // Without a logged-in user this opens the login screen and clears nothing.
        if(User.getLoginUser() == null){
            startActivity(new Intent(getActivity(), LoginQuickActivity.class));
        }else{
            if(clearRequest != null){
                clearRequest.cancelRequest();
            }
            clearRequest = new ClearInvalidateRequest(new DataCallback<Envelope<ClearResult>>() {
                @Override
                public void onSuccess(Envelope<ClearResult> envelope) {
                    if(envelope.isSuccess()){
                        // When the server reports res true, the saved count drops by the number of
                        // invalid items; for example, 3 invalid items lower it by 3. The list is
                        // then cleared, the old adapter is told it is hidden, and a new adapter is
                        // built so the list redraws without the invalid section.
                        if(envelope.data.res && shopCartData != null && shopCartData.invalidList != null){
                            ShopCartUtils.updateShopCartCount(-shopCartData.invalidList.size());
                            shopCartData.invalidList.clear();
                            shopCartAdapter.setIsShowing(false);
                            shopCartAdapter = new MainShopCartAdapter((BaseActivity) getActivity(), shopCartData, ChildShopCartFragment.this, ChildShopCartFragment.this,ChildShopCartFragment.this);
                            shopCartAdapter.setShopcartType(shopcartType);
                            lvShopcart.setAdapter(shopCartAdapter);
                            // Scrolls to the end of the rebuilt list and then re-evaluates the
                            // empty state.
                            lvShopcart.setSelection(shopCartAdapter.getCount());
                            checkEmpty();
                        }
                    }else{
                        ToastUtils.makeToast(envelope.getErrorMsg());
                    }
                }

                @Override
                public void onError(int errorNumber, String error) {
                    ToastUtils.makeToast(error);
                }
            });
            clearRequest.setTarget(this);
            clearRequest.doRequest(this);
        }
    }

    // actionListener
    public void onActionClick(){
        toggleEdit();
    }

    /**
     * 购物车刷新广播
     */
    private class ShopCardRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(pfRefresh!=null)
            pfRefresh.autoRefresh();
        }
    }
}
