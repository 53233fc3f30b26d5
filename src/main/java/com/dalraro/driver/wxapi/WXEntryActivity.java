/*
 * Declares an activity with no members of its own; all of its behavior comes from
 * WXCallbackActivity.
 */
package com.dalraro.driver.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
