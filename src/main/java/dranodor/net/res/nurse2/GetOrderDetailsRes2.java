/*
 * Adds no fields to MBaseResult; it only names the reply type.
 */
package dranodor.net.res.nurse2;

import modulebase.net.res.MBaseResult;

public class GetOrderDetailsRes2 extends MBaseResult {
}
