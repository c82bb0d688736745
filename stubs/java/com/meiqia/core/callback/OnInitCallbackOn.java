/* Stand-in for Meiqia's OnInitCallbackOn: the answer to MQManager.init. */
package com.meiqia.core.callback;

public interface OnInitCallbackOn {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
