/*
 * Exercises the 我 tab of MainActivity, reached by SETTING_FRAGMENT_INDEX. When logged out, the
 * name slot reads 登录 and the settings rows are hidden. Tapping it finishes MainActivity and opens
 * AppLoginActivity. When logged in as an expert, the slot shows the account name and the
 * become-expert row is hidden. Each row then opens its own screen. A stored isNotify flag makes
 * MainActivity open the notice centre as soon as it starts.
 */
package com.dalvodor.combapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The 我 tab of MainActivity, logged out and logged in. */
public class MineTabTest extends AppTestCase {

    @Test
    public void loggedOutOffersLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(main, StaticData.SETTING_FRAGMENT_INDEX);
        TextView login = (TextView) main.findViewById(R.id.tv_fsh_login);
        assertEquals("登录", login.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_fsh_setting).getVisibility());

        login.performClick();
        started(main, AppLoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInExpertSeesNameAndRowsOpeningTheirScreens() {
        // expert is set to "2" on the store's user, and StaticData.user is cleared. The wait below
        // then passes only after MainActivity has fetched the user from the store.
        loggedInUser().expert = "2";
        StaticData.user = new UserInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "2".equals(StaticData.user.getExpert()));
        openTab(main, StaticData.SETTING_FRAGMENT_INDEX);

        assertEquals("tester", text(main, R.id.tv_fsh_login));
        // An expert is not offered the row for becoming one.
        assertEquals(View.GONE, main.findViewById(R.id.wsv_fsh_become).getVisibility());
        // rows and screens are parallel: entry i of one pairs with entry i of the other, so both
        // must keep the same length and order.
        int[] rows = {R.id.tv_fsh_login, R.id.wsv_fsh_professioncenter, R.id.wsv_fsh_takingorder,
                R.id.wsv_fsh_myrelease, R.id.wsv_fsh_myorder, R.id.wsv_fsh_myrecord,
                R.id.wsv_fsh_mymoney, R.id.wsv_fsh_notify, R.id.wsv_fsh_setting};
        Class<?>[] screens = {PersonInfoActivity.class, ProfessionPersonInfoActivity.class,
                MyProfessionTakingOrderActivity.class, MyProfessionalReleaseActivity.class,
                MyOrderListActivity.class, MyRecordActivity.class, BindPayAccountActivity.class,
                NotifyCenterActivity.class, AppSettingActivity.class};
        // Each click is checked against its screen before the next row is clicked.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            started(main, screens[i]);
        }
    }

    @Test
    public void opensNoticeCentreWhenANotificationStartedTheApp() {
        // Written before the activity is built, so MainActivity sees the notice flag when it
        // starts.
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "isNotify", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(main, NotifyCenterActivity.class);
    }
}
