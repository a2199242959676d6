package com.dalvodor.combapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvodor.combapp.activity.MainActivity;
import com.dalvodor.combapp.activity.ProfessionInfoActivity;
import com.dalvodor.combapp.activity.R;
import com.dalvodor.combapp.billing.AlipayService;
import com.dalvodor.combapp.entity.AdvertImageBean;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.stub.StubServer;
import com.dalvodor.combapp.ui.DalvodorTextView;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;

/** Base of the app's tests: a fresh stub server and fresh static app state per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String SERVER = "http://www.app-server.example/SpaceShareSystem/";

    protected StubServer server;
    protected Store store;

    @Before
    public void startServer() {
        server = StubServer.start();
        store = server.store;
        // App state is static and persists across tests in the same JVM, so every static field the
        // app uses is reset before each test.
        HttpConnect.sessions = "";
        StaticData.isLive = false;
        StaticData.user = new UserInfo();
        StaticData.spaceImage.clear();
        StaticData.professionImage.clear();
        StaticData.cityInfoBeans.clear();
        AlipayService.reset();
        ShareSDK.shared.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper while the app's background threads work, until the condition holds (30 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs work posted to the main thread, so callbacks from the app's background
            // threads get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so one that holds at the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper while the app's background threads work, for the given time. */
    protected void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // This goes through waitFor so the main looper keeps idling during the wait.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected Store.User loggedInUser() {
        return loggedInUser("13912345678", "123456", "tester");
    }

    /** Creates the user in the store and logs the app in over HTTP as LoginFragment does. */
    protected Store.User loggedInUser(String phone, String password, String account) {
        Store.User user = store.createUser(phone, password, account);
        login(user, password);
        return user;
    }

    /** Logs the app in as the stored user over HTTP as LoginFragment does. */
    protected void login(Store.User user, String password) {
        String time = HttpConnect.doGet(SERVER + "getSystemMilli.action");
        // The login password is md5 of the server time followed by md5 of the password, so the
        // time must be fetched first.
        String md5 = Store.md5(time + Store.md5(password));
        assertEquals("1", HttpConnect.doGet(SERVER + "userLogin.action?phone=" + user.phone + "&password=" + md5));
        StaticData.isLive = true;
        String info = HttpConnect.doGet(SERVER + "findUserInfo.action");
        // An empty answer keeps the fresh UserInfo set in startServer.
        if (!info.isEmpty()) StaticData.user = new Gson().fromJson(info, UserInfo.class);
    }

    /** The logged-in user with a bound pay account, pay password 135790 and a balance. */
    protected Store.User payer(double balance) {
        Store.User u = loggedInUser();
        // These are set on the store's user after login, so StaticData.user from the login does
        // not have them.
        u.pay_account = "13912345678";
        u.pay_pwd = Store.md5("135790");
        u.balance = balance;
        return u;
    }

    /** An approved expert of the city with a profile, as after becomeExpert and the operator's approval. */
    protected Store.User expert(String phone, String name, String city) {
        // The account is "acc" plus the phone's digits after the seventh: "13900001111" gives
        // "acc1111".
        Store.User u = store.createUser(phone, "123456", "acc" + phone.substring(7));
        u.expert = "2";
        Store.ExpertProfile p = new Store.ExpertProfile();
        p.id = store.nextId();
        p.expert_id = u.id;
        p.username = name;
        p.company = "某公司";
        p.occupation = name + "的职位";
        p.email = "e" + phone + "@mail.com";
        p.phone = phone;
        p.city = city;
        p.street = "天河区";
        p.introduction = name + "的简介";
        store.profiles.add(p);
        return u;
    }

    /** A topic of the expert with services given as title, content, price, hours... */
    protected Store.Topic topic(Store.User expert, String type, String title, Object... services) {
        Store.Topic t = new Store.Topic();
        t.id = store.nextId();
        t.expert_id = expert.id;
        t.type = type;
        t.title = title;
        store.topics.add(t);
        // Services come in groups of 4. The price may be any Number, but the hours must be an
        // Integer, and a count that is not a multiple of 4 throws.
        for (int i = 0; i < services.length; i += 4) {
            Store.Service s = new Store.Service();
            s.id = store.nextId();
            s.topic_id = t.id;
            s.title = (String) services[i];
            s.content = (String) services[i + 1];
            s.price = ((Number) services[i + 2]).doubleValue();
            s.time = (Integer) services[i + 3];
            store.services.add(s);
        }
        return t;
    }

    /** What AppWelcomeActivity loads before the tabs open: the roll pictures the action answers. */
    protected static void rollPictures(String action, List<AdvertImageBean> into) {
        into.addAll(new Gson().<List<AdvertImageBean>>fromJson(HttpConnect.doGet(SERVER + action + ".action"),
                new TypeToken<List<AdvertImageBean>>() {}.getType()));
    }

    /** A new MainActivity (its expert tab) with the city chosen at first login. */
    protected MainActivity expertTab(String city) {
        StaticData.setSPData(RuntimeEnvironment.getApplication(), "select_city", city);
        // startServer clears the list, so the pictures load once per test.
        if (StaticData.professionImage.isEmpty()) rollPictures("getExpertRollPic", StaticData.professionImage);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The expert page opened by tapping the tab's first row. */
    protected ProfessionInfoActivity openFirstExpert(String city) {
        MainActivity main = expertTab(city);
        ListView list = (ListView) main.findViewById(R.id.list_fph);
        // Rows arrive from a background load, so the test waits for them.
        waitFor(() -> count(list) > 0);
        row(list, 0).performClick();
        return next(main, ProfessionInfoActivity.class);
    }

    /** Taps the tab of MainActivity's tab bar and lets it show. */
    protected static void openTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another screen, checks its class and returns its intent. */
    protected Intent started(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // This takes the intent off the queue, so the next call sees the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the activity started next, built and shown. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // The screen is built with the started intent, so its extras arrive.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Taps the view and builds the screen it started. */
    protected <T extends Activity> T nextOf(Activity from, int viewId, Class<T> type) {
        tap(from, viewId);
        return next(from, type);
    }

    /** Answers the gallery pick the activity started last with a picture (the app's icon) at the uri. */
    protected static void pickPhoto(Activity a, String uri) throws IOException {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse(uri);
        // The path is relative to the working directory the tests run in.
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-hdpi/ic_launcher.png").toPath());
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    protected void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the index-th option of the select dialog shown last. */
    protected static void pick(int index) {
        // The option's index is used as its view id.
        ShadowDialog.getLatestDialog().findViewById(index).performClick();
    }

    /** Confirms the alert dialog shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
    }

    /** Presses the keys labelled by the characters on a PasswordInput or DoubleInputView pad. */
    protected static void press(View pad, String keys) {
        for (char c : keys.toCharArray()) key((ViewGroup) pad, String.valueOf(c)).performClick();
    }

    private static View key(ViewGroup pad, String label) {
        for (int r = 0; r < pad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) pad.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // A key is found by the text of its R.id.pass view. A missing label fails the
                // test.
                TextView t = (TextView) row.getChildAt(i).findViewById(R.id.pass);
                if (t != null && t.getText().toString().equals(label)) return row.getChildAt(i);
            }
        }
        throw new AssertionError("no key " + label);
    }

    protected static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // DalvodorTextView is checked first so its own setText is used.
        if (v instanceof DalvodorTextView) ((DalvodorTextView) v).setText(text);
        else ((TextView) v).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        // The decor view covers ids anywhere in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    /** How many rows the list itself shows now, headers and footers aside (it learns of new data only when its adapter tells it). */
    protected static int count(ListView list) {
        // Before setAdapter, getAdapter is null and the count is 0.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the list's row (headers aside) as the list would show it. */
    protected static View row(ListView list, int i) {
        // This builds a new view with no convertView, not the one on screen. A tap on it works
        // only through listeners the adapter sets on the row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps the list's load-more footer, as scrolling to the end does. */
    protected static void loadMore(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // XListView keeps its load-more footer last, so the last position gives that footer view
        // and its click listener.
        a.getView(a.getCount() - 1, null, list).performClick();
    }

    /** Taps load-more while the server loses the action's next answer, waits until the list stops loading, taps it again. */
    protected void loadMoreAfterAFailure(ListView list, String action) {
        server.failNext(action);
        loadMore(list);
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // The footer's progress bar is visible only while loading, so it hides once the failed
        // load has stopped.
        View progress = a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_progressbar);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        loadMore(list);
    }

    /** Opens the screen and taps a tab before the server answers its first load; the list once no more rows arrive. */
    protected ListView tabTappedDuringTheFirstLoad(Class<? extends Activity> type, int tabId, int listId) {
        Activity screen;
        synchronized (store) { // the server answers neither load before both are asked
            screen = Robolectric.buildActivity(type).setup().get();
            screen.findViewById(tabId).performClick();
        }
        ListView list = (ListView) screen.findViewById(listId);
        waitFor(() -> count(list) > 0);
        // This waits briefly after the first rows so a late answer to the other load can still
        // arrive.
        waitMillis(500);
        return list;
    }
}
