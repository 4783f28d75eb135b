/*
 * Adds nothing to ClassRoomDetailsBean and only gives that type a second name.
 */
package com.dorvinor.health.android.entity.bean;

public class CommentBean extends ClassRoomDetailsBean {
}
