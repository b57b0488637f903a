/*
 * One consultation list item, with its details nested under consultInfo.
 */
package dranodor.net.res.consult1;

import java.io.Serializable;

/** One consultation in a list. */
public class ConsultInfoDTO implements Serializable {

    public ConsultInfo consultInfo;

    public static class ConsultInfo implements Serializable {
        public String id;
        public String deptName;
        public String consultType;
        public String consultContent;
        public int readCount;
        public int praiseCount;
        /**
         * Read straight from the reply; it has no getter.
         */
        public boolean isZan;
    }
}
