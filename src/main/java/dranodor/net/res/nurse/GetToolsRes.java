/*
 * Consumables for a service. The outer class has no list field, so it carries no items itself.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResult;

public class GetToolsRes extends MBaseResult {

    /** A consumable a patient's service may use; selected when chosen. */
    public static class ToolsDetails implements Serializable {
        public String id;
        /**
         * Starts false and is changed on the client.
         */
        public boolean selected;

        public String getId() {
            return id;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
