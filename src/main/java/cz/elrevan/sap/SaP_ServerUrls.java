package cz.elrevan.sap;

public class SaP_ServerUrls {

    // Timeout for calling web-services, in seconds as setTimeOut takes it
    public static final int WEBSERVICE_TIMEOUT = 10;                                                                       // 10 seconds

    public static final String WEBSERVICE_URL_MAIN = server("https://ws.basin-authority.example/mSAP/mSAP.asmx?WSDL");            // URL of main web-service
    public static final String WEBSERVICE_URL_FILES = server("https://ws.basin-authority.example/GetFileListWebService/WebService.asmx?WSDL");    // URL of file list
    public static final String WEBSERVICE_URL_ALARMS = server("https://watershed-alerts.example/webservices/AlarmyWebService/Alarmy.asmx?WSDL"); // URL of alarms
    public static final String WEBSERVICE_URL_AUTH = server("https://ws.basin-authority.example/auth/AuthService.asmx?WSDL");    // URL of auth service

    /**
     * The file ID is appended directly to the end of this string.
     */
    public static final String PLA_FILE_SHOW_URL = server("https://www.basin-authority.example/planet/projects/webservices/GetFileFromDB/ukaz_soubor.ashx?id=");       // URL for opening files by ID
    public static final String PLA_GET_PASSCODE_URL = server("https://extranet.basin-authority.example/plasec/projects/mSAP_Auth/");             // URL for loading of PIN
    /**
     * Format with two integers in order, e.g. String.format(url, 12, 3) gives
     * ".../GrafQH_12_3.png".
     */
    public static final String PLA_STATION_CHART_URL = server("https://www.basin-authority.example/portal/sap/Images/grafy/GrafQH_%1$d_%2$d.png");
    public static final String PLA_ALARM_URL = server("http://alarms.example/projects/mSAP_notif/addAlarm.aspx?stanice=");  // URL for adding and removing alarms
    public static final String PLA_STATIC_MAP_URL = server("https://maps.googleapis.com/maps/api/staticmap?center=");     // URL of the static map image

    /**
     * The system property "sap.server" (e.g. "http://127.0.0.1:8080") replaces the scheme and host of every URL above.
     */
    private static String server(String url) {
        String server = System.getProperty("sap.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }
}
