/*
 * Exposes a name and a value, the same two accessors as NameValuePair.
 */
package com.dorvinor.health.android.utils;

public interface MediaCloud {
   String getName();
   String getValue();
}
