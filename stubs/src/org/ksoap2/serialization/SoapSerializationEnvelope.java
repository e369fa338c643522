// Small working replacement of the ksoap2 SOAP client (org.ksoap2): writes the request envelope from the SoapObject's
// properties and reads the response Body into SoapObject/SoapPrimitive trees (or a SoapFault).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Leave out xsi:type where a value has its declared class. */
    public boolean implicitTypes;
    /** Parameters are written unprefixed, in the operation's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** Writes the whole envelope, without an XML declaration. */
    public void write(XmlSerializer xs) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String ns = request.getNamespace();
        xs.setPrefix("i", XSI);
        xs.setPrefix("d", XSD);
        xs.setPrefix("c", ENC);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        xs.startTag(ENV, "Header").endTag(ENV, "Header");
        xs.startTag(ENV, "Body");
        xs.setPrefix("", ns);
        xs.startTag(ns, request.getName()).attribute(null, "id", "o0").attribute(ENC, "root", "1");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            writeElement(xs, ns, request.getPropertyName(i), value, value == null ? null : value.getClass());
        }
        xs.endTag(ns, request.getName());
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.flush();
    }

    private void writeElement(XmlSerializer xs, String ns, String name, Object value, Object declaredType) throws IOException {
        xs.startTag(ns, name);
        if (value == null) {
            xs.attribute(XSI, "null", "true");
        } else if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, null, info);
                writeElement(xs, ns, info.name, kvm.getProperty(i), info.type);
            }
        } else {
            if (!implicitTypes || value.getClass() != declaredType) {
                String type = value instanceof Integer ? "int" : value.getClass().getSimpleName().toLowerCase();
                xs.attribute(XSI, "type", "d:" + type);
            }
            xs.text(value.toString());
        }
        xs.endTag(ns, name);
    }

    /** Reads a response envelope; bodyIn becomes the Body's first element, or a SoapFault for a Fault. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        p.nextTag();
        if ("Header".equals(p.getName())) {
            read(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        p.nextTag();
        boolean fault = ENV.equals(p.getNamespace()) && "Fault".equals(p.getName());
        Object body = read(p);
        if (fault) {
            SoapObject f = body instanceof SoapObject ? (SoapObject) body : new SoapObject(ENV, "Fault");
            bodyIn = new SoapFault(String.valueOf(f.getProperty("faultcode")), String.valueOf(f.getProperty("faultstring")));
        } else {
            bodyIn = body;
        }
    }

    /**
     * Reads the element at the parser's start tag up to its end tag: children -> SoapObject, text -> SoapPrimitive
     * (raw text), empty -> empty SoapObject, xsi:nil / xsi:null -> null.
     */
    private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        String ns = p.getNamespace();
        String name = p.getName();
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil")) || "true".equals(p.getAttributeValue(XSI, "null"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String child = p.getName();
                object.addProperty(child, read(p));
            } else {
                text.append(p.getText());
            }
        }
        if (nil) {
            return null;
        }
        if (object != null) {
            return object;
        }
        return text.length() == 0 ? new SoapObject(ns, name) : new SoapPrimitive(ns, name, text.toString());
    }
}
