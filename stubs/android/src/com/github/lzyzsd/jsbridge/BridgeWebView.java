// Stand-in for JsBridge's BridgeWebView: a WebView whose page calls registered native handlers and gets their answers.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    /**
     * Name of the Java object the page script (see BridgeWebViewClient) calls.
     */
    static final String NATIVE_NAME = "BridgeNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(new Native(), NATIVE_NAME);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Native(), NATIVE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Called by the page's script: runs the named handler on the main thread and passes its
     * answer to the page's callback with that id.
     */
    public class Native {
        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            new Handler(Looper.getMainLooper()).post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, answer -> evaluateJavascript("WebViewJavascriptBridge._onCallBack("
                            + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
                }
            });
        }
    }
}
