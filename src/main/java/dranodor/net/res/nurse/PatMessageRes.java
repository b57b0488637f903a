/*
 * Push messages, typed by PatMessageDetails.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** A user's push messages. */
public class PatMessageRes extends MBaseResultObject<PatMessageRes.PatMessageDetails> {

    public static class PatMessageDetails implements Serializable {
        public String id;
        public String title;
        public String pushContent;
        /**
         * A long number value.
         */
        public long createTime;
        /**
         * Has no getter; read the field directly.
         */
        public String readStatus;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPushContent() {
            return pushContent;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
