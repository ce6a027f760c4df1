/*
 * Extends the attribute dialog's OnAttrAction callback with onOrderInit, which receives an int
 * order id.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import com.welnelin.android.haoshiqi.product.widget.AttrChoseDialog;

public interface GroupOnAttrAction extends AttrChoseDialog.OnAttrAction {
     void onOrderInit(int orderId);

}
