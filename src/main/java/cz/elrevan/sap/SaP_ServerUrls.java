package cz.elrevan.sap;

public class SaP_ServerUrls {

    // Timeout for calling web-services
    public static final int WEBSERVICE_TIMEOUT = 10 * 1000;                                                                // 10 seconds

    public static final String WEBSERVICE_URL_MAIN = "https://ws.basin-authority.example/mSAP/mSAP.asmx?WSDL";            // URL of main web-service
    public static final String WEBSERVICE_URL_FILES = "https://ws.basin-authority.example/GetFileListWebService/WebService.asmx?WSDL";    // URL of file list
    public static final String WEBSERVICE_URL_ALARMS = "https://watershed-alerts.example/webservices/AlarmyWebService/Alarmy.asmx?WSDL"; // URL of alarms
    public static final String WEBSERVICE_URL_AUTH = "https://ws.basin-authority.example/auth/AuthService.asmx?WSDL";    // URL of auth service

    /**
     * The file ID is appended directly to the end of this string.
     */
    public static final String PLA_FILE_SHOW_URL = "https://www.basin-authority.example/planet/projects/webservices/GetFileFromDB/ukaz_soubor.ashx?id=";       // URL for opening files by ID
    public static final String PLA_GET_PASSCODE_URL = "https://extranet.basin-authority.example/plasec/projects/mSAP_Auth/";             // URL for loading of PIN
    /**
     * Format with two integers in order, e.g. String.format(url, 12, 3) gives
     * ".../GrafQH_12_3.png".
     */
    public static final String PLA_STATION_CHART_URL = "https://www.basin-authority.example/portal/sap/Images/grafy/GrafQH_%1$d_%2$d.png";
}
