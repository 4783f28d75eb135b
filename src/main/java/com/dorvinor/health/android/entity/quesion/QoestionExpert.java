/*
 * Serializable class with no fields or methods, so an instance carries no data.
 */
package com.dorvinor.health.android.entity.quesion;

import java.io.Serializable;

public class QoestionExpert implements Serializable {
}
