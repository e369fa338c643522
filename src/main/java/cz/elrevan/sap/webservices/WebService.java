package cz.elrevan.sap.webservices;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP client whose synchronous methods return results directly and whose Async variants run them
 * on a background AsyncTask, reporting through eventHandler.
 */
public class WebService {

    /**
     * Not read by the calls below; every request is built with SOAP 1.1.
     */
    public WS_Enums.SoapProtocolVersion soapVersion;
    public String NAMESPACE = "http://tempuri.org/";
    public String url = "";
    /**
     * Milliseconds; the default 60000 is 60 seconds.
     */
    public int timeOut = 60000;
    public IWsdl2CodeEvents eventHandler;

    public WebService() {}

    public WebService(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }

    public WebService(IWsdl2CodeEvents eventHandler, String wsdlLocation) {
        this.eventHandler = eventHandler;
        url = wsdlLocation;
    }

    public WebService(IWsdl2CodeEvents eventHandler, String wsdlLocation, int httpTimeOutInSeconds)  {
        this.eventHandler = eventHandler;
        url = wsdlLocation;
        this.setTimeOut(httpTimeOutInSeconds);
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 30 becomes 30000. Values above 2147483 seconds
     * overflow int.
     */
    public void setTimeOut(int httpTimeOutInSeconds) {
        timeOut = httpTimeOutInSeconds * 1000;
    }

    public void setUrl(String wsdlLocation) {
        this.url = wsdlLocation;
    }

    
	/**
	 * The callbacks dereference eventHandler, so the handler is required before any task is
	 * started.
	 */
	public void GetFileListAsync() throws Exception {

        if (eventHandler==null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        GetFileListAsync(null);
    }

    /**
     * The request runs off the main thread and the callbacks run on it. Finished is sent only for
     * a non-null result; a fault or exception has already been passed to the handler, and an empty
     * body gives null with only EndedRequest.
     */
    public void GetFileListAsync(final List<HeaderProperty> headers) throws Exception {

        new AsyncTask<Void, Void, VectorSoubor>() {
            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected VectorSoubor doInBackground(Void... params) {
                return GetFileList(headers);
            }

            @Override
            protected void onPostExecute(VectorSoubor result) {
                eventHandler.Wsdl2CodeEndedRequest();
                if (result != null)
                    eventHandler.Wsdl2CodeFinished("GetFileList", result);
            }
        }.execute();
    }

    
	public VectorSoubor GetFileList() {

		return GetFileList(null);
	}
	
	/**
	 * Returns the list built from the first child of the response body. It returns null on a SOAP
	 * fault, an empty body or any exception; faults and exceptions go to the handler when one is
	 * set.
	 */
	public VectorSoubor GetFileList(List<HeaderProperty> headers) {

		SoapObject Request = new SoapObject("http://tempuri.org/", "GetFileList");
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		// Makes ksoap2 encode the request in the form .NET services expect.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(Request);
		// A new transport is built on every call, so url and timeOut changes apply to the next
		// request.
		HttpTransportSE aHttpTransportSE = new HttpTransportSE(url,timeOut);

		try
		{

            if (headers!=null) {

                aHttpTransportSE.call("http://tempuri.org/GetFileList", soapEnvelope,headers);

            } else
			    aHttpTransportSE.call("http://tempuri.org/GetFileList", soapEnvelope);
			Object result = soapEnvelope.bodyIn;

			if( result instanceof SoapFault )
			{
                SoapFault soapFault=(SoapFault) result;
                Exception ex = new Exception(soapFault.faultstring);
				
				if (eventHandler!=null)		
					eventHandler.Wsdl2CodeFinishedWithException(ex);

			}
			else
			{
				SoapObject j =(SoapObject) result;
				if (j.getPropertyCount()>0) {
                    // Assumes the first child is a SoapObject; any other type throws
                    // ClassCastException, which is caught below and reported.
                    SoapObject j2 =(SoapObject)j.getProperty(0);
                    return new VectorSoubor(j2);
                }
			}

		} catch (Exception e) {
			if (eventHandler!=null)		
				eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		return null;
	}
	
    
	public void GetNotificationsAsync(final String user) throws Exception {

        if (eventHandler==null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        GetNotificationsAsync(user,null);
    }

    public void GetNotificationsAsync(final String user, final List<HeaderProperty> headers) throws Exception {

        new AsyncTask<Void, Void, VectorNotification>() {
            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected VectorNotification doInBackground(Void... params) {
                return GetNotifications(user,headers);
            }

            @Override
            protected void onPostExecute(VectorNotification result) {
                eventHandler.Wsdl2CodeEndedRequest();
                if (result != null)
                    eventHandler.Wsdl2CodeFinished("GetNotifications", result);
            }
        }.execute();
    }

    
	public VectorNotification GetNotifications(String user) {

		return GetNotifications(user, null);
	}
	
	public VectorNotification GetNotifications(String user, List<HeaderProperty> headers) {

		// The operation name differs from the method name; the SOAP action passed to call must
		// name the same operation.
		SoapObject Request = new SoapObject("http://tempuri.org/", "GetAlarmy");
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		Request.addProperty("user", user);
		soapEnvelope.setOutputSoapObject(Request);
		HttpTransportSE aHttpTransportSE = new HttpTransportSE(url,timeOut);

		try
		{

            if (headers!=null) {

                aHttpTransportSE.call("http://tempuri.org/GetAlarmy", soapEnvelope,headers);

            } else
			    aHttpTransportSE.call("http://tempuri.org/GetAlarmy", soapEnvelope);
			Object result = soapEnvelope.bodyIn;

			if( result instanceof SoapFault )
			{
                SoapFault soapFault=(SoapFault) result;
                Exception ex = new Exception(soapFault.faultstring);
				
				if (eventHandler!=null)		
					eventHandler.Wsdl2CodeFinishedWithException(ex);

			}
			else
			{
				SoapObject j =(SoapObject) result;
				if (j.getPropertyCount()>0) {
                    SoapObject j2 =(SoapObject)j.getProperty(0);
                    return new VectorNotification(j2);
                }
			}

		} catch (Exception e) {
			if (eventHandler!=null)		
				eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		return null;
	}
	
    
	public void FCMUpgradeAsync(final String user, final int osid, final String tokenFCM) throws Exception {

        if (eventHandler==null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        FCMUpgradeAsync(user,osid,tokenFCM,null);
    }

    public void FCMUpgradeAsync(final String user, final int osid, final String tokenFCM, final List<HeaderProperty> headers) throws Exception {

        // No onPostExecute, so the handler receives StartedRequest and, on error, an exception,
        // but never EndedRequest or Finished.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return FCMUpgrade(user,osid,tokenFCM,headers);
            }
        }.execute();
    }

    
	public Void FCMUpgrade(String user, int osid, String tokenFCM) {

		return FCMUpgrade(user, osid, tokenFCM, null);
	}
	
	/**
	 * The response body is never read; the result is always null and only transport or parse
	 * exceptions are reported.
	 */
	public Void FCMUpgrade(String user, int osid, String tokenFCM, List<HeaderProperty> headers) {

		SoapObject Request = new SoapObject("http://tempuri.org/", "FCMUpgrade");
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		Request.addProperty("user", user);
		Request.addProperty("osid", osid);
		Request.addProperty("tokenFCM", tokenFCM);
		soapEnvelope.setOutputSoapObject(Request);
		HttpTransportSE aHttpTransportSE = new HttpTransportSE(url,timeOut);

		try
		{

            if (headers!=null) {

                aHttpTransportSE.call("http://tempuri.org/FCMUpgrade", soapEnvelope,headers);

            } else
			    aHttpTransportSE.call("http://tempuri.org/FCMUpgrade", soapEnvelope);

		} catch (Exception e) {
			if (eventHandler!=null)		
				eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		return null;
	}
	
    
	public void ReplaceTokenAsync(final String deviceid_old, final String deviceid_new) throws Exception {

        if (eventHandler==null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        ReplaceTokenAsync(deviceid_old,deviceid_new,null);
    }

    public void ReplaceTokenAsync(final String deviceid_old, final String deviceid_new, final List<HeaderProperty> headers) throws Exception {

        // Like FCMUpgradeAsync, there is no onPostExecute, so no EndedRequest or Finished callback
        // follows.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return ReplaceToken(deviceid_old,deviceid_new,headers);
            }
        }.execute();
    }

    
	public Void ReplaceToken(String deviceid_old, String deviceid_new) {

		return ReplaceToken(deviceid_old, deviceid_new, null);
	}
	
	/**
	 * The response body is never read; the method always returns null, and only exceptions thrown
	 * by the call reach the handler.
	 */
	public Void ReplaceToken(String deviceid_old, String deviceid_new, List<HeaderProperty> headers) {

		SoapObject Request = new SoapObject("http://tempuri.org/", "ReplaceToken");
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		Request.addProperty("deviceid_old", deviceid_old);
		Request.addProperty("deviceid_new", deviceid_new);
		soapEnvelope.setOutputSoapObject(Request);
		HttpTransportSE aHttpTransportSE = new HttpTransportSE(url,timeOut);

		try
		{

            if (headers!=null) {

                aHttpTransportSE.call("http://tempuri.org/ReplaceToken", soapEnvelope,headers);

            } else
			    aHttpTransportSE.call("http://tempuri.org/ReplaceToken", soapEnvelope);

		} catch (Exception e) {
			if (eventHandler!=null)		
				eventHandler.Wsdl2CodeFinishedWithException(e);

			e.printStackTrace();
			return null;
		}
		return null;
	}
	

}
