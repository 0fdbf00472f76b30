/*
 * Stand-in for the QQ SDK's entry point. shareToQQ checks what its req_type needs (1: a title and
 * a targetUrl; 5: an existing local image) and answers onComplete, else onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type");
        boolean valid;
        if (type == 1) {
            valid = !TextUtils.isEmpty(params.getString("title"))
                    && !TextUtils.isEmpty(params.getString("targetUrl"));
        } else if (type == 5) {
            String image = params.getString("imageLocalUrl");
            valid = image != null && new File(image).isFile();
        } else {
            valid = false;
        }
        Log.i("Tencent", "shareToQQ app " + appId + " " + params + (valid ? " sent" : " refused"));
        if (valid) {
            listener.onComplete(params);
        } else {
            listener.onError(new UiError(-6, "invalid share params for req_type " + type, params.toString()));
        }
    }
}
