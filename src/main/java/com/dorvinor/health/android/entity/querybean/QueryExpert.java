/*
 * Serializable class with no fields or methods, so an instance carries no data.
 */
package com.dorvinor.health.android.entity.querybean;

import java.io.Serializable;

public class QueryExpert implements Serializable {
}
