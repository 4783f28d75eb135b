/*
 * Adds nothing to Member, giving a distinct type with identical fields.
 */
package com.dorvinor.health.android.entity.cricle;

import com.dorvinor.health.android.entity.member.Member;

public class CricleMember extends Member {
}
