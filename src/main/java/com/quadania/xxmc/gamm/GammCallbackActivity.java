/*
 * Exposes GCallbackActivity unchanged under this package's own class name.
 */
package com.quadania.xxmc.gamm;

import com.evvenia.gup.sharesdk.gamm.GCallbackActivity;

public class GammCallbackActivity extends GCallbackActivity{
    // Gamm 回调 Activity
}
