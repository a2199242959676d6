/*
 * Shows one expert's topic page. It reads the chosen profession from the launching intent, then
 * fetches the topic details and the comment list on two background threads. When results come
 * back, it rebuilds the service cards and comment rows. Each worker thread only stores parsed data
 * in fields and posts a numeric code to the handler, which does every view update on the main
 * thread and dismisses the shared loading dialog. Clicking a comment row records its ids and opens
 * the reply bar, whose send button posts the reply and reloads the comments on success. A
 * title-bar menu sends want-to-meet, cancel and complaint requests, and a toggling panel offers
 * sharing through ShareSDK.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.R;
import com.dalvodor.combapp.entity.CommentBean;
import com.dalvodor.combapp.entity.ProfessionBean;
import com.dalvodor.combapp.entity.ProfessionTopicInfoBean;
import com.dalvodor.combapp.entity.ServiceBean;
import com.dalvodor.combapp.ui.DialogSelect;
import com.dalvodor.combapp.ui.LoadingDialog;
import com.dalvodor.combapp.ui.RoundImageView;
import com.dalvodor.combapp.utils.DimenUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Also receives the share results of the Wechat platform used in showWeixin, through the three
 * empty callbacks near the end of the class.
 */
public class ProfessionInfoActivity extends Activity implements PlatformActionListener{
    private DialogSelect dialogSelect;

    private ImageView iv_api_shared,tv_api_cancleshared,iv_api_download;
    private LinearLayout ll_api_shared,ll_api_contentshard,ll_comment;
    private LinearLayout weibo,weixin,qq,qqzone;
    private RoundImageView riv_api_logo;
    private TextView tv_api_jobshow,tv_api_cityaddress,tv_api_yuyue,tv_api_aboutprofession;
    private TextView tv_api_commentnum;//评论数量
    private RelativeLayout rl_api_reply;//回复
    private EditText et_api_reply;
    private Button btn_api_reply;
    private LinearLayout ll_api_service;

    private TextView titleText;
    private LayoutInflater inflater;
    private LayoutInflater serviceInflater;

    /**
     * Required extra: its id is the topic_id of both the detail request and the comment request,
     * and its image and occupation fill the header.
     */
    private ProfessionBean professionBean;//职业列表信息
    private ProfessionTopicInfoBean professionTopicInfoBean;//具体某个职业信息
    /**
     * Forwarded to the order screen, and sent as tip_id to the complaint screen.
     */
    private String professId = "";
    private String professName = "";//职业名称
    private String img_url = "";//职业圈头像
    /**
     * Sent as expert_id by both the want-to-meet request and the cancel request.
     */
    private String professUserId = "";//职业圈用户id
    /**
     * Replaced by a fresh list on each getData call and filled on the worker thread; loadComment
     * reads it on the main thread once code 3 arrives.
     */
    private ArrayList<CommentBean> list = new ArrayList<>();//评论详情
    /**
     * commentId and reciId are set from the clicked row in loadComment and sent by the reply
     * button as comment_id and reci_id; both stay 0 until a row is clicked.
     */
    private int commentId = 0;
    private int reciId = 0;
    /**
     * Written by the comment worker before it posts code 3, 4 or 5, then shown by the handler in
     * the count label.
     */
    private int commentnum = 0;//评论数量
    /**
     * Replaced with the list parsed from the topic details; the booking button opens the order
     * screen only while this is non-empty.
     */
    private ArrayList<ServiceBean> serviceBeans = new ArrayList<>();
    /**
     * Entry order matches the ids 0, 1 and 2 that showSelectDialog maps to want-to-meet, cancel
     * and complaint.
     */
    private String[] tableStrings = { "想见行家", "取消想见", "投诉"};

