/*
 * Empty class with no fields or methods.
 */
package com.welnelin.android.haoshiqi.model;

public class RemindModel {
}
