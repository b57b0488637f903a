package mroom.net.res.drug_person;

import modulebase.net.res.MBaseResultObject;

/** obj: the tips text. */
public class GetDrugPersonTipsRes extends MBaseResultObject<String> {
}
