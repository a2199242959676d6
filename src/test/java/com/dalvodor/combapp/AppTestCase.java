package com.dalvodor.combapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvodor.combapp.billing.AlipayService;
import com.dalvodor.combapp.entity.UserInfo;
import com.dalvodor.combapp.stub.Store;
import com.dalvodor.combapp.stub.StubServer;
import com.dalvodor.combapp.utils.HttpConnect;
import com.dalvodor.combapp.utils.StaticData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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
        HttpConnect.sessions = "";
        StaticData.isLive = false;
        StaticData.user = new UserInfo();
        StaticData.spaceImage.clear();
        StaticData.professionImage.clear();
        StaticData.cityInfoBeans.clear();
        AlipayService.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper while the app's background threads work, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Store.User loggedInUser() {
        return loggedInUser("13912345678", "123456", "tester");
    }

    /** Creates the user in the store and logs the app in over HTTP as LoginFragment does. */
    protected Store.User loggedInUser(String phone, String password, String account) {
        Store.User user = store.createUser(phone, password, account);
        String time = HttpConnect.doGet(SERVER + "getSystemMilli.action");
        String md5 = Store.md5(time + Store.md5(password));
        assertEquals("1", HttpConnect.doGet(SERVER + "userLogin.action?phone=" + phone + "&password=" + md5));
        StaticData.isLive = true;
        String info = HttpConnect.doGet(SERVER + "findUserInfo.action");
        if (!info.isEmpty()) StaticData.user = new Gson().fromJson(info, UserInfo.class);
        return user;
    }
}
