/*
 * Response type for a judge-tags call that adds no fields to MBaseResult.
 */
package dranodor.net.res.nurse2;

import modulebase.net.res.MBaseResult;

public class JudgeTagsRes2 extends MBaseResult {
}
