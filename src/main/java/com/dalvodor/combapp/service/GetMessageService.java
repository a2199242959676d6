/*
 * A started, unbound service that polls a push endpoint and turns the replies into system
 * notifications. A background thread waits 5 seconds and then, while the "notify" preference reads
 * "on", calls load and sleeps another 5 seconds. Each call to load fetches the endpoint on its own
 * thread and posts the parsed list to a Handler, using what=1 for data and 2 for nothing. The
 * Handler posts one notification per entry and then empties the shared list.
 */
package com.dalvodor.combapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.activity.AppWelcomeActivity;
import com.dalvodor.combapp.activity.NotifyCenterActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.entity.NotifyDataBean;
import com.dalvodor.combapp.utils.CommonUtils;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.dalvodor.combapp.utils.UnicodeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetMessageService extends Service {
    private Context context;
    private Thread thread;
    private ArrayList<NotifyDataBean> list = new ArrayList<NotifyDataBean>();
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
    @Override
    public void onCreate() {
        context = getApplicationContext();
        try {
            thread.interrupt();
        } catch (Exception e) {
        }
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The first poll comes 5 seconds after creation.
                    sleep(5000);
                    while (true) {
                        // The preference is re-read on every pass, so switching it off stops
                        // polling at the next check.
                        if (StaticData.getSPData(getApplicationContext(),
                                "notify").equals("on")) {
                            load();
                            // load returns at once because it spawns its own thread. Polls are
                            // therefore about 5 seconds apart however long a request takes, and
                            // slow requests can overlap.
                            sleep(5000);
                        } else {
                            GetMessageService.this.stopSelf();
                            thread.stop();
                        }
                    }
                } catch (Exception e) {
                    // An interrupt from onDestroy wakes sleep with an InterruptedException, which
                    // lands here and ends the polling loop.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
    @Override
    public void onDestroy() {
        // Wakes the polling thread out of sleep so that its loop exits through the catch.
        thread.interrupt();
        super.onDestroy();
    }
    private void load() {
        Log.e("---","nimabi--");
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {

                    String result = HttpConnect.doGet("http://push-server.example/SpaceShareSystem/findPush.action");
                    // An empty array, an empty body and any exception all post what=2, which the
                    // handler ignores.
                    if (result.equals("[]")) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    else if (result.equals("")) {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                    else {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // NotifyDataBean objects. Gson's default List implementation is ArrayList,
                        // which matches the assignment.
                        Type type = new TypeToken<List<NotifyDataBean>>() {}.getType();
                        ArrayList<NotifyDataBean> dataBeanArrayList = gson.fromJson(result, type);

                        msg.obj = dataBeanArrayList;
                        msg.what = 1;
                        // The handler was created on the thread that constructed the service, so
                        // the notifications are posted from that thread's looper rather than from
                        // this worker.
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }

        }.start();
    }
    private void sendServiceNotification(String title, String content,
                                         int nid, int type,int id) {
        Bundle bundle = new Bundle();
        Intent intent;
        // If the app is in the background, a tap opens the welcome screen, otherwise the
        // notification center. NEW_TASK is needed because the start comes from a non-activity
        // context.
        if (CommonUtils.isApplicationBroughtToBackground(context)) {
            intent = new Intent(context, AppWelcomeActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, NotifyCenterActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and later extras replace earlier ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        @SuppressWarnings("deprecation")
        Notification notification = new Notification(R.mipmap.ic_launcher, title,
                System.currentTimeMillis());
        // Auto-cancel removes the notification when it is tapped. DEFAULT_ALL turns on the default
        // sound, vibration and lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL; // SDK中使用默认样式
        notification.setLatestEventInfo(context, title, content, contentIntent);
        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // nid is the notification id, so an entry with an nid already on screen replaces that
        // notification.
        nManager.notify(nid, notification);
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Title and content are decoded with UnicodeUtil before display. The list is
                    // cleared afterwards so the next batch does not resend these entries.
                    list.addAll((ArrayList<NotifyDataBean>) msg.obj);
                    for(NotifyDataBean notifyDataBean:list){
                        sendServiceNotification(UnicodeUtil.unicodeToString(notifyDataBean.getTitle()),UnicodeUtil.unicodeToString(notifyDataBean.getContent()),notifyDataBean.getNid(),notifyDataBean.getType(),StaticData.user.getId());
                    }
                    list.clear();
                    break;
                default:
                    break;
            }
        }
    };
}
