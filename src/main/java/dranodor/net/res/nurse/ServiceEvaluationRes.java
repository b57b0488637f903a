/*
 * One page of evaluations. Its typed getters read the base code, msg and obj.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResultObject;

/** One page of a service's evaluations, with the tags they carry (key, name with its count). */
public class ServiceEvaluationRes extends MBaseResultObject<ServiceEvaluationRes.EvaluationPage> {

    public static class EvaluationPage implements Serializable {
        /**
         * When true, stop asking ServiceEvaluationReq for more pages.
         */
        public boolean lastPage;
        public ArrayList<ServiceEvaluationDetails> dataList;
        public ArrayList<ServiceEvaluationLabel> labelList;
    }

    public static class ServiceEvaluationDetails implements Serializable {
        public String patName;
        /**
         * A whole star count here, while the request sends stars as text.
         */
        public int star;
        public String content;
        /**
         * One string of tag names, not a list.
         */
        public String tagNames;
        public String createTime;
    }

    public static class ServiceEvaluationLabel implements Serializable {
        public String key;
        public String name;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public EvaluationPage getObj() {
        return obj;
    }
}
