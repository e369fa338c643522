/*
 * Collects integer values from the children of a SoapObject into a Vector and exposes each element
 * to ksoap2 as a primitive int named "int".
 */
package cz.elrevan.sap.webservices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VectorInt32 extends Vector<Number> 
implements  KvmSerializable{
    
	public VectorInt32()
    {
    }

    public VectorInt32(SoapObject soap)
    {
        if (soap == null) return;
        int n = soap.getPropertyCount();
        for (int i = 0; i < n; i++)
        {
            Object obj = soap.getProperty(i);
            // Children that are not exactly SoapPrimitive, including nulls and complex objects,
            // are skipped. Primitive text such as "5" is added as Integer 5.
            if(obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
            	this.add(Integer.parseInt(((SoapPrimitive)soap.getProperty(i)).toString()));
            }
        }
    }

	@Override
	public Object getProperty(int index) 
	{
		// The index must lie between 0 and size()-1, or Vector throws
		// ArrayIndexOutOfBoundsException.
		return this.get(index);
	}

	
	@Override
	public int getPropertyCount() 
	{
		return this.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo pi)
	{
	        pi.name = "int";
	        pi.type = Integer.TYPE;
	}

	@Override
	public void setProperty(int index, Object value)
	{

	}

}
