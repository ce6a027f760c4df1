/*
 * Names the two request methods, GET and POST, that this code distinguishes.
 */
package com.welnelin.android.haoshiqi.newversion.model;

public enum RequestMethod {
    GET,
    POST
}
