package com.dalraro.utils.download;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalraro.pojo.general.Update;
import com.library.base.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void updateInfoNamesANewerVersionOnly() {
        Context context = RuntimeEnvironment.getApplication();
        int mine = AppUtil.getVersionCode(context);
        Update update = new Update();
        update.setVersionName("9.9");
        update.setVersionCode(mine + 1);
        assertEquals("发现新版本 9.9", new UpdateManager(context).checkUpdateInfo(update));
        update.setVersionCode(mine);
        assertEquals("已是最新版本", new UpdateManager(context).checkUpdateInfo(update));
    }
}
