package cz.elrevan.sap.webservices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Typed list of SaP_SPA that ksoap2 can read and write as one SOAP array, with every element
 * reported under the same name and type.
 */
public class VectorSaP_SPA extends Vector<SaP_SPA> implements KvmSerializable
{
	private static final long serialVersionUID = -5245970851879187982L;

	@SuppressWarnings( "unchecked" )
	public VectorSaP_SPA(SoapObject aSoapObject)
	{
		if( aSoapObject != null )
		{
			// Only children whose class is exactly SoapObject become items. Nulls and other values
			// are skipped, so the size can be below the property count; a null argument gives an
			// empty list.
			for (int i = 0; i < aSoapObject.getPropertyCount(); i++)
			{
				Object obj = aSoapObject.getProperty(i);
				if( (obj != null) && (obj.getClass().equals(SoapObject.class)) )
				{
					SoapObject j =(SoapObject) aSoapObject.getProperty(i);
					SaP_SPA newSaP_SPA = new SaP_SPA(j);
					this.add(newSaP_SPA);
				}
			}
		}
	}

	public VectorSaP_SPA()
	{
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "sap_spa";
		info.type = SaP_SPA.class;
	}

	/**
	 * Serializer writes are ignored; items enter only through the constructor or Vector methods.
	 */
	public void setProperty(int index, Object value) {
	}
}
