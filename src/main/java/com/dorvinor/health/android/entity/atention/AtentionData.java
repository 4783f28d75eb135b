/*
 * Serializable type with no fields, used as the element type of AtentionResult's list.
 */
package com.dorvinor.health.android.entity.atention;

import java.io.Serializable;

public class AtentionData implements Serializable {
}
