/*
 * Full-screen dialog anchored to the bottom that shows a discount check summary and lets the user
 * pay or cancel. setordercheckdata must be called before the dialog is first shown, because
 * onCreate reads mCheckData straight away for the title and the adapter. The list has an optional
 * member row first, then one row per merchant, then a total row. Pay copies the order ids, price
 * and creation time into a Bundle under the key constants, hands it to the optional listener and
 * then dismisses. Cancel only dismisses.
 */
package com.welnelin.android.haoshiqi.base.ui.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;

public class OrderCheckDialog extends CustomDialog {

  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;
  @BindView(R.id.order_check_title)
  public TextView title;
  @BindView(R.id.btn_cancel)
  public TextView btnCancel;
  @BindView(R.id.btn_pay)
  public TextView btnPay;

  /**
   * May stay null; in that case Pay only dismisses the dialog.
   */
  public dopayListener mDopayListener;

  public DiscountcheckModel mCheckData;

  /**
   * Bundle keys the pay listener uses to read the values put in on Pay.
   */
  public static final String CHECK_ORDER_IDS = "orderids";
  public static final String CHECK_NEEDPAY_PRICE = "needpayprice";
  public static final String CHECK_ORDER_CREATETIME = "orderCreateTime";

  public OrderCheckDialog(@NonNull Context context) {
    super(context);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int phoneheight = PhoneUtils.getPhoneHeight(getContext());
    setContentView(getLayoutInflater().inflate(R.layout.dialog_ordercheck, null),
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Must run after setContentView, because the binding looks the views up in the window's decor
    // view.
    ButterKnife.bind(this);

    // mCheckData must be set by now, or this line throws a NullPointerException.
    title.setText(mCheckData.getDesc());

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(mLayoutManager);

    OrdercheckAdapter madapter = new OrdercheckAdapter(getContext(), mCheckData);
    recyclerView.setAdapter(madapter);

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    btnPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mDopayListener != null){
          Bundle data = new Bundle();
          data.putString(CHECK_ORDER_IDS,mCheckData.orderIds);
          data.putInt(CHECK_NEEDPAY_PRICE,mCheckData.payPrice);
          data.putString(CHECK_ORDER_CREATETIME,mCheckData.orderCreateTime);
          mDopayListener.dopayclick(data);
        }
        dismiss();
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    Window dialogWindow = getWindow();
    // Slide animation style, bottom gravity and a full-size window are applied on every start.
    dialogWindow.setWindowAnimations(R.style.PopupAnimation);
    dialogWindow.setGravity(Gravity.BOTTOM);
    this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public void setdopayListener(dopayListener listener) {
    this.mDopayListener = listener;
  }

  public void setordercheckdata(DiscountcheckModel data) {
    this.mCheckData = data;
  }


  /**
   * Non-static inner class, so onCreateViewHolder can read the dialog's mCheckData. For example, a
   * member title with 2 merchants gives 4 rows: 0 member, 1–2 merchants, 3 total.
   */
  public class OrdercheckAdapter extends RecyclerView.Adapter {

    public DiscountcheckModel mData;
    public Context mContext;
    public static final int TYPE_MEMBER = 0x0;
    public static final int TYPE_MERCHANTER = 0x1;
    public static final int TYPE_TOTALPAY = 0x2;

   public OrdercheckAdapter(Context mContext, DiscountcheckModel mdata) {
      this.mContext = mContext;
      this.mData = mdata;
    }

    @Override
    public int getItemCount() {
      // Merchant count, plus 1 for the total row that is always present, plus 1 when a member
      // title exists. A null merchant list still gives at least the total row.
      return (mData.discountcheckMerchantlist == null ? 0 : mData.discountcheckMerchantlist.size()) + 1 + (mData.getMemberTitle() == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
      if (position == 0 && mData.getMemberTitle() != null) {
        return TYPE_MEMBER;
      }
      // Merchant rows fill the positions between the optional member row and the total row.
      if (mData.discountcheckMerchantlist != null && position < (mData.discountcheckMerchantlist.size() + (mData.getMemberTitle() == null ? 0 : 1))) {
        return TYPE_MERCHANTER;
      }
      // The total row sits at index merchants + member offset, which is the last position.
      if (position == ((mData.discountcheckMerchantlist == null ? 0 : mData.discountcheckMerchantlist.size()) + (mData.getMemberTitle() == null ? 0 : 1))) {
        return TYPE_TOTALPAY;
      }
      return TYPE_MERCHANTER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // Subtracts the member row offset. For example, with a member title, position 1 maps to
      // merchant index 0.
      if (holder instanceof CheckMerchantHolder) {
        ((CheckMerchantHolder) holder).onBindData(mData.discountcheckMerchantlist.get(position - (mData.getMemberTitle() == null ? 0 : 1)));
      } else {
        if (holder instanceof CheckMemberHolder) {
          ((CheckMemberHolder) holder).onBindData(mData.memberTitle);
        } else {
          if (holder instanceof CheckTotalHolder) {
            ((CheckTotalHolder) holder).onBindData(MoneyUtils.stringFormat(MoneyUtils.format(mData.payPrice)));
          }
        }
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      //加载布局文件
      switch (viewType) {
        case TYPE_MEMBER:
          // Member price and icon are fixed when the holder is created; mData and mCheckData point
          // to the same model here.
          return new CheckMemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ordercheck_member, parent, false),mData.memberPrice,mCheckData.memberIcon);
        case TYPE_MERCHANTER:
          return new CheckMerchantHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ordercheck_merchant, parent, false));
        case TYPE_TOTALPAY:
          return new CheckTotalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ordercheck_totalpay, parent, false));
        default:
          return new CheckMerchantHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ordercheck_merchant, parent, false));
      }
    }
  }

  /**
   * Receives the Bundle built on Pay, keyed by CHECK_ORDER_IDS, CHECK_NEEDPAY_PRICE and
   * CHECK_ORDER_CREATETIME.
   */
  public interface dopayListener {
    void dopayclick(Bundle data);
  }

}
