/*
 * Sends the room module's requests to the stub backend and checks the result code and the parsed
 * body each one reports. Every request shares one listener, which stores the last what code and
 * object in fields. send clears those fields, fires the request and polls until what changes. Some
 * cases depend on state the stub keeps between calls: a self-take order can be fetched only once,
 * and a pay id pays only once. Requests are reused, and their bodies are changed between sends.
 */
package mroom.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.retrofits.net.listener.RequestListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import mroom.net.api.drugshop.SelfTakeOrderRequest;
import mroom.net.api.express.ExpressDetailsRequest;
import mroom.net.api.home.HomeIndexRequest;
import mroom.net.api.order.OrderWaitingRequest;
import mroom.net.api.pay.RecipePayReadyRequest;
import mroom.net.api.pay.RecipePayRequest;
import mroom.net.api.prescription.PrescriptionsPdfRequest;
import mroom.net.api.registered.NumberRequest;
import mroom.net.api.registered.RegistrationRecordRequest;
import mroom.net.req.express.ExpressDetailsReq;
import mroom.net.req.home.HomeReq;
import mroom.net.req.order.OrderWaitingReq;
import mroom.net.res.account.IndexDataVO;
import mroom.net.res.drugs.RecipeOrderVO;
import mroom.net.res.express.ExpressRes;
import mroom.net.res.order.OrderWaitingVo;
import mroom.net.res.pay.PayRes;
import mroom.net.res.pay.RecipePayReadyRes;
import mroom.net.res.registered.HisOrder;
import mroom.net.res.registered.WsResNum;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class RoomRequestsTest {

    private static StubServer stub;
    private int what;
    private Object obj;
    /**
     * Only what and obj are kept, and each answer overwrites the last one. A request must
     * therefore be awaited before the next one is sent.
     */
    private final RequestListener listener = (w, o, msg, other) -> {
        what = w;
        obj = o;
    };

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    private int send(BaseManager request) {
        // await ends only on a non-zero what. A request answering with 0 would make the wait fail
        // after ten seconds. Clearing obj keeps an old body from passing as the new one.
        what = 0;
        obj = null;
        request.request();
        Stub.await(() -> what != 0);
        return what;
    }

    @Test
    public void hospitalRegistrationsAndScheduleNumbers() {
        HomeIndexRequest home = new HomeIndexRequest(listener);
        assertEquals(310, send(home));
        assertEquals("康复医院", ((IndexDataVO) obj).hosName);
        ((HomeReq) home.getRequest()).appHosId = "9";
        assertEquals(320, send(home));

        RegistrationRecordRequest records = new RegistrationRecordRequest(listener);
        records.setPatientId("p1");
        assertEquals(BaseCallback.WHAT_SUCCESS, send(records));
        assertEquals("o3", ((List<HisOrder>) obj).get(2).orderid);
        records.setPatientId("p9");
        // Patient p9 has no records here, and the request reports 2 instead of the success code.
        assertEquals(2, send(records));

        NumberRequest numbers = new NumberRequest(listener);
        numbers.setScheduleParams("1400000000", "s1", "1");
        assertEquals(900, send(numbers));
        assertEquals("08:30", ((List<WsResNum>) obj).get(1).time);
        numbers.setScheduleParams("1400000000", "s9", "1");
        assertEquals(901, send(numbers));
    }

    @Test
    public void waitingOrdersComePageByPage() {
        OrderWaitingRequest orders = new OrderWaitingRequest(listener);
        orders.setHzid("p1");
        ((OrderWaitingReq) orders.getRequest()).pageSize = 1;
        assertEquals(5454, send(orders));
        assertEquals("o1", ((List<OrderWaitingVo>) obj).get(0).orderid);
        assertTrue(orders.isNextPage());
        // nextPage does not go through send, so what is cleared by hand before waiting.
        what = 0;
        orders.nextPage();
        Stub.await(() -> what != 0);
        assertEquals("o3", ((List<OrderWaitingVo>) obj).get(0).orderid);
        assertFalse(orders.isNextPage());
        orders.setHzid("p9");
        assertEquals(6446, send(orders));
    }

    @Test
    public void drugOrderIsFetchedOnceOrSentByExpress() {
        ExpressDetailsRequest express = new ExpressDetailsRequest(listener);
        ((ExpressDetailsReq) express.getRequest()).orderId = "d2";
        assertEquals(1000, send(express));
        assertEquals("已签收", ((ExpressRes) obj).traces.get(1).desc);

        SelfTakeOrderRequest take = new SelfTakeOrderRequest(listener);
        // d1 is taken at hospital 1400000000. The first fetch answers 705 with the order, and the
        // repeat answers 706.
        take.setSelfTakeParams("d1", "1400000000");
        assertEquals(705, send(take));
        assertEquals("康复医院", ((RecipeOrderVO) obj).takeHosName);
        assertEquals(706, send(take));
        ((ExpressDetailsReq) express.getRequest()).orderId = "d1";
        // Order d1, which was just taken in person, gets 5 from the express request instead of
        // 1000.
        assertEquals(5, send(express));
    }

    @Test
    public void prescriptionsArePaidOnceWithModeAndCouponAndGiveTheirPdf() {
        PrescriptionsPdfRequest pdf = new PrescriptionsPdfRequest(listener);
        pdf.setInvoiceInfo("INV1", "r3");
        assertEquals(1020, send(pdf));
        // The answer is a link that ends with the invoice number and the recipe, for example INV1
        // and r3 give pdf/INV1/r3.pdf.
        assertTrue(((String) obj).endsWith("pdf/INV1/r3.pdf"));
        pdf.setInvoiceInfo("INV1", "r1");
        // Recipe r1 under INV1 answers 12, not 1020.
        assertEquals(12, send(pdf));

        // r2's first pay id. It is replaced when r2 is readied again below, and at 237 it is
        // refused with 2327.
        String stale = ready("r2");
        // r1 is paid in mode one without a coupon, and the fee is 30.00.
        assertEquals("30.00", pay(ready("r1"), null, false).payFee);
        String payId = ready("r2");
        // Coupon c9 is refused with 2327, and the same pay id still pays afterwards with c5.
        assertEquals(2327, send(payRequest(payId, "c9", true)));
        PayRes paid = pay(payId, "c5", true);
        assertEquals("3", paid.paymode);
        assertEquals("5.00", paid.couponFee);
        // In mode three with coupon c5, couponFee is 5.00 and payFee is 7.50.
        assertEquals("7.50", paid.payFee);
        // Paying the same pay id a second time is refused: each pay id pays once.
        assertEquals(2327, send(payRequest(payId, null, false)));
        assertEquals(2327, send(payRequest(stale, null, false)));
        // The invoice number that payment returned now gives r2's PDF.
        pdf.setInvoiceInfo(paid.invoicenumber, "r2");
        assertEquals(1020, send(pdf));

        RecipePayReadyRequest again = new RecipePayReadyRequest(listener);
        again.setIdentificationNumbers("r1");
        again.setPatientInfo("李四", "p1", "v1", null, null);
        // Readying the already paid r1 again, with the last two patient arguments null, answers 24
        // instead of the 23 that ready asserts.
        assertEquals(24, send(again));
    }

    /**
     * Asserts the ready answer 23 and returns the pay id that the following pay request needs.
     */
    private String ready(String recipe) {
        RecipePayReadyRequest ready = new RecipePayReadyRequest(listener);
        ready.setIdentificationNumbers(recipe);
        ready.setPatientInfo("李四", "p1", "v1", "p1", "11010519491231002X");
        assertEquals(23, send(ready));
        return ((RecipePayReadyRes) obj).payId;
    }

    /**
     * Only builds the request, so callers can either assert a refusal through send or expect 2328
     * through pay. modeThree chooses between setPaymodeThree and setPaymodeOne.
     */
    private RecipePayRequest payRequest(String payId, String coupon, boolean modeThree) {
        RecipePayRequest pay = new RecipePayRequest(listener);
        pay.setPatientVisit("p1", "v1");
        pay.setPayId(payId);
        pay.setCouponNumber(coupon);
        if (modeThree) {
            pay.setPaymodeThree();
        } else {
            pay.setPaymodeOne();
        }
        return pay;
    }

    private PayRes pay(String payId, String coupon, boolean modeThree) {
        assertEquals(2328, send(payRequest(payId, coupon, modeThree)));
        return (PayRes) obj;
    }
}
