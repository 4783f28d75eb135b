/*
 * Adds no members to Convisonmy and gives it a type name of its own.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.entity.personc.Convisonmy;

public class AtentionMember extends Convisonmy {
}
