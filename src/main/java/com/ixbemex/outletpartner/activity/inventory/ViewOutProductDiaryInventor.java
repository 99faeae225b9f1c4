package com.ixbemex.outletpartner.activity.inventory;

import com.ixbemex.outletpartner.R;

/**
 * One stock-out entry of the stock diary: the same details as a stock-in entry, with the quantity
 * that left the stock.
 */
public class ViewOutProductDiaryInventor extends ViewInProductDiaryInventor {

    @Override
    protected int getTitleRes() {
        return R.string.diary_out_k;
    }
}
