/*
 * An instance initializer fixes the service name, so every instance asks smarthos.system.protocol.
 */
package modulebase.net.req.common;

import modulebase.net.req.MBaseReq;

/** The name of an agreement of the given type. */
public class ProtocolReq extends MBaseReq {

    public String type;

    {
        service = "smarthos.system.protocol";
    }
}
