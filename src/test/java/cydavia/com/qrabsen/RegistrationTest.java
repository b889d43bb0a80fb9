package cydavia.com.qrabsen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cydavia.com.qrabsen.utility.SessionManager;
import ws.AttendanceServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private AttendanceServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registeringStoresTheMemberAndOpensTheMenu() throws Exception {
        LoginActivity login = Screens.register("Sari", "1301184001");
        Screens.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        JSONObject member = new JSONObject(SessionManager.getUserObject(login, "jsonmember"));
        assertEquals("1", member.getString("id"));
        assertEquals("1301184001", member.getString("nim"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), member.getString("registerid"));
        Screens.next(login, MainActivity.class);
    }

    @Test
    public void registeringANimTwiceShowsTheRegisteredToast() throws Exception {
        Screens.registeredMenu();
        Screens.register("Sari", "1301184001");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Gagal Register, User sudah terdaftar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNimShowsThe202Toast() throws Exception {
        LoginActivity login = Screens.register("Sari", "");
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Gagal Login, Username/Password Salah!", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionManager.getUserObject(login, "jsonmember"));
    }
}
