/*
 * Runs a three-step form that signs the user up as an expert, with each step shown as one of three
 * ScrollViews and a StepView tracking progress. Step one checks the personal fields and two chosen
 * ID photos, sends them in a GET request, then uploads both image files against the returned
 * expert id. Step two sends an introduction and, if that succeeds, a second request carrying the
 * topic fields. Network calls run on plain threads and report back through two Handlers by message
 * code. The Handlers switch the visible step and dismiss the single shared loading dialog.
 */
package com.dalvodor.combapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.CityInfoBean;
import com.dalvodor.combapp.entity.TypelistBean;
import com.dalvodor.combapp.ui.DialogAlert;
import com.dalvodor.combapp.ui.DialogAlert.Dialogcancel;
import com.dalvodor.combapp.ui.DialogAlert.Dialogconfirm;
import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.DialogSelect.LeaveDialogListener;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.ui.StepView;
import com.dalvodor.combapp.ui.DalvodorTextView;
import com.dalvodor.combapp.utils.BitmapUtils;
import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.HttpAssist;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BecomeProfessionalActivity extends Activity implements DalvodorTextView.IDalvodorTextviewInterface{
	/**
	 * Public and static, so it outlives this activity; the only write here clears it from the
	 * handler's fallback branch.
	 */
	public static Bitmap userLogoBm = null;
	private StepView sview_abp;
	private Button btn_abp_nextstep1;
	private Button btn_abp_nextstepcommit;
	private Button btn_abp_nextstepok;
	private ScrollView sv_abp_step1;
	private ScrollView sv_abp_step2;
	private ScrollView sv_abp_step3;
	private RoundImageView riv_abp_logo;
	private ImageView iv_abp_idcard;
	private ImageView iv_abp_idcardback;
	private DalvodorTextView wtv_abp_truename;
	private DalvodorTextView wtv_abp_jobplace;
	private DalvodorTextView wtv_abp_job;
	private DalvodorTextView wtv_abp_tel;
	private DalvodorTextView wtv_abp_email;
	private DalvodorTextView wtv_abp_city;
	private DalvodorTextView wtv_abp_address;
	private EditText et_abp_tops;
	private EditText et_abp_price;
	private EditText et_abp_time;
	private EditText et_abp_topcontent;
	private EditText et_abp_personalcontent;
	private TextView tv_abp_jobshow;
	private TextView tv_abp_cityaddress;
	/**
	 * The one loading dialog shared by every request. It is created only when null, so repeat
	 * clicks do not stack dialogs, and each finishing message dismisses it and sets it back to
	 * null.
	 */
	private Dialog dialog1;
	/**
	 * City names in the same order as StaticData.cityInfoBeans, so a position picked in the city
	 * dialog indexes both.
	 */
	private String[] tableStrings;


	//上传图片需要用到的变量
	private Bitmap idCardBm=null;
	private Bitmap idCardBackBm=null;
	/**
	 * File names of the scaled front and back ID images. The upload thread looks for these names
	 * in the weilutemp folder of external storage, so they must match what onActivityResult saved.
	 */
	private String idCardImgName="";
	private String idCardBackImgName="";
	private Context context;
	private DialogAlert dialogExit;
	/**
	 * Filled from the step-one server reply and placed in the upload URL for both ID images.
	 */
	private String expert_id="";

	/**
	 * Static, so the last picked city and its position stay set across new instances of this
	 * activity in the same process, and the picker opens on that position.
	 */
	private static String tableName = "";
	private static int tablePos = 0;
	private DialogSelect dialog;
	private TextView et_abp_types;
	private DialogSelect dialogSelect;
	/**
	 * Index of the chosen type in type_list. It starts at -1 and is passed to the picker as the
	 * preselected item.
	 */
	private int poi=-1;
	/**
	 * Longest side in pixels handed to BitmapUtils.decodeSampledBitmap when each ID photo is
	 * scaled.
	 */
	private static int MAX_IMG_LENGTH=1200;
	private ArrayList<String> type_list = new ArrayList<String>();
	private ArrayList<CityInfoBean> cityInfoBeans=new ArrayList<CityInfoBean>();
	/**
	 * Content URI created for a camera capture. onActivityResult falls back to it when the camera
	 * returns no data URI.
	 */
	protected Uri photoUri;


	/**
	 * Drives step two. The default constructor ties it to the thread that builds the activity.
	 * Code 0 means a failure, 1 means the introduction was saved and the topic request should
	 * follow, and 2 means both were saved.
	 */
	private Handler handlerSecond=new Handler(){
		public void handleMessage(Message msg) {
			// Any failure in either step-two request ends here: the dialog is dismissed and the
			// user is asked to submit again.
			if(msg.what==0){
				if(dialog1!=null){
					dialog1.dismiss();
					dialog1 = null;
				}				
				Toast.makeText(context,"提交出错，请重新提交",Toast.LENGTH_LONG).show();
			}
			else if(msg.what==1){
				// The topic request is started only after the introduction request has returned
				// "1", so the two always run in that order.
				new Thread(){
					public void run() {
						Message message=new Message();
						try {
							String result = HttpConnect
									.doGet("http://app-server.example/SpaceShareSystem/expertMessage.action?type="+UnicodeUtil.stringToUnicode(et_abp_types.getText().toString())+"&title="
											+UnicodeUtil.stringToUnicode(et_abp_tops.getText().toString())
											+"&time="+et_abp_time.getText().toString()
											+"&price="+et_abp_price.getText().toString()
											+"&content="+UnicodeUtil.stringToUnicode(et_abp_topcontent.getText().toString()));
							// A reply that is not a number throws NumberFormatException, which the
							// catch below turns into code 0 just like a reply of 0 or less.
							if(Integer.parseInt(result)>0){
								message.what=2;
							}
							else{
								message.what=0;
							}
							handlerSecond.sendMessage(message);
						} catch (Exception e) {
							message.what=0;
							handlerSecond.sendMessage(message);
						}
					};
				}.start();			
			}
			else if(msg.what==2){
				if(dialog1!=null){
					dialog1.dismiss();
					dialog1 = null;
				}				
				sview_abp.setStep(3);
				sv_abp_step1.setVisibility(View.GONE);
				sv_abp_step2.setVisibility(View.GONE);
				sv_abp_step3.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Drives step one and the type-list load. Code 11 carries the registration reply in obj, 12 is
	 * a failure, 1 means both ID images uploaded, 1111 and 1112 end the type load, and 111 does
	 * nothing.
	 */
	private Handler handler=new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 1){
				Toast.makeText(context,"上传证件照成功",Toast.LENGTH_SHORT).show();
				tv_abp_jobshow.setText(wtv_abp_job.getDalvodorText());
				tv_abp_cityaddress.setText(wtv_abp_city.getDalvodorText()+"   "+wtv_abp_address.getDalvodorText());
				sview_abp.setStep(2);
				sv_abp_step1.setVisibility(View.GONE);
				sv_abp_step2.setVisibility(View.VISIBLE);
				sv_abp_step3.setVisibility(View.GONE);
			}else if(msg.what == 111){
			}else if(msg.what==11){
				// A reply of "0" means registration failed. A thrown request never gets here,
				// because the catch sends code 12 instead.
				if(msg.obj.equals("0")){
					Toast.makeText(context,"上传失败,请重试",Toast.LENGTH_SHORT).show();
				}
				else{
					// Any other reply is taken as the expert id, and both images are then uploaded
					// one after the other on a new thread.
					expert_id=msg.obj+"";
					new Thread(){
						public void run() {
							String upurl = "http://app-server.example/SpaceShareSystem/uploadIdentityImage.action?expert_id="+expert_id;
							String filename = Environment.getExternalStorageDirectory()+"/weilutemp/"+idCardImgName;
							String filename2 = Environment.getExternalStorageDirectory()+"/weilutemp/"+idCardBackImgName;
							//上传,并将result压回主线程
							String fileResult = HttpAssist.uploadFile(upurl,new File(filename));
							Log.e("--", "logo="+fileResult);

							// Both uploads go to the same URL and differ only by file, so the
							// server tells them apart by arrival order.
							String fileResult2 = HttpAssist.uploadFile(upurl,new File(filename2));
							Log.e("--", "logo2="+fileResult2);
							Message msg = new Message();

							// The nested if/else gives code 1 only when both uploads return "1".
							// If either returns anything else, the code is 12.
							if(fileResult.equals("1"))
								if(fileResult2.equals("1"))
							msg.what = 1;
							else
								msg.what=12;
							else
								msg.what = 12;
							handler.sendMessage(msg);
						};
					}.start();			
				}
				// This runs right after the upload thread starts, so the loading dialog closes
				// while the images are still uploading.
				if(dialog1!=null){
					dialog1.dismiss();
					dialog1 = null;
				}

			}
			else if(msg.what==12){
				// Reached from a failed registration request or a failed upload. Either way the
				// user stays on step one and may press the button again.
				if(dialog1!=null){
					dialog1.dismiss();
					dialog1 = null;
				}					
				Toast.makeText(context,"上传失败,请重试",Toast.LENGTH_SHORT).show();
			}
			else{
				// The chain above has no branch for 1111 or 1112, so those codes, and any other
				// unknown code, also clear userLogoBm before the check below.
				userLogoBm = null;
			}
			// A separate if chain, so the type-list codes get their dialog handling even after
			// passing through the branch above.
			if(msg.what==1111){
				if ( dialog1!= null) {
					dialog1.dismiss();
					dialog1 = null;
				}
			}else if(msg.what==1112){
				if ( dialog1!= null) {
					dialog1.dismiss();
					dialog1 = null;
				}
				Toast.makeText(getApplicationContext(),"加载失败，请检查网络",Toast.LENGTH_LONG).show();
			}
			return false;
		}


	});



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_professional);
		

		// The application context is used for toasts, while dialogs get the activity itself
		// because they need a window.
		context=getApplicationContext();
		//初始化数据
		cityInfoBeans=StaticData.cityInfoBeans;
		// Builds the city name array once from the shared static list. An empty list gives an
		// empty picker.
		tableStrings=new String[cityInfoBeans.size()];
		for(int i=0;i<cityInfoBeans.size();i++){
			tableStrings[i]=cityInfoBeans.get(i).getCity();
		}
		//初始化控件
		sview_abp=(StepView) findViewById(R.id.sview_abp);
		btn_abp_nextstep1=(Button)findViewById(R.id.btn_abp_nextstep1);
		btn_abp_nextstepcommit=(Button)findViewById(R.id.btn_abp_nextstepcommit);
		btn_abp_nextstepok=(Button)findViewById(R.id.btn_abp_nextstepok);
		sv_abp_step1=(ScrollView)findViewById(R.id.sv_abp_step1);
		sv_abp_step2=(ScrollView)findViewById(R.id.sv_abp_step2);
		sv_abp_step3=(ScrollView)findViewById(R.id.sv_abp_step3);
		iv_abp_idcard=(ImageView)findViewById(R.id.iv_abp_idcard);
		iv_abp_idcardback=(ImageView)findViewById(R.id.iv_abp_idcardback);
		riv_abp_logo=(RoundImageView)findViewById(R.id.riv_abp_logo);
		wtv_abp_truename=(DalvodorTextView)findViewById(R.id.wtv_abp_truename);
		wtv_abp_jobplace=(DalvodorTextView)findViewById(R.id.wtv_abp_jobplace);
		wtv_abp_job=(DalvodorTextView)findViewById(R.id.wtv_abp_job);
		wtv_abp_tel=(DalvodorTextView)findViewById(R.id.wtv_abp_tel);
		wtv_abp_email=(DalvodorTextView)findViewById(R.id.wtv_abp_email);
		wtv_abp_city=(DalvodorTextView)findViewById(R.id.wtv_abp_city);
		wtv_abp_address=(DalvodorTextView)findViewById(R.id.wtv_abp_address);
		et_abp_tops=(EditText)findViewById(R.id.et_abp_tops);
		et_abp_price=(EditText)findViewById(R.id.et_abp_price);
		et_abp_time=(EditText)findViewById(R.id.et_abp_time);
		et_abp_types=(TextView)findViewById(R.id.et_abp_types);
		et_abp_topcontent=(EditText)findViewById(R.id.et_abp_topcontent);
		et_abp_personalcontent=(EditText)findViewById(R.id.et_abp_personalcontent);
		tv_abp_jobshow=(TextView)findViewById(R.id.tv_abp_jobshow);
		tv_abp_cityaddress=(TextView)findViewById(R.id.tv_abp_cityaddress);
		// Loads the current user's avatar by appending its relative image path to the server base,
		// with a local placeholder shown until it arrives.
		Glide.with(this).load("http://app-server.example/SpaceShareSystem/"+StaticData.user.getImage_url()).centerCrop().placeholder(R.mipmap.mine_logo).crossFade().into(riv_abp_logo);

		// City selection is reached both through this interface callback and through the click
		// listener. Both call selectCity, and the click hides the soft keyboard first.
		wtv_abp_city.setInterface(this);
		wtv_abp_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//设置软键盘消失  
				  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				//隐藏软键盘  
				  imm.hideSoftInputFromWindow(wtv_abp_city.getWindowToken(), 0);  
				selectCity();
			}
		});
		btn_abp_nextstep1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Fields are checked in order and only the first problem is shown. The email
				// format check comes after the two image checks, so an email that is filled in but
				// invalid is reported last.
				if(wtv_abp_truename.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_LONG).show();
				}
				else if(wtv_abp_jobplace.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入任职机构", Toast.LENGTH_LONG).show();
				}
				else if(wtv_abp_job.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入职位", Toast.LENGTH_LONG).show();
				}
				else if(wtv_abp_tel.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入电话", Toast.LENGTH_LONG).show();
				}
				else if(!CommonUtils.isMobileNO(wtv_abp_tel.getDalvodorText())){
					Toast.makeText(context, "电话有误", Toast.LENGTH_LONG).show();
				}
				else if(wtv_abp_email.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入邮箱", Toast.LENGTH_LONG).show();
				}
				else if(wtv_abp_city.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入城市", Toast.LENGTH_LONG).show();
				}
				else if(wtv_abp_address.getDalvodorText().equals("")){
					Toast.makeText(context, "请输入区域", Toast.LENGTH_LONG).show();
				}
				else if(idCardBm==null){
					Toast.makeText(context, "请上传证件照", Toast.LENGTH_LONG).show();
				}
				else if(idCardBackBm==null){
					Toast.makeText(context, "请上传证件照", Toast.LENGTH_LONG).show();
				}
				else if(!CommonUtils.isEmailNO(wtv_abp_email.getDalvodorText())){
					Log.e("--", "邮箱不合法");
					Toast.makeText(context, "邮箱不合法", Toast.LENGTH_LONG).show();
				}
				else {
					// Validation has passed at this point. Text is read from the views on the
					// worker thread below, while the dialog's loading text stays on screen.
					if(dialog1==null){
						dialog1 = LoadingDialog.createLoadingDialog(BecomeProfessionalActivity.this, "正在上传资料", false);
						dialog1.show();
					}					
					new Thread() {
						public void run() {
							Message message = new Message();
							try {				
								// Text fields are passed through UnicodeUtil before going into the
								// query. Phone is sent as typed, since isMobileNO has already
								// checked it, and image_size is fixed at 2 for the front and back
								// images.
								String result = HttpConnect
										.doGet("http://app-server.example/SpaceShareSystem/becomeExpert.action?username="+UnicodeUtil.stringToUnicode(wtv_abp_truename.getDalvodorText())
												+"&company="+UnicodeUtil.stringToUnicode(wtv_abp_jobplace.getDalvodorText())+"&occupation="+UnicodeUtil.stringToUnicode(wtv_abp_job.getDalvodorText())
												+"&email="+UnicodeUtil.stringToUnicode(wtv_abp_email.getDalvodorText())+"&phone="+wtv_abp_tel.getDalvodorText()
												+"&city="+UnicodeUtil.stringToUnicode(wtv_abp_city.getDalvodorText())+"&street="+UnicodeUtil.stringToUnicode(wtv_abp_address.getDalvodorText())+"&image_size="+2);
								// Whatever text the server returns goes to the handler as code 11,
								// which decides between failure and expert id.
								message.what = 11;	
								message.obj=result;
							} catch (Exception e) {
								message.what = 12;
								message.obj="";
							}
							handler.sendMessage(message);
						};
					}.start();					
				}
			}
		});
		btn_abp_nextstepcommit.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Step-two checks run in form order. The personal introduction is checked last,
				// even though it is the first thing sent.
				if(et_abp_tops.getText().toString().equals("")){
					Toast.makeText(context, "请输入话题名", Toast.LENGTH_LONG).show();
				}
				else if(et_abp_price.getText().toString().equals("")){
					Toast.makeText(context, "请输入价格", Toast.LENGTH_LONG).show();
				}
				else if(et_abp_time.getText().toString().equals("")){
					Toast.makeText(context, "请输入时间", Toast.LENGTH_LONG).show();
				}
				else if(et_abp_types.getText().toString().equals("")){
					Toast.makeText(context, "请输入类型", Toast.LENGTH_LONG).show();
				}
				else if(et_abp_topcontent.getText().toString().equals("")){
					Toast.makeText(context, "请输入话题内容", Toast.LENGTH_LONG).show();
				}
				else if(et_abp_personalcontent.getText().toString().equals("")){
					Toast.makeText(context, "请输入个人简介", Toast.LENGTH_LONG).show();
				}
				else {
					// Reuses the dialog if step one left it open, otherwise creates a new one.
					if(dialog1==null){
						dialog1 = LoadingDialog.createLoadingDialog(BecomeProfessionalActivity.this, "正在上传资料", false);
						dialog1.show();
					}					
					new Thread() {
						public void run() {
							Message message = new Message();
							try {				
								String result = HttpConnect
										.doGet("http://app-server.example/SpaceShareSystem/updateExpert.action?introduction="+UnicodeUtil.stringToUnicode(et_abp_personalcontent.getText().toString()));
								// Only the exact reply "1" moves on to the topic request. Anything
								// else, or an exception, becomes code 0.
								if(result.equals("1")){
									message.what=1;
								}
								else{
									message.what=0;
								}
								handlerSecond.sendMessage(message);
							} catch (Exception e) {
								message.what=0;
								handlerSecond.sendMessage(message);
							}
						};
					}.start();					
				}
			}
		});
		btn_abp_nextstepok.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_abp_idcard.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				dialogSelect=new DialogSelect(BecomeProfessionalActivity.this, R.style.dialog_select, new LeaveDialogListener() {
					
					@Override
					public void onClick(View view) {
						// The picker reports the chosen row through the view id: 0 is the camera
						// and 1 is the gallery. Front image codes are 2 for the camera and 1 for
						// the gallery.
						int id = view.getId();
						if(id == 0){
							Intent i = new Intent("android.media.action.IMAGE_CAPTURE");  
							SimpleDateFormat timeStampFormat = new SimpleDateFormat(  
									"yyyy_MM_dd_HH_mm_ss");  
							String filename = timeStampFormat.format(new Date());  
							ContentValues values = new ContentValues();  
		
							values.put(MediaStore.Images.Media.TITLE, filename);  
		
							// Creates an empty MediaStore entry titled with the current time, so
							// the camera writes its full-size photo there rather than returning a
							// thumbnail.
							photoUri = getContentResolver().insert(  
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
		
							i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
							startActivityForResult(i, 2); 
						}
						else if(id == 1){
							Intent intent = new Intent();  
							/* 开启Pictures画面Type设定为image */  
							intent.setType("image/*");  
							/* 使用Intent.ACTION_GET_CONTENT这个Action */  
							intent.setAction(Intent.ACTION_GET_CONTENT);   
							/* 取得相片后返回本画面 */  
							startActivityForResult(intent, 1);   
						}
						dialogSelect.cancel();
					}
				}, "选择图片", new String[]{"拍照","相册"}, -1);
				dialogSelect.show();
			}
		});
		iv_abp_idcardback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				dialogSelect=new DialogSelect(BecomeProfessionalActivity.this, R.style.dialog_select, new LeaveDialogListener() {
					
					@Override
					public void onClick(View view) {
						int id = view.getId();
						if(id == 0){
							Intent i = new Intent("android.media.action.IMAGE_CAPTURE");  
							SimpleDateFormat timeStampFormat = new SimpleDateFormat(  
									"yyyy_MM_dd_HH_mm_ss");  
							String filename = timeStampFormat.format(new Date());  
							ContentValues values = new ContentValues();  
		
							values.put(MediaStore.Images.Media.TITLE, filename);  
		
							photoUri = getContentResolver().insert(  
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
		
							i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							// The back image uses request codes 3 for the camera and 4 for the
							// gallery, so onActivityResult can tell which ImageView and field to
							// fill.
							startActivityForResult(i, 3);
						}
						else if(id == 1){
							Intent intent = new Intent();  
							/* 开启Pictures画面Type设定为image */  
							intent.setType("image/*");  
							/* 使用Intent.ACTION_GET_CONTENT这个Action */  
							intent.setAction(Intent.ACTION_GET_CONTENT);   
							/* 取得相片后返回本画面 */  
							startActivityForResult(intent, 4);   
						}
						dialogSelect.cancel();
					}
				}, "选择图片", new String[]{"拍照","相册"}, -1);
				dialogSelect.show();
			}
		});
		et_abp_types.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				dialogSelect=new DialogSelect(BecomeProfessionalActivity.this, R.style.dialog_select, new LeaveDialogListener() {
					
					@Override
					public void onClick(View view) {
						int id = view.getId();
						// The row index is used directly on type_list, which is filled by the
						// background load. If the picker opens before the load finishes, it lists
						// only what has been added so far.
						poi=id;
						et_abp_types.setText(type_list.get(poi));
						dialogSelect.cancel();
					}
				}, "选择类型", type_list.toArray(new String[type_list.size()]), poi);
				dialogSelect.show();
			}
		});
		// Shows the loading dialog before the type list is fetched. Code 1111 or 1112 will dismiss
		// it.
		if(dialog1==null){
			dialog1 = LoadingDialog.createLoadingDialog(BecomeProfessionalActivity.this, "正在加载", false);
			dialog1.show();
		}	

		new Thread() {
			public void run() {
				Message message=new Message();
				try {
					String result = HttpConnect
							.doGet("http://app-server.example/SpaceShareSystem/getAllType.action");	
					// An empty reply or an empty JSON array is handled like a network error: code
					// 1112, which shows a toast.
					if(result.equals("")){
						message.what=1112;
						handler.sendMessage(message);
					}
					else if(result.equals("[]")){
						message.what=1112;
						handler.sendMessage(message);
					}
					else{
						Gson gson=new Gson();
						Type lt = new TypeToken<List<TypelistBean>>() {}.getType();
						ArrayList<TypelistBean> typelistBeans=gson.fromJson(result, lt);
						// Each type name is decoded from its Unicode-escaped form before it is
						// added, so the picker shows readable text.
						for(int i=0;i<typelistBeans.size();i++){
							type_list.add(UnicodeUtil.unicodeToString(typelistBeans.get(i).getSort()));
						}
						message.what=1111;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					message.what=1112;
					handler.sendMessage(message);
				}
			};
		}.start();
		
		initTitleBar();
	}
	
	private void initTitleBar(){
		ImageView back = (ImageView) findViewById(R.id.back_img);
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("成为行家");
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				exit();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so Back alone never closes the activity; only confirming the exit
		// dialog calls finish.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
		}
		return false;
	}
	public  void exit(){
		// A new dialog is built on each call. Confirm finishes the activity, and cancel leaves the
		// form as it was.
		dialogExit = new DialogAlert(this, false);
		dialogExit.setContent("退出", "退出此次编辑？", "确定", "取消");
		dialogExit.setDialogCallback(new Dialogconfirm() {
			@Override
			public void dialogdo() {
				finish();
			}
		}, new Dialogcancel() {
			@Override
			public void dialogCancel() {
			}
		});
		dialogExit.show();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			Uri selectedImage=null;
			// Gallery picks return their URI in the Intent, while camera captures often return
			// none, so the URI saved when the camera was launched is used instead.
			if (data != null && data.getData() != null) {  
				selectedImage = data.getData();  
            } else {  
            	selectedImage = photoUri;
            }  
			ContentResolver cr = this.getContentResolver();
			Bitmap bitmap;
			try {
				if (requestCode == 1) {
					bitmap = BitmapFactory.decodeStream(cr.openInputStream(selectedImage));
					// Each branch decodes the full stream, scales it so its longest side is at
					// most 1200, shows it, and saves it under a fresh upload name. A second pick
					// replaces both the bitmap and the file name.
					idCardBm=BitmapUtils.decodeSampledBitmap(bitmap, MAX_IMG_LENGTH);
					iv_abp_idcard.setImageBitmap(idCardBm);
					idCardImgName=getUploadFileName("jpg");
					// Only FileNotFoundException from openInputStream is caught and logged. In
					// that case the earlier bitmap and name stay as they were.
					BitmapUtils.bitmapToFile(idCardBm, idCardImgName);
				} else if (requestCode == 2) {
					bitmap = BitmapFactory.decodeStream(cr.openInputStream(selectedImage));
					idCardBm=BitmapUtils.decodeSampledBitmap(bitmap, MAX_IMG_LENGTH);
					iv_abp_idcard.setImageBitmap(idCardBm);
					idCardImgName=getUploadFileName("jpg");
					BitmapUtils.bitmapToFile(idCardBm, idCardImgName);	
				}else if (requestCode == 3) {
					bitmap = BitmapFactory.decodeStream(cr.openInputStream(selectedImage));
					idCardBackBm=BitmapUtils.decodeSampledBitmap(bitmap, MAX_IMG_LENGTH);
					iv_abp_idcardback.setImageBitmap(idCardBackBm);
					idCardBackImgName=getUploadFileName("jpg");
					BitmapUtils.bitmapToFile(idCardBackBm, idCardBackImgName);	
				}else if (requestCode == 4) {
					bitmap = BitmapFactory.decodeStream(cr.openInputStream(selectedImage));
					idCardBackBm=BitmapUtils.decodeSampledBitmap(bitmap, MAX_IMG_LENGTH);
					iv_abp_idcardback.setImageBitmap(idCardBackBm);
					idCardBackImgName=getUploadFileName("jpg");
					BitmapUtils.bitmapToFile(idCardBackBm, idCardBackImgName);	
				}
			} catch (FileNotFoundException e) {
				Log.e("Exception", e.getMessage(),e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SimpleDateFormat") 
	private String getPhotoFileName() { 
		Date date = new Date(System.currentTimeMillis());
		// The single quotes make IMG literal text, so the result reads IMG_ followed by the date
		// and time and then .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "'IMG'_yyyyMMdd_HHmmss"); 
		return dateFormat.format(date) + ".jpg"; 
	} 
	

	@SuppressLint("SimpleDateFormat") 
	private String getUploadFileName(String imgFormat){
		// Math.random() is in [0,1), so 1000+r*9000 truncates to a value from 1000 to 9999. For
		// example, millis 1234 and r=0.5 give u12345500.jpg.
		return "u"+System.currentTimeMillis()+(int)(1000+Math.random()*(9999-1000+1))+"."+imgFormat;
	}

	@Override
	public void textViewClick() {
		selectCity();
	}


	private void selectCity() {
		dialog = new DialogSelect(this,R.style.dialog_select, new LeaveDialogListener() {

			public void onClick(View view) {
				int id = view.getId();
				// The picker's row index is used on tableStrings and also stored in tablePos, so
				// the next time the dialog opens it preselects this city.
				tableName = tableStrings[id];
				tablePos = id;
				wtv_abp_city.setText(tableName);
				dialog.cancel();
			}
		}, "选择城市", tableStrings, tablePos);
		dialog.show();
	}
}
