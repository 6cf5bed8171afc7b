package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * One group of collected fields: build() fills dataMap and returns it.
 */
public abstract class GADCIData {

    protected Context context;
    protected GADCHashMap dataMap = new GADCHashMap();

    public GADCIData(Context context) {
        this.context = context;
    }

    public abstract GADCHashMap build();
}
