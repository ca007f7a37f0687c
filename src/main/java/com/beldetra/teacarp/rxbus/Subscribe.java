package com.beldetra.teacarp.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method of a registered object as a receiver of RxBus events sent with
 * this code and an argument of the method's parameter type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * Matched exactly against the code given to send. Receivers left at -1 get only events sent
     * with -1.
     */
    int code() default -1;

    /**
     * By default the receiver runs on the sender's thread.
     */
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
