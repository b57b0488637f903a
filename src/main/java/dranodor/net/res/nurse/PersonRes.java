package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class PersonRes extends MBaseResult {

    public static class PersonDetails implements Serializable {
    }
}
