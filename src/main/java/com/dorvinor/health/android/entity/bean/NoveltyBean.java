/*
 * Inherits every field and accessor of ClassRoomDetailsBean, adding none of its own.
 */
package com.dorvinor.health.android.entity.bean;

public class NoveltyBean extends ClassRoomDetailsBean {
}
