/*
 * One registered subscriber; dispatch receives the arguments passed to SDKEventReceiver.post.
 */
package com.brilatra.sdk.event;

/**
 * 事件分发接口
 */
public interface IEventDispatcher {
	boolean dispatch(Object... args);
}
