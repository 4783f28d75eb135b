/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.dorvinor.health.android.entity.frame;

import java.io.Serializable;

public class Microcode implements Serializable {
}
