/*
 * Tests one expert's page in a city. Setup seeds an expert whose topic has three services, plus a
 * buyer, one comment by the buyer and one reply to it by the expert. Each test opens the first
 * expert listed for the city. The checks cover the page's text, services and reply line, the
 * expert answering, the top-right menu's like, cancel and complaint, the share panel passing
 * content to ShareSDK, and a fourth service's expand icon.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvodor.combapp.activity.ComplainActivity;
import com.dalvodor.combapp.activity.ProfessionInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

/** Jobs #13-#17 on one expert's page: view, reply, like and cancel, complain, share. */
public class ExpertPageTest extends ExpertTestCase {
    /**
     * Filled before every test and read by the assertions.
     */
    private Store.User expert, buyer;
    private Store.Topic topic;

    @Before
    public void expertWithCommentedTopic() {
        expert = expert("13800001001", "张老师", "广州");
        // Three services, each with a price and hours: 100/1, 300/2 and 800/4.
        topic = topic(expert, "理财", "家庭理财", "入门咨询", "基础问题", 100, 1, "深度规划", "全面分析", 300, 2,
                "长期陪跑", "每月复盘", 800, 4);
        buyer = store.createUser("13800009999", "123456", "小王");
        Store.Comment c = new Store.Comment();
        c.id = store.nextId();
        c.topic_id = topic.id;
        c.user_id = buyer.id;
        c.content = "讲得很好";
        c.time = "2016-03-01 10:00:00";
        // The comment and reply go straight into the store's lists, linked by ids from nextId.
        store.comments.add(c);
        Store.Reply r = new Store.Reply();
        r.id = store.nextId();
        r.comment_id = c.id;
        r.sender_id = expert.id;
        r.receiver_id = buyer.id;
        r.content = "谢谢";
        store.replies.add(r);
    }

    private ViewGroup loadedComments(ProfessionInfoActivity page) {
        ViewGroup comments = (ViewGroup) page.findViewById(R.id.ll_comment);
        // The page counts as loaded once the comment area has two children and the services area
        // three; the test treats that as the seeded comment being shown.
        waitFor(() -> comments.getChildCount() == 2 && ((ViewGroup) page.findViewById(R.id.ll_api_service)).getChildCount() == 3);
        return comments;
    }

    @Test
    public void showsIntroductionServicesAndCommentsWithReplies() {
        ProfessionInfoActivity page = openFirstExpert("广州");
        ViewGroup comments = loadedComments(page);
        assertEquals("张老师", text(page, R.id.title_tv));
        assertEquals("张老师的简介", text(page, R.id.tv_api_aboutprofession));
        assertEquals("广州   天河区", text(page, R.id.tv_api_cityaddress));
        View third = ((ViewGroup) page.findViewById(R.id.ll_api_service)).getChildAt(2);
        assertEquals("长期陪跑", text(third, R.id.tv_pti_name));
        // The price is shown as a decimal with "/次": 800 becomes "¥800.0/次", and 4 hours becomes
        // "4小时".
        assertEquals("¥800.0/次", text(third, R.id.tv_pti_money));
        assertEquals("4小时", text(third, R.id.tv_pti_time));
        assertEquals("评论（1）", text(page, R.id.tv_api_commentnum));
        View comment = comments.getChildAt(0);
        assertEquals("小王", text(comment, R.id.tv_sci_name));
        assertEquals("讲得很好", text(comment, R.id.tv_sci_content));
        TextView reply = (TextView) ((ViewGroup) comment.findViewById(R.id.ll_sci_reply)).getChildAt(0);
        // The reply line reads a sender label, a full-width colon, then the reply text.
        assertEquals("acc1001：谢谢", reply.getText().toString());
    }

