/*
 * Builds the version prompt from a VersionInfo: the forced flag picks the message and decides
 * whether a second button exists, and only that second button moves init on.
 */
package com.brilatra.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brilatra.sdk.net.model.AppDetail;
import com.brilatra.sdk.state.SdkState;

/**
 * 版本更新提示; 可选更新可以稍后再说(初始化继续完成), 强制更新不能
 */
public class UpdateDialog extends BaseDialog {

    public UpdateDialog(final Activity activity, final AppDetail.VersionInfo versionInfo) {
        super(activity);
        setMessage(versionInfo.isForceUpdate() ? "发现新版本, 需要更新后才能继续游戏" : "发现新版本, 是否现在更新?");
        // Not cancelable, so the back key cannot skip the choice.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "更新", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the download URL with whichever app handles ACTION_VIEW for it; this
                // button does not complete init.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getDownloadUrl())));
            }
        });
        // A forced update therefore has no path from this dialog to onInitComplete.
        if (!versionInfo.isForceUpdate()) {
            setButton(BUTTON_NEGATIVE, "以后再说", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SdkState.onInitComplete();
                }
            });
        }
    }
}
