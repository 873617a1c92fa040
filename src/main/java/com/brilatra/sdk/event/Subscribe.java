/*
 * Runtime retention is required because SDKEventReceiver reads this annotation by reflection when
 * each receiver is constructed.
 */
package com.brilatra.sdk.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记SDKEventReceiver中接收事件的方法, event为事件id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	int event();
}