    @Test
    public void expertAnswersAComment() {
        login(expert, "123456");
        ProfessionInfoActivity page = openFirstExpert("广州");
        ViewGroup comments = loadedComments(page);
        // Tapping a comment while logged in as the expert shows the reply bar.
        comments.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_api_reply).getVisibility());
        type(page, R.id.et_api_reply, "欢迎再来");
        page.findViewById(R.id.btn_api_reply).performClick();
        waitFor(() -> comments.getChildCount() == 2
                && ((ViewGroup) comments.getChildAt(0).findViewById(R.id.ll_sci_reply)).getChildCount() == 2);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The new reply is second in the store and is addressed to the comment's author.
        Store.Reply r = store.replies.get(1);
        assertEquals(buyer.id, r.receiver_id);
        assertEquals("欢迎再来", r.content);
    }

    @Test
    public void userWantsToSeeTheExpertThenCancels() {
        Store.User me = loggedInUser();
        ProfessionInfoActivity page = openFirstExpert("广州");
        page.findViewById(R.id.right_img).performClick();
        // In the top-right menu, option 0 likes, option 1 cancels and option 2 opens a complaint,
        // as the toasts and store show.
        pick(0);
        waitToast("想见行家成功");
        assertEquals(me.id, store.likes.get(0).user_id);
        assertEquals(expert.id, store.likes.get(0).expert_id);

        page.findViewById(R.id.right_img).performClick();
        pick(1);
        waitToast("取消成功");
        // Cancelling must remove the like record altogether.
        assertTrue(store.likes.isEmpty());
    }

    @Test
    public void complaintAboutTheTopicIsStored() {
        Store.User me = loggedInUser();
        ProfessionInfoActivity page = openFirstExpert("广州");
        page.findViewById(R.id.right_img).performClick();
        pick(2);
        ComplainActivity complain = next(page, ComplainActivity.class);
        type(complain, R.id.et_ac, "虚假宣传");
        // The same 300-character limit applies: four characters leave 296.
        assertEquals("296", text(complain, R.id.tv_ac_num));
        complain.findViewById(R.id.btn_ac_submit).performClick();
        waitFor(complain::isFinishing);
        assertEquals("投诉请求提交成功，请等待投诉结果", ShadowToast.getTextOfLatestToast());
        Store.Complaint c = store.complaints.get(0);
        // The complaint records the topic's id in tip_id.
        assertEquals(topic.id, c.tip_id);
        assertEquals(me.id, c.user_id);
        assertEquals("虚假宣传", c.content);
    }

    @Test
    public void sharePanelHandsContentToTheShareService() {
        ProfessionInfoActivity page = openFirstExpert("广州");
        page.findViewById(R.id.iv_api_shared).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_api_shared).getVisibility());
        page.findViewById(R.id.ll_api_weixin).performClick();
        page.findViewById(R.id.ll_api_weibo).performClick();
        // The ShareSDK stub keeps each share's parameters in order of the taps: the first panel
        // row, then the second.
        HashMap<String, Object> wechat = ShareSDK.shared.get(0), weibo = ShareSDK.shared.get(1);
        assertEquals("Wechat", wechat.get("platform"));
        assertEquals("http://www.app-server.example/m/", wechat.get("url"));
        assertEquals("SinaWeibo", weibo.get("platform"));
        assertEquals("幕僚APP", weibo.get("text"));
    }

    @Test
    public void fourthServiceExpands() {
        // A second expert, in another city, has four services, so that city's page shows four
        // rows.
        topic(expert("13800001002", "李老师", "深圳"), "健身", "减脂", "一", "内容", 100, 1, "二", "内容", 100, 1,
                "三", "内容", 100, 1, "四", "内容", 100, 1);
        ProfessionInfoActivity page = openFirstExpert("深圳");
        ViewGroup services = (ViewGroup) page.findViewById(R.id.ll_api_service);
        waitFor(() -> services.getChildCount() == 4);
        View fourth = services.getChildAt(3);
        fourth.findViewById(R.id.iv_pti_download).performClick();
        // Tapping the expand icon raises the content's line limit to 100.
        assertEquals(100, ((TextView) fourth.findViewById(R.id.tv_pti_content)).getMaxLines());
    }
}
