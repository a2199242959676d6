/*
 * Walks an expert from the main tab's menu into the topic manager, where the expert chooses a type
 * and adds two services through the release screen. The test then checks the stored topic and
 * services, and that the topic appears on a freshly built tab. The manager starts the release
 * screen for a result, so addService builds that screen from the intent the manager recorded. It
 * fills in and submits the form, then hands the result code and intent back to the manager by
 * hand.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.MyTopicManagerActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.ReleaseTopicInfoActivity;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job #26: an expert publishes a topic with two services; it shows on the tab. */
public class PublishTopicTest extends ExpertTestCase {

    /** Adds one service through ReleaseTopicInfoActivity and hands its result back. */
    private void addService(MyTopicManagerActivity manager, String title, String price) {
        manager.findViewById(R.id.iv_amtm_addtopic).performClick();
        // The recorded intent is used twice: to build the release screen and to deliver its result
        // back to the manager.
        Intent intent = shadowOf(manager).getNextStartedActivityForResult().intent;
        ReleaseTopicInfoActivity release = Robolectric.buildActivity(ReleaseTopicInfoActivity.class, intent).setup().get();
        type(release, R.id.et_arti_tops, title);
        type(release, R.id.et_arti_price, price);
        type(release, R.id.et_arti_time, "1");
        type(release, R.id.et_arti_topcontent, title + "的内容");
        release.findViewById(R.id.btn_arti_nextstepcommit).performClick();
        // Submitting saves asynchronously and then finishes the screen; reading the result before
        // that would give nothing.
        waitFor(release::isFinishing);
        // Robolectric does not pass results between separately built activities, so the result is
        // fed to the manager explicitly.
        shadowOf(manager).receiveResult(intent, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
    }

    @Test
    public void publishedTopicShowsOnTheTab() {
        login(expert("13800001001", "张教练", "广州"), "123456");
        MainActivity main = expertTab("广州");
        main.findViewById(R.id.right_img2).performClick();
        main.findViewById(R.id.ll_fph_select03).performClick();
        MyTopicManagerActivity manager = next(main, MyTopicManagerActivity.class);
        loaded();

        // Adding before a type is chosen is refused with a toast and opens nothing.
        manager.findViewById(R.id.iv_amtm_addtopic).performClick();
        assertEquals("请选择类型再添加", ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.tv_amtm_selecttype).performClick();
        // The second entry of the type list, which the stored topic later shows as 健身.
        pick(1);
        addService(manager, "减脂训练", "150");
        addService(manager, "增肌训练", "180");
        assertEquals(2, ((ViewGroup) manager.findViewById(R.id.ll_amtm_service)).getChildCount());

        // The topic takes its title from the first service added.
        Store.Topic t = store.topics.get(0);
        assertEquals("健身", t.type);
        assertEquals("减脂训练", t.title);
        assertEquals(2, store.services.size());
        // Services are stored in the order they were added, so index 1 is the second one, priced
        // 180.
        assertEquals(180.0, store.services.get(1).price, 0);

        // A new tab is built so that its list loads again and includes the published topic.
        ListView home = (ListView) expertTab("广州").findViewById(R.id.list_fph);
        waitFor(() -> count(home) == 1);
        assertEquals(Arrays.asList("减脂训练"), shownTopics(home));
    }
}
