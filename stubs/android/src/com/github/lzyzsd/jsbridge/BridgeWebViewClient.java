// Stand-in for JsBridge's BridgeWebViewClient: puts the WebViewJavascriptBridge script into each loaded page.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * WebViewJavascriptBridge.callHandler(name, data, callback) calls the native handler; the
     * answer comes back through _onCallBack. Fires "WebViewJavascriptBridgeReady" once defined.
     */
    private static final String BRIDGE_SCRIPT = "if(!window.WebViewJavascriptBridge){(function(){"
            + "var callbacks={},next=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='cb_'+(next++);callbacks[id]=callback;"
            + BridgeWebView.NATIVE_NAME + ".callHandler(name,data==null?'':String(data),id);},"
            + "_onCallBack:function(id,data){var f=callbacks[id];delete callbacks[id];if(f){f(data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();}";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE_SCRIPT, null);
    }
}
