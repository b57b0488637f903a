/*
 * Holds only nested types that together describe a cart. AddToCenter is the root: a CartSummary of
 * totals and a list of ShoppingCartInfos groups. Each group names its hospital (SysHos), lists
 * DrugsInfo pairs of a Drug with its DrugSummary, and carries a FreightDetail and a buyer message.
 * ConfirmOrderRes and DrugSubmitOrderRes reuse these types, and Drug is also the element type of
 * the drug list call. Every nested type is Serializable, so a whole cart can be serialized as one
 * object graph.
 */
package com.example.mdrugs.net.res;

import java.io.Serializable;
import java.util.ArrayList;

/** The cart's parts: one group per hospital with its drugs, buyer message and freight, and the summary. */
public class DrugAddToCenterRes {

    public static class AddToCenter implements Serializable {

        /**
         * Totals for the whole cart, not for one group.
         */
        public CartSummary cartSummary;
        /**
         * One entry per hospital. An order spanning two hospitals has two groups, each with its
         * own freight and message.
         */
        public ArrayList<ShoppingCartInfos> cartDetails;

        public CartSummary getCartSummary() {
            return cartSummary;
        }

        public ArrayList<ShoppingCartInfos> getCartDetails() {
            return cartDetails;
        }

        public static class CartSummary implements Serializable {
            /**
             * An int count. Money values are doubles, and the payable total also comes as the text
             * strTotalPayable.
             */
            public int amount;
            public double actualPayable;
            public String strTotalPayable;

            public int getAmount() {
                return amount;
            }

            public double getActualPayable() {
                return actualPayable;
            }

            public String getStrTotalPayable() {
                return strTotalPayable;
            }
        }

        /**
         * Each money value comes twice: as a double and as text. The fee and free-shipping pairs
         * have setters so they can be replaced after parsing. free has no setter and is left as
         * parsed.
         */
        public static class FreightDetail implements Serializable {
            public double fee;
            public String strFee;
            public double freeShippingFee;
            public String strFreeShippingFee;
            public boolean free;

            public double getFee() { return fee; }
            public void setFee(double fee) { this.fee = fee; }
            public void setStrFee(String strFee) { this.strFee = strFee; }
            public void setFreeShippingFee(double fee) { freeShippingFee = fee; }
            public void setStrFreeShippingFee(String fee) { strFreeShippingFee = fee; }
        }

        public static class ShoppingCartInfos implements Serializable {
            public SysHos sysHos;
            public ArrayList<DrugsInfo> drugsInfo;
            public FreightDetail freightDetail;
            /**
             * Has a setter so the user's text can be kept on the group. Its value ends up as a
             * BuyerMessage with this group's hosId.
             */
            public String buyerMessage;

            public SysHos getSysHos() { return sysHos; }
            public ArrayList<DrugsInfo> getDrugsInfo() { return drugsInfo; }
            public FreightDetail getFreightDetail() { return freightDetail; }
            public String getBuyerMessage() { return buyerMessage; }
            public void setBuyerMessage(String buyerMessage) { this.buyerMessage = buyerMessage; }

            public static class SysHos implements Serializable {
                public String id;
                public String hosName;

                public String getId() {
                    return id;
                }
            }

            /**
             * Pairs a drug with its quantity in this group.
             */
            public static class DrugsInfo implements Serializable {
                public Drug drug;
                public DrugSummary drugSummary;

                public Drug getDrug() {
                    return drug;
                }

                public DrugSummary getDrugSummary() {
                    return drugSummary;
                }

                /** specialRemarkFlag "-1" is an ordinary drug; any other asks where the patient is. */
                public static class Drug implements Serializable {
                    public String id;
                    public String drugName;
                    /**
                     * A double, like the money values in CartSummary.
                     */
                    public double price;
                    public String specialRemarkFlag;

                    public String getId() {
                        return id;
                    }
                }

                /**
                 * Quantity of this one drug in the group.
                 */
                public static class DrugSummary implements Serializable {
                    public int amount;

                    public int getAmount() {
                        return amount;
                    }
                }
            }
        }
    }
}
