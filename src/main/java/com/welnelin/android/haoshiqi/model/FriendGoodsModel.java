/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.welnelin.android.haoshiqi.model;

public class FriendGoodsModel {
}
