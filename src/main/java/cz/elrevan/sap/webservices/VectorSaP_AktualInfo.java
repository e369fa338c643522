package cz.elrevan.sap.webservices;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Typed list of SaP_AktualInfo that ksoap2 can read and write as one SOAP array, with every
 * element reported under the same name and type.
 */
public class VectorSaP_AktualInfo extends Vector<SaP_AktualInfo> implements KvmSerializable
{
	private static final long serialVersionUID = -4353162571478038306L;

	@SuppressWarnings( "unchecked" )
	public VectorSaP_AktualInfo(SoapObject aSoapObject)
	{
		if( aSoapObject != null )
		{
			// Only children whose class is exactly SoapObject become items. Nulls, primitives and
			// subclasses are skipped, so the list can be shorter than the property count, and a
			// null argument yields an empty list.
			for (int i = 0; i < aSoapObject.getPropertyCount(); i++)
			{
				Object obj = aSoapObject.getProperty(i);
				if( (obj != null) && (obj.getClass().equals(SoapObject.class)) )
				{
					SoapObject j =(SoapObject) aSoapObject.getProperty(i);
					SaP_AktualInfo newSaP_AktualInfo = new SaP_AktualInfo(j);
					this.add(newSaP_AktualInfo);
				}
			}
		}
	}

	public VectorSaP_AktualInfo()
	{
	}

	public Object getProperty(int index) {
		return this.get(index);
	}

	public int getPropertyCount() {
		return this.size();
	}

	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "sap_aktualinfo";
		info.type = SaP_AktualInfo.class;
	}

	/**
	 * Values pushed in by the serializer are ignored; items are added only by the constructor or
	 * the Vector methods.
	 */
	public void setProperty(int index, Object value) {
	}
}
