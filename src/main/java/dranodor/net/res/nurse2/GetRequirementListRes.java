/*
 * Response for one demand. The object says whether the demand exists, gives the door address and
 * date, a fee summary, and each service with its patients. Every patient carries its own pay
 * amounts, sample delivery choice, images and optional consumables. The nested types reuse
 * address, person, service and tool details from the nurse response package.
 */
package dranodor.net.res.nurse2;

import java.io.Serializable;
import java.util.ArrayList;

import dranodor.net.res.nurse.AddressListRes;
import dranodor.net.res.nurse.GetToolsRes;
import dranodor.net.res.nurse.NurseServiceTypeRes;
import dranodor.net.res.nurse.PersonRes;
import modulebase.net.res.MBaseResultObject;

/** A user's demand (requirement list); money in cents. */
public class GetRequirementListRes extends MBaseResultObject<GetRequirementListRes.GetRequirementListObj> {

    public static class GetRequirementListObj implements Serializable {
        public String demandId;
        public boolean exist;
        public AddressListRes.AddressDetails addressInfo;
        public String doorDate;
        public String doorDateDesc;
        public RequirementSummaryEntity summaryEntity;
        public ArrayList<ServiceObj> serviceList;
    }

    public static class RequirementSummaryEntity implements Serializable {
        /**
         * The distance fee and the urgent fee each come as a FeeEntity with a show flag, a fee and
         * a total fee.
         */
        public FeeEntity totalDistanceFee;
        public FeeEntity totalUrgentFee;
        /**
         * Amount to pay for the whole demand, in cents: 12800 is 128 yuan.
         */
        public int actuallyAmount;
    }

    public static class FeeEntity implements Serializable {
        public boolean show;
        public int fee;
        public int totalFee;
    }

    /** A service of the demand with the patients it is for. */
    public static class ServiceObj implements Serializable {
        public NurseServiceTypeRes.AllService.ServiceDetails serviceInfo;
        /**
         * Starts as an empty list, so patients can be added to a ServiceObj built in code without
         * a null check.
         */
        public ArrayList<PatientInfos> patientList = new ArrayList<>();
    }

    public static class PatientInfos implements Serializable {
        public String userServiceId;
        public PersonRes.PersonDetails homePatient;
        public EnjoyOldHealthInfo welfareInfo;
        public String diseaseDesc;
        public PayInfo payInfo;
        public DeliveryEntity sampleDeliveryInfo;
        public ArrayList<String> imageUrls;
        public ArrayList<GetToolsRes.ToolsDetails> optionConsumablesList;
    }

    public static class EnjoyOldHealthInfo implements Serializable {
        public boolean flag;
        public int surplusNumber;
    }

    public static class PayInfo implements Serializable {
        /**
         * All four amounts are per patient and in cents; for example, a deductionAmount of 300
         * takes 3 yuan off.
         */
        public int deductionAmount;
        public int sampleDeliveryFee;
        public int actuallyAmount;
        public int consumeFee;
    }

    public static class DeliveryEntity implements Serializable {
        /**
         * Two separate flags: whether the sample delivery option is offered and whether it is
         * chosen.
         */
        public boolean show;
        public boolean selected;
    }
}
