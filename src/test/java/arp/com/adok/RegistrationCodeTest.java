/*
 * Tests the registration code, its resend timer and the registration check. setUp runs the whole
 * start; the backend refuses every code, so the tests look at result codes and at which requests
 * reach it through backend.hits. The last test writes the static state of RegisterCode and
 * CheckRegisterCode directly to check how a finished request maps to a result code.
 */
package arp.com.adok;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The registration code is a licence check: the stand-in always refuses it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationCodeTest extends WithBackend {

    @Before
    public void setUp() {
        Host.startAndWait();
    }

    @Test
    public void registerCodeIsRefusedAndItsCodeChecksStayLocal() {
        RegisterCode.registerCode("AB-1234", "09120000001");
        // A refused registration gives -3 and writes "-1" to actreg15.arp.
        assertEquals("-3", Host.poll(RegisterCode::RegisterCodeResult));
        assertEquals("-1", starter.readFile(starter.FolderPathDt, "actreg15.arp"));

        // Each of these codes is rejected locally with -4; no request is sent and no code is
        // stored.
        for (String code : new String[]{"", "12a4", "1234"}) {
            RegisterCode.CheckCodeTaied(code);
            assertEquals(code, "-4", RegisterCode.CheckCodeTaiedResult());
        }
        assertNull(backend.hits.get("addRegisterCode.php"));
        assertEquals("", starter.readFile(starter.FolderPathMe, "rgcCo15.arp"));
    }

    @Test
    public void resendWaitsAMinuteThenReachesTheBackend() {
        // With CanSendCodeTaied false, the resend answers -6 at once.
        RegisterCode.CanSendCodeTaied = false;
        RegisterCode.ResendCodeTaied();
        assertEquals("-6", RegisterCode.ResendCodeTaiedResult());

        RegisterCode.registerCode("AB-1234", "09120000001");
        Host.poll(RegisterCode::RegisterCodeResult);
        // Right after a registration the resend is held back with -5, and getDelayNeeded still
        // exceeds 50.
        RegisterCode.ResendCodeTaied();
        assertEquals("-5", RegisterCode.ResendCodeTaiedResult());
        assertTrue(RegisterCode.getDelayNeeded() > 50);

        // Moving startTimeCodeTaied back by 61 lets the resend go out; the two hits are the
        // registration and the resend.
        RegisterCode.startTimeCodeTaied -= 61;
        RegisterCode.ResendCodeTaied();
        assertEquals("-3", Host.poll(RegisterCode::ResendCodeTaiedResult));
        assertEquals(2, (int) backend.hits.get("checkPhoneRegisterCode.php"));
    }

    @Test
    public void checkRegisterCodeIsRefused() {
        // Without a stored phone and code the check answers -2 and sends nothing.
        CheckRegisterCode.checkRegisterCode();
        assertEquals("-2", CheckRegisterCode.checkRegisterCodeResult());
        assertNull(backend.hits.get("CheckRegisterCode.php"));

        starter.writeFile(starter.FolderPathMe, "rgcPh15.arp", "09120000001");
        starter.writeFile(starter.FolderPathMe, "rgcCo15.arp", "AB-1234");
        // With both stored the request is sent, and the backend's refusal also reads -2.
        CheckRegisterCode.checkRegisterCode();
        assertEquals("-2", Host.poll(CheckRegisterCode::checkRegisterCodeResult));
        assertEquals(1, (int) backend.hits.get("CheckRegisterCode.php"));
    }

    @Test
    public void resultMapping() {
        // A finished request with webRes "-1" and errCode "500" maps to -3.
        CheckRegisterCode.IsCheckRegisterCodeBeg = true;
        CheckRegisterCode.IsCheckRegisterCode = true;
        CheckRegisterCode.webRes = "-1";
        CheckRegisterCode.errCode = "500";
        assertEquals("-3", CheckRegisterCode.checkRegisterCodeResult());

        // For registration, errCode "405" maps to -2.
        RegisterCode.IsRegisterCodeBeg = true;
        RegisterCode.IsRegisterCode = true;
        RegisterCode.webRes = "-1";
        RegisterCode.errCode = "405";
        assertEquals("-2", RegisterCode.RegisterCodeResult());

        starter.CanUse = false;
        // With CanUse false the check answers -1.
        CheckRegisterCode.checkRegisterCode();
        assertEquals("-1", CheckRegisterCode.checkRegisterCodeResult());
    }
}
