// Stand-in for UMeng's WeChat callback screen (no WeChat client calls back here).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
