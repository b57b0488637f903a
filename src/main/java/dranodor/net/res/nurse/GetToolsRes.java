package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class GetToolsRes extends MBaseResult {

    public static class ToolsDetails implements Serializable {
    }
}
