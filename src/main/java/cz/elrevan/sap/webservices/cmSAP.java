/*
 * Calls the operations of a SOAP web service through the ksoap2 library, with one blocking method
 * and one AsyncTask wrapper for each operation. Each blocking method builds a SOAP 1.1 request and
 * sends it with a new HttpTransportSE made from the shared url and timeOut. It returns the first
 * value of the reply, wrapped in the matching result type, or null when the call fails or the
 * reply is empty. Faults and exceptions go to eventHandler when one is set. Each wrapper runs the
 * blocking method off the main thread and reports start, end and a non-null result through the
 * same handler.
 */
package cz.elrevan.sap.webservices;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class cmSAP {
 
   /**
    * Endpoint read each time an operation builds its transport, so a change affects only later
    * calls; it stays empty until a constructor or setUrl sets it.
    */
   public String url = "";
   /**
    * Milliseconds, passed straight to HttpTransportSE; the default 60000 is 60 seconds, while
    * setTimeOut takes seconds.
    */
   public int timeOut = 60000;
   public String NAMESPACE = "http://www.elrevan.cz/webservices/"; 
   public WS_Enums.SoapProtocolVersion  soapVersion;  

   /**
    * Gets the request callbacks. Blocking methods check it for null before reporting, but the
    * AsyncTask callbacks call it without a check.
    */
   public IWsdl2CodeEvents eventHandler;
 
  
   /**
    * Leaves url empty and eventHandler null; with no handler, failures are only printed and the
    * async methods refuse to run.
    */
   public cmSAP() {
   	
   }

   public cmSAP(IWsdl2CodeEvents eventHandler) {


       this.eventHandler = eventHandler;
   }

   public cmSAP(IWsdl2CodeEvents eventHandler, String url) {
 
       
       this.eventHandler = eventHandler;
       this.url = url;
   }


   /**
    * Timeout is in seconds and is converted by setTimeOut, so passing 30 stores 30000.
    */
   public cmSAP(IWsdl2CodeEvents eventHandler, String url, int Timeout) {
 

       this.eventHandler = eventHandler;
       this.url = url;
       setTimeOut(Timeout);
   }
  
  
   /**
    * Seconds to milliseconds, e.g. 45 becomes 45000; inputs above 2147483 exceed int range and
    * wrap.
    */
   public void setTimeOut(int Timeout) {
       this.timeOut = Timeout*1000;
   }
  
   public void setUrl(String Url1)
   {
       url = Url1;
   }
  
  
/**
 * Guards the handler here because the headers overload does not check it; it would fail with
 * NullPointerException as soon as onPreExecute runs.
 */
public void TestAsync() throws Exception {


    if (eventHandler == null) throw new Exception("Async Methods Requires IWsdl2CodeEvents"); 

    TestAsync(null);
   }

/**
 * headers are handed to the transport as they are, and null means no extra HTTP headers.
 * AsyncTask.execute must be called on the main thread, where onPreExecute then runs at once.
 */
public void TestAsync(List<HeaderProperty> headers)
          throws Exception {


			 
			 // A new task is built on every call because an AsyncTask instance can execute only
			 // once.
			 new AsyncTask<Void, Void, String>() {



                          @Override
						 protected void onPreExecute() {


								eventHandler.Wsdl2CodeStartedRequest();
                   		 }

						@Override
						protected String doInBackground(Void... voids) {

							 // Runs the network call on a worker thread. Test catches its own
							 // exceptions, so a failure arrives here as null. Any exception
							 // callback therefore fires on this worker thread, before EndedRequest
							 // on the main thread.
							 return Test(headers); 
						}
						
						
						@Override
						protected void onPostExecute(String result) {
						
						 // Ended is always reported, even after a failure, so start and end calls
						 // stay paired.
						 eventHandler.Wsdl2CodeEndedRequest();
						
						 // null covers a fault, an exception and a reply with no value, and in
						 // each case no finished callback is sent.
						 if (result != null)
						 eventHandler.Wsdl2CodeFinished("Test", result);
						
						
						}



                }.execute();

   }



public String Test()
{
	return Test(null);
}
   public String Test(List<HeaderProperty> headers) {
// Starts as null, like the other operations, so a reply without a value or a failed call is not
// reported as a finished "Test".
String result = null;
 // Sent as the SOAPAction HTTP header and must match the service's operation.
 String SOAP_ACTION="http://www.elrevan.cz/webservices/Test";
 String METHOD_NAME="Test";


// implicitTypes leaves xsi:type attributes out of the request, and dotNet makes ksoap2 write the
// request in the form .NET services expect.
SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
Envelope.implicitTypes=true;

Envelope.dotNet=true;

// The namespace plus METHOD_NAME form the request's body element; Test adds no parameters.
SoapObject request = new SoapObject("http://www.elrevan.cz/webservices/", METHOD_NAME);

Envelope.setOutputSoapObject(request);
 // A fresh transport per call picks up the current url and timeOut.
 HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

 try
 {

          if (headers != null) {
          
           androidHttpTransport.call(SOAP_ACTION, Envelope, headers);
          }
          else 
          {
            
             androidHttpTransport.call(SOAP_ACTION, Envelope);
          }
 
           //kontrola návratové chyby
            if (Envelope.bodyIn instanceof SoapFault) 
            {
                 // A SOAP fault is reported as an exception holding only its faultstring, and
                 // result stays null.
                 SoapFault fault = (SoapFault) Envelope.bodyIn;
                 //vytvoření výjimky s chybovou hláškou
                 java.lang.Exception exception = new java.lang.Exception(fault.faultstring);
                 if (eventHandler != null)
                 {
						eventHandler.Wsdl2CodeFinishedWithException(exception);
                 }
            
            } 
            else 
            {
           //bez návratové chyby
    
              SoapObject result_request = (SoapObject) Envelope.bodyIn;
           // zpracování výsledku
              if (result_request.getPropertyCount() > 0) 
              {
                      // Only the first child of the response wrapper is read, and any further
                      // children are ignored.
                      Object LocalResult = result_request.getProperty(0);

                      // Only an exact SoapPrimitive is accepted here; a subclass fails this class
                      // check and falls through to the String test, leaving the null default.
                      if (LocalResult!=null && LocalResult.getClass().equals(SoapPrimitive.class))
                      {
                         SoapPrimitive j =(SoapPrimitive) LocalResult;
                         // The primitive's text becomes the result, e.g. a reply value of OK gives
                         // "OK".
                         result = j.toString();
                      }
                     else if (LocalResult!=null && LocalResult instanceof String)
                     {

                        result = (String) LocalResult;
                     }
               }
			
            }
    } catch (Exception e) {
              // Also catches transport failures such as timeouts, and a ClassCastException when
              // bodyIn is not a SoapObject; result stays null in every such case.
              if (eventHandler != null)
              {
				eventHandler.Wsdl2CodeFinishedWithException(e);
              }

       // Printed whether or not a handler got the exception.
       e.printStackTrace();
    }


         return result ;

  }




public void GetSeznamStanicAsync(int ID_Oblast, boolean pouzeHlavni, String filtrNazvu) throws Exception {


    // Same guard as TestAsync, for the same reason.
    if (eventHandler == null) throw new Exception("Async Methods Requires IWsdl2CodeEvents"); 

    GetSeznamStanicAsync(ID_Oblast, pouzeHlavni, filtrNazvu, null);
   }

/**
 * Parameters are captured by the anonymous task and read later on the worker thread.
 */
public void GetSeznamStanicAsync(int ID_Oblast, boolean pouzeHlavni, String filtrNazvu, List<HeaderProperty> headers)
          throws Exception {


			 
			 new AsyncTask<Void, Void, VectorSaP_Stanice>() {



                          @Override
						 protected void onPreExecute() {


								eventHandler.Wsdl2CodeStartedRequest();
                   		 }

						@Override
						protected VectorSaP_Stanice doInBackground(Void... voids) {

							 // Returns null on failure, which suppresses the finished callback
							 // below.
							 return GetSeznamStanic(ID_Oblast, pouzeHlavni, filtrNazvu, headers); 
						}
						
						
						@Override
						protected void onPostExecute(VectorSaP_Stanice result) {

						 // The operation name passed to Wsdl2CodeFinished lets one handler tell
						 // the results apart; the same applies to the other wrappers.
						 eventHandler.Wsdl2CodeEndedRequest();
						
						 if (result != null)
							 eventHandler.Wsdl2CodeFinished("GetSeznamStanic", result);
						
						
						}



                }.execute();

   }



public VectorSaP_Stanice GetSeznamStanic(int ID_Oblast, boolean pouzeHlavni, String filtrNazvu)
{
	return GetSeznamStanic(ID_Oblast, pouzeHlavni, filtrNazvu, null);
}
   /**
    * Same flow as Test, except that the first reply child must be a SoapObject and is wrapped in
    * VectorSaP_Stanice.
    */
   public VectorSaP_Stanice GetSeznamStanic(int ID_Oblast, boolean pouzeHlavni, String filtrNazvu, List<HeaderProperty> headers) {
 VectorSaP_Stanice result = null;
 String SOAP_ACTION="http://www.elrevan.cz/webservices/GetSeznamStanic";
 String METHOD_NAME="GetSeznamStanic";


SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
Envelope.implicitTypes=true;

Envelope.dotNet=true;

SoapObject request = new SoapObject("http://www.elrevan.cz/webservices/", METHOD_NAME);

// Property names must match the service's parameter names, and the order of the addProperty calls
// sets the element order in the request.
request.addProperty("ID_Oblast", ID_Oblast);
request.addProperty("pouzeHlavni", pouzeHlavni);
request.addProperty("filtrNazvu", filtrNazvu);

Envelope.setOutputSoapObject(request);
 HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

 try
 {

          if (headers != null) {
          
           androidHttpTransport.call(SOAP_ACTION, Envelope, headers);
          }
          else 
          {
            
             androidHttpTransport.call(SOAP_ACTION, Envelope);
          }
 
           //kontrola návratové chyby
            if (Envelope.bodyIn instanceof SoapFault) 
            {
                 SoapFault fault = (SoapFault) Envelope.bodyIn;
                 //vytvoření výjimky s chybovou hláškou
                 java.lang.Exception exception = new java.lang.Exception(fault.faultstring);
                 if (eventHandler != null)
                 {
						eventHandler.Wsdl2CodeFinishedWithException(exception);
                 }
            
            } 
            else 
            {
           //bez návratové chyby
    
              SoapObject result_request = (SoapObject) Envelope.bodyIn;
           // zpracování výsledku
              if (result_request.getPropertyCount() > 0) 
              {
                      // If the first child is not a SoapObject, this cast throws; the catch below
                      // reports the exception and returns null.
                      SoapObject LocalResult = (SoapObject)result_request.getProperty(0);
                      result =   new VectorSaP_Stanice(LocalResult); 
                 
               }
			
            }
    } catch (Exception e) {
              if (eventHandler != null)
              {
				eventHandler.Wsdl2CodeFinishedWithException(e);
              }

       e.printStackTrace();
    }


         return result ;

  }




public void GetDataOblibenychStanicAsync(VectorInt32 IDs) throws Exception {


    // Same guard as the other no-headers async entry points.
    if (eventHandler == null) throw new Exception("Async Methods Requires IWsdl2CodeEvents"); 

    GetDataOblibenychStanicAsync(IDs, null);
   }

public void GetDataOblibenychStanicAsync(VectorInt32 IDs, List<HeaderProperty> headers)
          throws Exception {


			 
			 new AsyncTask<Void, Void, VectorSaP_Stanice>() {



                          @Override
						 protected void onPreExecute() {


								eventHandler.Wsdl2CodeStartedRequest();
                   		 }

						@Override
						protected VectorSaP_Stanice doInBackground(Void... voids) {

							 return GetDataOblibenychStanic(IDs, headers); 
						}
						
						
						@Override
						protected void onPostExecute(VectorSaP_Stanice result) {

						 eventHandler.Wsdl2CodeEndedRequest();
						
						 if (result != null)
							 eventHandler.Wsdl2CodeFinished("GetDataOblibenychStanic", result);
						
						
						}



                }.execute();

   }



public VectorSaP_Stanice GetDataOblibenychStanic(VectorInt32 IDs)
{
	return GetDataOblibenychStanic(IDs, null);
}
   /**
    * Same request and reply handling as GetSeznamStanic, with the ID list as the only parameter.
    */
   public VectorSaP_Stanice GetDataOblibenychStanic(VectorInt32 IDs, List<HeaderProperty> headers) {
 VectorSaP_Stanice result = null;
 String SOAP_ACTION="http://www.elrevan.cz/webservices/GetDataOblibenychStanic";
 String METHOD_NAME="GetDataOblibenychStanic";


SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
Envelope.implicitTypes=true;

Envelope.dotNet=true;

SoapObject request = new SoapObject("http://www.elrevan.cz/webservices/", METHOD_NAME);

// IDs is added as an object, so how it is serialized depends on VectorInt32; no mapping is
// registered on this envelope.
request.addProperty("IDs", IDs);

Envelope.setOutputSoapObject(request);
 HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

 try
 {

          if (headers != null) {
          
           androidHttpTransport.call(SOAP_ACTION, Envelope, headers);
          }
          else 
          {
            
             androidHttpTransport.call(SOAP_ACTION, Envelope);
          }
 
           //kontrola návratové chyby
            if (Envelope.bodyIn instanceof SoapFault) 
            {
                 SoapFault fault = (SoapFault) Envelope.bodyIn;
                 //vytvoření výjimky s chybovou hláškou
                 java.lang.Exception exception = new java.lang.Exception(fault.faultstring);
                 if (eventHandler != null)
                 {
						eventHandler.Wsdl2CodeFinishedWithException(exception);
                 }
            
            } 
            else 
            {
           //bez návratové chyby
    
              SoapObject result_request = (SoapObject) Envelope.bodyIn;
           // zpracování výsledku
              if (result_request.getPropertyCount() > 0) 
              {
                      // As in GetSeznamStanic, a non-SoapObject first child ends in the catch
                      // block and a null result.
                      SoapObject LocalResult = (SoapObject)result_request.getProperty(0);
                      result =   new VectorSaP_Stanice(LocalResult); 
                 
               }
			
            }
    } catch (Exception e) {
              if (eventHandler != null)
              {
				eventHandler.Wsdl2CodeFinishedWithException(e);
              }

       e.printStackTrace();
    }


         return result ;

  }




public void GetDetailStaniceAsync(int ID_Stanice) throws Exception {


    // Guard needed because the headers overload calls eventHandler without a null check.
    if (eventHandler == null) throw new Exception("Async Methods Requires IWsdl2CodeEvents"); 

    GetDetailStaniceAsync(ID_Stanice, null);
   }

public void GetDetailStaniceAsync(int ID_Stanice, List<HeaderProperty> headers)
          throws Exception {


			 
			 new AsyncTask<Void, Void, SaP_Stanice>() {



                          @Override
						 protected void onPreExecute() {


								eventHandler.Wsdl2CodeStartedRequest();
                   		 }

						@Override
						protected SaP_Stanice doInBackground(Void... voids) {

							 return GetDetailStanice(ID_Stanice, headers); 
						}
						
						
						@Override
						protected void onPostExecute(SaP_Stanice result) {

						 eventHandler.Wsdl2CodeEndedRequest();
						
						 if (result != null)
							 eventHandler.Wsdl2CodeFinished("GetDetailStanice", result);
						
						
						}



                }.execute();

   }



public SaP_Stanice GetDetailStanice(int ID_Stanice)
{
	return GetDetailStanice(ID_Stanice, null);
}
   /**
    * Returns a single SaP_Stanice instead of a list; otherwise it matches the other parameterized
    * operations.
    */
   public SaP_Stanice GetDetailStanice(int ID_Stanice, List<HeaderProperty> headers) {
 SaP_Stanice result = null;
 String SOAP_ACTION="http://www.elrevan.cz/webservices/GetDetailStanice";
 String METHOD_NAME="GetDetailStanice";


SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
Envelope.implicitTypes=true;

Envelope.dotNet=true;

SoapObject request = new SoapObject("http://www.elrevan.cz/webservices/", METHOD_NAME);

// The int is sent as a plain property, and with implicitTypes it carries no type attribute.
request.addProperty("ID_Stanice", ID_Stanice);

Envelope.setOutputSoapObject(request);
 HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

 try
 {

          if (headers != null) {
          
           androidHttpTransport.call(SOAP_ACTION, Envelope, headers);
          }
          else 
          {
            
             androidHttpTransport.call(SOAP_ACTION, Envelope);
          }
 
           //kontrola návratové chyby
            if (Envelope.bodyIn instanceof SoapFault) 
            {
                 SoapFault fault = (SoapFault) Envelope.bodyIn;
                 //vytvoření výjimky s chybovou hláškou
                 java.lang.Exception exception = new java.lang.Exception(fault.faultstring);
                 if (eventHandler != null)
                 {
						eventHandler.Wsdl2CodeFinishedWithException(exception);
                 }
            
            } 
            else 
            {
           //bez návratové chyby
    
              SoapObject result_request = (SoapObject) Envelope.bodyIn;
           // zpracování výsledku
              if (result_request.getPropertyCount() > 0) 
              {
                      SoapObject LocalResult = (SoapObject)result_request.getProperty(0);
                      // Built only when the reply has at least one child; an empty reply leaves
                      // the null default.
                      result =   new SaP_Stanice(LocalResult); 
                 
               }
			
            }
    } catch (Exception e) {
              if (eventHandler != null)
              {
				eventHandler.Wsdl2CodeFinishedWithException(e);
              }

       e.printStackTrace();
    }


         return result ;

  }




public void GetAktualniInfoAsync() throws Exception {


    // Same handler guard as the other async entry points.
    if (eventHandler == null) throw new Exception("Async Methods Requires IWsdl2CodeEvents"); 

    GetAktualniInfoAsync(null);
   }

public void GetAktualniInfoAsync(List<HeaderProperty> headers)
          throws Exception {


			 
			 new AsyncTask<Void, Void, VectorSaP_AktualInfo>() {



                          @Override
						 protected void onPreExecute() {


								eventHandler.Wsdl2CodeStartedRequest();
                   		 }

						@Override
						protected VectorSaP_AktualInfo doInBackground(Void... voids) {

							 return GetAktualniInfo(headers); 
						}
						
						
						@Override
						protected void onPostExecute(VectorSaP_AktualInfo result) {

						 eventHandler.Wsdl2CodeEndedRequest();
						
						 if (result != null)
							 eventHandler.Wsdl2CodeFinished("GetAktualniInfo", result);
						
						
						}



                }.execute();

   }



public VectorSaP_AktualInfo GetAktualniInfo()
{
	return GetAktualniInfo(null);
}
   /**
    * Takes no parameters, like Test, but wraps the first reply child in VectorSaP_AktualInfo
    * instead of reading a primitive.
    */
   public VectorSaP_AktualInfo GetAktualniInfo(List<HeaderProperty> headers) {
 VectorSaP_AktualInfo result = null;
 String SOAP_ACTION="http://www.elrevan.cz/webservices/GetAktualniInfo";
 String METHOD_NAME="GetAktualniInfo";


SoapSerializationEnvelope Envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
Envelope.implicitTypes=true;

Envelope.dotNet=true;

SoapObject request = new SoapObject("http://www.elrevan.cz/webservices/", METHOD_NAME);

Envelope.setOutputSoapObject(request);
 HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);

 try
 {

          if (headers != null) {
          
           androidHttpTransport.call(SOAP_ACTION, Envelope, headers);
          }
          else 
          {
            
             androidHttpTransport.call(SOAP_ACTION, Envelope);
          }
 
           //kontrola návratové chyby
            if (Envelope.bodyIn instanceof SoapFault) 
            {
                 SoapFault fault = (SoapFault) Envelope.bodyIn;
                 //vytvoření výjimky s chybovou hláškou
                 java.lang.Exception exception = new java.lang.Exception(fault.faultstring);
                 if (eventHandler != null)
                 {
						eventHandler.Wsdl2CodeFinishedWithException(exception);
                 }
            
            } 
            else 
            {
           //bez návratové chyby
    
              SoapObject result_request = (SoapObject) Envelope.bodyIn;
           // zpracování výsledku
              if (result_request.getPropertyCount() > 0) 
              {
                      SoapObject LocalResult = (SoapObject)result_request.getProperty(0);
                      // Reached only for a non-fault reply with at least one child, so null still
                      // signals a fault, an exception or an empty reply.
                      result =   new VectorSaP_AktualInfo(LocalResult); 
                 
               }
			
            }
    } catch (Exception e) {
              if (eventHandler != null)
              {
				// Reported to the handler when one is set, and then printed below.
				eventHandler.Wsdl2CodeFinishedWithException(e);
              }

       e.printStackTrace();
    }


         return result ;

  }




}
