package modulebase.utils.date;

import com.library.baseui.utils.idcard.IdCardUtils;

public class DateUtils {

    /** Age in whole years from the birth date in an id number. */
    public static int getAge(String idCard) {
        return IdCardUtils.getAge(idCard);
    }
}
