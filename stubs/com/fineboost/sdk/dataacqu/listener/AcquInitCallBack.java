// Stand-in for the YF data agent's init callback (com.fineboost data acquisition SDK, not published).
package com.fineboost.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitFailed(String errorMsg);

    void onInitSuccess();
}
