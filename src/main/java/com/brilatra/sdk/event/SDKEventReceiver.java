/*
 * Reflection-based event bus. Constructing a receiver registers its annotated methods in a static
 * table keyed by event id. post delivers to every registered dispatcher for that id in
 * registration order, and detach removes one receiver's entries.
 */
package com.brilatra.sdk.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件接收类, 子类中带@Subscribe的方法(含private方法)在创建时注册为事件分发器
 */
public class SDKEventReceiver {
	/**
	 * 事件id -> 已注册的分发器
	 */
	private static final Map<Integer, List<IEventDispatcher>> DISPATCHERS = new HashMap<Integer, List<IEventDispatcher>>();

	/**
	 * 本接收类注册的分发器
	 */
	private final Map<IEventDispatcher, Integer> ownDispatchers = new HashMap<IEventDispatcher, Integer>();

	public SDKEventReceiver() {
		synchronized (DISPATCHERS) {
			// getDeclaredMethods sees only methods declared on the runtime class itself, so
			// @Subscribe methods inherited from an intermediate subclass are not registered.
			for (Method method : getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe == null) {
					continue;
				}
				IEventDispatcher dispatcher = new EventDispatcher(this, method);
				ownDispatchers.put(dispatcher, subscribe.event());
				List<IEventDispatcher> list = DISPATCHERS.get(subscribe.event());
				if (list == null) {
					list = new ArrayList<IEventDispatcher>();
					DISPATCHERS.put(subscribe.event(), list);
				}
				list.add(dispatcher);
			}
		}
	}

	/**
	 * 移除本接收类的全部分发器, 之后不再收到事件
	 */
	public void detach() {
		synchronized (DISPATCHERS) {
			// Emptied lists stay in the table, so a second detach finds nothing to remove and
			// changes nothing.
			for (Map.Entry<IEventDispatcher, Integer> entry : ownDispatchers.entrySet()) {
				List<IEventDispatcher> list = DISPATCHERS.get(entry.getValue());
				if (list != null) {
					list.remove(entry.getKey());
				}
			}
		}
	}

	/**
	 * 把事件分发给订阅了该事件id的全部方法, 在调用线程执行
	 */
	public static void post(int event, Object... args) {
		List<IEventDispatcher> dispatchers;
		synchronized (DISPATCHERS) {
			List<IEventDispatcher> list = DISPATCHERS.get(event);
			if (list == null) {
				return;
			}
			// Dispatching runs on a copy outside the lock, so handlers may register or detach
			// receivers without disturbing this loop. A receiver detached meanwhile still gets
			// this event.
			dispatchers = new ArrayList<IEventDispatcher>(list);
		}
		for (IEventDispatcher dispatcher : dispatchers) {
			dispatcher.dispatch(args);
		}
	}
}
