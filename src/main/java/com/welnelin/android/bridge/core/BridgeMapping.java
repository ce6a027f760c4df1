/*
 * Marks bridge classes and methods at runtime; an empty name falls back to the simple class name
 * or method name.
 */
package com.welnelin.android.bridge.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeMapping {
    String name() default "";
}
