/*
 * Holds one current-information entry, made of an integer typ and a double pocet, as exchanged
 * with the SOAP service. It fills itself from a ksoap2 SoapObject response and describes its two
 * fields to ksoap2 serialization through matching index, name and type tables. It can also move
 * between Android components as a Parcelable.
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
public class SaP_AktualInfo implements KvmSerializable, Parcelable
{
     public int typ = 0;
     public double pocet = 0;



    public SaP_AktualInfo()
    {

    }
    public SaP_AktualInfo(SoapObject soapObject)
    {
         // A null object, a missing property or a value of any other type leaves the defaults of
         // 0.
         if (soapObject == null)
             return;
         if (soapObject.hasProperty("typ"))
         {
             Object obj = soapObject.getProperty("typ");
             // The class is compared exactly, and a SoapPrimitive's text is parsed, so "3" gives
             // typ 3. Non-numeric text makes parseInt throw out of the constructor.
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 typ = Integer.parseInt(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 typ = ((Number) obj).intValue();
             }
         }
         // The wire names differ in case: "typ" is lowercase while "Pocet" is capitalized, and
         // getPropertyInfo uses the same spellings.
         if (soapObject.hasProperty("Pocet"))
         {
             Object obj = soapObject.getProperty("Pocet");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                 SoapPrimitive j =(SoapPrimitive) obj;
                 pocet = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 pocet = ((Number) obj).doubleValue();
             }
         }
    }
    public Object getProperty(int propertyIndex) {
        // Indices must agree with getPropertyInfo and getPropertyCount, since ksoap2 walks from 0
        // to count minus 1. Any other index yields null.
        switch(propertyIndex)
        {
            case 0:
                return typ;
            case 1:
                return pocet;

        }
        return null;
    }


    public int getPropertyCount() {
        return 2;
    }

    @SuppressWarnings("unchecked")
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex)
        {
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "typ";
                break;
            case 1:
                info.type = Double.class;
                info.name = "Pocet";
                break;

        }
    }


    public void setProperty(int arg0, Object arg1) {

    }
    public static final Parcelable.Creator<SaP_AktualInfo> CREATOR = new Parcelable.Creator<SaP_AktualInfo>() {
        public SaP_AktualInfo createFromParcel(Parcel in) {
            return new SaP_AktualInfo(in);
        }

        public SaP_AktualInfo[] newArray(int size) {
            return new SaP_AktualInfo[size];
        }
    };
     protected SaP_AktualInfo(Parcel in) {
        // Reads in the order writeToParcel writes, int then double. Changing one order without the
        // other mixes up the fields.
        typ = in.readInt();
        pocet = in.readDouble();
    }
     @Override
    public int describeContents() {
        return 0;
    }
     @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typ);
        dest.writeDouble(pocet);
    }

}
