package cz.elrevan.sap.webservices;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * One alarm record of GetAlarmy: the station and the thresholds the user set for it. A value
 * that is absent or nil stays null.
 */
public class Notification
{
	public int STANICE_ID;
	public Double SPA1;
	public Double SPA2;
	public Double SPA3;
	public Double Q1;
	public Double Q2;
	public Double Q3;
	public Double VS1;
	public Double VS2;
	public Double VS3;

	public Notification(SoapObject soapObject)
	{
		if (soapObject == null) return;
		if (soapObject.hasProperty("STANICE_ID"))
		{
			Object obj = soapObject.getProperty("STANICE_ID");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				STANICE_ID = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number)
			{
				STANICE_ID = ((Number) obj).intValue();
			}
		}
		SPA1 = getDouble(soapObject, "SPA1");
		SPA2 = getDouble(soapObject, "SPA2");
		SPA3 = getDouble(soapObject, "SPA3");
		Q1 = getDouble(soapObject, "Q1");
		Q2 = getDouble(soapObject, "Q2");
		Q3 = getDouble(soapObject, "Q3");
		VS1 = getDouble(soapObject, "VS1");
		VS2 = getDouble(soapObject, "VS2");
		VS3 = getDouble(soapObject, "VS3");
	}

	/**
	 * Null when the property is missing, nil or an empty element (which ksoap2 gives as a
	 * SoapObject). The text needs a dot decimal separator.
	 */
	private static Double getDouble(SoapObject soapObject, String name)
	{
		if (soapObject.hasProperty(name))
		{
			Object obj = soapObject.getProperty(name);
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				return Double.parseDouble(j.toString());
			}
			else if (obj!= null && obj instanceof Number)
			{
				return ((Number) obj).doubleValue();
			}
		}
		return null;
	}
}
