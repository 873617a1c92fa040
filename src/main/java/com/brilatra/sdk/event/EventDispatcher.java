/*
 * Wraps one reflected method so it can be called later with event arguments. The constructor works
 * out whether the method needs a receiver instance and arguments, and dispatch invokes it and
 * reports success as a boolean.
 */
package com.brilatra.sdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 事件分发类
 *
 */
public class EventDispatcher implements IEventDispatcher {
	/**
	 * 当前订阅的事件的接收类
	 */
	private WeakReference<Object> eventReceiverRef;
	/**
	 * 当前订阅的事件的方法
	 */
	private Method method;
	/**
	 * 当前订阅的事件的方法是否是静态方法
	 */
	private boolean isMethodStatic;
	/**
	 * 当前订阅的事件的方法是否不带参数
	 */
	private boolean hasNoParams;

	/**
	 * The receiver is held weakly so a registration does not keep it alive. setAccessible lets
	 * non-public handler methods be called.
	 */
	EventDispatcher(Object eventReceiver, Method method) {
		this.eventReceiverRef = new WeakReference<Object>(eventReceiver);
		this.method = method;
		this.method.setAccessible(true);
		this.isMethodStatic = Modifier.isStatic(this.method.getModifiers());

		Class<?>[] paramTypes = this.method.getParameterTypes();
		if (paramTypes == null || paramTypes.length == 0) {
			hasNoParams = true;
		} else {
			hasNoParams = false;
		}
	}

	@Override
	public boolean dispatch(Object... args) {
		boolean result = false;
		try {
			if (isMethodStatic) {
				if (hasNoParams) {
					method.invoke(null);
				} else {
					method.invoke(null, args);
				}
			} else {
				Object eventReceiver = eventReceiverRef.get();
				if (eventReceiver == null) {
					return result;
				}
				if (hasNoParams) {
					method.invoke(eventReceiver);
				} else {
					method.invoke(eventReceiver, args);
				}
			}
			result = true;
		} catch (IllegalAccessException e) {
			result = false;
		} catch (IllegalArgumentException e) {
			result = false;
		} catch (InvocationTargetException e) {
			result = false;
		}
		return result;
	}
}
