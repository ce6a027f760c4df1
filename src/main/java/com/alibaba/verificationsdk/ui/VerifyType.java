/*
 * Verification kinds; NOCAPTCHA is also what VerifyActivity uses for a null type.
 */
package com.alibaba.verificationsdk.ui;

/**
 * Kinds of verification: NOCAPTCHA is the slider (drag it to the end).
 */
public enum VerifyType {
    NOCAPTCHA
}
