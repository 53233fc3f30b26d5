/*
 * Tests the left navigation menu on the main screen: driver info fills the name and avatar, each
 * row opens its screen or a dialog, and the car row follows a saved code. setUp installs the
 * manifest content providers, stubs driver/info, builds MainActivity and waits for the name. It
 * then clears dialogs and started intents, so each test sees only what its own clicks produce.
 * clickRow and click perform a click and let pending work settle.
 */
package com.dalraro.options.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalraro.R;
import com.dalraro.options.main.MainActivity;
import com.dalraro.options.userinfo.UserInfoActivity;
import com.dalraro.testing.Harness;
import com.library.base.service.MobileApplication;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeftNavigationFragmentTest {

    private MainActivity main;

    /** Robolectric creates no manifest providers; Picasso needs its own. */
    public static void installManifestProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each declared provider is created from its ProviderInfo; Class.forName fails the
            // setup if a declared class is missing.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first matching view, and fails with IndexOutOfBoundsException when the text is
        // nowhere under root.
        found.get(0).performClick();
        Harness.settle();
    }

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        installManifestProviders();
        Harness.saveToken("tk");
        // The avatar address is built on the dalraro.api base, so Picasso's fetch reaches the
        // stubbed server and shows up as the avatar/1.png request.
        Harness.reply("driver/info", Harness.ok("{\"DriverName\":\"张建国\",\"Driverimage\":\""
                + System.getProperty("dalraro.api") + "avatar/1.png\"}"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.personal_username_TextView);
        Harness.idleUntil(() -> name.getText().toString().equals("张建国"));
        // Drops dialogs shown during startup, so getLatestDialog later returns only a dialog a
        // test opened.
        ShadowDialog.reset();
        while (Harness.nextStarted() != null) ; // the permission request
    }

    private Intent clickRow(int position) {
        ((RecyclerView) main.findViewById(R.id.general_RecyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Harness.settle();
        // Null when the row shows a dialog rather than starting a screen.
        return Harness.nextStarted();
    }

    @Test
    public void loadsDriverInfoAndAvatarOpensProfile() {
        assertEquals("tk", Harness.await("driver/info").form.get("token"));
        Harness.await("avatar/1.png");
        main.findViewById(R.id.personal_userimg_ImageView).performClick();
        assertEquals(UserInfoActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void rowsOpenWalletOrdersSettingsAndServiceCall() {
        // Pairs of adapter position and expected POSITION extra; rows 2 and 3 open dialogs and are
        // tested separately.
        int[][] map = {{0, 1110}, {1, 1111}, {4, 1113}};
        for (int[] row : map) {
            assertEquals(row[1], clickRow(row[0]).getIntExtra("POSITION", 0));
        }
        assertNull(clickRow(3));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("[是否拨打客服电话？, 取消, 确定]", Harness.texts(call.getWindow().getDecorView()).toString());
        // CALL_PHONE is granted only now, so confirming places the call directly with ACTION_CALL.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        click(call.getWindow().getDecorView(), "确定");
        Intent dial = Harness.nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void carRowFollowsSavedCarSelfCode() {
        // With no saved code the car row opens the join dialog, where the have-car button only
        // toasts and the no-car button opens the RegisterNoCar page.
        assertNull(clickRow(2));
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.register_join_have_car_Button).performClick();
        assertEquals("请联系运营公司手动添加", Harness.toast());
        assertNull(Harness.nextStarted());
        join.findViewById(R.id.register_join_no_car_Button).performClick();
        assertEquals("RegisterNoCar", Harness.nextStarted().getStringExtra("Url"));

        // Code 0 leads to RegisterNoCar and code 1 to RegisterHaveCar on screen 1100, with no
        // dialog; dialogs are reset first, so the null check covers only this click.
        String[][] codes = {{"0", "RegisterNoCar"}, {"1", "RegisterHaveCar"}};
        for (String[] code : codes) {
            MobileApplication.getInstance().getPreferences().edit().putString("", code[0]).commit();
            ShadowDialog.reset();
            Intent next = clickRow(2);
            assertEquals(1100, next.getIntExtra("POSITION", 0));
            assertEquals(code[1], next.getStringExtra("Url"));
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
