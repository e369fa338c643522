/*
 * Represents one measurement record: a date string datum and two doubles, vS and q, as exchanged
 * with the SOAP service. The SoapObject constructor copies the Datum, VS and Q properties when
 * they are present. getProperty, getPropertyInfo and getPropertyCount describe the same three
 * fields by index for ksoap2 serialization, and the Parcel constructor and writeToParcel carry
 * instances between Android components. Field order is the shared contract: index 0 is Datum, 1 is
 * VS and 2 is Q in every table, and the parcel holds them in that order.
 */
package cz.elrevan.sap.webservices;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@SuppressWarnings("rawtypes")
public class SaP_Mereni implements KvmSerializable, Parcelable
{
     /**
      * Kept as the raw text from the service. No date parsing happens here, and the field stays
      * null when the property is absent.
      */
     public String datum;
     public double vS = 0;
     public double q =0;


    public SaP_Mereni()
    {

    }
    public SaP_Mereni(SoapObject soapObject)
    {
         // A null object, or absent properties, leave datum null and both doubles at 0.
         if (soapObject == null)
             return;
         if (soapObject.hasProperty("Datum"))
         {
             Object obj = soapObject.getProperty("Datum");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 datum = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 datum = (String) obj;
             }
         }
         if (soapObject.hasProperty("VS"))
         {
             Object obj = soapObject.getProperty("VS");
             // A SoapPrimitive such as "12.5" is parsed with Double.parseDouble, giving vS 12.5.
             // Unparsable text throws NumberFormatException out of the constructor.
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 vS = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 vS = (Double) obj;
             }
         }
         if (soapObject.hasProperty("Q"))
         {
             Object obj = soapObject.getProperty("Q");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 q = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 q = (Double) obj;
             }
         }
    }
    public Object getProperty(int propertyIndex) {
        // The doubles are returned autoboxed. An index outside 0 to 2 returns null.
        switch(propertyIndex)
        {
            case 0:
                return datum;
            case 1:
                return vS;
            case 2:
                return q;


        }
        return null;
    }


    public int getPropertyCount() {
        return 3;
    }

    @SuppressWarnings("unchecked")
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex)
        {
            case 0:
                // Datum is declared as a string, so ksoap2 writes the stored text as it is.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Datum";
                break;
            case 1:
                info.type = Double.class;
                info.name = "VS";
                break;
            case 2:
                info.type = Double.class;
                info.name = "Q";
                break;

        }
    }


    public void setProperty(int arg0, Object arg1) {

    }
    public static final Creator<SaP_Mereni> CREATOR = new Creator<SaP_Mereni>() {
        public SaP_Mereni createFromParcel(Parcel in) {
            return new SaP_Mereni(in);
        }

        public SaP_Mereni[] newArray(int size) {
            return new SaP_Mereni[size];
        }
    };
     protected SaP_Mereni(Parcel in) {
        // Mirrors writeToParcel: string, double, double. readString gives back null when a null
        // datum was written.
        datum = in.readString();
        vS = in.readDouble();
        q = in.readDouble();
    }
     @Override
    public int describeContents() {
        return 0;
    }
     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(datum);
        dest.writeDouble(vS);
        dest.writeDouble(q);
    }

}
