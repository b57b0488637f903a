/*
 * Checks the masking and ID-derived fields of UserPat and IllPatRes, and the IdCardUtils age and
 * validity rules. MAN encodes a birth on the first day of the year subtracted in MAN_AGE, so the
 * current year minus that year is the exact age on any day of the current year.
 */
package modulebase.net.res.pat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.library.baseui.utils.idcard.IdCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PatRulesTest {

    private static final String MAN = "110105200001010032";
    private static final int MAN_AGE = Calendar.getInstance().get(Calendar.YEAR) - 2000;

    @Test
    public void userPatMasksAndReadsTheIdNumber() {
        UserPat pat = new UserPat();
        pat.patName = "张三丰";
        pat.setPatMobile("13812345678");
        pat.setPatIdcard("11010519491231002X");
        // The name keeps its first character and masks every other one.
        assertEquals("张**", pat.getPatNameHint());
        assertEquals("张**", pat.getPatName(true));
        assertEquals("张三丰", pat.getPatName(false));
        assertEquals("138*****678", pat.getHintPhone());
        // The card keeps its first three and last four characters, with eight stars between them.
        assertEquals("110********002X", pat.getHintCard());
        // Gender comes from the ID number: its seventeenth digit here is even, which the ID
        // standard marks as female.
        assertEquals("女", pat.getUserInfo()[0]);
        pat.setPatIdcard(MAN);
        pat.patGender = "M";
        // getData gives the gender, the age with its suffix, and an empty third entry.
        assertArrayEquals(new String[]{"男", MAN_AGE + "岁", ""}, pat.getData());
        pat.setPatIdcard(null);
        assertEquals("缺失", pat.getHintCard());
        assertArrayEquals(new String[]{"", ""}, pat.getUserInfo());

        Calendar birth = Calendar.getInstance();
        // Subtracting thirty years and adding a day gives a birth date whose thirtieth anniversary
        // is still ahead; the ID embeds it as yyyyMMdd between a six-digit prefix and a
        // four-character suffix.
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        String id = "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "0032";
        assertEquals("a day before the 30th birthday", 29, IdCardUtils.getAge(id));
        // A lowercase x is accepted as the check character.
        assertTrue(IdCardUtils.isIdCard(MAN) && IdCardUtils.isIdCard("11010519491231002x"));
        assertFalse("check digit", IdCardUtils.isIdCard("110105200001010031"));
        assertFalse("no 30 February", IdCardUtils.isIdCard("110105200002300030"));
        assertFalse("17 digits", IdCardUtils.isIdCard("11010520000101003"));
    }

    @Test
    public void illPatResPicksTheDefaultCardAndHintsTheHospitals() {
        IllPatRes pat = new IllPatRes();
        // The age is empty while no ID number is set.
        assertEquals("", pat.getPatAge());
        pat.commpatIdcard = MAN;
        assertEquals("男", pat.getPatGender());
        assertEquals(MAN_AGE + "", pat.getPatAge());
        assertEquals("暂未绑定病案号", pat.getdDefaultKhShow());
        assertEquals("暂未绑定病案号", pat.getHosCountHint());
        assertFalse(pat.isBindRecord() || pat.isOptionKh());

        pat.updatePatRecord(record("0001"));
        pat.updatePatRecord(record("A002"));
        // These assertions depend on their order: getOptionKh returns the first card only after
        // getdDefaultKhShow has been read.
        pat.onDefaultKh();
        assertNull("two cards: none chosen", pat.getOptionKh());
        assertEquals("0001", pat.getdDefaultKhShow());
        assertEquals("0001", pat.getOptionKh());

        // After clearing, onDefaultKh chooses a single card straight away.
        pat.onCardClear();
        pat.updatePatRecord(record("B9"));
        pat.onDefaultKh();
        assertEquals("B9", pat.getOptionKh());
        // One hospital shows the card number; more than one shows the count.
        pat.hosCount = 1;
        assertEquals("B9", pat.getHosCountHint());
        pat.hosCount = 3;
        assertEquals("已绑定3家医院", pat.getHosCountHint());
    }

    private static UserCommonPatRecord record(String card) {
        UserCommonPatRecord record = new UserCommonPatRecord();
        record.compatRecord = card;
        return record;
    }
}
