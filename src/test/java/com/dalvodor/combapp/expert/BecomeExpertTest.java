/*
 * Walks the become-an-expert form through its steps. Step one takes personal details, a city
 * picked from a dialog and two ID photos. Step two takes a topic with its price, hours and type.
 * The test then checks the store: the user's expert flag, the stored profile with both images, and
 * the first topic. After approval in the store, the app's cached user must change once the expert
 * tab reloads.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvodor.combapp.activity.BecomeProfessionalActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Job #24: the three steps of becoming an expert, then the operator's approval. */
public class BecomeExpertTest extends ExpertTestCase {

    /** Picks a photo from the gallery for the ID image view. */
    private void choosePhoto(Activity a, int imageId, String name) throws IOException {
        // Tapping the image opens a chooser in which option 1 leads to the gallery, and the
        // content URI is then returned as the picked photo.
        tap(a, imageId);
        pick(1);
        pickPhoto(a, "content://media/external/images/" + name);
    }

    /** The form opened by "成为行家" on the me tab, its cities and types loaded. */
    private BecomeProfessionalActivity open() {
        MainActivity main = expertTab("广州");
        // The city list (three cities) must be loaded before the form opens, because step one
        // picks from it.
        waitFor(() -> StaticData.cityInfoBeans.size() == 3);
        openTab(main, StaticData.SETTING_FRAGMENT_INDEX);
        waitFor(() -> main.findViewById(R.id.wsv_fsh_become) != null);
        BecomeProfessionalActivity become = nextOf(main, R.id.wsv_fsh_become, BecomeProfessionalActivity.class);
        // The form shows a loading dialog while it fetches, and this waits until that dialog is
        // closed.
        loaded();
        return become;
    }

    /** Opens the form, fills step one with both ID photos and taps next. */
    private BecomeProfessionalActivity stepOne() throws IOException {
        BecomeProfessionalActivity become = open();

        type(become, R.id.wtv_abp_truename, "李四");
        type(become, R.id.wtv_abp_jobplace, "某银行");
        type(become, R.id.wtv_abp_job, "理财经理");
        type(become, R.id.wtv_abp_tel, "13812345678");
        type(become, R.id.wtv_abp_email, "li@mail.com");
        type(become, R.id.wtv_abp_address, "天河区");
        ((ViewGroup) become.findViewById(R.id.wtv_abp_city)).getChildAt(2).performClick();
        pick(0);
        choosePhoto(become, R.id.iv_abp_idcard, "1");
        choosePhoto(become, R.id.iv_abp_idcardback, "2");
        // Next starts the ID photo uploads; the failure test below shows that step one stays
        // visible when an upload fails.
        become.findViewById(R.id.btn_abp_nextstep1).performClick();
        return become;
    }

    @Test
    public void threeStepsThenApprovalMakeTheUserAnExpert() throws IOException {
        Store.User me = loggedInUser();
        BecomeProfessionalActivity become = stepOne();
        // Moving to step two follows the uploads, so the test waits for that view to become
        // visible.
        waitFor(() -> become.findViewById(R.id.sv_abp_step2).getVisibility() == View.VISIBLE);
        // The header joins city and address with three spaces: "广州" + "   " + "天河区".
        assertEquals("广州   天河区", text(become, R.id.tv_abp_cityaddress));

        type(become, R.id.et_abp_tops, "家庭理财入门");
        type(become, R.id.et_abp_price, "200");
        type(become, R.id.et_abp_time, "2");
        // The type field opens a picker, and its first entry is expected to be stored as "理财".
        become.findViewById(R.id.et_abp_types).performClick();
        pick(0);
        type(become, R.id.et_abp_topcontent, "帮你做家庭预算");
        type(become, R.id.et_abp_personalcontent, "十年银行从业");
        become.findViewById(R.id.btn_abp_nextstepcommit).performClick();
        waitFor(() -> become.findViewById(R.id.sv_abp_step3).getVisibility() == View.VISIBLE);

        // Submitting step two marks the user "1"; after approval the cached user must read "2".
        assertEquals("1", me.expert);
        Store.ExpertProfile p = store.profile(me.id);
        assertEquals("李四", p.username);
        assertEquals("广州", p.city);
        assertEquals("十年银行从业", p.introduction);
        // Both ID photos are stored, and the second id must resolve to a file the store received.
        assertEquals(2, p.id_images.size());
        assertNotNull(store.files.get(p.id_images.get(1)));
        Store.Topic t = store.topics.get(0);
        assertEquals("理财", t.type);
        assertEquals("家庭理财入门", t.title);

        // Approval changes only the store, and reopening the expert tab is what the test expects
        // to refresh StaticData.user.
        store.approveExpert(me.id);
        expertTab("广州");
        waitFor(() -> "2".equals(StaticData.user.getExpert()));
    }

    @Test
    public void failedIdPhotoUploadIsReported() throws IOException {
        loggedInUser();
        // Makes the next uploadIdentityImage call fail, so step one's next tap hits the error.
        server.failNext("uploadIdentityImage");
        BecomeProfessionalActivity become = stepOne();
        waitToast("上传失败,请重试");
        assertEquals(View.VISIBLE, become.findViewById(R.id.sv_abp_step1).getVisibility());
    }

    @Test
    public void photoTakenWithTheCameraShows() throws IOException {
        loggedInUser();
        BecomeProfessionalActivity become = Robolectric.buildActivity(BecomeProfessionalActivity.class).setup().get();
        ImageView card = (ImageView) become.findViewById(R.id.iv_abp_idcard);
        Drawable before = card.getDrawable();
        card.performClick();
        pick(0);
        // Option 0 starts the camera for a result with an EXTRA_OUTPUT uri, and an image stream is
        // registered at that uri for the screen to read back.
        Intent shot = shadowOf(become).getNextStartedActivityForResult().intent;
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-hdpi/ic_launcher.png").toPath());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(become.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(png));
        shadowOf(become).receiveResult(shot, Activity.RESULT_OK, new Intent()); // the camera answers with no data address
        // A different drawable shows the photo was read from the output uri, since the result
        // intent carries no data.
        assertNotSame(before, card.getDrawable());
    }

    @Test
    public void thePhoneFieldTakesDigits() {
        loggedInUser();
        // The third child of the phone row is its EditText.
        EditText tel = (EditText) ((ViewGroup) open().findViewById(R.id.wtv_abp_tel)).getChildAt(2);
        assertEquals(InputType.TYPE_CLASS_NUMBER, tel.getInputType());
    }
}
