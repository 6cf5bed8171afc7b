package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * Field name to value, as the collectors fill it.
 */
public class GADCHashMap extends HashMap<String, Object> {
}
