/*
 * Builds a Vector of Notification objects, one for each complex child of a SoapObject, and skips
 * primitive and null children.
 */
package cz.elrevan.sap.webservices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VectorNotification extends Vector<Notification> implements KvmSerializable
{
    public VectorNotification()
    {
    }

    public VectorNotification(SoapObject soap)
    {
      // A null source leaves the vector empty.
      if (soap == null) return;
      int n = soap.getPropertyCount();
      for (int i = 0; i < n; i++)
      {
          Object obj = soap.getProperty(i);
          // The exact-class check accepts only SoapObject itself, so a child whose class extends
          // SoapObject is not added.
          if(obj!=null && obj.getClass().equals(SoapObject.class))
          {
              SoapObject item = (SoapObject)soap.getProperty(i);
              Notification notification = new Notification(item);
              this.add(notification);
          }
      }
    }

	@Override
	public Object getProperty(int index) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{

	}

	@Override
	public void setProperty(int index, Object value)
	{

	}

}
