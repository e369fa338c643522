package cz.elrevan.sap.webservices;

/**
 * Progress callbacks of the SOAP clients (cmSAP, WebService, NotificationService).
 */
public interface IWsdl2CodeEvents {

    void Wsdl2CodeStartedRequest();

    /**
     * data is the call's result, e.g. VectorSaP_Stanice for GetSeznamStanic.
     */
    void Wsdl2CodeFinished(String methodName, Object data);

    void Wsdl2CodeFinishedWithException(Exception ex);

    void Wsdl2CodeEndedRequest();
}
