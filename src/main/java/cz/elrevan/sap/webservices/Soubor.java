/*
 * Maps one SoapObject record into public fields for ksoap2, without Parcelable support. The
 * constructor copies nine properties, parsing integer text for the two int fields and keeping the
 * rest as text. getProperty, getPropertyInfo and getPropertyCount expose only eight of these, at
 * indices 0–7, for serialization. pORADI is filled from "PORADI_MOBIL" but has no index, so it
 * never reaches the KvmSerializable methods.
 */
package cz.elrevan.sap.webservices;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Soubor implements  KvmSerializable 
{
	/**
	 * Index 0 and the only int among the serialized properties.
	 */
	public int sOUBOR_ID;
	public String nAZEV; 
	public String dATUM;
	public String pUBLIC_STATEMENT;
	public String sOUBOR_HASH;
	public String kATEGORIE;
	/**
	 * Kept as text; it is not parsed to a number.
	 */
	public String vELIKOST;
	/**
	 * Kept as text; nothing converts it to a boolean.
	 */
	public String iSFILE;
	/**
	 * Read from "PORADI_MOBIL", not "PORADI", and left outside the eight indexed properties.
	 */
	public int pORADI;
	
	
	/**
	 * Leaves every field at its default, for callers that set the public fields directly.
	 */
	public Soubor(){}
	
	public Soubor(SoapObject soapObject) 
	{
		// A null source leaves the object empty. Each missing property leaves its field at 0 or
		// null.
		if (soapObject == null) return;
		if (soapObject.hasProperty("SOUBOR_ID"))
		{
			Object obj = soapObject.getProperty("SOUBOR_ID");
			// The exact-class check means only a SoapPrimitive itself is parsed; for example, "17"
			// gives sOUBOR_ID 17. Non-numeric text throws NumberFormatException.
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				sOUBOR_ID = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number)
			{
				Number j = (Number) obj;
				// The cast requires a boxed Integer; other Number types throw ClassCastException.
				sOUBOR_ID = (Integer) j;
			}
		}
		if (soapObject.hasProperty("NAZEV"))
		{
			Object obj = soapObject.getProperty("NAZEV");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				nAZEV = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				nAZEV = (String) obj;
			}
		}
		if (soapObject.hasProperty("DATUM"))
		{
			Object obj = soapObject.getProperty("DATUM");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				dATUM = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				dATUM = (String) obj;
			}
		}
		if (soapObject.hasProperty("PUBLIC_STATEMENT"))
		{
			Object obj = soapObject.getProperty("PUBLIC_STATEMENT");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				pUBLIC_STATEMENT = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				pUBLIC_STATEMENT = (String) obj;
			}
		}
		if (soapObject.hasProperty("SOUBOR_HASH"))
		{
			Object obj = soapObject.getProperty("SOUBOR_HASH");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				sOUBOR_HASH = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				sOUBOR_HASH = (String) obj;
			}
		}
		if (soapObject.hasProperty("KATEGORIE"))
		{
			Object obj = soapObject.getProperty("KATEGORIE");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				kATEGORIE = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				kATEGORIE = (String) obj;
			}
		}
		if (soapObject.hasProperty("VELIKOST"))
		{
			Object obj = soapObject.getProperty("VELIKOST");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				vELIKOST = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				vELIKOST = (String) obj;
			}
		}
		if (soapObject.hasProperty("ISFILE"))
		{
			Object obj = soapObject.getProperty("ISFILE");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				iSFILE = j.toString();
			}
			else if (obj!= null && obj instanceof String)
			{
				iSFILE = (String) obj;
			}
		}
		// Uses the same parsing rules as SOUBOR_ID, but under the "PORADI_MOBIL" key.
		if (soapObject.hasProperty("PORADI_MOBIL"))
		{
			Object obj = soapObject.getProperty("PORADI_MOBIL");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				pORADI = Integer.parseInt(j.toString());
			}
			else if (obj!= null && obj instanceof Number)
			{
				Number j = (Number) obj;
				pORADI = (Integer) j;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		// The order must match getPropertyInfo case for case, from SOUBOR_ID at 0 to ISFILE at 7.
		switch (index)
		{
		case 0:
		{
			return sOUBOR_ID;
		}
		case 1:
		{
			return nAZEV;
		}
		case 2:
		{
			return dATUM;
		}
		case 3:
		{
			return pUBLIC_STATEMENT;
		}
		case 4:
		{
			return sOUBOR_HASH;
		}
		case 5:
		{
			return kATEGORIE;
		}
		case 6:
		{
			return vELIKOST;
		}
		case 7:
		{
			return iSFILE;
		}
		}
		// Index 8 and above, including any slot for pORADI, return null.
		return null;		
	}

	@Override
	public int getPropertyCount() {
		// Changing this count requires matching cases in both index-based methods.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
        switch (index)
        {
        case 0:
        {
        	info.type = info.INTEGER_CLASS;
            info.name = "SOUBOR_ID";
            return;
        }
        case 1:
        {
        	info.type = info.STRING_CLASS;
            info.name = "NAZEV";
            return;
        }
        case 2:
        {
        	info.type = info.STRING_CLASS;
            info.name = "DATUM";
            return;
        }        
        case 3:
        {
        	info.type = info.STRING_CLASS;
            info.name = "PUBLIC_STATEMENT";
            return;
        }
        case 4:
        {
        	info.type = info.STRING_CLASS;
            info.name = "SOUBOR_HASH";
            return;
        }
        case 5:
        {
        	info.type = info.STRING_CLASS;
            info.name = "KATEGORIE";
            return;
        }
        case 6:
        {
        	info.type = info.STRING_CLASS;
            info.name = "VELIKOST";
            return;
        }
        case 7:
        {
        	info.type = info.STRING_CLASS;
            info.name = "ISFILE";
            return;
        }
        }	
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}
}
