/*
 * Lets the user pick an image from the gallery or take a photo, shows a scaled copy, and uploads
 * that copy to one of two server endpoints. The pick and camera flows meet in onActivityResult,
 * which passes the image URI to BitmapUtils.saveScaled and records the saved file name in imgName.
 * upload then rebuilds the file's path under weilutemp on external storage from imgName. It posts
 * the file on a worker thread and reports through the handler.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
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
import android.widget.Toast;

import com.dalvodor.combapp.utils.BitmapUtils;
import com.dalvodor.combapp.utils.HttpAssist;

import java.io.File;

/**
 * 测试：拍照或从相册选图，上传为身份证图片或用户图片
 */
public class UploadImageActivity extends Activity {
    /**
     * This value is passed to BitmapUtils.saveScaled when a picked or captured image is saved.
     */
    private static int MAX_IMG_LENGTH = 600;
    public static final String UP_IDCARD_IMG_URL = "http://www.shareserver.example/SpaceShareSystem/uploadIdentityImage.action";
    public static final String UP_USER_IMG_URL = "http://www.shareserver.example/SpaceShareSystem/uploadUserImage.action";
    private ImageView iv_photo;
    private Button cameraBtn, photoSelectBtn, upIDCardImgBtn, upUserImgBtn;
    private String expert_id;
    private Uri photoUri;
    private String imgName;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "上传失败,请重试", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        Bundle bundle = getIntent().getExtras();
        // Extras are optional; without them, expert_id stays null.
        expert_id = bundle == null ? null : bundle.getString("expert_id");
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        cameraBtn = (Button) findViewById(R.id.camera);
        photoSelectBtn = (Button) findViewById(R.id.photo_select);
        upIDCardImgBtn = (Button) findViewById(R.id.up_idcardimg);
        upUserImgBtn = (Button) findViewById(R.id.up_userimg);

        photoSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1. onActivityResult does not branch on the code, so both requests
                // share one path.
                startActivityForResult(intent, 1);
            }
        });
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "photo" + System.currentTimeMillis());
                // An empty media-store entry is created first and its URI kept in photoUri. The
                // camera writes to EXTRA_OUTPUT and may then return no data URI.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(i, 2);
            }
        });
        upIDCardImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID-card endpoint takes expert_id in the query string; the user-image
                // endpoint below takes no parameters.
                upload(UP_IDCARD_IMG_URL + "?expert_id=" + expert_id);
            }
        });
        upUserImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload(UP_USER_IMG_URL);
            }
        });
    }

    private void upload(final String url) {
        // imgName is only set after a successful save, so this stops an upload before any image
        // has been prepared.
        if (imgName == null) {
            Toast.makeText(getApplicationContext(), "请选择图片", Toast.LENGTH_LONG).show();
            return;
        }
        new Thread() {
            public void run() {
                // The path is rebuilt from imgName alone, so it has to match where
                // BitmapUtils.saveScaled stored the copy.
                String filename = Environment.getExternalStorageDirectory() + "/weilutemp/" + imgName;
                String str = HttpAssist.uploadFile(url, new File(filename));
                Log.e("--", "upload" + str);
                // A response of "1" counts as success; any other body is shown as failure.
                handler.sendEmptyMessage(str.equals("1") ? 1 : 2);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A gallery pick returns its URI in data. A camera capture written to EXTRA_OUTPUT may
            // return none, so the photoUri saved on the camera tap is used instead.
            Uri selectedImage = (data != null && data.getData() != null) ? data.getData() : photoUri;
            try {
                // Each result gets a new name from the current milliseconds, in the form
                // p<millis>.jpg, so earlier copies are not overwritten.
                String name = "p" + System.currentTimeMillis() + ".jpg";
                iv_photo.setImageBitmap(BitmapUtils.saveScaled(this, selectedImage, MAX_IMG_LENGTH, name));
                // This is set only after saveScaled returns. If it throws, imgName keeps the
                // previous name, and upload sends that earlier copy.
                imgName = name;
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
