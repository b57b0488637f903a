/*
 * Drives the nurse network tasks against a stub server that is started once for the class:
 * electronic-code prescription lookup, pre-pay, settlement and completion, and the demand
 * discount, consent and demand-to-order calls. The test class is the listener for every task.
 * onSuccess and onError store the outcome, and send clears both fields, fires the request and
 * polls until one of them is set. Each test fills a task's request object, sends it, and checks
 * response codes and fields, along with rows the stub recorded in its tables. The stub is static,
 * so table changes made by one test stay for later tests in the class.
 */
package dranodor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import dranodor.net.qrcode.GetInfoQrcodeTask;
import dranodor.net.qrcode.QrcodeCompleteTask;
import dranodor.net.qrcode.QrcodePrePayTask;
import dranodor.net.qrcode.QrcodeSettlementTask;
import dranodor.net.req.nurse.QrcodePrePayReq;
import dranodor.net.req.nurse2.RequirementToOrderReq;
import dranodor.net.requirement.DiscountInfoTask;
import dranodor.net.requirement.InformedConsentInfoTask;
import dranodor.net.requirement.InformedConsentSubmitTask;
import dranodor.net.requirement.InformedContentListTask;
import dranodor.net.res.nurse.DiseaseRes;
import dranodor.net.res.nurse.GetInfoQrcodeRes;
import dranodor.net.res.nurse.QrcodeConfirmRes;
import dranodor.net.res.nurse.QrcodePrePayRes;
import dranodor.net.res.nurse2.GetRequirementCouponListRes;
import dranodor.net.res.nurse2.SignValuationPRes;
import modulebase.net.common.BaseManager;
import modulebase.ui.event.SignValuationEvent;
import stubserver.StubServer;
import testsupport.Stub;

