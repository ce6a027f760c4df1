/*
 * A price option that also carries references to two EditText fields, for the lowest and highest
 * input; it adds no logic.
 */
package com.welnelin.android.haoshiqi.model;

import android.widget.EditText;

public class PriceOptionEdit extends PriceOption {
    public EditText etLowest;
    public EditText etHighest;
}
