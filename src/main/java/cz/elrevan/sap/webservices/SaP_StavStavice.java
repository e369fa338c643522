/*
 * Holds a four-field state record that arrives as a nested "stav" SoapObject and can also be
 * passed between Android components as a Parcel. The SoapObject constructor reads "typ",
 * "mereniDatum", "mereniVS" and "mereniQ", either parsing SoapPrimitive text or taking values that
 * are already typed. The KvmSerializable methods expose these at indices 0–3 under the same names,
 * and the parcel methods write and read them in that same order.
 */
package cz.elrevan.sap.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SaP_StavStavice implements  KvmSerializable,
 Parcelable {
	public int typ;
    public String mereniDatum;
    public double mereniVS;
    public double mereniQ;
    
	
	public SaP_StavStavice() {
	}

	/**
	 * A null source leaves all four fields at their defaults. A missing property leaves only its
	 * own field at 0, 0.0 or null.
	 */
	public SaP_StavStavice(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("typ")) {
			Object obj = soapObject.getProperty("typ");
			// Only an exact SoapPrimitive is parsed; text such as "2" gives typ 2. Non-numeric
			// text throws NumberFormatException.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				typ = Integer.parseInt(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					// The cast requires an Integer object; any other Number type throws
					// ClassCastException.
					typ = (Integer) j;
				}
			}
		if (soapObject.hasProperty("mereniDatum")) {
			Object obj = soapObject.getProperty("mereniDatum");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// The date stays as raw text; nothing here parses it into a date.
				mereniDatum = j.toString();
				} else if (obj!= null && obj instanceof String){
					mereniDatum = (String) obj;
				}
			}
		if (soapObject.hasProperty("mereniVS")) {
			Object obj = soapObject.getProperty("mereniVS");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				mereniVS = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					mereniVS = (Double) j;
				}
			}
		if (soapObject.hasProperty("mereniQ")) {
			Object obj = soapObject.getProperty("mereniQ");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				mereniQ = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					mereniQ = (Double) j;
				}
			}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0: {
			return typ;
		}
		case 1: {
			return mereniDatum;
		}
		case 2: {
			return mereniVS;
		}
		case 3: {
			return mereniQ;
		}
		}
		return null;	
	}

	@Override
	public int getPropertyCount() {
		// Must match the four cases in getProperty and getPropertyInfo.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: {
			info.type = info.INTEGER_CLASS;
			info.name = "typ";
			return;
		}
		case 1: {
			info.type = info.STRING_CLASS;
			info.name = "mereniDatum";
			return;
		}
		case 2: {
			info.type = Double.class;
			info.name = "mereniVS";
			return;
		}
		case 3: {
			info.type = Double.class;
			info.name = "mereniQ";
			return;
		}
		}	
	}

	@Override
	public void setProperty(int index, Object value) {
			
	}
	
	public static final Parcelable.Creator<SaP_StavStavice> CREATOR = new Parcelable.Creator<SaP_StavStavice>() {
	    public SaP_StavStavice createFromParcel(Parcel in) {
	        return new SaP_StavStavice(in);
	    }

	    public SaP_StavStavice[] newArray(int size) {
	        return new SaP_StavStavice[size];
	    }
	};
	
	
	/**
	 * The read order must mirror writeToParcel: int, string, double, double.
	 */
	protected SaP_StavStavice(Parcel in) {
		this.typ = in.readInt();
		this.mereniDatum = in.readString();
		this.mereniVS = in.readDouble();
		this.mereniQ = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.typ);
		dest.writeString(this.mereniDatum);
		dest.writeDouble(this.mereniVS);
		dest.writeDouble(this.mereniQ);
	}
}
