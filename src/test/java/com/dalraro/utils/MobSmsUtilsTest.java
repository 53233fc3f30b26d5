/*
 * Drives MobSmsUtils.sendSMSCode against a MockWebServer whose address is put in smssdk.url. For
 * each status in the reply, the test checks the text the listener reports: "ok" on success,
 * otherwise the message mapped to that status.
 */
package com.dalraro.utils;

import static org.junit.Assert.assertEquals;

import com.dalraro.testing.Harness;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobSmsUtilsTest {

    /** What the listener heard: "ok" or the error message. */
    private static String send() {
        // A one-element array lets the anonymous listener store its result in a variable the
        // method can read afterwards.
        String[] heard = new String[1];
        MobSmsUtils.sendSMSCode("86", "13800000001", new MobSmsUtils.SMSListener() {
            @Override
            public void succeed() {
                heard[0] = "ok";
            }

            @Override
            public void error(String msg) {
                heard[0] = msg;
            }
        });
        // Either callback ends the wait; if neither runs within 5 s, idleUntil fails the test.
        Harness.idleUntil(() -> heard[0] != null);
        return heard[0];
    }

    @Test
    public void errorStatusesBecomeTheirMessages() throws Exception {
        String[][] cases = {{"200", "ok"}, {"457", "请填写正确的手机号码"}, {"462", "获取频繁,请稍后再试"},
                {"477", "短信验证码当天发送数量超限"}, {"489", "当前MD5码未配置"}, {"468", ""}};
        MockWebServer sms = new MockWebServer();
        sms.start();
        // The URL is set before the first send, so every call in the loop reaches this server.
        System.setProperty("smssdk.url", "http://127.0.0.1:" + sms.getPort() + "/sms");
        for (String[] c : cases) {
            // Each enqueued reply is consumed by exactly one send; status 468 is expected to map
            // to an empty message.
            sms.enqueue(new MockResponse().setBody("{\"status\":" + c[0] + ",\"error\":\"x\"}"));
            // c[0] is the assertion message, so a failure names the status that mapped wrongly.
            assertEquals(c[0], c[1], send());
        }
        sms.shutdown();
        // no answer from the service: an empty message
        assertEquals("", send());
    }
}
