package cz.elrevan.sap.webservices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Typed list of SaP_Mereni that ksoap2 can read and write as one SOAP array, with every element
 * reported under the same name and type.
 */
public class VectorSaP_Mereni extends Vector<SaP_Mereni> implements KvmSerializable
{
	private static final long serialVersionUID = -6510999533886196459L;

	@SuppressWarnings( "unchecked" )
	public VectorSaP_Mereni(SoapObject aSoapObject)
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
					SaP_Mereni newSaP_Mereni = new SaP_Mereni(j);
					this.add(newSaP_Mereni);
				}
			}
		}
	}

	public VectorSaP_Mereni()
	{
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "sap_mereni";
		info.type = SaP_Mereni.class;
	}

	/**
	 * Serializer writes are ignored; items enter only through the constructor or Vector methods.
	 */
	public void setProperty(int index, Object value) {
	}
}