    /**
     * One loading dialog shared by every request; it is created only when null and reset to null
     * after dismissal, so the next request can show a new one.
     */
    private Dialog dialog;
    /**
     * True while the introduction is collapsed to three lines with an end ellipsis.
     */
    private boolean isEllipsize = true;
    /**
     * Per-service collapsed flags; initService replaces this three-element default with one true
     * entry per loaded service.
     */
    private boolean []isEll = {true,true,true};
    private Platform weixinPlatform;
    /**
     * Created as an activity field on the main thread, so this no-argument Handler runs
     * handleMessage there; each worker thread reports to it with one of the codes below.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Code 1: topic details were parsed, so the address is shown as city and street
            // separated by spaces, the introduction is filled, and the service cards are built
            // from serviceBeans.
            if (msg.what == 1) {
                tv_api_cityaddress.setText(UnicodeUtil.unicodeToString(professionTopicInfoBean.getCity())+"   "+UnicodeUtil.unicodeToString(professionTopicInfoBean.getStreet()));
                tv_api_aboutprofession.setText(UnicodeUtil.unicodeToString(professionTopicInfoBean.getIntroduction()));

                initService();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }else if (msg.what == 2) {
                // Code 2: the detail request or its parsing threw; only the dialog is closed, and
                // the address, introduction and services keep their defaults.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }else if (msg.what == 3) {
                // Code 3: the comment list was parsed; rows are rebuilt from list and the count
                // label is refreshed from commentnum.
                loadComment();
                tv_api_commentnum.setText("评论（"+commentnum+"）");
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }else if (msg.what == 4) {
                // Code 4: the comment request failed; commentnum was already set to 0, and any
                // rows already shown stay in place.
                tv_api_commentnum.setText("评论（"+commentnum+"）");
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }else if (msg.what == 5) {
                // Code 5: the server sent "[]" or an empty body, so every row is replaced by one
                // centred placeholder line.
                tv_api_commentnum.setText("评论（"+commentnum+"）");
                ll_comment.removeAllViews();
                TextView tips = new TextView(getApplicationContext());
                tips.setText("没有评论");
                // 10dp left and right and 20dp top and bottom, converted to pixels for this
                // device.
                tips.setPadding(
                        DimenUtils.dip2px(getApplicationContext(), 10),
                        DimenUtils.dip2px(getApplicationContext(), 20),
                        DimenUtils.dip2px(getApplicationContext(), 10),
                        DimenUtils.dip2px(getApplicationContext(), 20));
                tips.setBackgroundResource(R.color.app_grey);
                tips.setTextColor(getResources().getColor(R.color.text_small));
                tips.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                ll_comment.addView(tips, parm);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }else if (msg.what == 6) {//回复成功
                // Code 6 follows a reply that returned "1"; this branch does not touch the loading
                // dialog, since no dialog was shown for the reply.
                Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_LONG).show();
                // The refetch replaces list right away and posts code 3 or 5 when it finishes, and
                // that message rebuilds the rows from the new data.
                getData();
                loadComment();
                // Hides the reply bar only after a successful reply.
                cancleCommentDialog();
            }else if (msg.what == 7) {//回复失败
                // The reply bar stays open, so the typed text can be sent again.
                Toast.makeText(getApplicationContext(), "回复失败", Toast.LENGTH_LONG).show();
            }else if (msg.what == 111) {//想见
                // Code 111 means the want-to-meet request returned "1"; code 112 covers any other
                // body or an exception.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"想见行家成功",Toast.LENGTH_LONG).show();
            }else if (msg.what == 112) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"想见行家失败",Toast.LENGTH_LONG).show();
            }else if (msg.what == 113) {//取消想见
                // Code 113 means the cancel request returned "1"; code 114 covers any other body
                // or an exception.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"取消成功",Toast.LENGTH_LONG).show();
            }else if (msg.what == 114) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(),"取消失败",Toast.LENGTH_LONG).show();
            }


        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_info);
        // Must run before anything reads professionBean or professName, such as the title text,
        // the header image and the request URLs.
        getBundleData();
        initTitleBar();

        // The SDK is initialised before the Wechat platform object is fetched; showWeixin relies
        // on that object.
        ShareSDK.initSDK(this);
        weixinPlatform = ShareSDK.getPlatform(this,Wechat.NAME);

        iv_api_shared = (ImageView) findViewById(R.id.iv_api_shared);
        tv_api_cancleshared = (ImageView) findViewById(R.id.tv_api_cancleshared);
        iv_api_download = (ImageView) findViewById(R.id.iv_api_download);

        ll_api_shared = (LinearLayout) findViewById(R.id.ll_api_shared);
        ll_api_contentshard = (LinearLayout) findViewById(R.id.ll_api_contentshard);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        weibo = (LinearLayout) findViewById(R.id.ll_api_weibo);
        weixin = (LinearLayout) findViewById(R.id.ll_api_weixin);
        qq = (LinearLayout) findViewById(R.id.ll_api_qq);
        qqzone = (LinearLayout) findViewById(R.id.ll_api_qqzone);

        riv_api_logo = (RoundImageView) findViewById(R.id.riv_api_logo);
        tv_api_jobshow = (TextView) findViewById(R.id.tv_api_jobshow);
        tv_api_cityaddress = (TextView) findViewById(R.id.tv_api_cityaddress);
        tv_api_yuyue = (TextView) findViewById(R.id.tv_api_yuyue);
        tv_api_aboutprofession = (TextView) findViewById(R.id.tv_api_aboutprofession);

        rl_api_reply = (RelativeLayout) findViewById(R.id.rl_api_reply);
        et_api_reply = (EditText) findViewById(R.id.et_api_reply);
        btn_api_reply = (Button) findViewById(R.id.btn_api_reply);
        tv_api_commentnum = (TextView) findViewById(R.id.tv_api_commentnum);
        ll_api_service = (LinearLayout) findViewById(R.id.ll_api_service);

        titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(professName);
        inflater = LayoutInflater.from(getApplicationContext());
        serviceInflater = LayoutInflater.from(getApplicationContext());

        // Loads the header avatar from the server path plus the bean's image path, centre-cropped,
        // with the default logo shown until it arrives.
        Glide.with(this)
                .load("http://www.app-server.example/SpaceShareSystem/" + professionBean.getImage_url())
                .centerCrop()
                .placeholder(R.mipmap.mine_logo)
                .crossFade()
                .into(riv_api_logo);
        tv_api_jobshow.setText(UnicodeUtil.unicodeToString(
                professionBean.getOccupation()));

        // Shown only if no dialog is already open; the detail request and the comment request both
        // dismiss it, so whichever finishes first closes it.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(ProfessionInfoActivity.this, "正在加载", false);
            dialog.show();
        }
        //网络请求
            new Thread() {
                @Override
                public void run() {
                    // Each worker builds its own Message; code 1 is sent on success and code 2 on
                    // any exception.
                    Message message = new Message();
                    try {
                        String result = HttpConnect
                                .doGet("http://www.app-server.example/SpaceShareSystem/"
                                        + "messageInfo.action?topic_id="+professionBean.getId());
                        Gson gson = new Gson();
                        // An empty body makes Gson return null, so the next line throws and code 2
                        // is sent.
                        professionTopicInfoBean = gson.fromJson(result, ProfessionTopicInfoBean.class);
                        // Assigned on the worker thread before the message is posted, so the
                        // handler sees the new list when it builds the cards.
                        serviceBeans = professionTopicInfoBean.getList();

                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        message.what = 2;
                        handler.sendMessage(message);
                    }

                }
            }.start();

        // Runs the comment fetch in parallel with the detail fetch above.
        getData();

        iv_api_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap lifts the limit to 100 lines with no ellipsis and shows the up icon;
                // the next tap restores three lines with an end ellipsis.
                if (isEllipsize){
                    tv_api_aboutprofession.setEllipsize(null);
                    tv_api_aboutprofession.setMaxLines(100);
                    iv_api_download.setImageResource(R.mipmap.show_up);
                    isEllipsize = false;
                }else {
                    tv_api_aboutprofession.setEllipsize(TextUtils.TruncateAt.END);
                    tv_api_aboutprofession.setMaxLines(3);
                    iv_api_download.setImageResource(R.mipmap.show_down);
                    isEllipsize = true;
                }
            }
        });

        // 拦截内容区域的点击，不向外层分享面板传递
        ll_api_contentshard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //分享
        iv_api_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The share panel is toggled from several places: this icon, its cancel icon,
                    // the panel itself and each service card's share controls.
                    if (ll_api_shared.getVisibility() == View.GONE) {
                        ll_api_shared.setVisibility(View.VISIBLE);
                    } else {
                        ll_api_shared.setVisibility(View.GONE);
                    }
            }
        });
        tv_api_cancleshared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (ll_api_shared.getVisibility() == View.GONE) {
                        ll_api_shared.setVisibility(View.VISIBLE);
                    } else {
                        ll_api_shared.setVisibility(View.GONE);
                    }
            }
        });
        // The panel can only be clicked while visible, so tapping its background always hides it;
        // taps on the inner content are stopped by the empty listener above.
        ll_api_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (ll_api_shared.getVisibility() == View.GONE) {
                        ll_api_shared.setVisibility(View.VISIBLE);
                    } else {
                        ll_api_shared.setVisibility(View.GONE);
                    }
            }
        });
        //微博分享
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens OnekeyShare limited to the named platform; QQ and QZone below use the same
                // path.
                showShare(true,SinaWeibo.NAME);
            }
        });
        //微信分享
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This share goes straight through the platform object, not through OnekeyShare.
                showWeixin();
            }
        });
        //QQ分享
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(true,QQ.NAME);
            }
        });
        //空间分享
        qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(true,QZone.NAME);
            }
        });

        //预约
        tv_api_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StaticData.isLive is the login check; while it is false, only a prompt is shown.
                if (!StaticData.isLive){
                    Toast.makeText(ProfessionInfoActivity.this,"请登录后再操作",Toast.LENGTH_LONG).show();
                }else{
                    // Does nothing while the services are still loading or the topic has none.
                    if (serviceBeans.size() != 0) {
                        Intent intent = new Intent(ProfessionInfoActivity.this, ProfessionOrderActivity.class);

                        Bundle bundle = new Bundle();
                        // The service list travels as a Serializable ArrayList, together with the
                        // id, name and avatar path taken from the intent.
                        bundle.putSerializable("serviceBeans", serviceBeans);
                        bundle.putString("professId", professId);
                        bundle.putString("professName", professName);
                        bundle.putString("img_url", img_url);
                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                }
            }
        });
        //取消回复
        rl_api_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleCommentDialog();
            }
        });
        //回复评论
        btn_api_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects only an exactly empty field; text made of spaces is still sent.
                if (et_api_reply.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "请输入回复内容", Toast.LENGTH_LONG).show();
                } else {
                    // Uses the ids stored by the last comment row that was clicked.
                    replyComment(commentId, reciId);
                }
            }
        });
    }

    /**
     * Builds fixed title, text, image and link parameters and shares them through the platform
     * object made in onCreate; the result callbacks go to this activity.
     */
    private void showWeixin() {
        Platform.ShareParams wechat = new Platform.ShareParams();
        wechat.setTitle("幕僚APP");
        wechat.setText("幕僚APP");
        wechat.setImageUrl("http://www.app-server.example/SpaceShareSystem//shareimg/shareimg.jpg");
        wechat.setUrl("http://www.app-server.example/m/");
        wechat.setShareType(4);

        // The listener is set before share is called, so the callbacks reach this activity.
        weixinPlatform.setPlatformActionListener(ProfessionInfoActivity.this);
        // 执行图文分享
        weixinPlatform.share(wechat);
    }

