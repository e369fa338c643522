// Small working replacement of the ksoap2 SOAP client (org.ksoap2): name and declared type of one property.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class VECTOR_CLASS = java.util.Vector.class;

    public String name;
    public Object type;
}
