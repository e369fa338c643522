package cz.elrevan.sap.webservices;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP client of the sign-in service. It has no event handler; Pin reports every failure through
 * its return code.
 */
public class AuthService {

    public String NAMESPACE = "http://tempuri.org/";
    public String url = "";
    /**
     * Milliseconds; the default 60000 is 60 seconds.
     */
    public int timeOut = 60000;

    public AuthService() {}

    /**
     * Takes seconds and stores milliseconds, as the other clients do.
     */
    public void setTimeOut(int httpTimeOutInSeconds) {
        timeOut = httpTimeOutInSeconds * 1000;
    }

    public void setUrl(String wsdlLocation) {
        this.url = wsdlLocation;
    }

    /**
     * Blocking call. Returns the service's code from PinResult: 0 when the passcode is accepted,
     * another value when it is not, and 999 on a SOAP fault, an unreadable answer or a failed
     * call.
     */
    public int Pin(String passcode, String app) {

        int result = 999;
        SoapObject Request = new SoapObject(NAMESPACE, "Pin");
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.dotNet = true;
        Request.addProperty("passcode", passcode);
        Request.addProperty("app", app);
        soapEnvelope.setOutputSoapObject(Request);
        HttpTransportSE aHttpTransportSE = new HttpTransportSE(url, timeOut);

        try
        {
            aHttpTransportSE.call(NAMESPACE + "Pin", soapEnvelope);
            Object body = soapEnvelope.bodyIn;

            if (body instanceof SoapFault)
            {
                new Exception(((SoapFault) body).faultstring).printStackTrace();
            }
            else
            {
                SoapObject j = (SoapObject) body;
                if (j.getPropertyCount() > 0)
                    result = Integer.parseInt(j.getProperty(0).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
