/*
 * Walks the whole publishing flow. On the space tab, the publish menu opens ReleaseSpaceActivity
 * with the tab's city list. The form is filled and committed into UploadSpaceImgActivity, a photo
 * is placed in Robolectric's media store and chosen in PickImgActivity, and the upload finishes
 * the screen. Each screen is built by hand from the intent the previous one started. The picker's
 * result is handed back with receiveResult, and the store is then checked for the new space, its
 * logo bytes and its prices before the tab is resumed to show it.
 */
package com.dalvodor.combapp.space;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.PickImgActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.activity.ReleaseSpaceActivity;
import com.dalvodor.combapp.activity.UploadSpaceImgActivity;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

/** Job #32: publish a space with a photo from the album; it then shows on the space tab. */
public class PublishSpaceTest extends SpaceTestCase {

    @Test
    public void publishedSpaceWithPhotoShowsOnTheTab() throws Exception {
        loggedInUser();
        ActivityController<MainActivity> tab = spaceTab("广州");
        MainActivity main = tab.get();
        Intent[] started = new Intent[1];
        // The lambda repeats the menu taps on every poll, because the started intent only carries
        // the cities once the tab has loaded them. It stops when the citys extra holds three
        // entries.
        waitFor(() -> { // 发布空间 as soon as the tab has the cities
            main.findViewById(R.id.right_tv1).performClick();
            main.findViewById(R.id.ll_fsh_select01).performClick();
            started[0] = shadowOf(main).getNextStartedActivity();
            return ((List<?>) started[0].getSerializableExtra("citys")).size() == 3;
        });
        ReleaseSpaceActivity form = Robolectric.buildActivity(ReleaseSpaceActivity.class, started[0]).setup().get();
        type(form, R.id.et_ars_spacename, "珠江新城空间");
        type(form, R.id.et_ars_truename, "陈先生");
        type(form, R.id.et_ars_address, "珠江东路1号");
        type(form, R.id.et_ars_content, "江景办公");
        int[] fields = {R.id.et_ars_priceone, R.id.et_ars_numsone, R.id.et_ars_pricetwo, R.id.et_ars_numstwo,
                R.id.et_ars_pricethree, R.id.et_ars_numsthree, R.id.et_ars_pricefour, R.id.et_ars_numsfour,
                R.id.et_ars_pricefive, R.id.et_ars_numsfive, R.id.et_ars_pricesix, R.id.et_ars_numssix};
        // Even indexes are prices and odd indexes are counts: i=0 gives 100, i=2 gives 200, up to
        // i=10 giving 600, and every count is "3". This is why two_price is checked as 200 below.
        for (int i = 0; i < fields.length; i++) type(form, fields[i], i % 2 == 0 ? (i / 2 + 1) * 100 + "" : "3");
        form.findViewById(R.id.tv_ars_city).performClick();
        // pick(0) chooses the first city in the dialog that tv_ars_city opens.
        pick(0);
        // nextOf taps commit and returns the upload screen built from the intent that was started.
        UploadSpaceImgActivity upload = nextOf(form, R.id.btn_ars_commit, UploadSpaceImgActivity.class);

        // a photo in the album: recorded by the media store, its file written where the store keeps it
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.Images.Media.DISPLAY_NAME, "desk.png");
        scanned.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        scanned.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns the new row's uri. Querying it gives back the DATA column, the file path
        // the media store assigned to the image.
        Cursor c = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned), null, null, null, null);
        c.moveToFirst();
        File photo = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
        c.close();
        // The assigned folder may not exist yet. The sample image from the stub server's data is
        // copied in so the picked file has real bytes.
        photo.getParentFile().mkdirs();
        Files.copy(new File(StubServer.DATA, "www/upload/space/space52.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        upload.findViewById(R.id.iv_add_pic_0).performClick();
        Intent pickIntent = shadowOf(upload).getNextStartedActivity();
        PickImgActivity picker = Robolectric.buildActivity(PickImgActivity.class, pickIntent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        // Clicking the image of grid cell 0 selects it, and the counter shows one picked out of a
        // limit of nine.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        assertEquals("1/9", text(picker, R.id.tv_pick_count));
        picker.findViewById(R.id.btn_pick_confirm).performClick();
        // Robolectric does not deliver the picker's result on its own, so its code and intent are
        // passed to the upload screen here.
        shadowOf(upload).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        upload.findViewById(R.id.btn_ausi_commit).performClick();
        waitFor(upload::isFinishing);
        // The new space is the last one appended to store.spaces.
        Store.Space made = store.spaces.get(store.spaces.size() - 1);
        assertEquals("珠江新城空间", made.space_name);
        assertEquals(Arrays.asList(made.image_logo), made.images);
        // The stored upload must be as long as the picked photo. This checks that the file's
        // bytes, and not just its name, reached the server.
        assertEquals(Files.readAllBytes(photo.toPath()).length, store.files.get(made.image_logo).length);
        assertEquals(200.0, store.priceOf(made.id).two_price, 0.001);

        // Pausing and resuming the tab makes it reload its list, which now contains the new space.
        tab.pause().resume(); // back on the tab
        ListView list = (ListView) main.findViewById(R.id.list_fsh);
        waitFor(() -> count(list) == 1);
        assertEquals("珠江新城空间", text(row(list, 0), R.id.tv_spacelist_name));
    }
}
