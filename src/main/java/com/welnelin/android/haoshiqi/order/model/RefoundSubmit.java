/*
 * Declares an empty order-model type with no fields or methods.
 */
package com.welnelin.android.haoshiqi.order.model;

public class RefoundSubmit {
}