    /**
     * 获取评论列表
     */

    private void getData(){
        // Fetches the topic's comments. The worker parses them into list and sets commentnum, then
        // posts code 3 for a non-empty list, code 5 for a body of "[]" or "", or code 4 on any
        // exception.
        list = new ArrayList<>();
        new Thread(){
            @Override
            public void run() {
                final Message message = new Message();
                try {
                    String result= HttpConnect.doGet("http://www.app-server.example/SpaceShareSystem/" +"viewExpertComment.action?topic_id="+professionBean.getId());
                    // Both empty forms lead to the same placeholder; a null body throws on equals,
                    // which becomes code 4.
                    if (result.equals("[]")){
                        commentnum = 0;
                        message.what = 5;
                        handler.sendMessage(message);
                    }else if (result.equals("")){
                        commentnum = 0;
                        message.what = 5;
                        handler.sendMessage(message);
                    }else{
                        Gson gson =new Gson();
                        Type listType=new TypeToken<List<CommentBean>>(){}.getType();
                        ArrayList<CommentBean> comments=gson.fromJson(result,listType);
                        // Example: a body holding three comments adds three beans, so commentnum
                        // is 3 and the handler shows the count label with 3.
                        for (CommentBean commentBean:comments) {
                            list.add(commentBean);
                        }
                        commentnum = list.size();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    commentnum = 0;
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

//    回复评论
    private void replyComment(final int comment_id,final int reci_id){
        // Posts a reply to the chosen comment. The EditText text is encoded with
        // UnicodeUtil.stringToUnicode into the query; a body of exactly "1" posts code 6, and any
        // other body or an exception posts code 7.
        new Thread(){
            @Override
            public void run() {

                final Message message = new Message();
                try {
                    // The reply text is read on the worker thread at send time, so it is whatever
                    // the field holds when the thread runs.
                    String result= HttpConnect.doGet("http://www.app-server.example/SpaceShareSystem/" +"relyByExpert.action?comment_id="+comment_id+"&reci_id="+reci_id+"&content="+ UnicodeUtil.stringToUnicode(et_api_reply.getText().toString()));
                    if (result.equals("1")) {
                        message.what = 6;
                        handler.sendMessage(message);
                    } else {
                        message.what = 7;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    message.what = 7;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }
    /**
     * Clears the comment container, then inflates one row per entry of list and adds a one-pixel
     * divider after each row. A single CommentView holder is refilled for every row, while each
     * click listener works from its own index into list.
     */
    private void loadComment(){
        ll_comment.removeAllViews();
        LinearLayout[] commentLayout = new LinearLayout[list.size()];
        CommentView commentView = new CommentView();
        for (int i =0;i<list.size();i++){


            commentLayout[i] = (LinearLayout) inflater.inflate(R.layout.space_comment_item,null);
            commentView.riv_sci_logo = (RoundImageView) commentLayout[i].findViewById(R.id.riv_sci_logo);
            commentView.tv_sci_name = (TextView) commentLayout[i].findViewById(R.id.tv_sci_name);
            commentView.tv_sci_time = (TextView) commentLayout[i].findViewById(R.id.tv_sci_time);
            commentView.tv_sci_content = (TextView) commentLayout[i].findViewById(R.id.tv_sci_content);
            commentView.reply = (LinearLayout) commentLayout[i].findViewById(R.id.ll_sci_reply);

            Glide.with(this)
                    .load("http://www.app-server.example/SpaceShareSystem/" + list.get(i).getImage_url())
                    .centerCrop()
                    .placeholder(R.mipmap.mine_logo)
                    .crossFade()
                    .into(commentView.riv_sci_logo);
            // Account and content are set only when non-null, so the row keeps its layout default
            // otherwise; the time is set as given.
            if (list.get(i).getAccount()!=null){
                commentView.tv_sci_name.setText(UnicodeUtil.unicodeToString(list.get(i).getAccount()));
            }
            commentView.tv_sci_time.setText(list.get(i).getTime());
            if (list.get(i).getContent()!=null){
                commentView.tv_sci_content.setText(UnicodeUtil.unicodeToString(list.get(i).getContent()));
            }
            // Each reply becomes one line reading sender, a full-width colon, then the content;
            // the rounded background is applied only when at least one reply exists.
            for (int j = 0; j < list.get(i).getReplys().size(); j++) {
                LinearLayout.LayoutParams replyParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView replyTextView = new TextView(getApplicationContext());
                replyTextView.setText(UnicodeUtil.unicodeToString(list.get(i).getReplys().get(j)
                        .getSend_account())+"："+ UnicodeUtil.unicodeToString(list.get(i).getReplys().get(j).getContent()));
                replyTextView.setTextColor(getResources().getColor(R.color.app_theme));
                commentView.reply.setBackgroundResource(R.drawable.reply_round);
                commentView.reply.addView(replyTextView,replyParams);
            }
            // Copies the loop index for the listener, which looks up list when the row is clicked,
            // not when the row is built.
            final int index = i;
            commentLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the comment id and its author's user id for the reply button, and
                    // shows the author's account as the input hint.
                    commentId = list.get(index).getId();
                    reciId = list.get(index).getUser_id();
                    showCommentDialog(UnicodeUtil.unicodeToString(list.get(index).getAccount()));
                }
            });


            ll_comment.addView(commentLayout[i]);
            // Divider spans the full width and is 1 pixel high.
            View line = new LinearLayout(getApplicationContext());
            line.setBackgroundColor(getResources().getColor(R.color.common_line));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            ll_comment.addView(line, params);
        }
    }

    /**
     * Opens the reply bar and clears earlier text, so each reply starts empty.
     */
    private void showCommentDialog(String hint){
        rl_api_reply.setVisibility(View.VISIBLE);
        et_api_reply.setHint(hint);
        et_api_reply.setText("");
    }
    /**
     * Only hides the bar; the typed text stays until showCommentDialog clears it.
     */
    private void cancleCommentDialog(){
        rl_api_reply.setVisibility(View.GONE);
    }


    /**
     * Expects extras on the launching intent; a missing string key leaves that field null, and the
     * serializable entry is cast to ProfessionBean.
     */
    private void getBundleData(){
        Bundle bundle = this.getIntent().getExtras();
        professionBean = (ProfessionBean) bundle.getSerializable("professionBean");
        professId = bundle.getString("professId");
        professName = bundle.getString("professName");
        professUserId = bundle.getString("professUserId");
        img_url = bundle.getString("img_url");
    }

    /**
     * Rebuilds the service cards from serviceBeans, one inflated card per entry, each with an
     * expand toggle and two share controls.
     */
    private void initService(){
        ll_api_service.removeAllViews();
        // Resizes the flags to one per card, all starting collapsed.
        isEll = new boolean[serviceBeans.size()];
        Arrays.fill(isEll, true);
        LinearLayout[] serviceLayout = new LinearLayout[serviceBeans.size()];
        // Final so that each card's listeners can reach its views by index.
        final ServiceView []serviceViews = new ServiceView[serviceBeans.size()];
        for (int i =0;i<serviceBeans.size();i++){

            serviceLayout[i] = (LinearLayout) serviceInflater.inflate(R.layout.profession_topic_item,null);
            serviceViews[i] = new ServiceView();
            serviceViews[i].tv_pti_money = (TextView) serviceLayout[i].findViewById(R.id.tv_pti_money);
            serviceViews[i].tv_pti_name = (TextView) serviceLayout[i].findViewById(R.id.tv_pti_name);
            serviceViews[i].tv_pti_content = (TextView) serviceLayout[i].findViewById(R.id.tv_pti_content);
            serviceViews[i].tv_pti_time = (TextView) serviceLayout[i].findViewById(R.id.tv_pti_time);
            serviceViews[i].tv_pti_share = (TextView) serviceLayout[i].findViewById(R.id.tv_pti_share);
            serviceViews[i].iv_pti_download = (ImageView) serviceLayout[i].findViewById(R.id.iv_pti_download);
            serviceViews[i].iv_pti_share = (ImageView) serviceLayout[i].findViewById(R.id.iv_pti_share);


            final int index = i;
            serviceViews[i].iv_pti_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsed cards show two lines with an end ellipsis; expanding lifts the
                    // limit to 100 lines and swaps the arrow icon.
                    if (isEll[index]){
                        serviceViews[index].tv_pti_content.setEllipsize(null);
                        serviceViews[index].tv_pti_content.setMaxLines(100);
                        serviceViews[index].iv_pti_download.setImageResource(R.mipmap.show_up);
                        isEll[index] = false;
                        Log.e("---","a="+index+"  isEll="+isEll[index]);
                    }else {
                        serviceViews[index].tv_pti_content.setEllipsize(TextUtils.TruncateAt.END);
                        serviceViews[index].tv_pti_content.setMaxLines(2);
                        serviceViews[index].iv_pti_download.setImageResource(R.mipmap.show_down);
                        isEll[index] = true;
                        Log.e("---","a="+index+"  isEll="+isEll[index]);
                    }
                }
            });

            // Example: price 50 and time 2 give the money label ¥50 per visit and the time label 2
            // hours.
            serviceViews[i].tv_pti_money.setText("¥"+serviceBeans.get(i).getPrice()+"/次");
            serviceViews[i].tv_pti_name.setText(UnicodeUtil.unicodeToString(serviceBeans.get(i).getTitle()));
            serviceViews[i].tv_pti_content.setText(UnicodeUtil.unicodeToString(serviceBeans.get(i).getContent()));
            serviceViews[i].tv_pti_time.setText(serviceBeans.get(i).getTime()+"小时");

            // Both share controls of a card toggle the same page-wide share panel; the card itself
            // is not part of what is shared.
            serviceViews[i].tv_pti_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if (ll_api_shared.getVisibility() == View.GONE) {
                            ll_api_shared.setVisibility(View.VISIBLE);
                        } else {
                            ll_api_shared.setVisibility(View.GONE);
                        }

                }
            });
            serviceViews[i].iv_pti_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if (ll_api_shared.getVisibility() == View.GONE) {
                            ll_api_shared.setVisibility(View.VISIBLE);
                        } else {
                            ll_api_shared.setVisibility(View.GONE);
                        }

                }
            });
            serviceViews[i].iv_pti_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if (ll_api_shared.getVisibility() == View.GONE) {
                            ll_api_shared.setVisibility(View.VISIBLE);
                        } else {
                            ll_api_shared.setVisibility(View.GONE);
                        }

                }
            });

            ll_api_service.addView(serviceLayout[i]);
            Log.e("---","service"+i);

        }
    }
    /**
     * Sets up the back button, which finishes the activity, and the padded more button, which
     * opens the action menu once logged in.
     */
    private void initTitleBar() {
        ImageView titleBtnBack = (ImageView) this
                .findViewById(R.id.back_img);
        ImageView right = (ImageView) this
                .findViewById(R.id.right_img);

        titleBtnBack.setVisibility(View.VISIBLE);
        titleBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ProfessionInfoActivity.this.finish();
            }
        });

        // 设置详情按钮是否显示
        right.setVisibility(View.VISIBLE);
        // 15dp padding on all sides, converted to pixels.
        right.setPadding(
                DimenUtils.dip2px(getApplicationContext(), 15),
                DimenUtils.dip2px(getApplicationContext(), 15),
                DimenUtils.dip2px(getApplicationContext(), 15),
                DimenUtils.dip2px(getApplicationContext(), 15));
        right.setImageDrawable(getResources().getDrawable(
                R.mipmap.space_more));

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without login, only a prompt is shown and the menu stays closed.
                if (!StaticData.isLive) {
                    Toast.makeText(ProfessionInfoActivity.this, "请登录后再操作", Toast.LENGTH_LONG).show();
                } else {
                    showSelectDialog();
                }
            }
        });
    }
    /**
     * Builds the action menu from tableStrings; the listener treats the clicked view's id as the
     * entry index and closes the menu after any click.
     */
    private void showSelectDialog() {
        dialogSelect = new DialogSelect(this, R.style.dialog_select, new DialogSelect.LeaveDialogListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == 0){
                    wantSeeProfession();//想见

                }else if (id == 1) {
                    cancleSeeProfession();//取消想见
                }else if (id == 2) {
                    addTickling();

                }
                dialogSelect.cancel();
            }
        }, "更多", tableStrings, -1);
        dialogSelect.show();
    }


    /**
     * 添加投诉
     */
    private void addTickling() {
        // The complaint screen receives professId under the key tip_id.
        Intent intent = new Intent(this, ComplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tip_id", professId);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * 给行家发送想见
     */
    private void wantSeeProfession() {
        // Shows the loading dialog if none is open, then sends a want-to-meet request for
        // professUserId on a worker thread; the handler closes the dialog on code 111 or 112.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(ProfessionInfoActivity.this, "正在请求", true);
            dialog.show();
        }
        new Thread(){
            @Override
            public void run() {
                final Message message = new Message();
                try {
                    String result= HttpConnect.doGet("http://www.app-server.example/SpaceShareSystem/" +"likeExpert.action?expert_id="+professUserId);
                    // Only a body of exactly "1" counts as success.
                    if (result.equals("1")){
                        message.what = 111;
                        handler.sendMessage(message);
                    }else{
                        message.what = 112;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    message.what = 112;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 取消给行家发送想见
     */
    private void cancleSeeProfession() {
        // Same flow as wantSeeProfession, but against the cancel endpoint, reporting code 113 or
        // 114.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(ProfessionInfoActivity.this, "正在请求", true);
            dialog.show();
        }
        new Thread(){
            @Override
            public void run() {
                final Message message = new Message();
                try {
                    String result= HttpConnect.doGet("http://www.app-server.example/SpaceShareSystem/" +"cancelLike.action?expert_id="+professUserId);
                    if (result.equals("1")){
                        message.what = 113;
                        handler.sendMessage(message);
                    }else{
                        message.what = 114;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    message.what = 114;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }
    /**
     * Fills a OnekeyShare with a fixed title, text, link, site and image, with SSO disabled during
     * authorisation; when platform is non-null, the share is limited to that platform.
     */
    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("幕僚APP");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://www.app-server.example/m/");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("幕僚APP");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.app-server.example/m/");
        // Comment text passed with the share.
        oks.setComment("分享");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("幕僚APP");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.app-server.example/m/");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl("http://www.app-server.example/SpaceShareSystem//shareimg/shareimg.jpg");

        // 启动分享GUI
        oks.show(this);
    }
    /**
     * 接口回调
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Together with onCancel and onError, this receives the Wechat share results from showWeixin;
     * all three ignore them.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    /**
     * 实现PlatformActionListener接口，有三个回调方法
     */
    private class MyPlatformActionListener implements PlatformActionListener {

        /**
         * Each callback of this listener only writes a log line.
         */
        @Override
        public void onCancel(Platform plat, int action) {
            Log.e("nimabi","-->platform: cancel");
        }

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            // The thread started here only logs.
            new Thread(){
                public void run(){
                    try {

                       Log.e("nimabi","sharedcode:");

                    } catch (Exception e) {

                    }
                }
            }.start();
            Log.e("nimabi","-->platform:onComplete");
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            // 操作失败的处理代码
            Log.e("nimabi","-->platform:onError");
        }

    }

    // 自定义的回调函数，用户实现不同平台的分享内容不一样
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        /**
         * For the four platform names checked, the share text becomes "texttext"; for example
         * SinaWeibo gets "texttext", while any other platform keeps the text already set.
         */
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            String text = "text";

            if("WechatMoments".equals(platform.getName())) {
                text += "text";
                // 分享文本的修改就只这一句就Ok了
                paramsToShare.setText(text);
            }else if ("SinaWeibo".equals(platform.getName())){
                text += "text";
                // 分享文本的修改就只这一句就Ok了
                paramsToShare.setText(text);
            }else if ("TencentWeibo".equals(platform.getName())){
                text += "text";
                // 分享文本的修改就只这一句就Ok了
                paramsToShare.setText(text);
            }else if ("ShortMessage".equals(platform.getName())){
                // 修改短信的分享内容
                text += "text";
                // 分享文本的修改就只这一句就Ok了
                paramsToShare.setText(text);
            }
        }
    }
    /**
     * Holds the views of one service card, found in initService and read by that card's listeners
     * by index.
     */
    public class ServiceView{
        private TextView tv_pti_money;
        private TextView tv_pti_name;
        private TextView tv_pti_content;
        private TextView tv_pti_time;
        private TextView tv_pti_share;
        private ImageView iv_pti_download;
        private ImageView iv_pti_share;
    }

    /**
     * Holds the views of the comment row being built; loadComment refills the one instance for
     * every row.
     */
    public class CommentView{
        private RoundImageView riv_sci_logo;
        private TextView tv_sci_name;
        private TextView tv_sci_time;
        private TextView tv_sci_content;
        private LinearLayout reply;
    }
}
