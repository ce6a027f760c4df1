/*
 * Runtime annotation for types, holding an int defaulting to -1 and a class defaulting to Object.
 */
package com.welnelin.android.haoshiqi.shopcar.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeDataType {
    int value() default -1;
    Class iClass() default Object.class;
}
