/*
 * Initializes the GCloud voice engine singleton with the current Unity activity and its
 * application context.
 */
package com.client;

import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

public class GVoiceClass {
    public void initVoice() {
        GCloudVoiceEngine.getInstance().init(UnityPlayer.currentActivity.getApplicationContext(), UnityPlayer.currentActivity);
    }
};
