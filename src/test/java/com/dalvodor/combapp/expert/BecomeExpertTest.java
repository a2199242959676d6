package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvodor.combapp.activity.BecomeProfessionalActivity;
import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.ui.DalvodorTextView;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Job #24: the three steps of becoming an expert, then the operator's approval. */
public class BecomeExpertTest extends ExpertTestCase {

    private static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof DalvodorTextView) ((DalvodorTextView) v).setText(text);
        else ((TextView) v).setText(text);
    }

    /** Picks a photo from the gallery for the ID image view. */
    private void choosePhoto(Activity a, int imageId, String name) {
        a.findViewById(imageId).performClick();
        pick(1);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/" + name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void threeStepsThenApprovalMakeTheUserAnExpert() {
        Store.User me = loggedInUser();
        MainActivity main = expertTab("广州");
        waitFor(() -> StaticData.cityInfoBeans.size() == 3);
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(StaticData.SETTING_FRAGMENT_INDEX).performClick();
        waitFor(() -> main.findViewById(R.id.wsv_fsh_become) != null);
        main.findViewById(R.id.wsv_fsh_become).performClick();
        BecomeProfessionalActivity become = next(main, BecomeProfessionalActivity.class);
        loaded();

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
        become.findViewById(R.id.btn_abp_nextstep1).performClick();
        waitFor(() -> become.findViewById(R.id.sv_abp_step2).getVisibility() == View.VISIBLE);
        assertEquals("广州   天河区", ((TextView) become.findViewById(R.id.tv_abp_cityaddress)).getText().toString());

        type(become, R.id.et_abp_tops, "家庭理财入门");
        type(become, R.id.et_abp_price, "200");
        type(become, R.id.et_abp_time, "2");
        become.findViewById(R.id.et_abp_types).performClick();
        pick(0);
        type(become, R.id.et_abp_topcontent, "帮你做家庭预算");
        type(become, R.id.et_abp_personalcontent, "十年银行从业");
        become.findViewById(R.id.btn_abp_nextstepcommit).performClick();
        waitFor(() -> become.findViewById(R.id.sv_abp_step3).getVisibility() == View.VISIBLE);

        assertEquals("1", me.expert);
        Store.ExpertProfile p = store.profile(me.id);
        assertEquals("李四", p.username);
        assertEquals("广州", p.city);
        assertEquals("十年银行从业", p.introduction);
        assertEquals(2, p.id_images.size());
        assertNotNull(store.files.get(p.id_images.get(1)));
        Store.Topic t = store.topics.get(0);
        assertEquals("理财", t.type);
        assertEquals("家庭理财入门", t.title);

        store.approveExpert(me.id);
        expertTab("广州");
        waitFor(() -> "2".equals(StaticData.user.getExpert()));
    }
}
