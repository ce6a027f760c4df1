/*
 * Joins merchant type, product id and sku id with colons, for example 2, 15 and 7 into "2:15:7",
 * and stores that key through the repository.
 */
package com.welnelin.android.haoshiqi.history;

import com.welnelin.android.haoshiqi.history.model.History;
import com.welnelin.android.haoshiqi.history.repository.HistoryRepository;

public class HistoryHandler {

    public final HistoryRepository repository = new HistoryRepository();

    public void save(int merchantType, int productId, int skuId) {
        repository.save(new History(merchantType+":"+productId+":"+skuId));
    }
}
