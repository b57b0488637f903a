/*
 * Patients of the user. The outer class has no list field.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class PersonRes extends MBaseResult {

    /** A patient of the user; sex "1" is 男, age is set for certificates other than IdCard. */
    public static class PersonDetails implements Serializable {
        public String id;
        public String name;
        public String idNumber;
        public String phone;
        public String sex;
        /**
         * An int here, while AddPatientReq sends age as text.
         */
        public int age;
        /**
         * Has no getter; read the field directly.
         */
        public String certificateType;
        public String dictionariesId;
        public String dictionariesName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getPhone() {
            return phone;
        }

        public String getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getDictionariesId() {
            return dictionariesId;
        }

        public String getDictionariesName() {
            return dictionariesName;
        }
    }
}
