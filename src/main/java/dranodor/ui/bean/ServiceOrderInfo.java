/*
 * A mutable holder of public fields, filled in piece by piece. It is Serializable so it can be
 * carried whole in an Intent or Bundle.
 */
package dranodor.ui.bean;

import java.io.Serializable;

/** A service order being made from a demand: the patient, the service, door time, address and money (yuan). */
public class ServiceOrderInfo implements Serializable {
    public String demandId, addressId, doorDate, userServiceId, patientId, patientName, patientSex, patientAge,
            patientNation, patientPhone, welfareFlag, serviceId, serviceMode, diseaseDesc, serviceName,
            uploadFileDesc, imageUrls, consumableIds, consumableFlag;
    public int distanceFee, urgentFee, surplusNumber, sampleDelivery;
    public boolean fromRequirement, distanceFlag, fileFlag;
    /**
     * Money here is double yuan, unlike the int cents in OrderCreatedEvent.
     */
    public double servicePrice, deductionAmount, sampleDeliveryFee, actuallyAmount, consumeFee;

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
