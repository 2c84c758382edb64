/*
 * Exercises registration, logout and password recovery through the public register and ForgetPass
 * calls against the backend that WithBackend provides, after Host starts the library for each
 * test. Results are read by polling the result methods with Host.poll and by checking the files
 * the calls leave in FolderPathDt, such as pid15.arp, un15.arp and act15.arp. The calls in each
 * test depend on their order: a player must be registered before logout or password steps behave
 * as asserted.
 */
package arp.com.adok;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithBackend {

    @Before
    public void setUp() {
        Host.startAndWait();
    }

    static String dt(String name) {
        return starter.readFile(starter.FolderPathDt, name);
    }

    void registerUser(String user) {
        // Setting sqqi locally first lets RegisterUser with a user name and password succeed;
        // without it, the result is 5.
        starter.SetData("sqqi", "2", starter.SyncType.Local);
        register.RegisterUser(user, "secret", "blue");
        assertEquals("1", Host.poll(register::RegisterResult));
    }

    @Test
    public void registerByPhoneAndByMail() {
        register.RegisterUser("09120000001");
        assertEquals("1", Host.poll(register::RegisterResult));
        assertTrue(dt("act15.arp").matches("\\d{4}"));
        // Reading the result again after the poll gives none.
        assertEquals("none", register.RegisterResult());

        backend.newPlayer("taken@example.com", "none");
        register.RegisterPlayerWithMail("taken@example.com", false);
        assertEquals("-2", Host.poll(register::RegisterResult));
        // The boolean argument sets mailLang: false gave en, and true gives fa.
        assertEquals("en", starter.mailLang);
        register.RegisterPlayerWithMail("mylogin.box@example.org", true);
        assertEquals("1", Host.poll(register::RegisterResult));
        assertEquals("fa", starter.mailLang);
    }

    @Test
    public void registerWithUserAndPassThenLogOut() {
        final register.RegisterResult[] state = new register.RegisterResult[1];
        register.setOnRegisterChangeListener(r -> state[0] = r);
        register.RegisterUser("ali", "secret", "blue");
        assertEquals("5", register.RegisterResult());
        assertEquals(register.RegisterResult.SecurityQuestionProblem, state[0]);
        // A refused call does not reach the backend: player 1 still has no user name.
        assertTrue(backend.players.get(1).username.isEmpty());
        register.setOnRegisterChangeListener(null);

        registerUser("ali");
        assertEquals("ali", dt("un15.arp"));
        assertEquals("M101", dt("codem15.arp"));
        assertTrue(starter.IsLogined());
        register.RegisterUser("09120000002");
        assertEquals("5", register.RegisterResult());

        register.LogOut();
        assertEquals("1", Host.poll(register::LogOutResult));
        // Logging out leaves a new guest player, here id 2 named guest2, and a second logout
        // returns -3.
        assertEquals("2", dt("pid15.arp"));
        assertEquals("guest2", dt("un15.arp"));
        assertFalse(starter.IsLogined());
        register.LogOut();
        assertEquals("-3", register.LogOutResult());
    }

    @Test
    public void takenUserNameAndFailedRequest() throws Exception {
        backend.newPlayer("none", "none").username = "ali";
        starter.SetData("sqqi", "2", starter.SyncType.Local);
        register.RegisterUser("ali", "secret", "blue");
        assertEquals("-2", Host.poll(register::RegisterResult));
        // An encrypted reply is fed straight to HandleResult, checking without any network call
        // that a cTaied of -2 lands in edituserInfo.SetPhoneNoResult.
        new SendDataPost(Host.host, "SetPhoneNo.php", "09120000009").HandleResult(1, CryptoHelper.encrypt("{\"cTaied\":\"-2\"}"), 200);
        assertEquals("-2", edituserInfo.SetPhoneNoResult);

        // With the backend stopped, the request fails, RegisterResult becomes -3 and the player
        // stays logged out.
        backend.stop();
        register.RegisterUser("reza", "secret", "blue");
        assertEquals("-3", Host.poll(register::RegisterResult));
        assertFalse(starter.IsLogined());
    }

    @Test
    public void forgottenPassword() {
        register.RegisterUser("09120000003");
        Host.poll(register::RegisterResult);
        registerUser("ali");
        ForgetPass.SetPass("new");
        // SetPass before a successful ForgetPassAuth returns -4 at once, without polling.
        assertEquals("-4", ForgetPass.SetPassResult());

        ForgetPass.ForgetPassAuth("ali", "red");
        assertEquals("-3", Host.poll(ForgetPass::ForgetPassAuthResult));
        ForgetPass.ForgetPassAuth("ali", "blue");
        assertEquals("1", Host.poll(ForgetPass::ForgetPassAuthResult));
        ForgetPass.SetPass("new");
        assertEquals("1", Host.poll(ForgetPass::SetPassResult));
        assertEquals("new", backend.players.get(1).pass);

        ForgetPass.GetPassWithPhone("09120000003");
        assertEquals("1", Host.poll(ForgetPass::GetPassWithPhoneResult));
        ForgetPass.GetPassWithMail("nobody@example.com", false);
        assertEquals("-3", Host.poll(ForgetPass::GetPassWithMailResult));
    }
}
