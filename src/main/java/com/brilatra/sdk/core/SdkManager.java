/*
 * A single shared entry point for the host game. Each call checks for a non-null activity, most
 * also require a completed init, and then the call is forwarded to one SdkDelegate. Most forwards
 * are posted to the main thread with a new SDKParams built from the caller's. init and
 * submitRoleData run on the caller's thread. Event receivers are kept in a synchronized list.
 */
package com.brilatra.sdk.core;

import android.app.Activity;

import com.brilatra.sdk.event.SDKEventReceiver;
import com.brilatra.sdk.open.SDKParams;
import com.brilatra.sdk.state.LoginManager;
import com.brilatra.sdk.state.SdkState;
import com.brilatra.sdk.ui.activity.AtyUserCenter;
import com.brilatra.sdk.util.ThreadUtil;
import com.brilatra.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdkManager {
    /**
     * add and remove are also synchronized on the manager. Nulls are ignored, and the same
     * receiver can be added more than once.
     */
    private List<SDKEventReceiver> receivers;
    private SdkOperations delegate;

    /**
     * Created eagerly, so the delegate exists before any call is made.
     */
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    private SdkManager() {
        receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
        delegate = new SdkDelegate();
    }

    public synchronized void addReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    public synchronized void removeReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
            // detach is called even if the receiver was not in the list.
            receiver.detach();
        }
    }

    /**
     * init does not check init state and runs on the caller's thread.
     */
    public void init(Activity activity,SDKParams sdkParams) {
        if (!checkActivity(activity)) {
            return;
        }

        delegate.init(activity,sdkParams);
    }

    public void login(final Activity activity,final SDKParams sdkParams) {
        // Before init completes it returns with no message, so the delegate's own "not
        // initialized" warning is never reached through here.
        if (!checkActivity(activity) || !isInitialized()) {
            return;
        }

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.login(activity,new SDKParams(sdkParams));
            }
        });
    }


    public void pay(final Activity activity, final SDKParams sdkParams) {
        if (!checkActivity(activity) || !isInitialized()) {
            return;
        }

        // Null or empty params throw, but only after the activity and init checks have passed.
        // Before init completes it returns without throwing.
        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.pay(activity, new SDKParams(sdkParams));
            }
        });
    }

    public void submitRoleData(final Activity activity,final SDKParams sdkParams) {
        if (!checkActivity(activity) || !isInitialized()) {
            return;
        }

        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        // Called directly on the caller's thread, unlike the other account calls.
        delegate.submitRoleData(activity,new SDKParams(sdkParams));
    }

    public void logout(final Activity activity, final SDKParams sdkParams) {
        if (!checkActivity(activity) || !isInitialized()) {
            return;
        }

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.logout(activity,new SDKParams(sdkParams));
            }
        });

        // Runs right after the logout is posted, outside the Runnable, so it does not wait for the
        // delegate's logout to finish.
        Tracker.getInstance().stopWebSvcReport();
    }

    /**
     * Checks only the activity, so exit works before init completes.
     */
    public void exit(final Activity activity, final SDKParams sdkParams) {
        if (!checkActivity(activity)) {
            return;
        }

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.exit(activity, new SDKParams(sdkParams));
            }
        });
    }

    /**
     * Unlike the other calls, a missing init or a missing login shows a warning here instead of
     * returning silently.
     */
    public void openUserCenter(final Activity activity) {
        if (!checkActivity(activity)) {
            return;
        }
        if (!isInitialized()) {
            ToastUtil.showWarning("SDK未初始化完成!");
            return;
        }
        if (!LoginManager.isLoggedIn()) {
            ToastUtil.showWarning("请先登录");
            return;
        }

        AppContext.setCurrentActivity(activity);

        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                AtyUserCenter.start(activity);
                Tracker.getInstance().trackUserCenter();
            }
        });
    }

    /**
     * Starts the same permission check that init begins with.
     */
    public void onCreate(final Activity activity) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.onPermissionCheck(activity);
            }
        });
    }

    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    private boolean checkActivity(Activity activity) {
        // A null activity shows an error toast, and every public call that checks it returns
        // early.
        if (activity == null) {
            ToastUtil.showError("Sdk: Activity参数不能为null");
            return false;
        }
        return true;
    }

    private boolean isInitialized() {
        return SdkState.isInitialized();
    }
}
