/*
 * Describes one named value, made of a nazev string, a barva string and a double hodnota, as
 * received from the SOAP service. The SoapObject constructor copies the Nazev, Barva and Hodnota
 * properties that are present. The index-based getters give ksoap2 the same three fields, with
 * index 0 Nazev, 1 Barva and 2 Hodnota. The Parcel constructor and writeToParcel let instances
 * move between Android components, and they use the same field order.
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
public class SaP_Q implements KvmSerializable, Parcelable
{
    public String nazev;
    public String barva;
    public double hodnota = 0;


    public SaP_Q()
    {

    }
    public SaP_Q(SoapObject soapObject)
    {
         // A null object, or missing properties, leave both strings null and hodnota at 0.
         if (soapObject == null)
             return;
         if (soapObject.hasProperty("Nazev"))
         {
             Object obj = soapObject.getProperty("Nazev");
             // For string fields, a SoapPrimitive gives its text and a plain String is taken as it
             // is. Any other value type leaves the field unchanged.
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 nazev = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 nazev = (String) obj;
             }
         }
         if (soapObject.hasProperty("Barva"))
         {
             Object obj = soapObject.getProperty("Barva");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 barva = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 barva = (String) obj;
             }
         }
         if (soapObject.hasProperty("Hodnota"))
         {
             Object obj = soapObject.getProperty("Hodnota");
             // Text such as "0.75" is parsed to hodnota 0.75. Non-numeric text throws
             // NumberFormatException out of the constructor.
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 hodnota = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 hodnota = (Double) obj;
             }
         }
    }
    public Object getProperty(int propertyIndex) {
        // The order here must match getPropertyInfo, since ksoap2 pairs each value with the name
        // and type at the same index. Indices beyond 2 return null.
        switch(propertyIndex)
        {
            case 0:
                return nazev;
            case 1:
                return barva;
            case 2:
                return hodnota;

        }
        return null;
    }


    public int getPropertyCount() {
        // Three, matching indices 0 to 2 in both switch statements.
        return 3;
    }

    @SuppressWarnings("unchecked")
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex)
        {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Nazev";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Barva";
                break;
            case 2:
                info.type = Double.class;
                info.name = "Hodnota";
                break;

        }
    }


    public void setProperty(int arg0, Object arg1) {

    }
    public static final Creator<SaP_Q> CREATOR = new Creator<SaP_Q>() {
        public SaP_Q createFromParcel(Parcel in) {
            return new SaP_Q(in);
        }

        public SaP_Q[] newArray(int size) {
            return new SaP_Q[size];
        }
    };
     protected SaP_Q(Parcel in) {
        // Reads string, string, double, in the same sequence as writeToParcel. Both strings may
        // come back null if null was written.
        nazev = in.readString();
        barva = in.readString();
        hodnota = in.readDouble();
    }
     @Override
    public int describeContents() {
        return 0;
    }
     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nazev);
        dest.writeString(barva);
        dest.writeDouble(hodnota);
    }

}
