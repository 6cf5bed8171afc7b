package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Context;

/**
 * A page host AliPayInterceptor can start PayTask from.
 */
public interface BaseWeb {
    Activity getActivity();

    Context getContext();
}
