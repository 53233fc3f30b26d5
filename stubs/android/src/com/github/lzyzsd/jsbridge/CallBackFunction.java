// Stand-in for JsBridge's callback: the answer a handler sends back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
