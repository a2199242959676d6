/*
 * Drives the profile screens under Robolectric against the stub store and server, and checks each
 * result both on screen and in the stored user record. A rename first goes from the info screen's
 * name row to the change screen. There a name another account holds is refused, and a free name is
 * saved and shown once the info screen resumes. Further tests cover a rename while the server is
 * stopped and an album photo uploaded as the new avatar.
 */
package com.dalvodor.combapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.dalvodor.combapp.AppTestCase;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.utils.StaticData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** PersonInfoActivity (from the 我 tab): rename the account, give a new avatar. */
public class ProfileTest extends AppTestCase {

    @Test
    public void renameRefusesATakenNameThenShowsTheNewOne() {
        Store.User me = loggedInUser();
        // A second account already holds "taken", so the first submit must collide with it.
        store.createUser("13900000001", "123456", "taken");
        ActivityController<PersonInfoActivity> info = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        info.get().findViewById(R.id.rl_api_name).performClick();
        started(info.get(), ChangeUserInfoActivity.class);

        ChangeUserInfoActivity change = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        EditText name = (EditText) change.findViewById(R.id.et_user_info_val);
        assertEquals("tester", name.getText().toString());
        name.setText("taken");
        change.findViewById(R.id.btn_user_info_submit).performClick();
        waitToast("账号冲突");
        // The refused rename must leave the stored account exactly as it was.
        assertEquals("tester", me.account);

        name.setText("新名字");
        change.findViewById(R.id.btn_user_info_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("新名字", me.account);
        // The info screen is paused and resumed so it shows the account again; the test expects
        // the new name only after that.
        info.pause().resume();
        assertEquals("新名字", text(info.get(), R.id.tv_api_name));
    }

    @Test
    public void renameWithTheServerUnreachableReportsFailure() {
        loggedInUser();
        ChangeUserInfoActivity change = Robolectric.setupActivity(ChangeUserInfoActivity.class);
        // The server is stopped only after setup, so the screen opens normally and only the
        // submit's request fails.
        server.stop();
        change.findViewById(R.id.btn_user_info_submit).performClick();
        waitToast("修改失败");
    }

    @Test
    public void newAvatarFromTheAlbumIsUploadedAndKept() throws Exception {
        Store.User me = loggedInUser();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_api_logo).performClick();
        started(info, UploadUserLogoActivity.class);

        UploadUserLogoActivity upload = Robolectric.buildActivity(UploadUserLogoActivity.class).setup().get();
        upload.findViewById(R.id.ll_user_logo_album).performClick();
        pickPhoto(upload, "content://media/external/images/media/7");

        upload.findViewById(R.id.btn_submit_logo).performClick();
        waitFor(upload::isFinishing);
        // The new image url must be set on the stored user, equal the app's cached user, and name
        // a file the store actually received.
        assertNotNull(me.image_url);
        assertEquals(me.image_url, StaticData.user.getImage_url());
        assertNotNull(store.files.get(me.image_url));
    }
}
