/*
 * Fragment that hosts a bridge-enabled WebView taken from an OpenWebLayout. It picks a page by the
 * "Url" argument. initialized depends on the webView and progress bar assigned in setupViews, so
 * setupViews must run first. For registration and cash-out pages, the presenter registers bridge
 * handlers. A taken photo is uploaded through the presenter. The uploaded file's URL then goes to
 * a ResultSetListener, which earlier reached this fragment through notifyDataSetChanged with
 * TASK_NOTIFY_DATA_CHANGED.
 */
package com.dalraro.options.general;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.dalraro.R;
import com.dalraro.options.general.mvp.GeneralOptionPresenter;
import com.dalraro.pojo.general.Constant;
import com.dalraro.pojo.general.UploadFileRes;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.dalraro.service.mvp.GeneralView;
import com.dalraro.utils.LocationUtil;
import com.dalraro.utils.TakePhotoUtils;
import com.dalraro.utils.WebSettingsUtil;
import com.dalraro.views.openview.OpenWebLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@MvpPresenter(GeneralOptionPresenter.class)
public class WebViewFragment extends AbstractParentFragment<BaseMvpView, GeneralOptionPresenter>
        implements BaseMvpView.NotifyDataSetChangedCallBack, TakePhotoUtils.TakePhotoListener {
    /**
     * Assigned in setupViews. The lifecycle methods null-check it in case they run before that.
     */
    private BridgeWebView webView;
    private ProgressBar mProgressBar;
    /**
     * Set only by a TASK_NOTIFY_DATA_CHANGED notification. Upload results that arrive before then
     * are dropped.
     */
    private GeneralOptionPresenter.ResultSetListener resultSetListener;

    @Override
    protected int getLayoutId() {
        return R.layout.general_web_view;
    }

    @Override
    protected void setupViews(View parentView) {
        OpenWebLayout openWebLayout = parentView.findViewById(R.id.general_web_view_OpenWebLayout);
        webView = openWebLayout.getWebView();
        mProgressBar = openWebLayout.getProgressBar();
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        WebSettingsUtil.initSettings(activity, webView);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Mirrors the page's load progress from 0 to 100 on the bar.
                mProgressBar.setProgress(newProgress);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // Subclasses BridgeWebViewClient instead of replacing it, so the bridge keeps working. The
        // bar shows on page start and hides on finish.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.requestFocus();
        // Stays null when "Url" is missing or unmatched. Then nothing loads and the toolbar title
        // stays unchanged.
        String URL = null;
        // Calling equals on the literal keeps a missing "Url" key from throwing.
        if ("Agreement".equals(bundle.getString("Url"))) {
            URL = Constant.HOST + "resource/yc/yc_agreement.html";
            setToolbarCenterText(R.string.agreement_title);
        } else if ("Rule".equals(bundle.getString("Url"))) {
            // The billing-rules page gets the current city code as its address query when a
            // location is known. Without one it loads with no query.
            if (LocationUtil.getInstance(getContext()).getAMapLocation() != null) {
                URL = Constant.HOST + "resource/billing_rules/net_car.html?address="
                        + LocationUtil.getInstance(getContext()).getAMapLocation().getCityCode();
            } else {
                URL = Constant.HOST + "resource/billing_rules/net_car.html";
            }
            setToolbarCenterText(R.string.setting_price_rule);
        } else if ("RegisterHaveCar".equals(bundle.getString("Url"))) {
            URL = Constant.HOST + "resource/driver_recruitment/index.html#/fillform/netCar";
            setToolbarCenterText(R.string.register_join_have_car);
            // Bridge handlers are registered only for the two registration pages and the cash-out
            // rules. The agreement and rules pages get none.
            getMvpPresenter().registerHandler(webView, activity, this);
        } else if ("RegisterNoCar".equals(bundle.getString("Url"))) {
            URL = Constant.HOST + "resource/driver_recruitment/index.html#/fillform/netNoCar";
            setToolbarCenterText(R.string.register_join_no_car);
            getMvpPresenter().registerHandler(webView, activity, this);

        } else if ("CashOutRules".equals(bundle.getString("Url"))) {
            URL = Constant.HOST + "resource/zrr/tixianguize.html";
            setToolbarCenterText(R.string.wallet_cash_out_rules);
            getMvpPresenter().registerHandler(webView, activity, this);
        }
        if (URL != null) {
            Log.e("TAG", "joinCar: " + URL);
            webView.loadUrl(URL);
        }
        // GeneralView routes the presenter's results back into notifyDataSetChanged below.
        setMvpView(new GeneralView().setNotifyDataSetChangedCallBack(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the presenter along with the hosting activity.
        getMvpPresenter().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void takePhotoSuccess(File file, Uri cutFileUri) {
        Map<String, String> params = new HashMap<>();
        // Sent with the file under TASK_UPLOAD_FILE. The reply comes back through
        // notifyDataSetChanged.
        params.put("source", "1");
        getMvpPresenter().executeUploadFile(activity, TaskID.TASK_UPLOAD_FILE, params, file);
    }

    @Override
    public void takePhotoFailed(String msg) {
    }

    @Override
    public void getPhoto() {
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        if (reqId == TaskID.TASK_UPLOAD_FILE) {
            // For uploads the data is an UploadFileRes, and only its URL goes back to the page's
            // listener.
            UploadFileRes fileRes = (UploadFileRes) data;
            if (resultSetListener != null)
                resultSetListener.setResult(fileRes.getUrl());
        } else if (reqId == TaskID.TASK_NOTIFY_DATA_CHANGED) {
            // For this id the data is the listener itself. It replaces any earlier one and
            // receives the next upload's URL.
            resultSetListener =
                    (GeneralOptionPresenter.ResultSetListener) data;
        }
    }

}
