/*
 * What the store and the uploader need when TagentManager builds them: the folder, under the
 * app's files folder, that holds the stored files, and the upload's connect and read timeout.
 */
package com.elsavia.tagent;

public class InitConfig {
    final String storeDir;
    final int timeoutMillis;

    public InitConfig(String storeDir, int timeoutMillis) {
        this.storeDir = storeDir;
        this.timeoutMillis = timeoutMillis;
    }
}
