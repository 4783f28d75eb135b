/*
 * Declares a serializable type with no fields or methods, carrying no state.
 */
package com.dorvinor.health.android.entity.evalue;

import java.io.Serializable;

public class EvalueExpertMessage implements Serializable {
}
