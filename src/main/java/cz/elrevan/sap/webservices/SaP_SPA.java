/*
 * Describes one entry with an integer typ, a string nazev, an integer vS and a string barva, as
 * exchanged with the SOAP service. The SoapObject constructor copies the Typ, Nazev, VS and Barva
 * properties that are present. getProperty, getPropertyInfo and getPropertyCount expose the same
 * four fields to ksoap2 at indices 0 to 3. The Parcel constructor and writeToParcel make the class
 * Parcelable with the same field order. Here VS is an integer, whereas SaP_Mereni reads a property
 * of the same name as a double.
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
public class SaP_SPA implements KvmSerializable, Parcelable
{
     public int typ = 0;
     public String nazev;
     public int vS = 0;
     public String barva;



    public SaP_SPA()
    {

    }
    public SaP_SPA(SoapObject soapObject)
    {
         // A null object, or missing properties, leave typ and vS at 0 and both strings null.
         if (soapObject == null)
             return;
         // The wire name is "Typ", capitalized, unlike the lowercase "typ" read by SaP_AktualInfo.
         if (soapObject.hasProperty("Typ"))
         {
             Object obj = soapObject.getProperty("Typ");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 // Text such as "7" gives typ 7. Decimal text such as "7.0" makes parseInt throw
                 // NumberFormatException out of the constructor.
                 typ = Integer.parseInt(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 typ = (Integer) obj;
             }
         }
         if (soapObject.hasProperty("Nazev"))
         {
             Object obj = soapObject.getProperty("Nazev");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 nazev = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 nazev = (String) obj;
             }
         }
         if (soapObject.hasProperty("VS"))
         {
             Object obj = soapObject.getProperty("VS");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 // Parsed as an integer, so a VS value sent with a fractional part fails in the
                 // same way as Typ.
                 vS = Integer.parseInt(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 vS = (Integer) obj;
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
    }
    public Object getProperty(int propertyIndex) {
        //!!!!! If you have a custom attribute you can define new property ID's
        //  starting from 4  e.g. if(propertyIndex == 4) return mNewAddedPropertyOfTypeDouble;
        switch(propertyIndex)
        {
            case 0:
                return typ;
            case 1:
                return nazev;
            case 2:
                return vS;
            case 3:
                return barva;

        }
        return null;
    }


    public int getPropertyCount() {
        // Four, covering indices 0 to 3. A property added at index 4 also needs this count raised
        // to 5 and a matching case in getPropertyInfo, or ksoap2 never reaches it.
        return 4;
    }

    @SuppressWarnings("unchecked")
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex)
        {
            case 0:
                // Typ and VS are both declared INTEGER_CLASS, and Nazev and Barva STRING_CLASS,
                // matching the values getProperty returns at the same indices.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Typ";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Nazev";
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "VS";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Barva";
                break;

        }
    }


    public void setProperty(int arg0, Object arg1) {

    }
    public static final Parcelable.Creator<SaP_SPA> CREATOR = new Parcelable.Creator<SaP_SPA>() {
        public SaP_SPA createFromParcel(Parcel in) {
            return new SaP_SPA(in);
        }

        public SaP_SPA[] newArray(int size) {
            return new SaP_SPA[size];
        }
    };
     protected SaP_SPA(Parcel in) {
        // Reads int, string, int, string, the exact order writeToParcel writes. Swapping any pair
        // would misread the data.
        typ = in.readInt();
        nazev = in.readString();
        vS = in.readInt();
        barva = in.readString();
    }
     @Override
    public int describeContents() {
        return 0;
    }
     @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable strings are written as they are, and the Parcel constructor reads them back as
        // null.
        dest.writeInt(typ);
        dest.writeString(nazev);
        dest.writeInt(vS);
        dest.writeString(barva);
    }

}
