/*
 * Declares its own obj instead of using MBaseResultObject, nesting the agreement's name and url
 * and the list of log-in tips; every nested type is Serializable, so the reply can travel as an
 * Intent extra.
 */
package modulebase.net.res.check;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The user agreement and the tips the log-in screen shows. */
public class CheckPrivateUrlRes extends MBaseResult {

    public CheckPriUrlObj obj;

    public static class CheckPriUrlObj implements Serializable {
        public PriUrlObj userAgreementInfo;
        public ArrayList<String> userLoginRemindList;
    }

    public static class PriUrlObj implements Serializable {
        public String name;
        public String url;
    }
}
