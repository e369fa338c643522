package cz.elrevan.sap.webservices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Typed list of SaP_Q that ksoap2 can read and write as one SOAP array, with every element
 * reported under the same name and type.
 */
public class VectorSaP_Q extends Vector<SaP_Q> implements KvmSerializable
{
	private static final long serialVersionUID = 3806849621716687916L;

	@SuppressWarnings( "unchecked" )
	public VectorSaP_Q(SoapObject aSoapObject)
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
					SaP_Q newSaP_Q = new SaP_Q(j);
					this.add(newSaP_Q);
				}
			}
		}
	}

	public VectorSaP_Q()
	{
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "sap_q";
		info.type = SaP_Q.class;
	}

	/**
	 * Serializer writes are ignored; items enter only through the constructor or Vector methods.
	 */
	public void setProperty(int index, Object value) {
	}
}
