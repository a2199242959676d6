/*
 * Lets the user pick an avatar from the gallery or take one with the camera, shows a scaled copy
 * saved under a generated file name, and uploads that file when submit is pressed. Both pickers
 * come back through onActivityResult, which records the saved name in userLogoImgName, and submit
 * will not start until that name is set. The upload and the follow-up profile fetch run on a
 * background thread that posts one Message to the handler. A what of 1 carries the refreshed
 * UserInfo and closes the screen, and a what of 2 shows a retry toast. The loading dialog is
 * shared between the submit click and the handler, which dismisses it and clears it.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.utils.BitmapUtils;
import com.dalvodor.combapp.utils.HttpAssist;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.io.File;

/**
 * 修改头像：相册或拍照，缩放保存后上传
 */
public class UploadUserLogoActivity extends Activity {
    /**
     * Passed to BitmapUtils.saveScaled as its size argument for every picked image.
     */
    private static int MAX_IMG_LENGTH = 600;
    private ImageView iv_user_logo;
    private LinearLayout ll_user_logo_album, ll_user_logo_photo;
    private Button btn_submit_logo;
    /**
     * MediaStore URI made just before the camera starts; onActivityResult falls back to it when
     * the result Intent carries no URI.
     */
    private Uri photoUri;
    /**
     * Name of the last scaled copy that was saved successfully; it stays null until a pick
     * succeeds, and submit checks it.
     */
    private String userLogoImgName;
    /**
     * Non-null only between the submit click and the handler's reply.
     */
    private Dialog dialog;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views and StaticData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before checking the outcome, so the dialog closes on success and on
            // failure alike.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (msg.what == 1) {
                // Replaces the cached user with the server's fresh copy, so later readers of
                // StaticData.user see the new image path.
                StaticData.user = (UserInfo) msg.obj;
                Toast.makeText(getApplicationContext(), "上传头像成功", Toast.LENGTH_LONG).show();
                UploadUserLogoActivity.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), "上传失败,请重试", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_user_logo);
        initTitleBar();
        iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
        ll_user_logo_album = (LinearLayout) findViewById(R.id.ll_user_logo_album);
        ll_user_logo_photo = (LinearLayout) findViewById(R.id.ll_user_logo_photo);
        btn_submit_logo = (Button) findViewById(R.id.btn_submit_logo);

        ll_user_logo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; ACTION_GET_CONTENT returns the chosen image's URI in
                // data.getData().
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
        ll_user_logo_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "logo" + System.currentTimeMillis());
                // Inserts an empty media row, titled with the current millis, so the camera has a
                // content URI to write the photo to.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 2; the photo is written to photoUri rather than returned in the
                // result.
                startActivityForResult(i, 2);
            }
        });
        btn_submit_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No scaled image has been saved yet, so there is nothing to upload.
                if (userLogoImgName == null) {
                    Toast.makeText(getApplicationContext(), "请选择头像", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reuses the dialog that is already open instead of stacking a second one.
                if (dialog == null) {
                    dialog = LoadingDialog.createLoadingDialog(UploadUserLogoActivity.this, "正在上传", false);
                    dialog.show();
                }
                new Thread() {
                    public void run() {
                        Message msg = new Message();
                        try {
                            // The file is read from weilutemp on external storage under the name
                            // that onActivityResult saved.
                            String filename = Environment.getExternalStorageDirectory() + "/weilutemp/" + userLogoImgName;
                            String result = HttpAssist.uploadFile("http://www.host.example/SpaceShareSystem/uploadUserImage.action", new File(filename));
                            // A reply of "1" means the upload succeeded; the profile is then
                            // fetched again to get the updated image path. A null reply throws
                            // here and ends up as what 2.
                            if (result.equals("1")) {
                                String info = HttpConnect.doGet("http://www.host.example/SpaceShareSystem/findUserInfo.action");
                                msg.obj = new Gson().fromJson(info, UserInfo.class);
                                // A null parse result is treated as a failure, so the handler
                                // never stores a null user.
                                msg.what = msg.obj == null ? 2 : 1;
                            } else {
                                msg.what = 2;
                            }
                        } catch (Exception e) {
                            // Every exception becomes a failure message, so the dialog is still
                            // dismissed.
                            msg.what = 2;
                        }
                        // Exactly one message is sent for each upload attempt.
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks change nothing, and any earlier selection stays in place.
        if (resultCode == RESULT_OK) {
            // The gallery supplies its URI in data. When there is no URI, as when the camera wrote
            // to EXTRA_OUTPUT, photoUri is used instead.
            Uri selectedImage = (data != null && data.getData() != null) ? data.getData() : photoUri;
            try {
                // The name is "u", then the current millis, then ".jpg", so each pick gets a new
                // file name.
                String name = "u" + System.currentTimeMillis() + ".jpg";
                iv_user_logo.setImageBitmap(BitmapUtils.saveScaled(this, selectedImage, MAX_IMG_LENGTH, name));
                // Set only after scaling succeeds, so a failed pick leaves the previous image
                // selected for upload.
                userLogoImgName = name;
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the title and the back arrow; the arrow just closes the screen.
     */
    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.back_img);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("修改头像");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadUserLogoActivity.this.finish();
            }
        });
    }
}
