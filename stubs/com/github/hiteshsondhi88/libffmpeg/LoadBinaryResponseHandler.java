// Stand-in for libffmpeg's load callback.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    /**
     * Only onFailure exists here; the library's handler also has onStart, onSuccess and onFinish.
     */
    public void onFailure() {
    }
}
