/*
 * Models a bind response: message, numeric code, success flag and an obj payload of patient and
 * card fields. Apart from toString, it has no logic.
 */
package modulebase.net.res.tips;

public class BindRes {

    public String msg;
    public int code;
    public boolean succ;
    public BindObj obj;

    @Override
    public String toString() {
        return "TipsRes{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", succ=" + succ +
                ", obj=" + obj +
                '}';
    }

    /**
     * Plain field holder. hzid is a boxed Long, so it is null when the value is absent.
     */
    public static class BindObj{
        public String hzxm;
        public String czygh;
        public String ghzt;
        public String zcly;
        public String zcsj;
        public String zcqd;
        public Long hzid ;

        private String hzzt;
        public String lxdz;
        public String sjh;
        public String zjzl;
        public String zjhm;
        public String xb;
        public String szmm;
        public String password;
        public String kh;
        public String yyid;
        public String yymc;
        public String xyd;
        public String klb;
    }

}
