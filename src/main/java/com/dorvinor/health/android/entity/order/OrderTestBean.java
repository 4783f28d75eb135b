/*
 * Serializable class with no fields or methods, so an instance carries no data.
 */
package com.dorvinor.health.android.entity.order;

import java.io.Serializable;

public class OrderTestBean implements Serializable {
}
