/*
 * Logs in a seeded expert and checks that the expert centre shows the stored name and company. It
 * then edits company and introduction on the change screen opened from the top-right image.
 * Finally it checks the stored profile and, after a pause and resume, the centre's introduction
 * text.
 */
package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;

import com.dalvodor.combapp.activity.ChangeProfessionInfoActivity;
import com.dalvodor.combapp.activity.ProfessionPersonInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job #25: the expert centre shows the profile; editing it is stored and shown. */
public class ExpertCentreTest extends ExpertTestCase {

    @Test
    public void expertEditsProfile() {
        Store.User me = expert("13800001001", "张老师", "广州");
        login(me, "123456");
        ActivityController<ProfessionPersonInfoActivity> centre = Robolectric.buildActivity(ProfessionPersonInfoActivity.class).setup();
        ProfessionPersonInfoActivity person = centre.get();
        assertEquals("张老师", text(person, R.id.tv_appi_username));
        assertEquals("某公司", text(person, R.id.tv_appi_company));

        ChangeProfessionInfoActivity change = nextOf(person, R.id.right_img, ChangeProfessionInfoActivity.class);
        // The edit screen opens prefilled from the stored profile, as its email field shows.
        assertEquals("e13800001001@mail.com", text(change, R.id.et_acpi_email));
        type(change, R.id.et_acpi_company, "新公司");
        type(change, R.id.et_acpi_introduction, "二十年经验");
        change.findViewById(R.id.btn_acpi_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新公司", store.profile(me.id).company);
        assertEquals("二十年经验", store.profile(me.id).introduction);

        // The centre is paused and resumed, after which it is expected to show the edited
        // introduction.
        centre.pause().resume();
        assertEquals("二十年经验", text(person, R.id.tv_appi_aboutprofession));
    }
}
