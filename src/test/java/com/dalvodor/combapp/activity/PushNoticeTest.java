/*
 * Tests push notices from end to end. The settings row flips the "notify" preference and starts
 * GetMessageService. The service polls the stub store and raises one system notification per
 * notice, under the notice's id, and tapping a notification opens the notice centre. The notice
 * centre must page without replacing its adapter and must list only the user's own and broadcast
 * notices, newest first.
 */
package com.dalvodor.combapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.service.GetMessageService;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.ui.XListView;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.widget.TextView;

/** Push notices: the settings switch, GetMessageService's notifications, the notice centre. */
public class PushNoticeTest extends AppTestCase {

    /**
     * Shared application context for the preference store and the shadowed system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopPolling() {
        StaticData.setSPData(app, "notify", "off");
    }

    @Test
    public void switchStartsPollingAndEachNoticeIsRaisedOnce() throws Exception {
        Store.User me = loggedInUser();
        // The preference starts from "off", so the single tap must turn it "on".
        StaticData.setSPData(app, "notify", "off");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_aas_receive).performClick();
        assertEquals("on", StaticData.getSPData(app, "notify"));
        // Robolectric only records a started service, so the intent is taken from the shadow's
        // queue and the service is created by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetMessageService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GetMessageService.class, started).create();

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Store.Notice first = store.pushNotice(me.id, "新消息", "您的订单已确认");
        // Polling runs asynchronously, so the test waits for a notification under the notice's id
        // rather than checking at once.
        waitFor(() -> notifications.getNotification(first.nid) != null);
        Notification raised = notifications.getNotification(first.nid);
        assertEquals("新消息", shadowOf(raised).getContentTitle().toString());

        // A null user id makes a notice for no single user; the test still expects it to reach
        // this user.
        Store.Notice second = store.pushNotice(null, "系统通知", "欢迎使用");
        waitFor(() -> notifications.getNotification(second.nid) != null);
        // The same object under the first id, plus a total of two, shows that a later poll did not
        // raise the first notice again.
        assertSame(raised, notifications.getNotification(first.nid));
        assertEquals(2, notifications.size());

        // Sending the PendingIntent under Robolectric records the activity it starts, which must
        // be the notice centre.
        raised.contentIntent.send();
        assertEquals(NotifyCenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeCentreLoadsMoreWithoutRebindingTheList() {
        Store.User me = loggedInUser();
        // Twelve notices make a first page of 10 rows and a second page of 2.
        for (int i = 0; i < 12; i++) store.pushNotice(me.id, "通知" + i, "内容");
        NotifyCenterActivity centre = Robolectric.buildActivity(NotifyCenterActivity.class).setup().get();
        XListView list = (XListView) centre.findViewById(R.id.list_anc);
        waitFor(() -> count(list) == 10);
        ListAdapter shown = list.getAdapter();
        loadMore(list);
        waitFor(() -> count(list) == 12);
        assertSame(shown, list.getAdapter()); // a new adapter would put the list back at its top
    }

    @Test
    public void noticeCentreListsTheUsersNoticesNewestFirst() {
        Store.User me = loggedInUser();
        store.pushNotice(me.id, "订单通知", "已支付");
        store.pushNotice(null, "系统通知", "欢迎使用");
        // A notice for another user id must not be listed, so three pushes give two rows.
        store.pushNotice(me.id + 1, "别人的", "不该看到");
        NotifyCenterActivity centre = Robolectric.buildActivity(NotifyCenterActivity.class).setup().get();
        XListView list = (XListView) centre.findViewById(R.id.list_anc);
        // Waits until the adapter holds data rows beyond the list's own header and footer views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        ListAdapter rows = list.getAdapter();
        // The wrapping adapter counts header and footer views too, so both are subtracted: 3
        // pushed, minus 1 for another user, leaves 2.
        assertEquals(2, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits right after the headers, and the broadcast notice, pushed later,
        // is expected there.
        View row = rows.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("系统通知", ((TextView) row.findViewById(R.id.tv_ni_title)).getText().toString());
        assertEquals("欢迎使用", ((TextView) row.findViewById(R.id.tv_ni_content)).getText().toString());
    }

    @Test
    public void aDestroyedServicePollsNoMore() {
        Store.User me = loggedInUser();
        StaticData.setSPData(app, "notify", "on");
        // The service is created and destroyed before any notice exists, so any delivery
        // afterwards would come from a poll that outlived it.
        Robolectric.buildService(GetMessageService.class).create().destroy();
        Store.Notice notice = store.pushNotice(me.id, "新消息", "您的订单已确认");
        // Waits 7000 ms of real time, then expects no recorded delivery.
        waitMillis(7000);
        assertTrue(notice.delivered_to.isEmpty());
    }
}
