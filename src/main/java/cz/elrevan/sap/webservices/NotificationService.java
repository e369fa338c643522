/*
 * Calls two SOAP operations, RegisterUser and UpdateUser, on the web service at url, each sending
 * the device's Firebase token as the single androidID parameter. Each operation has a blocking
 * form and an Async form. The blocking form builds a SOAP 1.1 envelope, posts it with ksoap2's
 * HttpTransportSE and never reads a reply. The Async form runs the blocking form on an AsyncTask
 * worker thread. Transport failures are not thrown: they go to the optional IWsdl2CodeEvents
 * handler and are printed.
 */
package cz.elrevan.sap.webservices;

import android.os.AsyncTask;

import cz.elrevan.sap.SaP_Preferences;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NotificationService {
   public String url = "";
   /**
    * Held in milliseconds and passed straight to HttpTransportSE. The 60000 default is one minute,
    * while setTimeOut takes seconds.
    */
   public int timeOut = 60000;
   public String NAMESPACE = "http://tempuri.org/";
   public WS_Enums.SoapProtocolVersion soapVersion;
   public IWsdl2CodeEvents eventHandler;
   public NotificationService()
   {
   }

   public NotificationService(IWsdl2CodeEvents eventHandler)
   {
        this.eventHandler = eventHandler;
   }
   public NotificationService(IWsdl2CodeEvents eventHandler,String url)
   {
       this.eventHandler = eventHandler;
       this.url = url;
   }
   /**
    * Timeout is in seconds because it passes through setTimeOut, so a value of 30 gives a 30000 ms
    * transport timeout.
    */
   public NotificationService(IWsdl2CodeEvents eventHandler,String url,int Timeout)
   {
        this.eventHandler = eventHandler;
        this.url = url;
        this.setTimeOut(Timeout);
   }

   public void setTimeOut(int timeOut)
   {
        // Converts seconds to milliseconds, for example 45 becomes 45000. The int product is
        // unchecked, so values above 2147483 seconds wrap around.
        this.timeOut = timeOut * 1000;
   }

   public void setUrl(String url)
   {
        this.url = url;
   }


   // wrapper for async call
   public void RegisterUserAsync() throws Exception
   {
        // Without a handler, a failure of the background call would reach no one, because
        // RegisterUser reports errors only through eventHandler.
        if(eventHandler == null)
        	throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        RegisterUserAsync(null);
   }

   public void RegisterUserAsync(final List<HeaderProperty> headers) throws Exception
   {
        new AsyncTask<Void, Void, Void>(){

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... params) {
              // Runs on the worker thread, so any Wsdl2CodeFinishedWithException callback raised
              // inside RegisterUser also arrives on that thread, not the UI thread.
              RegisterUser(headers);
            return null;
        }

       }.execute();
   }
   public void  RegisterUser()
   {

      RegisterUser(null);
   }

   public void  RegisterUser(final List<HeaderProperty> headers)
   {
      final String methodName = "RegisterUser";

      final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

      envelope.implicitTypes = true;
      // implicitTypes leaves out xsi:type attributes, and dotNet selects ksoap2's .NET-compatible
      // encoding of the request parameters.
      envelope.dotNet = true;

      SoapObject soapReq = new SoapObject("http://tempuri.org/",methodName);
      // The token is read from the SaP_Preferences singleton at call time, so a token that changes
      // between calls is picked up by the next request.
      soapReq.addProperty("androidID",SaP_Preferences.getInstance().getFirebaseToken());



      envelope.setOutputSoapObject(soapReq);

      final HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
       final String soapAction = "http://tempuri.org/" + methodName;

      try{
      if(headers != null)
          androidHttpTransport.call(soapAction, envelope,headers);
      else
    	  androidHttpTransport.call(soapAction, envelope);
      }catch(final Exception e)
       {
            // The exception is swallowed after reporting, so a caller of the blocking form without
            // a handler cannot tell success from failure.
            if(eventHandler != null)
            {
                eventHandler.Wsdl2CodeFinishedWithException(e);
            }
           e.printStackTrace();
       }
    }


   // wrapper for async call
   public void UpdateUserAsync() throws Exception
   {
        if(eventHandler == null)
        	throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        UpdateUserAsync(null);
   }

   public void UpdateUserAsync(final List<HeaderProperty> headers) throws Exception
   {
        new AsyncTask<Void, Void, Void>(){

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... params) {
              UpdateUser(headers);
            return null;
        }

       }.execute();
   }
   public void  UpdateUser()
   {

      UpdateUser(null);
   }

   /**
    * Builds the same request as RegisterUser and differs only in the operation name and
    * SOAPAction, so a change to the payload belongs in both methods.
    */
   public void  UpdateUser(final List<HeaderProperty> headers)
   {
      final String methodName = "UpdateUser";

      final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

      envelope.implicitTypes = true;
      envelope.dotNet = true;

      SoapObject soapReq = new SoapObject("http://tempuri.org/",methodName);
      soapReq.addProperty("androidID",SaP_Preferences.getInstance().getFirebaseToken());



      envelope.setOutputSoapObject(soapReq);

      final HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
       final String soapAction = "http://tempuri.org/" + methodName;

      try{
      if(headers != null)
          androidHttpTransport.call(soapAction, envelope,headers);
      else
    	  androidHttpTransport.call(soapAction, envelope);
      }catch(final Exception e)
       {
            if(eventHandler != null)
            {
                eventHandler.Wsdl2CodeFinishedWithException(e);
            }
           e.printStackTrace();
       }
    }
}
