/*
 * Checks the city picker. Its list loads from the test server with 广州 first. Picking that city and
 * tapping the right title button saves select_city and opens MainActivity, which then loads the
 * account of the logged-in user. When the server is stopped, the picker shows the failure toast.
 */
package com.dalvodor.combapp.account;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.SelectCityActivity;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectCityTest extends AppTestCase {

    @Test
    public void chosenCityIsSavedAndMainLoadsTheUser() {
        // StaticData.user is replaced by an empty UserInfo, so the wait at the end passes only
        // once MainActivity has loaded the account.
        loggedInUser();
        StaticData.user = new UserInfo();
        SelectCityActivity a = Robolectric.setupActivity(SelectCityActivity.class);
        ListView list = (ListView) a.findViewById(R.id.list_selectcity);
        // The adapter is set only when the list arrives, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("广州", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        tap(a, R.id.right_tv);
        assertEquals("广州", StaticData.getSPData(a, "select_city"));

        next(a, MainActivity.class);
        waitFor(() -> "tester".equals(StaticData.user.getAccount()));
    }

    @Test
    public void cityListThatCannotBeLoadedIsReported() {
        // Stopping the server before the screen starts makes the city request fail.
        server.stop();
        Robolectric.setupActivity(SelectCityActivity.class);
        waitToast("加载失败，请检查网络");
    }
}
