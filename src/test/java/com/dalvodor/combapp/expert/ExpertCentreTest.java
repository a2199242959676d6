package com.dalvodor.combapp.expert;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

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
        login(me);
        ActivityController<ProfessionPersonInfoActivity> centre = Robolectric.buildActivity(ProfessionPersonInfoActivity.class).setup();
        ProfessionPersonInfoActivity person = centre.get();
        assertEquals("张老师", ((TextView) person.findViewById(R.id.tv_appi_username)).getText().toString());
        assertEquals("某公司", ((TextView) person.findViewById(R.id.tv_appi_company)).getText().toString());

        person.findViewById(R.id.right_img).performClick();
        ChangeProfessionInfoActivity change = next(person, ChangeProfessionInfoActivity.class);
        assertEquals("e13800001001@mail.com", ((TextView) change.findViewById(R.id.et_acpi_email)).getText().toString());
        ((EditText) change.findViewById(R.id.et_acpi_company)).setText("新公司");
        ((EditText) change.findViewById(R.id.et_acpi_introduction)).setText("二十年经验");
        change.findViewById(R.id.btn_acpi_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新公司", store.profile(me.id).company);
        assertEquals("二十年经验", store.profile(me.id).introduction);

        centre.pause().resume();
        assertEquals("二十年经验", ((TextView) person.findViewById(R.id.tv_appi_aboutprofession)).getText().toString());
    }
}
