/*
 * Fetches the full city list from the server on a background thread, shows the names in a
 * single-choice list, and stores the chosen city before moving on to MainActivity. The worker
 * thread parses the JSON with Gson into cityInfoBeans and a parallel strings array of city names,
 * then sends handler what = 1 on success or 2 on any exception. handler runs on the main thread
 * and either builds the list adapter or shows a failure toast. The title-bar confirm button stores
 * selectCity under the key select_city through StaticData and opens MainActivity.
 */
package com.dalvodor.combapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvodor.combapp.entity.CityInfoBean;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SelectCityActivity extends Activity{

    private ListView listView;
    private TextView right_tv;
    /**
     * City names in the same order as cityInfoBeans; the worker thread fills it before sending the
     * message, and handler and the click listener read it.
     */
    private String [] strings;
    private ArrayList<CityInfoBean> cityInfoBeans = new ArrayList<>();

    /**
     * An empty string means no city has been picked yet; the confirm button checks for it.
     */
    private String selectCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        listView = (ListView) findViewById(R.id.list_selectcity);
        initTitleBar();

        new Thread(){
            String str = "";
            @Override
            public void run() {
                // A fresh Message gets its what set and is sent whatever the outcome, so handler
                // always receives exactly one message.
                Message message = new Message();
                try {
                    str = HttpConnect
                            .doGet("http://www.spaceshare.example/SpaceShareSystem/findCityAll.action");
                    Log.e("--","getCity"+str);
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<CityInfoBean>>(){}.getType();
                    // If the body is empty, Gson returns null and the size() call below throws,
                    // which lands in the catch and reports failure.
                    cityInfoBeans = gson.fromJson(str,type);
                    strings = new String[cityInfoBeans.size()];
                    for(int i = 0;i<cityInfoBeans.size();i++){
                        strings[i] = cityInfoBeans.get(i).getCity();
                    }
                    // With an empty list, get(0) throws IndexOutOfBoundsException, so an empty
                    // response is also reported as failure (what = 2).
                    Log.e("--",cityInfoBeans.get(0).getCity());
                    message.what = 1;
                }catch (Exception e){
                    message.what = 2;
                }
                handler.sendMessage(message);
            }
        }.start();

    }

    /**
     * Created during construction on the main thread, so it uses the main Looper and handleMessage
     * can touch views.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(what==1){
                ArrayAdapter<String> adapter = new ArrayAdapter<>(SelectCityActivity.this,android.R.layout.simple_list_item_checked,strings);
                listView.setAdapter(adapter);
                // Single choice mode makes the check mark of simple_list_item_checked follow the
                // last tapped row.
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.v("MyListViewBase", "你点击了ListView条目" + strings[position]);//在LogCat中输出信息
                        // Only the latest tap is kept, and the confirm button uses this value.
                        selectCity = strings[position];
                    }
                });
            }else{
                Toast.makeText(getApplicationContext(),"加载失败，请检查网络",Toast.LENGTH_LONG).show();
            }
        }
    } ;

    private void initTitleBar(){
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("选择城市");
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("确定");
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks confirming until a row has been tapped. After a successful confirm the
                // city is stored, MainActivity is started, and this screen finishes so that back
                // does not return to it.
                if(selectCity.equals("")) {
                    Toast.makeText(getApplicationContext(),"请选择城市再点击确定",Toast.LENGTH_LONG).show();
                }else {
                    StaticData.setSPData(SelectCityActivity.this, "select_city", selectCity);
                    startActivity(new Intent(SelectCityActivity.this, MainActivity.class));
                    finish();
                }
            }
        });

    }

}
