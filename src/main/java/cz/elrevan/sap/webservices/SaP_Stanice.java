/*
 * Holds one record decoded from a ksoap2 SoapObject and lets it travel both as a SOAP object and
 * as an Android Parcel. The SoapObject constructor copies each named property into a public field
 * and builds nested vector and state objects for the five compound properties. getPropertyCount,
 * getProperty and getPropertyInfo then expose the same 19 fields by index 0–18 for ksoap2
 * serialization. writeToParcel and the Parcel constructor copy the fields in one fixed order, so
 * the two must be edited together. Any field whose property is absent keeps its Java default: 0,
 * 0.0 or null.
 */
package cz.elrevan.sap.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SaP_Stanice implements  KvmSerializable,
 Parcelable {
	/**
	 * Read from SOAP property "ID", exposed at index 0, and written first to the parcel as an int.
	 */
	public int iD;
    public String nazev;
    public String poznamka;
    public int oblastID;
    public String oblastNazev;
    public String tok;
    /**
     * Built from the "SPA" child object and exposed at index 6 as a vector. It is parcelled with
     * writeValue, so it may be null when "SPA" was missing.
     */
    public VectorSaP_SPA sPA;
    public VectorSaP_Mereni mereni;
    public VectorSaP_Q sucho;
    public VectorSaP_Q qN;
    /**
     * Read from the lowercase "stav" property, unlike the capitalised names of the other fields.
     * It is declared by its own class in getPropertyInfo.
     */
    public SaP_StavStavice stav;
    public String uRLEvList;
    public double mapLong;
    public double mapLat;
    public double pXMX ;
    public double pXMY;
    public int stavMNM;
    public double zMENA_1H;
    public double zMENA_3H;
    

	/**
	 * Leaves every field at its default value, for callers that fill the public fields themselves.
	 */
	public SaP_Stanice() {
	}

	public SaP_Stanice(SoapObject soapObject) {
		// A null source yields the same empty object as the no-arg constructor.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ID")) {
			Object obj = soapObject.getProperty("ID");
			// The exact-class test accepts only a SoapPrimitive itself, whose text is parsed. For
			// example, "42" gives iD 42, while non-numeric text throws NumberFormatException out
			// of the constructor.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				iD = Integer.parseInt(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					// The cast requires the runtime object to be an Integer; any other Number type
					// throws ClassCastException.
					iD = (Integer) j;
				}
			}
		if (soapObject.hasProperty("Nazev")) {
			Object obj = soapObject.getProperty("Nazev");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				nazev = j.toString();
				} else if (obj!= null && obj instanceof String){
					nazev = (String) obj;
				}
			}
		if (soapObject.hasProperty("Poznamka")) {
			Object obj = soapObject.getProperty("Poznamka");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				poznamka = j.toString();
				} else if (obj!= null && obj instanceof String){
					poznamka = (String) obj;
				}
			}
		if (soapObject.hasProperty("OblastID")) {
			Object obj = soapObject.getProperty("OblastID");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				oblastID = Integer.parseInt(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					oblastID = (Integer) j;
				}
			}
		if (soapObject.hasProperty("OblastNazev")) {
			Object obj = soapObject.getProperty("OblastNazev");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				oblastNazev = j.toString();
				} else if (obj!= null && obj instanceof String){
					oblastNazev = (String) obj;
				}
			}
		if (soapObject.hasProperty("Tok")) {
			Object obj = soapObject.getProperty("Tok");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				tok = j.toString();
				} else if (obj!= null && obj instanceof String){
					tok = (String) obj;
				}
			}
		if (soapObject.hasProperty("SPA")) {
			// The cast assumes "SPA" holds a complex SoapObject, which is handed to the vector
			// type's constructor.
			SoapObject so = (SoapObject) soapObject.getProperty("SPA");
			sPA = new VectorSaP_SPA(so);
		}
		if (soapObject.hasProperty("Mereni")) {
			SoapObject so = (SoapObject) soapObject.getProperty("Mereni");
			mereni = new VectorSaP_Mereni(so);
		}
		if (soapObject.hasProperty("Sucho")) {
			SoapObject so = (SoapObject) soapObject.getProperty("Sucho");
			sucho = new VectorSaP_Q(so);
		}
		if (soapObject.hasProperty("QN")) {
			SoapObject so = (SoapObject) soapObject.getProperty("QN");
			qN = new VectorSaP_Q(so);
		}
		// The key is lowercase here and in getPropertyInfo, so both must change together.
		if (soapObject.hasProperty("stav")) {
			SoapObject so = (SoapObject) soapObject.getProperty("stav");
			stav = new SaP_StavStavice(so);
		}		
		if (soapObject.hasProperty("URLEvList")) {
			Object obj = soapObject.getProperty("URLEvList");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				uRLEvList = j.toString();
				} else if (obj!= null && obj instanceof String){
					uRLEvList = (String) obj;
				}
			}
		if (soapObject.hasProperty("MapLong")) {
			Object obj = soapObject.getProperty("MapLong");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Coordinates and change values are parsed as doubles; for example, "-0.35" gives
				// -0.35.
				mapLong = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					// The cast requires a Double object; an Integer value here throws
					// ClassCastException.
					mapLong = (Double) j;
				}
			}
		if (soapObject.hasProperty("MapLat")) {
			Object obj = soapObject.getProperty("MapLat");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				mapLat = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					mapLat = (Double) j;
				}
			}
		if (soapObject.hasProperty("PXMX")) {
			Object obj = soapObject.getProperty("PXMX");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				pXMX = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					pXMX = (Double) j;
				}
			}
		if (soapObject.hasProperty("PXMY")) {
			Object obj = soapObject.getProperty("PXMY");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				pXMY = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					pXMY = (Double) j;
				}
			}
		if (soapObject.hasProperty("StavMNM")) {
			Object obj = soapObject.getProperty("StavMNM");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				stavMNM = Integer.parseInt(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					stavMNM = (Integer) j;
				}
			}	
		if (soapObject.hasProperty("ZMENA_1H")) {
			Object obj = soapObject.getProperty("ZMENA_1H");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				zMENA_1H = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					zMENA_1H = (Double) j;
				}
			}
		if (soapObject.hasProperty("ZMENA_3H")) {
			Object obj = soapObject.getProperty("ZMENA_3H");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				zMENA_3H = Double.parseDouble(j.toString());
				} else if (obj!= null && obj instanceof Number){
					Number j = (Number) obj;
					zMENA_3H = (Double) j;
				}
			}
	}

	@Override
	public Object getProperty(int index) {
		// Each case must return the field that getPropertyInfo names at the same index. ksoap2
		// pairs the value and its name only by position.
		switch (index) {
		case 0: {
			return iD;
		}
		case 1: {
			return nazev;
		}
		case 2: {
			return poznamka;
		}
		case 3: {
			return oblastID;
		}
		case 4: {
			return oblastNazev;
		}
		case 5: {
			return tok;
		}
		case 6: {
			return sPA;
		}
		case 7: {
			return mereni;
		}
		case 8: {
			return sucho;
		}
		case 9: {
			return qN;
		}
		case 10: {
			return stav;
		}
		case 11: {
			return uRLEvList;
		}
		case 12: {
			return mapLong;
		}
		case 13: {
			return mapLat;
		}
		case 14: {
			return pXMX;
		}
		case 15: {
			return pXMY;
		}	
		case 16: {
			return stavMNM;
		}
		case 17: {
			return zMENA_1H;
		}
		case 18: {
			return zMENA_3H;
		}
		}
		// Indices outside 0–18 return null.
		return null;	
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo, or ksoap2 will ask
		// for indices that return null.
		return 19;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0: {
			info.type = info.INTEGER_CLASS;
			info.name = "ID";
			return;
		}
		case 1: {
			info.type = info.STRING_CLASS;
			info.name = "Nazev";
			return;
		}
		case 2: {
			info.type = info.STRING_CLASS;
			info.name = "Poznamka";
			return;
		}
		case 3: {
			info.type = info.INTEGER_CLASS;
			info.name = "OblastID";
			return;
		}
		case 4: {
			info.type = info.STRING_CLASS;
			info.name = "OblastNazev";
			return;
		}
		case 5: {
			info.type = info.STRING_CLASS;
			info.name = "Tok";
			return;
		}
		case 6: {
			info.type = info.VECTOR_CLASS;
			info.name = "SPA";
			return;
		}
		case 7: {
			info.type = info.VECTOR_CLASS;
			info.name = "Mereni";
			return;
		}
		case 8: {
			info.type = info.VECTOR_CLASS;
			info.name = "Sucho";
			return;
		}
		case 9: {
			info.type = info.VECTOR_CLASS;
			info.name = "QN";
			return;
		}
		case 10: {
			// The state object is declared by its concrete class rather than a PropertyInfo
			// constant, so it is written as a nested complex element.
			info.type = SaP_StavStavice.class;
			info.name = "stav";
			return;
		}
		case 11: {
			info.type = info.STRING_CLASS;
			info.name = "URLEvList";
			return;
		}
		case 12: {
			info.type = Double.class;
			info.name = "MapLong";
			return;
		}
		case 13: {
			info.type = Double.class;
			info.name = "MapLat";
			return;
		}
		case 14: {
			info.type = Double.class;
			info.name = "PXMX";
			return;
		}
		case 15: {
			info.type = Double.class;
			info.name = "PXMY";
			return;
		}	
		case 16: {
			info.type = info.INTEGER_CLASS;
			info.name = "StavMNM";
			return;
		}
		case 17: {
			info.type = Double.class;
			info.name = "ZMENA_1H";
			return;
		}
		case 18: {
			info.type = Double.class;
			info.name = "ZMENA_3H";
			return;
		}
		}	
	}

	@Override
	public void setProperty(int index, Object value) {
			
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel through the protected Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<SaP_Stanice> CREATOR = new Parcelable.Creator<SaP_Stanice>() {
	    public SaP_Stanice createFromParcel(Parcel in) {
	        return new SaP_Stanice(in);
	    }

	    public SaP_Stanice[] newArray(int size) {
	        return new SaP_Stanice[size];
	    }
	};
	
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
	 * every later read onto the wrong bytes.
	 */
	protected SaP_Stanice(Parcel in) {
		this.iD = in.readInt();
	    this.nazev = in.readString();
	    this.poznamka = in.readString();
	    this.oblastID = in.readInt();
	    this.oblastNazev = in.readString();
	    this.tok = in.readString();
	    // readValue returns whatever writeValue stored, including null, and needs a class loader
	    // able to load the stored type.
	    this.sPA = (VectorSaP_SPA) in.readValue(VectorSaP_SPA.class.getClassLoader());
	    this.mereni = (VectorSaP_Mereni) in.readValue(VectorSaP_Mereni.class.getClassLoader());
	    this.sucho = (VectorSaP_Q) in.readValue(VectorSaP_Q.class.getClassLoader());
	    this.qN = (VectorSaP_Q) in.readValue(VectorSaP_Q.class.getClassLoader());
	    this.stav = (SaP_StavStavice) in.readValue(SaP_StavStavice.class.getClassLoader());
	    this.uRLEvList = in.readString();
	    this.mapLong = in.readDouble();
	    this.mapLat = in.readDouble();
	    this.pXMX = in.readDouble();
	    this.pXMY = in.readDouble();
	    this.stavMNM = in.readInt();
	    this.zMENA_1H = in.readDouble();
	    this.zMENA_3H = in.readDouble();
	        
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Primitive fields are written raw, so they are always present. Strings and nested objects
		// may be null.
		dest.writeInt(this.iD);
		dest.writeString(this.nazev);
		dest.writeString(this.poznamka);
		dest.writeInt(this.oblastID);
		dest.writeString(this.oblastNazev);
		dest.writeString(this.tok);
		// writeValue stores a type tag before each object, and readValue uses that tag to choose
		// how to read it back.
		dest.writeValue(this.sPA);
		dest.writeValue(this.mereni);
		dest.writeValue(this.sucho);
		dest.writeValue(this.qN);
		dest.writeValue(this.stav);
		dest.writeString(this.uRLEvList);
		dest.writeDouble(this.mapLong);
		dest.writeDouble(this.mapLat);
		dest.writeDouble(this.pXMX);
		dest.writeDouble(this.pXMY);
		dest.writeInt(this.stavMNM);
		dest.writeDouble(this.zMENA_1H);
		dest.writeDouble(this.zMENA_3H);
	}
	
	
	
}