/** The electronic-code payment and demand-to-order tasks against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class NurseTasksTest implements GetInfoQrcodeTask.Listener, QrcodePrePayTask.Listener,
        QrcodeSettlementTask.Listener, QrcodeCompleteTask.Listener, DiscountInfoTask.Listener,
        InformedContentListTask.Listener, InformedConsentInfoTask.Listener, InformedConsentSubmitTask.Listener {

    /**
     * The shared backend; anUnreachableServerIsAnError stops it and then replaces it with a
     * freshly started one, so down() still has a server to stop.
     */
    private static StubServer stub;
    /**
     * Last outcome reported by a task; send resets both before each request, so a value from an
     * earlier call can't end the next wait early.
     */
    private Object answer;
    private String error;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    @Override
    public void onSuccess(Object object) {
        answer = object;
    }

    @Override
    public void onError(String error) {
        this.error = error;
    }

    @SuppressWarnings("unchecked")
    private <T> T send(BaseManager task) {
        answer = null;
        error = null;
        task.request();
        Stub.await(() -> answer != null || error != null);
        return (T) answer;
    }

    /**
     * Settlement and completion share the pre-pay request's fields, so one helper fills qrcode,
     * patid and expid for either task; a null readypaynum leaves that field null in the request.
     */
    private QrcodeConfirmRes confirm(BaseManager task, QrcodePrePayReq req, String readypaynum) {
        req.qrcode = "QR100";
        req.patid = "P1";
        req.expid = "E1";
        req.readypaynum = readypaynum;
        return send(task);
    }

    @Test
    public void paysAPrescriptionByElectronicCode() {
        GetInfoQrcodeTask info = new GetInfoQrcodeTask(null);
        info.setListener(this);
        info.getRequest().qrcode = "QR9";
        // An unknown code still arrives through onSuccess, with code 1700 in the body instead of
        // an error callback.
        GetInfoQrcodeRes unknown = send(info);
        assertEquals(1700, unknown.code);
        info.getRequest().qrcode = "QR100";
        GetInfoQrcodeRes found = send(info);
        assertEquals(2, found.list.size());
        assertEquals("E1", found.list.get(0).expid);

        QrcodePrePayTask prePay = new QrcodePrePayTask(null);
        prePay.setListener(this);
        prePay.getRequest().qrcode = "QR100";
        prePay.getRequest().patid = "P1";
        prePay.getRequest().expid = "E1";
        // The readypaynum issued here is the only value settlement accepts below.
        String readypaynum = ((QrcodePrePayRes) send(prePay)).orderSettlementEntity.readypaynum;

        QrcodeCompleteTask complete = new QrcodeCompleteTask(null);
        complete.setListener(this);
        // Completion before any successful settlement is refused with code 1.
        assertEquals(1, confirm(complete, complete.getRequest(), null).code);
        QrcodeSettlementTask settle = new QrcodeSettlementTask(null);
        settle.setListener(this);
        // A readypaynum other than the issued one gets code 1, and the issued one gets 0.
        assertEquals(1, confirm(settle, settle.getRequest(), "RP0").code);
        assertEquals(0, confirm(settle, settle.getRequest(), readypaynum).code);
        // The stub keeps every settlement body it received; the first one shows the token field
        // was sent as JSON null.
        JsonObject sent = stub.table("qrcodeSettlements").get(0).getAsJsonObject();
        assertTrue(sent.get("token").isJsonNull());
        assertEquals(0, confirm(complete, complete.getRequest(), null).code);
        // A successful completion after settlement makes the stub store complete as "1" on E1, and
        // a second pre-pay of E1 is then refused.
        assertEquals("1", StubServer.str(stub.find("qrcodePrescriptions", "expid", "E1"), "complete"));
        assertEquals(1, ((QrcodePrePayRes) send(prePay)).code);
    }

    @Test
    public void turnsTheDemandIntoAnOrderOnceItsConsentsAreSigned() {
        DiscountInfoTask discount = new DiscountInfoTask(null);
        discount.setListener(this);
        discount.getRequest().loginUserId = "u1";
        discount.getRequest().demandId = "d1";
        // For u1 and demand d1 the stub offers 250 usable points and exactly one coupon, c1.
        GetRequirementCouponListRes.GetRequirementCouponListObj offer = ((GetRequirementCouponListRes) send(discount)).obj;
        assertTrue(offer.show && offer.integralFlag);
        assertEquals(250, offer.integral);
        assertEquals("c1", offer.couponList.get(0).id);
        assertEquals(1, offer.couponList.size());

        InformedContentListTask consents = new InformedContentListTask(null);
        consents.setListener(this);
        consents.getRequest().loginUserId = "u1";
        consents.getRequest().demandId = "d1";
        SignValuationPRes list = send(consents);
        assertEquals("s1", list.list.get(0).serviceId);
        assertEquals(1, list.list.size());
        // After switchToOrganization, the same task gets a non-zero code for d1 but accepts d2,
        // whose first consent is for service s3.
        consents.switchToOrganization();
        assertNotEquals(0, ((SignValuationPRes) send(consents)).code);
        consents.getRequest().demandId = "d2";
        assertEquals("s3", ((SignValuationPRes) send(consents)).list.get(0).serviceId);

        InformedConsentSubmitTask submit = new InformedConsentSubmitTask(null);
        submit.setListener(this);
        RequirementToOrderReq req = submit.getRequest();
        req.loginUserId = "u1";
        req.demandId = "d1";
        req.couponId = "c1";
        req.integral = "250";
        // Submitting with no signed consents is refused; the single entry added next, for s1, is
        // enough.
        assertNotEquals(0, ((DiseaseRes) send(submit)).getCode());
        req.informConsentList = new ArrayList<>();
        req.informConsentList.add(new SignValuationEvent());
        req.informConsentList.get(0).serviceId = "s1";
        DiseaseRes.SuccessObj order = ((DiseaseRes) send(submit)).obj;
        // Worked example: 12000, less 1000, less the 250 points sent in the request, gives 10750
        // as the expected amount.
        assertEquals(12000 - 1000 - 250, order.actuallyAmount);
        assertFalse(order.payFlag);
        // Resubmitting d1 is refused, and the discount lookup for d1 now fails too, so this order
        // succeeds only once.
        assertNotEquals(0, ((DiseaseRes) send(submit)).getCode());
        assertNotEquals(0, ((GetRequirementCouponListRes) send(discount)).code);

        // Through the organization path, with the coupon and points cleared and consent s3, d2
        // comes back at 8000.
        submit.switchToOrganization();
        req.demandId = "d2";
        req.couponId = null;
        req.integral = null;
        req.informConsentList.get(0).serviceId = "s3";
        assertEquals(8000, ((DiseaseRes) send(submit)).obj.actuallyAmount);
    }

    @Test
    public void showsTheConsentOfOneService() {
        InformedConsentInfoTask info = new InformedConsentInfoTask(null);
        info.setListener(this);
        info.getRequest().serviceId = "s1";
        assertEquals("http://127.0.0.1/consent/s1.html", ((SignValuationPRes) send(info)).list.get(0).informedConsentUrl);
        info.getRequest().serviceId = "s2";
        // The stub has no consent for s2, so the response carries a non-zero code rather than an
        // empty list.
        assertNotEquals(0, ((SignValuationPRes) send(info)).code);
    }

    @Test
    public void anUnreachableServerIsAnError() {
        // With the server stopped, both tasks report the same fixed message through onError, even
        // though their requests have no fields set. The finally block restarts the stub for the
        // tests that follow.
        stub.stop();
        try {
            GetInfoQrcodeTask info = new GetInfoQrcodeTask(null);
            info.setListener(this);
            send(info);
            assertEquals("服务器繁忙，请稍后再试", error);
            DiscountInfoTask discount = new DiscountInfoTask(null);
            discount.setListener(this);
            send(discount);
            assertEquals("服务器繁忙，请稍后再试", error);
        } finally {
            stub = Stub.start();
        }
    }
}
