package cz.elrevan.sap.webservices;

public class WS_Enums {

    /**
     * SOAP version of a client; the clients build every request with SOAP 1.1.
     */
    public enum SoapProtocolVersion {
        SOAP11,
        SOAP12
    }
}
