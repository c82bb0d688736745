/* Stand-in for Meiqia's OnClientInfoCallback: the answer to MQManager.setClientInfo. */
package com.meiqia.core.callback;

public interface OnClientInfoCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
