/*
 * Response type for a requirement-count call that adds no fields to MBaseResult.
 */
package dranodor.net.res.nurse2;

import modulebase.net.res.MBaseResult;

public class GetRequirementCountRes extends MBaseResult {
}
